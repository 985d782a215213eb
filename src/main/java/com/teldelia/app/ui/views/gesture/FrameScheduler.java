/*
 * Static helpers for the gesture code. schedule repeats frame-driven work through postOnAnimation
 * where the platform has it, else through a fixed delay. getPointerIndex extracts the pointer that
 * a multi-touch down or up event refers to.
 */
package com.teldelia.app.ui.views.gesture;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * Per-frame scheduling and pointer-index helpers for the gesture code.
 */
public final class FrameScheduler {

    /**
     * About one frame at 60 frames per second: 1000 / 60 ≈ 16.7 ms, rounded down.
     */
    private static final int FRAME_DELAY_MS = 16;

    /**
     * Runs the runnable on the next animation frame (API 16), else after about one frame.
     */
    public static void schedule(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimation(view, runnable);
        } else {
            view.postDelayed(runnable, FRAME_DELAY_MS);
        }
    }

    /**
     * The API 16 call stays in its own method, reached only after the version check in schedule.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

    /**
     * The pointer index packed into a pointer down or up action.
     */
    public static int getPointerIndex(int action) {
        // Example: ACTION_POINTER_DOWN for the second finger is 0x0105; masking with 0xff00 gives
        // 0x0100, and shifting right by 8 gives index 1.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
