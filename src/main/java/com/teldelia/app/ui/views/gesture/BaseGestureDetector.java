/*
 * Turns a single-pointer touch stream into drag and fling callbacks on the GestureListener.
 * ACTION_DOWN starts a VelocityTracker and records the touch point. ACTION_MOVE reports deltas
 * once movement passes the touch slop. ACTION_UP computes velocity and may report a fling, and
 * both ACTION_UP and ACTION_CANCEL recycle the tracker. Subclasses change which pointer is
 * followed by overriding getEventX and getEventY, and may rewrite lastX and lastY. A listener must
 * be set before a drag or fling is reported.
 */
package com.teldelia.app.ui.views.gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class BaseGestureDetector implements TouchGestureHandler {

    private boolean multiTouch;
    private boolean dragging;
    private boolean scaling;
    protected GestureListener listener;
    final float minFlingVelocity;
    final float touchSlop;
    float lastX, lastY;
    private boolean multiTouchEnabled;
    private VelocityTracker velocityTracker;

    @Override
    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public BaseGestureDetector(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    float getEventX(MotionEvent ev) {
        return ev.getX();
    }

    float getEventY(MotionEvent ev) {
        return ev.getY();
    }

    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The action is not masked, so pointer down and up actions match no case here and pass
        // through untouched.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                } else {
                    Log.i("CupcakeGestureDetector", "Velocity tracker is null");
                }

                lastX = getEventX(ev);
                lastY = getEventY(ev);

                dragging = false;
                multiTouch = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                // With multi-touch disabled, any move with two or more pointers marks the gesture
                // as multi-touch and is ignored. Later moves stay ignored unless a drag had
                // already begun, and no fling follows at ACTION_UP.
                if (multiTouch && !dragging && !multiTouchEnabled
                        || (ev.getPointerCount() > 1 && !multiTouchEnabled)) {
                    multiTouch = true;
                    break;
                }

                final float x = getEventX(ev);
                final float y = getEventY(ev);
                final float dx = x - lastX, dy = y - lastY;

                if (!dragging) {
                    final double distance = Math.sqrt(dx * dx + dy * dy);
                    // lastX and lastY change only while dragging, so the slop is measured from the
                    // down point. Example: slop 8, dx 6 and dy 6 give 8.49, so dragging starts and
                    // the first onDrag receives the full 6, 6.
                    dragging = distance >= touchSlop;
                }
                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
            }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                multiTouch = false;
                break;

            case MotionEvent.ACTION_UP:
                if (!multiTouch && dragging && velocityTracker != null) {
                    lastX = getEventX(ev);
                    lastY = getEventY(ev);

                    velocityTracker.addMovement(ev);
                    // Units of 1000 make the velocities pixels per second, the same unit as
                    // minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);

                    float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        // The fling starts at the release point and carries negated velocities.
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                multiTouch = false;
                break;
        }

        return true;
    }

    @Override
    public void setMultiTouchEnabled(boolean isEnabled) {
        multiTouchEnabled = isEnabled;

    }

}
