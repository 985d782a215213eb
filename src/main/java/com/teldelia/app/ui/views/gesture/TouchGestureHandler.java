/*
 * Contract for touch gesture detectors: a listener, drag state, a multi-touch switch, and event
 * input.
 */
package com.teldelia.app.ui.views.gesture;

import android.view.MotionEvent;

public interface TouchGestureHandler {


    void setListener(GestureListener listener);

    boolean isDragging();

    void setMultiTouchEnabled(boolean isEnabled);

    boolean onTouchEvent(MotionEvent ev);
}
