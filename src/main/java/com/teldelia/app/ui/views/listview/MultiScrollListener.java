/*
 * Forwards each AbsListView scroll callback to every registered OnScrollListener, in the order
 * they were added. The list is a CopyOnWriteArrayList, so a listener added during dispatch does
 * not disturb the loop in progress.
 */
package com.teldelia.app.ui.views.listview;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class MultiScrollListener implements OnScrollListener {


    private final CopyOnWriteArrayList<OnScrollListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void addListener(OnScrollListener listener) {
        // addIfAbsent compares with equals, so adding the same listener twice keeps one entry.
        listeners.addIfAbsent(listener);
    }

}
