/*
 * Holds MACD, KDJ and BOLL indicator series and, for each one, the visible tail window plus the
 * value range needed to scale it. Callers store full series with the set...Source methods and then
 * call refreshIndex. refreshIndex trims a series to seriesSize items and passes it to
 * updateWindow. updateWindow picks the indicator by the array's runtime type, cuts the last
 * displayCount items through tailWindow, and recomputes that indicator's range from the window
 * alone. The getters then expose each window and its range, and subclasses can change which items
 * form a window by overriding tailWindow.
 */
package com.teldelia.app.ui.views.chart;

import com.teldelia.app.model.entity.kline.KlineBOLL;
import com.teldelia.app.model.entity.kline.KlineKDJ;
import com.teldelia.app.model.entity.kline.KlineMACD;
import com.teldelia.app.model.entity.kline.KlineTechIndex;

import java.util.Arrays;

public class TechIndexData {

    /**
     * Largest absolute DIF, DEA or MACD value in macdWindow, as computed by measureMacdRange; 0
     * when the window is empty.
     */
    private float macdAbsMax;

    public float getKdjHigh() {
        return kdjHigh;
    }

    public float getKdjLow() {
        return kdjLow;
    }

    /**
     * Highest and lowest K, D or J value in kdjWindow; both are 0 when the window is empty.
     */
    private float kdjHigh;

    private float kdjLow;

    public float getMacdAbsMax() {
        return macdAbsMax;
    }

    public float getBollHigh() {
        return bollHigh;
    }

    public float getBollLow() {
        return bollLow;
    }

    /**
     * Highest and lowest BOLL, UB or LB value in bollWindow, computed the same way as the KDJ
     * pair.
     */
    private float bollHigh;

    private float bollLow;


    /**
     * Each window is the tail of the matching series; the range fields are recomputed only when
     * updateWindow replaces that window.
     */
    private KlineMACD[] macdWindow, macdSource;
    private KlineKDJ[] kdjWindow, kdjSource;
    private KlineBOLL[] bollWindow, bollSource;

    public KlineMACD[] getMacdSource() {
        return macdSource;
    }

    public void setMacdSource(KlineMACD[] macdSource) {
        this.macdSource = macdSource;
    }

    public KlineKDJ[] getKdjSource() {
        return kdjSource;
    }

    public void setKdjSource(KlineKDJ[] kdjSource) {
        this.kdjSource = kdjSource;
    }

    public KlineBOLL[] getBollSource() {
        return bollSource;
    }

    public void setBollSource(KlineBOLL[] bollSource) {
        this.bollSource = bollSource;
    }

    @SuppressWarnings("unchecked")
    public <T> void updateWindow(T[] source, int capacity) {
        // Dispatch uses the array's runtime type, so an array of any other type, or null, leaves
        // all windows and ranges unchanged.
        if(source instanceof KlineMACD[]) {
            this.macdWindow = (KlineMACD[]) tailWindow(source, capacity);
            this.macdAbsMax = measureMacdRange(this.macdWindow);
        }else if(source instanceof KlineKDJ[]){
            this.kdjWindow = (KlineKDJ[]) tailWindow(source, capacity);
            float[] marginMinMax = measureKdjRange(this.kdjWindow);
            this.kdjHigh = marginMinMax[0];
            this.kdjLow = marginMinMax[1];
        }else if(source instanceof KlineBOLL[]){
            this.bollWindow = (KlineBOLL[]) tailWindow(source, capacity);
            float[] marginMinMax = measureBollRange(this.bollWindow);
            this.bollHigh = marginMinMax[0];
            this.bollLow = marginMinMax[1];
        }
    }

    public void refreshIndex(KlineTechIndex index, int seriesSize, int displayCount) {
        switch(index) {
            case MACD:
                if(macdSource != null) {
                    // seriesSize must not exceed the source length, because Arrays.copyOfRange
                    // pads extra slots with null and the measure methods dereference every
                    // element; a null source skips the indicator.
                    KlineMACD[] newInput = Arrays.copyOfRange(macdSource, 0, seriesSize);
                    updateWindow(newInput, displayCount);
                }
                break;
            case KDJ:
                if(kdjSource != null) {
                    KlineKDJ[] newInput = Arrays.copyOfRange(kdjSource, 0, seriesSize);
                    updateWindow(newInput, displayCount);
                }
                break;
            case BOLL:
                if(bollSource != null) {
                    KlineBOLL[] newInput = Arrays.copyOfRange(bollSource, 0, seriesSize);
                    updateWindow(newInput, displayCount);
                }
                break;
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T[] tailWindow(T[] source, int capacity) {
        T[] result = null;
        // With 120 items and capacity 50 the window is items 70 to 119; with 40 items the source
        // array itself is returned rather than a copy.
        if(source.length > capacity) {
            result = Arrays.copyOfRange(source, source.length - capacity, source.length);
        }else {
            result = source;
        }
        return result;
    }

    public KlineMACD[] getMacdWindow() {
        return macdWindow;
    }

    public KlineKDJ[] getKdjWindow() {
        return kdjWindow;
    }

    public KlineBOLL[] getBollWindow() {
        return bollWindow;
    }

    public static float measureMacdRange(KlineMACD[] input){
        int capacity = input.length;
        float maxDIF, maxDEA,maxMACD,minDIF,minDEA,minMACD;
        // Every extreme starts at 0, so an empty input returns 0; otherwise the first item seeds
        // them.
        maxDIF = maxDEA = maxMACD = minDIF = minDEA = minMACD = 0;
        for(int i = 0;i < capacity; i++){
            if(i == 0){
                maxDIF = minDIF = input[i].DIF;
                maxDEA = minDEA = input[i].DEA;
                maxMACD = minMACD = input[i].MACD;
            }else{
                if(input[i].DIF > maxDIF ) maxDIF = input[i].DIF;
                if(input[i].DIF < minDIF) minDIF = input[i].DIF;
                if(input[i].DEA > maxDEA) maxDEA = input[i].DEA;
                if(input[i].DEA < minDEA) minDEA = input[i].DEA;
                if(input[i].MACD > maxMACD) maxMACD = input[i].MACD;
                if(input[i].MACD < minMACD) minMACD = input[i].MACD;
            }
        }

        // Takes the largest magnitude among all six extremes, giving one radius that covers every
        // value above and below zero: DIF from -0.5 to 0.3, DEA from -0.2 to 0.4 and MACD from
        // -0.8 to 0.1 give 0.8.
        float radiusMax = 0f;
        if(Math.abs(minDEA) > radiusMax) radiusMax = Math.abs(minDEA);
        if(Math.abs(maxDEA) > radiusMax) radiusMax = Math.abs(maxDEA);

        if(Math.abs(minDIF) > radiusMax) radiusMax = Math.abs(minDIF);
        if(Math.abs(maxDIF) > radiusMax) radiusMax = Math.abs(maxDIF);

        if(Math.abs(minMACD) > radiusMax) radiusMax = Math.abs(minMACD);
        if(Math.abs(maxMACD) > radiusMax) radiusMax = Math.abs(maxMACD);

        return radiusMax;
    }

    public static float[] measureKdjRange(KlineKDJ[] input) {
        int capacity = input.length;
        float maxK,minK,maxD,minD,maxJ,minJ;
        maxK = minK = maxD = minD = maxJ = minJ = 0;
        for(int i = 0;i < capacity; i++){
            if(i == 0){
                minK = maxK = input[i].K;
                minD = maxD = input[i].D;
                minJ = maxJ = input[i].J;
            }else{
                if(input[i].K < minK) minK = input[i].K;
                if(input[i].K > maxK) maxK = input[i].K;
                if(input[i].D < minD) minD = input[i].D;
                if(input[i].D > maxD) maxD = input[i].D;
                if(input[i].J < minJ) minJ = input[i].J;
                if(input[i].J > maxJ) maxJ = input[i].J;
            }
        }
        // Returns {high, low}: maxima K 80, D 75 and J 105 give 105, and minima K 20, D 25 and J
        // -5 give -5.
        float[] ret = new float[2];
        ret[0] = (maxK > maxD) ? maxK : maxD ;
        ret[0] = (maxJ > ret[0]) ? maxJ : ret[0];
        ret[1] = (minK < minD) ? minK : minD ;
        ret[1] = (minJ < ret[1]) ? minJ : ret[1];
        return ret;
    }

    public static float[] measureBollRange(KlineBOLL[] input) {
        int capacity = input.length;
        float maxBOLL,minBOLL,maxUB,minUB,maxLB,minLB;
        maxBOLL = minBOLL = maxUB = minUB = maxLB = minLB = 0;
        for(int i = 0;i < capacity; i++) {
            if(i == 0){
                minBOLL = maxBOLL = input[i].BOLL;
                minUB = maxUB = input[i].UB;
                minLB = maxLB = input[i].LB;
            }else{
                if(input[i].BOLL < minBOLL) minBOLL = input[i].BOLL;
                if(input[i].BOLL > maxBOLL) maxBOLL = input[i].BOLL;
                if(input[i].UB < minUB) minUB = input[i].UB;
                if(input[i].UB > maxUB) maxUB = input[i].UB;
                if(input[i].LB < minLB) minLB = input[i].LB;
                if(input[i].LB > maxLB) maxLB = input[i].LB;
            }
        }
        // Returns {high, low} over the middle, upper and lower bands in the same way as
        // measureKdjRange.
        float[] ret = new float[2];
        ret[0] = (maxBOLL > maxUB) ? maxBOLL : maxUB ;
        ret[0] = (maxLB > ret[0]) ? maxLB : ret[0];
        ret[1] = (minBOLL < minUB) ? minBOLL : minUB ;
        ret[1] = (minLB < ret[1]) ? minLB : ret[1];
        return ret;
    }

}
