/*
 * Draws candlestick, OHLC, volume, moving-average, MACD, KDJ and BOLL series onto a Canvas for a
 * SurfaceView-based stock chart. loadData copies an array of StockKChartData into parallel per-bar
 * arrays and picks one x-axis label per distinct date prefix. It then asks the subclass for 5-,
 * 10- and 20-period averages through computeMa and derives the price range, peak volume and tick
 * count from them. The draw helpers take a target RectF and a BarLayout, place bar i at
 * startOffset plus i bar steps from the rect's left edge, and map each value linearly from a
 * maximum at rect.top to a minimum at rect.bottom. Subclasses supply computeMa, set periodType
 * before loadData, and fill barLayout and chartWidth before the width helpers are used.
 */
package com.teldelia.app.ui.views.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.teldelia.app.model.entity.StockKChartData;
import com.teldelia.app.model.entity.kline.KlineBOLL;
import com.teldelia.app.model.entity.kline.KlineKDJ;
import com.teldelia.app.model.entity.kline.KlineMACD;
import com.teldelia.app.util.DeviceUtil;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.kline.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseKlineView extends BaseStockView implements KlineInteractionCallback {
    protected float textSize = 20;          // 文本画笔的字号
    protected float labelTextSize = 20;
    protected float valueTextSize = 20;
    protected float lineWidth = 2;
    /**
     * Selects the tick unit in getPriceTagNum: 0.001 when true, 0.01 when false.
     */
    protected boolean highPrecision = false;  // false:小数点后取两位  true:小数点后取三位

    // 画笔
    protected Paint axisPaint;
    protected Paint linePaintA;
    protected Paint linePaintB;
    protected Paint linePaintC;
    protected Paint gridPaint;
    protected Paint textPaint;      // 文本画笔
    protected Paint crossPaint;
    // 数据
    protected int tradeUnit = 0;
    protected int dataCount = 0;    // 数据总数量
    // K线数据
    protected String[] dates;
    /**
     * Chooses the x-axis label rule in loadData; values 3, 4 and 5 each have their own branch, and
     * any other value takes the last one.
     */
    protected int periodType = 3;
    protected float[] openPrices;
    protected float[] closePrices;
    protected float[] highPrices;
    protected float[] lowPrices;
    protected long[] volumes;
    protected float[] settlementPrices;
    protected float maxPrice;        // 数据最大值
    protected float minPrice;        // 数据最小值
    protected long maxVolume;
    protected float[] ma5Values;    // 5日均线数据
    protected float[] ma10Values;    // 10日均线数据
    protected float[] ma20Values;    // 20日均线数据
    protected RectF contentRect = new RectF();
    protected RectF klineRect = new RectF();

    /**
     * Width in pixels reserved for the price axis, fixed when the paints are built and subtracted
     * from chartWidth in getPriceStep and getBarNum.
     */
    protected int coordinateWidth;
    protected int priceTagNum;
    protected int labelStep = 5;        // 日期文字步长，默认是5
    /**
     * Parallel to dateLabels: each entry is the bar index where the matching label's date prefix
     * first appears.
     */
    protected ArrayList<Integer> dateIndexes = new ArrayList<>();
    protected ArrayList<String> dateLabels = new ArrayList<>();

    protected float chartWidth;
    protected float chartHeight;
    /**
     * Shared bar geometry that subclasses fill; the draw helpers receive it, or another layout, as
     * a parameter.
     */
    protected BarLayout barLayout = new BarLayout();
    /**
     * Fixed right padding in raw pixels, not scaled by density.
     */
    protected final int rightPadding = 22;

    public BaseKlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StockChartView);
        lineWidth = a.getDimension(R.styleable.StockChartView_frameLineSize, lineWidth);
        textSize = a.getDimension(R.styleable.StockChartView_coordinateTextSize, textSize);
        // tipTextSize falls back to the coordinate text size just read, not to the default of 20.
        labelTextSize = a.getDimension(R.styleable.StockChartView_tipTextSize, textSize);
        valueTextSize = a.getDimension(R.styleable.StockChartView_timeTextSize, valueTextSize);
        a.recycle();

        // 构造画笔
        initPaints();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers. Stroke widths here are raw pixels except on crossPaint, which uses the
     * frameLineSize dimension. textColor comes from the superclass constructor, which has already
     * run.
     */
    protected void initPaints() {
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStrokeWidth(4);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(2);

        linePaintA = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaintA.setColor(0xffe21769);
        linePaintA.setStrokeWidth(2);

        linePaintB = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaintB.setColor(0xfff7a900);
        linePaintB.setStrokeWidth(2);

        linePaintC = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaintC.setColor(0xff07b9c0);
        linePaintC.setStrokeWidth(2);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(textSize);

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setColor(0xff112738);
        crossPaint.setStrokeWidth(lineWidth);

        coordinateWidth = getCoordinateWidth();
    }

    /**
     * Returns the moving average over the given number of periods; loadData calls it after the
     * price arrays are filled, and calcPriceRange ignores a null or empty result.
     */
    protected abstract float[] computeMa(int index);

    /**
     * Gives the bar width at which 60 bars and 59 one-pixel gaps fill the second value
     * DeviceUtil.getScreenSize returns, less a 20 dp margin. Example: 1080 minus 60 (20 dp at 3x
     * density) minus 59 leaves 961, so each bar is about 16 px wide.
     */
    protected float getDefaultBarWidth() {
        return (DeviceUtil.getScreenSize(getContext())[1] - DensityUtils.dpToPx(getContext(), 20) - 1.0f * 59) / 60;
    }

    protected int getCoordinateWidth() {
        return DensityUtils.dpToPx(getContext(), 30);
    }

    /**
     * Splits the plot width left of the price axis among barCount bars after taking out barCount -
     * 1 gaps. Example: chartWidth 640, coordinateWidth 40, barGap 4 and barCount 10 give (600 -
     * 36) / 10 = 56.4. barCount must be positive.
     */
    protected float getPriceStep() {
        return (chartWidth - coordinateWidth - barLayout.barGap * (barLayout.barCount - 1)) / barLayout.barCount;
    }

    /**
     * Inverts the layout. n bars need n * barWidth + (n - 1) * barGap, so adding one gap and
     * dividing by the step counts how many bars fit. Example: 640 - 40 + 2 = 602 over a step of 10
     * gives 60.
     */
    protected int getBarNum() {
        return (int) ((chartWidth - coordinateWidth + barLayout.barGap) / barLayout.getBarStep());
    }

    /**
     * The KlineInteractionCallback methods are empty here, so subclasses override only the
     * gestures they handle.
     */
    public void onGestureEnd() {
    }

    public void onDrag(float dx) {
    }

    public void onScale(float scale, float focusX, float focusY) {
    }

    public void onOffsetChanged(float offsetX) {
    }

    public void onGestureBegin() {
    }

    /**
     * Replaces every per-bar array. data must be non-null, and each entry's time must be non-null
     * and at least as long as the chosen prefix.
     */
    protected void loadData(StockKChartData[] data) {

        // 判断x轴标签步长
        int sliceIndex = 7;
        // Label rule by periodType: 3 keeps the first 7 characters with step 5, 4 keeps 7 with
        // step 10, and 5 keeps 4 with step 10; other values leave labelStep as it was.
        if (periodType == 3) {
            labelStep = 5;
        } else if (periodType == 4) {
            labelStep = 10;
        } else if (periodType == 5) {
            labelStep = 10;
            sliceIndex = 4;
        } else {
            sliceIndex = 0;
        }
        // 初始化
        dataCount = data.length;
        dates = new String[dataCount];
        openPrices = new float[dataCount];
        highPrices = new float[dataCount];
        lowPrices = new float[dataCount];
        volumes = new long[dataCount];
        settlementPrices = new float[dataCount];

        // 初始化数据
        Set<String> set = new HashSet<>();
        dateIndexes.clear();
        dateLabels.clear();
        for (int i = 0; i < dataCount; i++) {
            dates[i] = data[i].time;
            openPrices[i] = data[i].open;
            highPrices[i] = data[i].high;
            lowPrices[i] = data[i].low;
            volumes[i] = data[i].volume;
            settlementPrices[i] = data[i].settlement;

            String date = dates[i].substring(0, sliceIndex);
            if (set.add(date)) {
                dateIndexes.add(i);
                dateLabels.add(date);
            }
        }

        // The averages are computed before the range so that their lines fit the same price scale
        // as the highs and lows.
        ma5Values = computeMa(5);
        ma10Values = computeMa(10);
        ma20Values = computeMa(20);

        float[] range = calcPriceRange(highPrices, lowPrices, ma5Values, ma10Values, ma20Values);
        maxPrice = range[0];
        minPrice = range[1];
        // Order matters: getPriceTagNum reads maxPrice and minPrice, so they must be set first.
        maxVolume = getMaxVolume();
        priceTagNum = getPriceTagNum();
    }

    /**
     * 算出显示范围内的最大值和最小值
     */
    protected float[] calcPriceRange(float[] high, float[] low, float[] ma5, float[] ma10, float[] ma20) {
        float[] range = new float[2];
        // Sorting clones leaves the caller's arrays untouched; the last sorted element is the
        // maximum and the first is the minimum. high and low must be non-empty.
        float[] sortedHigh = high.clone();
        Arrays.sort(sortedHigh);
        float h = sortedHigh[sortedHigh.length - 1];

        float[] sortedLow = low.clone();
        Arrays.sort(sortedLow);
        float l = sortedLow[0];
        // Each average that is present widens the range: h takes the larger top and l the smaller
        // bottom.
        if (ma5 != null && ma5.length != 0) {
            float[] ma5clone = ma5.clone();
            Arrays.sort(ma5clone);
            float a5h = ma5clone[ma5clone.length - 1];
            h = h > a5h ? h : a5h;
            float a5l = ma5clone[0];
            l = l < a5l ? l : a5l;
        }
        if (ma10 != null && ma10.length != 0) {
            float[] ma10clone = ma10.clone();
            Arrays.sort(ma10clone);
            float a10h = ma10clone[ma10clone.length - 1];
            h = h > a10h ? h : a10h;
            float a10l = ma10clone[0];
            l = l < a10l ? l : a10l;
        }
        if (ma20 != null && ma20.length != 0) {
            float[] ma20clone = ma20.clone();
            Arrays.sort(ma20clone);
            float a20h = ma20clone[ma20clone.length - 1];
            h = h > a20h ? h : a20h;
            float a20l = ma20clone[0];
            l = l < a20l ? l : a20l;
        }

        // A flat series would give a zero span and divide by zero in the y mapping. Widening by
        // 0.02 each way centres the line instead. Example: all values 10 give a range of 9.98 to
        // 10.02.
        if (h == l) {
            h += 0.02f;
            l -= 0.02f;
        }
        range[0] = h;
        range[1] = l;
        return range;
    }

    /**
     * 算出显示范围内的最大量
     */
    protected long getMaxVolume() {
        // Sorts a copy and takes its last element as the peak; volumes must hold at least one
        // entry.
        long[] volumes = this.volumes.clone();
        Arrays.sort(volumes);
        return volumes[this.volumes.length - 1];
    }

    /**
     * Counts price ticks of 0.01 (0.001 in high precision) across the range, plus one, capped at
     * 6. Example: a range of 1.0 gives 101 ticks, so 6 is returned; a count below 1 is raised to
     * 2.
     */
    protected int getPriceTagNum() {
        int t;
        if (highPrecision) {
            t = (int) ((maxPrice - minPrice) / 0.001f) + 1;
        } else {
            t = (int) ((maxPrice - minPrice) / 0.01f) + 1;
        }
        if (t < 1) {
            t = 2;
        }
        return t <= 6 ? t : 6;
    }

    /**
     * Draws a histogram around the vertical centre of rect, where half the height stands for
     * maxMACD. x sits half a barWidth into each bar rather than at startOffset. Example: height
     * 100, maxMACD 2 and MACD -1 give a 25 px fallColor line below the centre.
     */
    protected void drawMacd(Canvas canvas, RectF rect, KlineMACD[] macd, float maxMACD, BarLayout layout, Paint paint) {
        int len = macd.length;
        // 计算MACD坐标
        float max = rect.height() / 2;
        float centerY = rect.top + max;

        for (int i = 0; i < len; i++) {
            float h = 0, top = 0, bottom = 0;
            int color = 0;
            // A zero maxMACD leaves every bar at zero height.
            if (maxMACD != 0) {
                h = (Math.abs(macd[i].MACD) * max) / maxMACD;
            }
            if (macd[i].MACD >= 0) {
                top = centerY - h;
                bottom = centerY;
                color = 0;
            } else {
                top = centerY;
                bottom = centerY + h;
                color = 1;
            }
            float x = layout.barWidth * i + (0.5f * layout.barWidth) + layout.barGap * i + rect.left;
            paint.setColor(color == 0 ? riseColor : fallColor);
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    /**
     * Uses the same half-height scale as drawMacd and draws DIF, then DEA, as polylines starting
     * at startOffset. Fewer than two points draw nothing, and the paint's colour is overwritten.
     */
    protected void drawDifDea(Canvas canvas, RectF rect, KlineMACD[] macd, float maxMACD, BarLayout layout, Paint paint) {
        int len = macd.length;

        float barOffset = layout.startOffset;
        float[] difX = new float[len];
        float[] difY = new float[len];
        float[] deaX = new float[len];
        float[] deaY = new float[len];

        // 计算DIF/DEA坐标
        float max = rect.height() / 2;
        float centerY = rect.top + max;
        for (int i = 0; i < len; i++) {
            float x = layout.barWidth * i + barOffset + layout.barGap * i + rect.left;
            difX[i] = x;
            deaX[i] = x;
            float difTop = 0;
            float deaTop = 0;
            if (maxMACD != 0) {
                difTop = (Math.abs(macd[i].DIF) * max) / maxMACD;
                deaTop = (Math.abs(macd[i].DEA) * max) / maxMACD;
            }
            if (macd[i].DIF >= 0) {
                difY[i] = centerY - difTop;
            } else {
                difY[i] = centerY + difTop;
            }

            if (macd[i].DEA >= 0) {
                deaY[i] = centerY - deaTop;
            } else {
                deaY[i] = centerY + deaTop;
            }
        }

        paint.setColor(0xff6633ff);
        for (int i = 0; i < len - 1; i++) {
            canvas.drawLine(difX[i], difY[i], difX[i + 1], difY[i + 1], paint);
        }

        paint.setColor(0xffff6b43);
        for (int i = 0; i < len - 1; i++) {
            canvas.drawLine(deaX[i], deaY[i], deaX[i + 1], deaY[i + 1], paint);
        }
    }

    /**
     * The first point is shifted right by startIndex bar steps, gaps included. Example: maxValue
     * 12, minValue 10, an average of 11 and height 200 put y at rect.top + 100. Equal max and min
     * would divide by zero.
     */
    protected void drawMaLine(Canvas canvas, float[] ma, int startIndex, float maxValue, float minValue, RectF rect, BarLayout layout, Paint paint) {
        int len = ma.length;

        float max = maxValue - minValue;

        float barOffset = layout.startOffset;
        // Shifts the line so that point i shares its x with bar startIndex + i.
        float minOffset = layout.getBarStep() * startIndex + barOffset;
        float[] x = new float[len];
        float[] y = new float[len];
        float height = rect.height();

        for (int i = 0; i < len; i++) {
            x[i] = layout.barWidth * i + minOffset + layout.barGap * i + rect.left;
            y[i] = (maxValue - ma[i]) / max * height + rect.top;
        }
        for (int i = 0; i < len - 1; i++) {
            canvas.drawLine(x[i], y[i], x[i + 1], y[i + 1], paint);
        }
    }

    /**
     * Bars grow up from rect.bottom in proportion to v over maxValue. Example: volume 500,
     * maxValue 1000 and height 80 give a line from 40 px above the bottom down to it.
     */
    protected void drawVolume(Canvas canvas, RectF rect, long[] v, float[] openPrices, float[] closePrices, float maxValue, BarLayout layout, Paint paint) {
        int len = v.length;
        float baseY = rect.bottom;

        float height = rect.height();
        for (int i = 0; i < len; i++) {
            float h = 0;
            int color = 0;
            if (maxValue != 0) {
                h = (v[i] * height) / maxValue;
            }

            // An unchanged bar takes its colour from the move since the previous close. The first
            // bar has no previous close, so it takes the else branch, where an equal open and
            // close counts as rising.
            if (closePrices[i] == openPrices[i] && i != 0) {
                // 收盘价和开盘价相等, 取收盘价比昨日收盘价的涨跌
                color = closePrices[i] - closePrices[i - 1] < 0 ? 1 : 0;
            } else {
                color = closePrices[i] - openPrices[i] < 0 ? 1 : 0;
            }

            float vTop = (height - h);

            // Unlike drawMacd, x starts at startOffset and advances one bar step per index.
            float x = (layout.getBarStep()) * i + layout.startOffset + rect.left;
            paint.setColor(color == 0 ? riseColor : fallColor);
            canvas.drawLine(x, vTop + rect.top, x, baseY, paint);
        }
    }

    /**
     * len is passed separately, so every price array needs at least len entries; maxValue must
     * differ from minValue.
     */
    protected void drawCandles(Canvas canvas, RectF rect, int len, float[] openPrices, float[] closePrices, float[] highPrices, float[] lowPrices, float maxValue, float minValue, BarLayout layout, Paint paint) {
        float barOffset = layout.startOffset;
        float[] highY = new float[len];  // 最高价
        float[] lowY = new float[len];  // 最低价
        float[] barX = new float[len];

        // 计算K线坐标
        float max = maxValue - minValue;
        float height = rect.height();
        for (int i = 0; i < len; i++) {
            barX[i] = layout.getBarStep() * i + barOffset + rect.left;
            highY[i] = (maxValue - highPrices[i]) / max * height + rect.top;
            lowY[i] = (maxValue - lowPrices[i]) / max * height + rect.top;
        }
        float[] top = new float[len];
        float[] bottom = new float[len];

        for (int i = 0; i < len; i++) {
            float open = openPrices[i];
            float close = closePrices[i];
            // top comes from close and bottom from open; for a falling bar top lies below bottom,
            // which drawLine draws the same way.
            top[i] = (maxValue - close) / max * height + rect.top;
            bottom[i] = (maxValue - open) / max * height + rect.top;

            int color;
            if (closePrices[i] == openPrices[i] && i != 0) {
                // 收盘价和开盘价相等, 取收盘价比昨日收盘价的涨跌
                color = closePrices[i] - closePrices[i - 1] < 0 ? 1 : 0;
            } else {
                color = closePrices[i] - openPrices[i] < 0 ? 1 : 0;
            }

            paint.setColor(color == 0 ? riseColor : fallColor);
            // The wick is drawn 2 px wide, then the stroke widens to barWidth so the body line
            // forms the candle; the paint is left at barWidth when the method returns.
            paint.setStrokeWidth(2);
            canvas.drawLine(barX[i], highY[i], barX[i], lowY[i], paint);
            // When open equals close the body would have no length, so it is stretched to 2 px.
            if (top[i] == bottom[i]) {
                top[i] -= 1;
                bottom[i] += 1;
            }
            paint.setStrokeWidth(layout.barWidth);
            canvas.drawLine(barX[i], top[i], barX[i], bottom[i], paint);
        }
    }

    /**
     * Maps K, D and J linearly from maxKdj at rect.top to minKdj at rect.bottom and draws them as
     * three polylines in turn, each in its own fixed colour.
     */
    protected void drawKdj(Canvas canvas, RectF rect, KlineKDJ[] kdjData, float maxKdj, float minKdj, BarLayout layout, Paint paint) {
        int len = kdjData.length;
        // K
        float[] kX = new float[len];
        float[] kY = new float[len];
        // D
        float[] dX = new float[len];
        float[] dY = new float[len];
        // J
        float[] jX = new float[len];
        float[] jY = new float[len];

        // 计算KDJ坐标
        float height = rect.height();
        float max = maxKdj - minKdj;
        for (int i = 0; i < len; i++) {
            float x = layout.startOffset + layout.barWidth * i + layout.barGap * i + rect.left;
            kX[i] = x;
            dX[i] = x;
            jX[i] = x;
            // A zero span pins all three lines to rect.top instead of dividing by zero.
            if (max == 0) {
                kY[i] = rect.top;
                dY[i] = rect.top;
                jY[i] = rect.top;
            } else {
                kY[i] = (maxKdj - kdjData[i].K) / max * height + rect.top;
                dY[i] = (maxKdj - kdjData[i].D) / max * height + rect.top;
                jY[i] = (maxKdj - kdjData[i].J) / max * height + rect.top;
            }
        }

        paint.setColor(0xff4a4acb);
        for (int i = 0; i < len - 1; i++) {
            canvas.drawLine(kX[i], kY[i], kX[i + 1], kY[i + 1], paint);
        }

        paint.setColor(0xffd763f8);
        for (int i = 0; i < len - 1; i++) {
            canvas.drawLine(dX[i], dY[i], dX[i + 1], dY[i + 1], paint);
        }

        paint.setColor(0xff22d5d5);
        for (int i = 0; i < len - 1; i++) {
            canvas.drawLine(jX[i], jY[i], jX[i + 1], jY[i + 1], paint);
        }
    }

    /**
     * Applies drawKdj's mapping and zero-span rule to the upper band, the lower band and the
     * middle line.
     */
    protected void drawBoll(Canvas canvas, RectF rect, KlineBOLL[] bollData, float maxBoll, float minBoll, BarLayout layout, Paint paint) {
        int len = bollData.length;
        // UB
        float[] ubX = new float[len];
        float[] ubY = new float[len];
        // LB
        float[] lbX = new float[len];
        float[] lbY = new float[len];
        // BOLL
        float[] bollX = new float[len];
        float[] bollY = new float[len];

        // 计算BOLL坐标
        float height = rect.height();
        float max = maxBoll - minBoll;
        for (int i = 0; i < len; i++) {
            float x = layout.startOffset + layout.barWidth * i + layout.barGap * i + rect.left;
            ubX[i] = x;
            lbX[i] = x;
            bollX[i] = x;
            if (max == 0) {
                ubY[i] = rect.top;
                lbY[i] = rect.top;
                bollY[i] = rect.top;
            } else {
                ubY[i] = (maxBoll - bollData[i].UB) / max * height + rect.top;
                lbY[i] = (maxBoll - bollData[i].LB) / max * height + rect.top;
                bollY[i] = (maxBoll - bollData[i].BOLL) / max * height + rect.top;
            }
        }

        paint.setColor(0xffd763f8);
        for (int i = 0; i < len - 1; i++) {
            canvas.drawLine(ubX[i], ubY[i], ubX[i + 1], ubY[i + 1], paint);
        }

        paint.setColor(0xff22d5d5);
        for (int i = 0; i < len - 1; i++) {
            canvas.drawLine(lbX[i], lbY[i], lbX[i + 1], lbY[i + 1], paint);
        }

        paint.setColor(0xff4a4acb);
        for (int i = 0; i < len - 1; i++) {
            canvas.drawLine(bollX[i], bollY[i], bollX[i + 1], bollY[i + 1], paint);
        }
    }

    /**
     * Each bar is a high-low line at the centre, with the open tick to the left and the close tick
     * to the right. startOffset serves both as the centre offset and as the tick length.
     */
    protected void drawOhlc(Canvas canvas, RectF rect, float[] openPrices, float[] closePrices, float[] highPrices, float[] lowPrices, float maxValue, float minValue, BarLayout layout, Paint paint) {
        int len = openPrices.length;
        float barOffset = layout.startOffset;
        float[] xCenter = new float[len];  // 中心
        float[] xLeft = new float[len];  // 左
        float[] xRight = new float[len];  // 右
        float[] yHigh = new float[len];  // 最高价
        float[] yLow = new float[len];  // 最低价
        float[] yOpen = new float[len];  // 开盘价
        float[] yClose = new float[len]; // 收盘价
        float max = maxValue - minValue;
        float height = rect.height();
        for (int i = 0; i < len; i++) {
            // 中心x坐标
            xCenter[i] = barOffset + layout.barWidth * i + layout.barGap * i + rect.left;
            xRight[i] = xCenter[i] + barOffset;
            xLeft[i] = xCenter[i] - barOffset;
            if (max == 0) {
                yOpen[i] = rect.top;
                yClose[i] = rect.top;
                yHigh[i] = rect.top;
                yLow[i] = rect.top;
            } else {
                yHigh[i] = (maxValue - highPrices[i]) / max * height + rect.top;
                yLow[i] = (maxValue - lowPrices[i]) / max * height + rect.top;
                yOpen[i] = (maxValue - openPrices[i]) / max * height + rect.top;
                yClose[i] = (maxValue - closePrices[i]) / max * height + rect.top;
            }
        }

        for (int i = 0; i < len; i++) {
            // Unlike drawCandles, a bar whose open equals its close is always drawn in riseColor.
            paint.setColor(closePrices[i] < openPrices[i] ? fallColor : riseColor);
            canvas.drawLine(xCenter[i], yHigh[i], xCenter[i], yLow[i], paint);
            canvas.drawLine(xLeft[i], yOpen[i], xCenter[i], yOpen[i], paint);
            canvas.drawLine(xCenter[i], yClose[i], xRight[i], yClose[i], paint);
        }
    }

    /**
     * Holds the geometry shared by the draw helpers: bar i is centred startOffset + i *
     * getBarStep() from the rect's left edge, except in drawMacd, which uses half a barWidth.
     */
    public static class BarLayout {
        /**
         * 实体宽度
         */
        public float barWidth;
        /**
         * 实体间距
         */
        public float barGap;
        public int barCount;
        public float startOffset;
        public float scale;

        public float getBarStep() {
            return barWidth + barGap;
        }
    }

}
