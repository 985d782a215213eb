/*
 * Callbacks a detector fires for drags, pinch scales with their focus point, flings, and scale
 * start and end.
 */
package com.teldelia.app.ui.views.gesture;

public interface GestureListener {
    void onGestureBegin();

    void onDrag(float dx, float dy);

    void onScale(float scaleFactor, float x, float y);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onGestureEnd();
}
