/*
 * Single-method callback, so one anonymous class or lambda receives both return values in each
 * call.
 */
package com.teldelia.app.ui.views.chart;

/**
 * Receives the cumulative and the current return each time the game chart takes new data.
 */
public interface OnRoiChangedListener {
    void onRoiChanged(float globalRoi, float localRoi);
}
