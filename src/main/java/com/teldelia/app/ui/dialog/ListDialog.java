/*
 * Shows a list of strings in a 180dp-wide popup that closes on a back press or a touch outside it.
 * The constructor inflates the layout and sizes the window. setItems wraps the given list in a
 * ListAdapter, whose rows keep a ListItemHolder in their tags. setOnItemClickListener passes the
 * listener straight to the ListView.
 */
package com.teldelia.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldelia.app.ui.base.BaseDialog;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.kline.R;

import java.util.List;

public class ListDialog extends BaseDialog {

  private Activity activity;
  private ListView listView;

  public ListDialog(Activity activity) {
    super(activity);

    getWindow().setWindowAnimations(R.style.DialogZoomAnimation);
    this.activity = activity;
    setContentView(R.layout.dialog_listview);
    listView = (ListView) findViewById(R.id.dialog_list);

    // The window attributes are read, changed and written back. An x and y of 0 add no offset to
    // the window's gravity, and the width is 180dp converted to pixels for this activity.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.x = 0;
    params.y = 0;
    params.width = DensityUtils.dpToPx(this.activity, 180);
    getWindow().setAttributes(params);

    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  /**
   * Empty on purpose: the call is swallowed here and never reaches Dialog.setTitle.
   */
  @Override
  public void setTitle(CharSequence title) {
    // 防止自己设置title
  }

  /**
   * Each call builds a new adapter and replaces the old one. The adapter keeps the caller's list
   * reference, and getCount calls size() on it, so the list must not be null.
   */
  public void setItems(List<String> items) {
    if (listView != null) {
      ListAdapter adapter = new ListAdapter(activity, items);
      listView.setAdapter(adapter);
    }
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    if (listView != null) {
      listView.setOnItemClickListener(listener);
    }
  }

  /**
   * Adapts a list of strings for the ListView. getItemId returns the position itself, so ids
   * change when items move.
   */
  public static class ListAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public ListAdapter(Context context, List<String> items) {
      this.context = context;
      this.items = items;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ListItemHolder holder;
      // A recycled row is reused only when its tag is a ListItemHolder. Otherwise a new row is
      // inflated with no parent, and its holder is stored in the tag so later calls skip
      // findViewById.
      if (convertView != null && convertView.getTag() instanceof ListItemHolder) {
        holder = (ListItemHolder) convertView.getTag();
      } else {
        holder = new ListItemHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dialog, null);
        holder.textView = (TextView) convertView.findViewById(R.id.listitem_dialog_item);
        convertView.setTag(holder);
      }
      holder.textView.setText(items.get(position));
      return convertView;
    }
  }

  /**
   * Holds the one TextView of a row, kept in the row's tag.
   */
  static class ListItemHolder {
    TextView textView;
  }
}
