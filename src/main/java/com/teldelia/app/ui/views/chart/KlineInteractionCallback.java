package com.teldelia.app.ui.views.chart;

/**
 * The crosshair starts and ends at horizontal touch position x; zoomBy takes a horizontal
 * distance.
 */
public interface KlineInteractionCallback {
    void startCrosshair(float x);
    void endCrosshair(float x);
    void zoomBy(float distanceX);
}
