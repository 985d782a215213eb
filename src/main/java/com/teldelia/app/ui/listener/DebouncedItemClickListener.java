/*
 * Item click listener that ignores clicks ClickGuard.isFastClick flags and passes every other
 * click to onItemClicked, with the adapter view, row view, position and id unchanged.
 */
package com.teldelia.app.ui.listener;

import android.view.View;
import android.widget.AdapterView;

import com.teldelia.app.util.ClickGuard;

public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!ClickGuard.isFastClick()) {
            onItemClicked(adapterView, view, position, id);
        }
    }

    public abstract void onItemClicked(AdapterView<?> adapterView, View view, int position, long id);
}
