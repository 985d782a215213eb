/*
 * Extends the base detector to follow one active pointer by id, so a drag keeps tracking one
 * finger after others touch or lift. Each event first updates activePointerId, then recomputes
 * activePointerIndex. The overridden getEventX and getEventY read that index when the base class
 * handles the same event.
 */
package com.teldelia.app.ui.views.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)  // 5
public class MultiPointerGestureDetector extends BaseGestureDetector {

    private int activePointerId = -1;
    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getEventX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getEventY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = FrameScheduler.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, the other of the first two pointers takes
                    // over. lastX and lastY jump to it so the next move does not report the
                    // distance between the fingers as a drag.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return super.onTouchEvent(ev);
    }
}
