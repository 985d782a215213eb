package com.teldelia.app.ui.views.chart;

/**
 * The crosshair starts and ends at horizontal touch position x; moveCrosshair takes the horizontal
 * distance of a drag.
 */
public interface KlineInteractionCallback {
    void startCrosshair(float x);
    void endCrosshair(float x);
    void moveCrosshair(float dx);
}
