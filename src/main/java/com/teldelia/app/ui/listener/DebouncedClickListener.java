/*
 * Click listener that drops clicks ClickGuard reports as too fast and passes the view id of every
 * other click to onViewClicked.
 */
package com.teldelia.app.ui.listener;

import android.view.View;

import com.teldelia.app.util.ClickGuard;

public abstract class DebouncedClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (!ClickGuard.isFastClick()) {
            onViewClicked(view.getId());
        }
    }

    public abstract void onViewClicked(int viewId);
}
