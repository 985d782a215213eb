/*
 * Variant of TechIndexData whose windows skip the first startIndex items of a series and whose
 * series come from separate input arrays set through the set...Input methods. refreshSeries trims
 * the chosen input to seriesSize and calls the inherited updateWindow. That call goes through the
 * overriding tailWindow, so the ranges are also measured over the shortened window.
 */
package com.teldelia.app.ui.views.chart;

import com.teldelia.app.model.entity.kline.KlineBOLL;
import com.teldelia.app.model.entity.kline.KlineKDJ;
import com.teldelia.app.model.entity.kline.KlineMACD;
import com.teldelia.app.model.entity.kline.KlineTechIndex;

import java.util.Arrays;

/**
 * Keeps the window from starting before startIndex, so items ahead of it never reach the visible
 * tail. A series no longer than startIndex gives an empty window.
 */
public class TechIndexWindow extends TechIndexData {

    private int startIndex;
    private KlineMACD[] macdInput;
    private KlineKDJ[] kdjInput;
    private KlineBOLL[] bollInput;

    public TechIndexWindow(int startIndex) {
        this.startIndex = startIndex;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T[] tailWindow(T[] source, int capacity) {
        T[] result = null;
        int sourceLen = source.length;
        // With startIndex 20 and capacity 50, 100 items yield the last 50 (items 50 to 99), 60
        // items yield items 20 to 59, and 15 items yield none; both branches copy, so the window
        // never shares the source array.
        if (sourceLen > startIndex + capacity) {
            result = Arrays.copyOfRange(source, source.length - capacity, source.length);
        } else {
            result = Arrays.copyOfRange(source, Math.min(startIndex, sourceLen), sourceLen);
        }
        return result;
    }

    public void setMacdInput(KlineMACD[] macdInput) {
        this.macdInput = macdInput;
    }

    public void setKdjInput(KlineKDJ[] kdjInput) {
        this.kdjInput = kdjInput;
    }

    public void setBollInput(KlineBOLL[] bollInput) {
        this.bollInput = bollInput;
    }

    /**
     * Works like refreshIndex but reads the *Input arrays; seriesSize must not exceed their
     * length, for the same reason.
     */
    public void refreshSeries(KlineTechIndex index, int seriesSize, int displayCount) {
        switch(index) {
            case MACD:
                if(macdInput != null) {
                    KlineMACD[] newInput = Arrays.copyOfRange(macdInput, 0, seriesSize);
                    updateWindow(newInput, displayCount);
                }
                break;
            case KDJ:
                if(kdjInput != null) {
                    KlineKDJ[] newInput = Arrays.copyOfRange(kdjInput, 0, seriesSize);
                    updateWindow(newInput, displayCount);
                }
                break;
            case BOLL:
                if(bollInput != null) {
                    KlineBOLL[] newInput = Arrays.copyOfRange(bollInput, 0, seriesSize);
                    updateWindow(newInput, displayCount);
                }
                break;
        }
    }

}
