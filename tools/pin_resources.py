#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and values/ids.xml): every resource defined under src/main/res is pinned to
the id that the committed R.java gives it, so the packaged resource table agrees with R.java."""
import os, re, sys
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
rjava = open(os.path.join(root, 'src/main/java/com/teldelia/kline/R.java'), encoding='utf-8').read()
ids = {}
for block in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    kind = block.group(1)
    if kind == 'styleable':
        continue
    for name, value in re.findall(r'int (\w+) = (\d+);', block.group(2)):
        ids[(kind, name)] = int(value)
res = os.path.join(root, 'src/main/res')
defined = set()
values_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
               'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'bool': 'bool',
               'integer': 'integer', 'drawable': 'drawable', 'plurals': 'plurals'}
for folder in os.listdir(res):
    kind = folder.split('-')[0]
    for f in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, f)
        text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        if kind == 'values':
            if f in ('public.xml', 'ids.xml'):
                continue
            for tag, name in re.findall(r'<(\w[\w-]*)\s+name="([^"]+)"', text):
                if ':' in name:
                    continue  # a framework attr named in a declare-styleable
                if tag == 'item':
                    m = re.search(r'<item\s+name="%s"\s+type="(\w+)"' % re.escape(name), text)
                    if m:
                        defined.add((m.group(1), name))
                elif tag in values_tags:
                    defined.add((values_tags[tag], name))
        else:
            defined.add((kind, f.split('.')[0]))
        defined.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
# aapt accepts a public id only when the id is declared in values, so the layout ids go to ids.xml.
layout_ids = sorted(n for k, n in defined if k == 'id')
open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8').write('\n'.join(
    ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by tools/pin_resources.py: the ids the layouts declare. -->', '<resources>']
    + ['    <item type="id" name="%s" />' % n for n in layout_ids] + ['</resources>']) + '\n')
out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by tools/pin_resources.py from R.java. -->', '<resources>']
missing = []
for kind, name in sorted(defined):
    key = (kind, name.replace('.', '_'))
    if key in ids:
        out.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, ids[key]))
    else:
        missing.append('%s/%s' % key)
out.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')
if missing:
    sys.stderr.write('not in R.java: %s\n' % ', '.join(missing))
