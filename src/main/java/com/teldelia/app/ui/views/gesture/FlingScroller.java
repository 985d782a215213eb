/*
 * Abstract scroller wrapper chosen by platform level. A caller gets one through create, starts it
 * with fling, then polls computeScroll and getCurrX and getCurrY each frame until isFinished
 * reports completion. forceFinished stops a fling early. The rest of the gesture code depends only
 * on these methods, never on the concrete scroller behind them.
 */
package com.teldelia.app.ui.views.gesture;

import android.content.Context;
import android.os.Build;

/**
 * Common interface of the fling scrollers; create picks the richest one the platform supports.
 */
public abstract class FlingScroller {

    public static FlingScroller create(Context context) {
        // OverScroller needs API 9; from API 14 it needs no extra first step.
        if (Build.VERSION.SDK_INT < 9) {
            return new ScrollerFlinger(context);
        } else if (Build.VERSION.SDK_INT < 14) {
            return new OverScrollerFlinger(context);
        } else {
            return new OverScrollerFlingerApi14(context);
        }
    }

    public abstract boolean computeScroll();

    /**
     * Takes position, velocity, minimum and maximum bounds on each axis and an overscroll amount
     * per axis. Every implementation receives the same list whatever scroller backs it.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
