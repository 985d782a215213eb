/*
 * Adds pinch scaling on top of pointer tracking. Every event goes to a ScaleGestureDetector first
 * and then to the superclass's drag and fling handling. Scale begin and end are forwarded to the
 * listener as onGestureBegin and onGestureEnd.
 */
package com.teldelia.app.ui.views.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(Build.VERSION_CODES.FROYO)   // 8
public class ScalingGestureDetector extends MultiPointerGestureDetector {
    protected final ScaleGestureDetector scaleDetector;

    public ScalingGestureDetector(Context context) {
        super(context);
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    // Returning false makes ScaleGestureDetector keep accumulating from the
                    // previous span instead of treating this step as consumed.
                    return false;
                }

                // While a drag is in progress, scale steps are not reported. True is still
                // returned, so the detector's baseline resets.
                if (!isDragging())
                    listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                setScaling(true);
                listener.onGestureBegin();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                setScaling(false);
                listener.onGestureEnd();
            }
        };
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

}
