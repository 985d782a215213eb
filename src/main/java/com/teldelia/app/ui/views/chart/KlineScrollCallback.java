package com.teldelia.app.ui.views.chart;

/**
 * Receives scroll distances along both the x and y axes.
 */
public interface KlineScrollCallback {
    void scrollBy(float distanceX, float distanceY);
}
