/*
 * Turns touches on a BaseKlineView into chart actions by feeding each event to two detectors and
 * forwarding their callbacks to the view. The constructor registers the controller as the view's
 * touch listener. onTouch first updates crosshair and fling state, then hands the event to the
 * scale/drag detector and to the platform GestureDetector. A long press switches on crosshair
 * mode; until the finger lifts or the gesture is cancelled, drags move the crosshair instead of
 * panning and scaling is ignored. Flings are animated by FlingRunnable, which reposts itself on
 * the view each frame and reports horizontal offset deltas.
 */
package com.teldelia.app.ui.views.chart;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.teldelia.app.ui.views.gesture.FlingScroller;
import com.teldelia.app.ui.views.gesture.FrameScheduler;
import com.teldelia.app.ui.views.gesture.GestureDetectorFactory;
import com.teldelia.app.ui.views.gesture.GestureListener;
import com.teldelia.app.ui.views.gesture.TouchGestureHandler;

public class KlineTouchController implements View.OnTouchListener, GestureListener {
    static final Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * FLING稍纵即逝
     */
    private class FlingRunnable implements Runnable {

        private final FlingScroller mScroller;

        private int mCurrentX;

        private int mCurrentY;

        public FlingRunnable(Context context) {
            mScroller = FlingScroller.create(context);
        }

        public void stop() {
            mScroller.forceFinished(true);
        }

        /**
         * Begins the scroll from the centre of the view and passes 0 and viewWidth as the
         * horizontal bounds; velocityY is not passed on, so only horizontal motion is flung.
         */
        public void start(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            int startX = viewWidth / 2;
            int startY = viewHeight / 2;

            mCurrentX = startX;
            mCurrentY = startY;

            // startX equals viewWidth only when viewWidth is 0 (0 / 2 = 0, while a width of 1
            // gives 1 / 2 = 0, which differs), so only a zero-width view starts no fling.
            if(startX != viewWidth) {
                mScroller.fling(startX, startY, velocityX, 0, 0, viewWidth, 0, 0, 0, 0);
            }

        }

        @Override
        public void run() {

            // Stops reposting once the scroller has finished or the view is gone; this is also how
            // stop() ends the loop.
            if(mScroller.isFinished() || chartView == null) {
                return;
            }

            if(mScroller.computeScroll()) {

                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();

                // Reports each step as the previous position minus the new one, so moving from 540
                // to 560 sends -20 to the view.
                chartView.onOffsetChanged(mCurrentX - newX);

                mCurrentX = newX;
                mCurrentY = newY;

                // Posts itself for the next frame only while computeScroll reports more movement.
                FrameScheduler.schedule(chartView, this);
            }

        }
    }

    private FlingRunnable fling;

    private GestureDetector gestureDetector;

    private OnChartTapListener tapListener;

    public interface OnChartTapListener {
        void onTap(View view);
    }

    private boolean enabled;

    int duration = 200;

    private float minZoom = 1.0f, midZoom = 1.75f, maxZoom = 3.0f;

    private final Matrix matrix = new Matrix();

    private final float[] matrixValues = new float[9];

    private BaseKlineView chartView;

    private TouchGestureHandler scaleDetector;

    /**
     * Set by a long press and cleared on ACTION_UP or ACTION_CANCEL; while it is set, onDrag moves
     * the crosshair and onScale does nothing.
     */
    private boolean crosshairMode = false;

    public KlineTouchController(BaseKlineView view) {
        chartView = view;
        chartView.setOnTouchListener(this);
        scaleDetector = GestureDetectorFactory.createGestureDetector(view.getContext(), this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent ev) {
                if(tapListener != null) {
                    tapListener.onTap(chartView);
                }
                return super.onSingleTapConfirmed(ev);
            }

            @Override
            public void onLongPress(MotionEvent ev) {
                // Enters crosshair mode at the press position; multi-touch on the scale detector
                // is switched on here and switched back off when onTouch ends the crosshair.
                super.onLongPress(ev);
                crosshairMode = true;
                scaleDetector.setMultiTouchEnabled(true);
                chartView.startCrosshair(ev.getX());
            }
        });
        setEnabled(true);
    }

    private static void validateZoomLevels(float minZoom, float midZoom, float maxZoom) {
        // Requires strictly increasing levels, min < mid < max, so equal values also throw.
        if(minZoom >= midZoom)
            throw new IllegalArgumentException("MinZoom has to be less than MidZoom");
        else if(midZoom >= maxZoom)
            throw new IllegalArgumentException("MidZoom has to be less than MaxZoom");
    }


    @Override
    public void onDrag(float dx, float dy) {
        if(crosshairMode) {
            chartView.moveCrosshair(dx);
        }else {
            chartView.onDrag(dx);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Each fling gets a fresh FlingRunnable, stored in fling so that the next ACTION_DOWN can
        // stop it.
        fling = new FlingRunnable(chartView.getContext());
        fling.start(chartView.getWidth(), chartView.getHeight(), (int) velocityX, (int) velocityY);
        chartView.post(fling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Zooming is skipped while the detector reports a drag in progress or while the crosshair
        // is shown.
        if(!scaleDetector.isDragging() && !crosshairMode) {
            chartView.onScale(scaleFactor, focusX, focusY);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if(enabled) {
            // State changes run before the detectors see the event: a new touch stops any running
            // fling, and lifting or cancelling ends crosshair mode at the release x.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelFling();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if(crosshairMode) {
                        crosshairMode = false;
                        scaleDetector.setMultiTouchEnabled(false);
                        chartView.endCrosshair(event.getX());
                    }
                    break;
            }

            // Both detectors receive every event because the checks are separate, and the event
            // counts as handled if either consumes it; when disabled, nothing is fed and false is
            // returned.
            if(scaleDetector != null && scaleDetector.onTouchEvent(event)) {
                handled =  true;
            }
            if(gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                handled = true;
            }
        }
        return handled;
    }

    public void setMinZoom(float minZoom) {
        validateZoomLevels(minZoom, midZoom, maxZoom);
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        validateZoomLevels(minZoom, midZoom, maxZoom);
        this.maxZoom = maxZoom;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stopping the scroller makes the posted FlingRunnable return on its next run without
     * reposting.
     */
    private void cancelFling() {
        if(fling != null) {
            fling.stop();
            fling = null;
        }
    }

    @Override
    public void onGestureBegin() {
        chartView.onGestureBegin();
    }

    @Override
    public void onGestureEnd() {
        chartView.onGestureEnd();
    }
}
