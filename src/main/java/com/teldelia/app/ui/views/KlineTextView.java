/*
 * Gives a TextView the typeface from ViewUtil.getTypeface in italic style, with font padding
 * removed; the layout editor preview skips this and keeps the default font.
 */
package com.teldelia.app.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teldelia.app.util.ViewUtil;

public class KlineTextView extends TextView {

    public KlineTextView(Context context) {
        super(context, null);
        if (!isInEditMode()) {
            initFont();
        }
    }

    public KlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initFont();
        }
    }

    private void initFont() {
        setIncludeFontPadding(false);
        setTypeface(ViewUtil.getTypeface(getContext()), Typeface.ITALIC);
    }
}
