/*
 * Adapts android.widget.OverScroller to FlingScroller by forwarding each call. After a fling
 * starts, each computeScroll call advances the animation and returns true while it is still
 * running, and getCurrX and getCurrY then give the new position. forceFinished stops it early.
 */
package com.teldelia.app.ui.views.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD) // 9
public class OverScrollerFlinger extends FlingScroller {

    private boolean needsStart = false;
    protected final OverScroller scroller;

    public OverScrollerFlinger(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScroll() {

        if (needsStart) {
            scroller.computeScrollOffset();
            needsStart = false;
        }

        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // overX and overY let the fling run that many pixels past the min and max range before it
        // springs back.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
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
