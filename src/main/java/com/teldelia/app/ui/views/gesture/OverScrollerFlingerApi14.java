/*
 * Same OverScroller wrapper, but computeScroll only advances the scroller once per call, skipping
 * the parent's needsStart step.
 */
package com.teldelia.app.ui.views.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) // 14
public class OverScrollerFlingerApi14 extends OverScrollerFlinger {
    public OverScrollerFlingerApi14(Context context) {
        super(context);
    }

    @Override
    public boolean computeScroll() {
        return scroller.computeScrollOffset();
    }
}
