/*
 * Picks a detector by platform level: the single-pointer base below 5, the pointer-tracking one
 * from 5 to 7, and the one with pinch scaling from 8 up. The listener is attached before the
 * detector is returned.
 */
package com.teldelia.app.ui.views.gesture;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {
    public static TouchGestureHandler createGestureDetector(Context context, GestureListener listener) {
        TouchGestureHandler gestureDetector;

        if (Build.VERSION.SDK_INT < 5) {
            gestureDetector = new BaseGestureDetector(context);
        } else if (Build.VERSION.SDK_INT < 8) {
            gestureDetector = new MultiPointerGestureDetector(context);
        } else { // Check if ScaleGestureDetector is available
            gestureDetector = new ScalingGestureDetector(context);
        }

        gestureDetector.setListener(listener);
        return gestureDetector;
    }
}
