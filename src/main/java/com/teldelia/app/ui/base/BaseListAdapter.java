/*
 * Generic list adapter over a caller-owned List: it inflates the given row layout when no view is
 * recycled and passes each row, its item and its position to the subclass's bindView.
 */
package com.teldelia.app.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so callers that change this list must call
     * notifyDataSetChanged.
     */
    private List<T> items;
    private int layoutResId;

    public BaseListAdapter(Context context,List<T> items, int layoutResID) {
        this.context = context;
        this.layoutResId = layoutResID;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, layoutResId, null);
        }
        if (position < items.size()) {
            bindView(convertView, items.get(position), position);
        }
        return convertView;
    }
    
    public abstract void bindView(View convertView, T t, int position);
}
