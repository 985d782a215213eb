/*
 * Wraps android.widget.Scroller behind FlingScroller, forwarding each call. computeScroll advances
 * the animation and returns true while it is still running, after which getCurrX and getCurrY give
 * the new position.
 */
package com.teldelia.app.ui.views.gesture;

import android.content.Context;
import android.widget.Scroller;

public class ScrollerFlinger extends FlingScroller {
    private final Scroller scroller;

    public ScrollerFlinger(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public boolean computeScroll() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // Scroller.fling takes no overscroll range, so overX and overY are dropped and the
        // position stays within the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }
}
