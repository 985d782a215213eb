/*
 * Generic BaseAdapter base that inflates one layout per row and leaves filling the row to a
 * subclass's bindView. getView reuses the recycled convertView when one is given, otherwise
 * inflates the layout without a parent, and then binds the item at that position. The list is held
 * by reference, and setItems swaps it without calling notifyDataSetChanged, so callers must do
 * that themselves.
 */
package com.teldelia.app.ui.views.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * <code>
 * public void bindView(View convertView, String item, int position) {
 *         ViewHolder holder = (ViewHolder) convertView.getTag();
 *         if (null == holder) {
 *             holder = new ViewHolder(convertView);
 *         }
 *
 *         ......
 *     }
 * </code>
 */
public abstract class TemplateListAdapter<T> extends BaseAdapter {

    private Context context;

    private List<T> items;

    private int layoutResId;

    public TemplateListAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, layoutResId, null);
        }

        // A position past the end of the list skips binding and returns the view unchanged.
        if (position < items.size()) {
            bindView(convertView, items.get(position), position);
        }

        return convertView;
    }

    public abstract void bindView(View view, T item, int position);
}
