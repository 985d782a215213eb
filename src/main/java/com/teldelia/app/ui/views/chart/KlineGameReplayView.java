/*
 * Draws a replayable candlestick chart on a SurfaceView: a price pane with candles, up to three
 * moving averages and shaded buy-to-sell ranges, above a sub-pane showing volume, MACD, KDJ or
 * BOLL. loadReadyData stores the full bar array and shows its first barCount + 20 bars; onDrag and
 * onOffsetChanged lengthen or shorten that prefix of klineData, and the first 20 bars of each
 * window only feed the moving averages. Data changes happen under the write lock of dataLock and
 * set needsRedraw. A background thread started in surfaceCreated polls that flag and redraws under
 * the read lock until surfaceDestroyed stops it.
 */
package com.teldelia.app.ui.views.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.teldelia.app.model.entity.StockKChartData;
import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.model.entity.game.KlineTrade;
import com.teldelia.app.model.entity.kline.KlineTechIndex;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.DeviceUtil;
import com.teldelia.app.util.NumberFormatter;
import com.teldelia.app.util.StringUtil;
import com.teldelia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * K线回测SurfaceView
 */
public class KlineGameReplayView extends BaseKlineView implements
        SurfaceHolder.Callback, Runnable {

    // Paint对象
    private Paint paint;

    private SurfaceHolder surfaceHolder;

    /**
     * Guards the bar and indicator arrays. Loads, gestures and index switches change them under the
     * write lock, and the render thread draws under the read lock.
     */
    private ReadWriteLock dataLock;

    // 渲染线程
    private Thread renderThread;

    // 控制变量
    private volatile boolean running;
    /**
     * Full bar array from the last load; the shown window is always its leading visibleCount bars.
     */
    protected StockKChartData[] klineData;
    /**
     * Trades in list order, each index pointing into klineData; when drawn, a buy is paired with
     * the next sell.
     */
    protected List<KlineTrade> trades = new ArrayList<>();
    /**
     * 指标相关
     */
    private KlineTechIndex techIndex = KlineTechIndex.VOLUME;
    /**
     * Holds the full MACD, KDJ and BOLL series plus the slice matching the current window; its
     * highs, lows and absolute maximum feed both the drawing and the sub-chart labels.
     */
    private TechIndexWindow indicatorCalculator;

    /**
     * 标记是否需要重绘
     */
    private boolean needsRedraw = true;

    /**
     * Set by updateLayout: mainHeight and volumeHeight split the surface height 74 to 26, gridStep
     * is one 22nd of mainHeight and pads the price area top and bottom, and labelX is the right
     * edge for right-aligned axis labels.
     */
    private float mainHeight, volumeHeight, gridStep, labelX;

    private KlineTouchController touchController;

    /**
     * Scratch list refilled each frame to find the longest label when sizing the axis font.
     */
    private ArrayList<String> labels;

    /**
     * macd指标表示的数字
     */
    private float macdValue;
    // 当前k线最后一条索引
    private int lastIndex;

    // boll 上、下线
    private float bollUpper, bollLower;
    /**
     * Allocated on first use and refilled every frame in drawAxisLabels.
     */
    private String[] macdLabels = null;
    private String[] kdjLabels = null;
    private String[] bollLabels = null;

    /**
     * 平移坐标
     */
    private float scrollOffset;

    /**
     * Count of leading klineData bars in the window, 20-bar reserve included: barCount + 20 after
     * a load, more after scrolling forward.
     */
    private int visibleCount;


    public KlineGameReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChartConfig();

        // 初始化边界限制器
        touchController = new KlineTouchController(this);
        touchController.setMaxZoom(2.0f); // x轴拉伸的最大倍数
        touchController.setMinZoom(0.5f); // x轴压缩的最大倍数

        // 初始化指标计算
        indicatorCalculator = new TechIndexWindow(20);

        // Registers for surface lifecycle callbacks, which start and stop the render thread.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        dataLock = new ReentrantReadWriteLock();
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        crossPaint.setColor(0xFF112738);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        // Chart width comes from the screen width minus 84 dp, not from the measured view width.
        chartWidth = DeviceUtil.getScreenSize(getContext())[0] - DensityUtils.dpToPx(getContext(), 84);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Layout is computed before the thread starts so the rects are valid for its first frame.
        updateLayout();
        needsRedraw = true;
        // Each new surface starts a fresh render thread. surfaceDestroyed clears running and waits
        // for the old loop to end, so only one thread draws.
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Recomputes the rects for the new size and forces a repaint even if no data changed.
        updateLayout();
        needsRedraw = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop checks running once per pass, so join returns after at most one draw and a 10
        // ms sleep. If interrupted, the wait is abandoned and the callback returns.
        running = false;
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces bars and trades under the write lock, so the render thread never draws a
     * half-replaced set. A null trades array clears the list; a non-null one is copied into a new
     * list. The window resets to the first barCount + 20 bars with scrollOffset 0, and each
     * indicator present in resp gets its full series plus the matching first slice.
     */
    public void loadReadyData(KlineGameReady resp, KlineTrade[] trades) {
        try {
            dataLock.writeLock().lock();
            klineData = resp.kline;
            if (trades != null)
                this.trades = new ArrayList<>(Arrays.asList(trades));
            else
                this.trades.clear();

            // 显示数据范围
            StockKChartData[] data = Arrays.copyOfRange(klineData, 0, barLayout.barCount + 20);
            visibleCount = data.length;
            scrollOffset = 0;

            // 指标数据同样多取20条
            if (null != resp.macd) {
                // The full series is kept so later scrolls can cut new slices from it;
                // updateWindow gets the first barCount + 20 values and the number of bars to show.
                indicatorCalculator.setMacdSource(resp.macd);
                indicatorCalculator.updateWindow(Arrays.copyOfRange(resp.macd, 0, barLayout.barCount + 20), barLayout.barCount);
            }

            if (null != resp.kdj) {
                indicatorCalculator.setKdjSource(resp.kdj);
                indicatorCalculator.updateWindow(Arrays.copyOfRange(resp.kdj, 0, barLayout.barCount + 20), barLayout.barCount);
            }

            if (null != resp.boll) {
                indicatorCalculator.setBollSource(resp.boll);
                indicatorCalculator.updateWindow(Arrays.copyOfRange(resp.boll, 0, barLayout.barCount + 20), barLayout.barCount);
            }

            // 设置图表数据
            setDisplayData(data);
        } finally {
            dataLock.writeLock().unlock();
        }
    }

    /**
     * closePrices keeps every bar of the window, reserve included, for the moving-average sums,
     * while loadData gets only the last barCount bars. E.g. barCount 100 and 125 bars: closePrices
     * has 125 entries, loadData gets bars 25 to 124 and lastIndex is 124. For exactly 120 bars
     * both branches pass bars 20 to 119.
     */
    private void setDisplayData(StockKChartData[] data) {
        int dataSize = data.length;
        lastIndex = dataSize - 1;
        closePrices = new float[dataSize];
        for (int i = 0; i < dataSize; i++) {
            closePrices[i] = data[i].settlement;
        }
        loadData(dataSize > barLayout.barCount + 20 ? Arrays.copyOfRange(data, dataSize - barLayout.barCount, dataSize) : Arrays.copyOfRange(data, 20, dataSize));
        needsRedraw = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only landscape sizes with both sides positive trigger a relayout.
        if (w > h && w > 0 && h > 0) {
            updateLayout();
        }
    }

    /**
     * 绘制整个图表
     */
    private void drawChart(Canvas canvas) {
        // 清空画布
        canvas.drawColor(0xFF081A23);
        // 检查数据是否已初始化
        if (!isDataReady()) {
            return;
        }
        // Order matters: trade ranges are filled before the candles so the bars stay on top, and
        // drawTechIndex runs before drawAxisLabels because it sets macdValue, bollUpper and
        // bollLower, which the labels print.
        drawFrame(canvas);
        drawGridLines(canvas);
        drawTrades(canvas);
        // 绘制K线
        drawCandles(canvas,
                contentRect,
                dataCount,
                openPrices,
                settlementPrices,
                highPrices,
                lowPrices,
                maxPrice,
                minPrice,
                barLayout,
                axisPaint);
        // 绘制均线
        drawMovingAverages(canvas);
        // 绘制指标（成交量或技术指标）
        drawTechIndex(canvas);
        // 绘制坐标轴
        drawAxisLabels(canvas);

    }

    /**
     * 绘制均线
     */
    private void drawMovingAverages(Canvas canvas) {
        // Each line is skipped while its values are null or empty; all three share the price
        // pane's range.
        if (ma5Values != null && ma5Values.length != 0) {
            drawMaLine(canvas, ma5Values, 0,
                    maxPrice,
                    minPrice, contentRect, barLayout, linePaintA);
        }

        if (ma10Values != null && ma10Values.length != 0) {
            drawMaLine(canvas, ma10Values, 0,
                    maxPrice,
                    minPrice, contentRect, barLayout, linePaintB);
        }

        if (ma20Values != null && ma20Values.length != 0) {
            drawMaLine(canvas, ma20Values, 0,
                    maxPrice,
                    minPrice, contentRect, barLayout, linePaintC);
        }
    }

    /**
     * 绘制指标
     */
    private void drawTechIndex(Canvas canvas) {
        // VOLUME needs no indicator slice; the other cases draw only once their slice exists,
        // otherwise the sub-pane stays empty.
        switch (techIndex) {
            case VOLUME:
                drawVolume(canvas,
                        klineRect,
                        volumes,
                        openPrices,
                        settlementPrices,
                        maxVolume,
                        barLayout,
                        axisPaint);
                break;
            case MACD:
                if (indicatorCalculator.getMacdWindow() != null) {
                    drawMacd(canvas);
                }
                break;
            case BOLL:
                if (indicatorCalculator.getBollWindow() != null) {
                    drawBoll(canvas);
                }
                break;
            case KDJ:
                if (indicatorCalculator.getKdjWindow() != null) {
                    drawKdj(canvas,
                            klineRect,
                            indicatorCalculator.getKdjWindow(),
                            indicatorCalculator.getKdjHigh(),
                            indicatorCalculator.getKdjLow(),
                            barLayout,
                            gridPaint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The largest absolute MACD value scales both the histogram and the DIF/DEA lines
     * symmetrically about zero, and stays in macdValue for the plus and minus labels.
     */
    private void drawMacd(Canvas canvas) {
        // 计算最大绝对值
        macdValue = indicatorCalculator.getMacdAbsMax();
        drawMacd(canvas,
                klineRect,
                indicatorCalculator.getMacdWindow(),
                macdValue,
                barLayout,
                axisPaint);
        drawDifDea(canvas,
                klineRect,
                indicatorCalculator.getMacdWindow(),
                macdValue,
                barLayout,
                gridPaint);
    }

    private void drawBoll(Canvas canvas) {
        // 计算上线最大值、下线最小值绘制k线
        bollUpper = indicatorCalculator.getBollHigh();
        bollLower = indicatorCalculator.getBollLow();
        // The range is widened to cover both the bands and the candles so neither is clipped; e.g.
        // a band high of 12.0 with maxPrice 13.0 gives an upper bound of 13.0. The BOLL pane
        // redraws the bars as OHLC against that same range.
        bollUpper = bollUpper > maxPrice ? bollUpper : maxPrice;
        bollLower = bollLower < minPrice ? bollLower : minPrice;

        drawOhlc(canvas,
                klineRect,
                openPrices,
                settlementPrices,
                highPrices,
                lowPrices,
                bollUpper,
                bollLower,
                barLayout,
                gridPaint);

        drawBoll(canvas,
                klineRect,
                indicatorCalculator.getBollWindow(),
                bollUpper,
                bollLower,
                barLayout,
                gridPaint);
    }

    /**
     * 检查数据是否已准备好
     */
    private boolean isDataReady() {
        // Volumes and moving averages are not checked; only the four price arrays gate drawing.
        return openPrices != null && highPrices != null &&
                lowPrices != null && closePrices != null;
    }

    /**
     * 初始化图表参数
     */
    private void initChartConfig() {
        barLayout.scale = 1.0f;
        barLayout.barWidth = getDefaultBarWidth();
        // barCount is taken while barWidth still holds the default width.
        barLayout.barCount = getBarNum();
        // This overwrites the default width. startOffset and the axis stroke are derived
        // afterwards, so they follow the final value.
        barLayout.barWidth = getPriceStep();
        barLayout.startOffset = barLayout.barWidth / 2;
        axisPaint.setStrokeWidth(barLayout.barWidth);
    }

    /**
     * 更新布局参数
     */
    private void updateLayout() {
        // 计算图表尺寸
        chartHeight = getHeight();
        // E.g. a height of 1000 gives a 740 px price area, a 260 px sub-chart and a gridStep of
        // about 33.6.
        mainHeight = chartHeight * 0.74f;
        volumeHeight = chartHeight * 0.26f;
        gridStep = mainHeight / 22;

        labelX = coordinateWidth - marginPx;

        // 主图区域
        contentRect.left = coordinateWidth;
        // The price area is inset by gridStep at top and bottom, leaving room for the highest and
        // lowest price labels.
        contentRect.top = gridStep;
        contentRect.right = chartWidth;
        contentRect.bottom = mainHeight - gridStep;

        klineRect.left = coordinateWidth;
        klineRect.top = mainHeight;
        klineRect.right = chartWidth;
        // The sub-chart stops one stroke width above the bottom so its lowest values stay inside
        // the frame.
        klineRect.bottom = chartHeight - lineWidth;
    }

    /**
     * 绘制画布边框
     */
    private void drawFrame(Canvas canvas) {
        // Edges are inset by half the stroke so the whole line width stays on the surface; the
        // divider sits just above mainHeight.
        float halfWidth = lineWidth * 0.5f;

        float left = coordinateWidth + halfWidth;
        float topY = 0 + halfWidth;
        float right = chartWidth - halfWidth;
        float bottomY = mainHeight + volumeHeight;

        // 分割线y坐标
        float centerY = mainHeight - halfWidth;

        float[] points = new float[]{
                left, topY, left, bottomY, // left
                left, topY, right, topY, // top
                left, bottomY, right, bottomY, // bottom
                right, topY, right, bottomY, // right

                left, centerY, right, centerY // center
        };

        canvas.drawLines(points, crossPaint);
    }

    /**
     * 绘制网格线
     */
    private void drawGridLines(Canvas canvas) {
        // Same value as the gridStep field.
        float gridStep = mainHeight / 22;

        // 水平网格线
        float[] points = new float[(priceTagNum - 2) * 4];
        // Draws priceTagNum - 2 interior lines, equally spaced between gridStep and mainHeight -
        // gridStep. E.g. priceTagNum 5 puts three lines at a quarter, half and three quarters of
        // that span; the two outer tag positions get no line.
        float lineYStep = (mainHeight - gridStep * 2) / (priceTagNum - 1);
        for (int i = 0; i < priceTagNum - 2; i++) {
            points[i * 4] = coordinateWidth;
            points[i * 4 + 1] = gridStep + (i + 1) * lineYStep;
            points[i * 4 + 2] = chartWidth;
            points[i * 4 + 3] = points[i * 4 + 1];
        }
        canvas.drawLines(points, crossPaint);
    }

    /**
     * Sums the maDay closes ending at the first shown bar. E.g. 120 closes with settlementPrices
     * holding the last 100 and maDay 5: idx = 120 - 105 + 1 = 16, summing closePrices[16..20],
     * where closePrices[20] is the first shown bar. idx stays non-negative only while maDay is at
     * most one more than the 20-bar reserve.
     */
    private float sumPrices(int maDay) {
        float sum = 0;
        int idx = closePrices.length - (settlementPrices.length + maDay) + 1;
        for (int i = 0; i < maDay; i++) {
            sum += closePrices[i + idx];
        }
        return sum;
    }

    /**
     * Sliding sum: each step adds the next shown price and drops the close maDay bars back. In the
     * same example idx is 15, so step 1 adds settlementPrices[1], close 21, and drops
     * closePrices[16]. Every entry is a full maDay average, which is what the reserve bars make
     * possible for the first shown bars.
     */
    @Override
    protected float[] computeMa(int maDay) {
        float[] maValues = new float[settlementPrices.length];
        float sum = sumPrices(maDay);
        maValues[0] = sum / maDay;
        int idx = closePrices.length - (settlementPrices.length + maDay);
        for (int i = 1; i < maValues.length; i++) {
            sum = sum + settlementPrices[i] - closePrices[idx + i];
            maValues[i] = sum / maDay;
        }
        return maValues;
    }

    /**
     * A buy sets the range start and the next sell closes it; positions are klineData indexes
     * minus the 20-bar reserve, and ranges whose end is not past their begin are skipped. The loop
     * stops once a trade past lastIndex has been handled, so later entries are not visited.
     */
    private void drawTrades(Canvas canvas) {
        int tradeNum = trades.size();
        int begin = 0, end = 0;
        float buyPrice = 0;
        for (int i = 0; i < tradeNum; i++) {
            KlineTrade trade = trades.get(i);
            if (trade.buy) {
                begin = trade.index - 20;
                buyPrice = klineData[trade.index].settlement;
            } else {
                end = trade.index - 20;
                float sellPrice = klineData[trade.index].settlement;
                if (end > begin) {
                    // When the window holds more than barCount + 20 bars the shown bars start
                    // later, so positions shift left by the surplus. E.g. barCount 100 and
                    // lastIndex 124: offset 5, so a sell at index 50 maps to 30 and then 25. A
                    // range starting before the view is clamped to 0; one ending before it is
                    // dropped.
                    if (lastIndex >= barLayout.barCount + 20) {
                        int offset = lastIndex - (barLayout.barCount + 20) + 1;
                        begin -= offset;
                        if (begin < 0)
                            begin = 0;
                        end -= offset;
                        if (end < 0)
                            continue;
                    }
                    // The colour depends on whether the sell settlement is at or above the buy
                    // settlement.
                    drawTradeRange(canvas, begin, end, sellPrice - buyPrice >= 0f);
                }
            }
            if (trade.index > lastIndex)
                break;
        }
    }

    /**
     * A range starting at position 0 begins at the frame's inner edge; otherwise both edges use
     * index * barStep + startOffset. The fill spans the full height, covering the price area and
     * the sub-chart alike.
     */
    private void drawTradeRange(Canvas canvas, int startIndex, int endIndex, boolean isRise) {
        float left;
        if (startIndex == 0) {
            left = coordinateWidth + lineWidth;
        } else {
            left = coordinateWidth + (startIndex * barLayout.getBarStep() + barLayout.startOffset);
        }
        float top = lineWidth;
        float right = coordinateWidth + (endIndex * barLayout.getBarStep() + barLayout.startOffset);
        float bottom = chartHeight - lineWidth;
        if (isRise) {
            paint.setColor(0x33593D47);
        } else {
            paint.setColor(0x1903B57F);
        }
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * Builds the price and sub-chart labels, fits each group's font separately so its longest
     * label fits left of the axis, then draws them right-aligned at labelX. It reads macdValue,
     * bollUpper and bollLower, which the same frame's drawTechIndex sets.
     */
    private void drawAxisLabels(Canvas canvas) {
        float gridStep = mainHeight / 22;
        // 计算价格步长
        float priceStep = (maxPrice - minPrice) / (priceTagNum - 1);

        String[] priceLabels = new String[priceTagNum];
        if (labels == null)
            labels = new ArrayList<>();
        labels.clear();

        // Index 0 holds the maximum and the last index the minimum; middle entries rise from the
        // minimum. E.g. min 10, max 14, priceTagNum 5: step 1, labels 14, 11, 12, 13, 10.
        priceLabels[0] = NumberFormatter.formatPrice(maxPrice, highPrecision);
        priceLabels[priceTagNum - 1] = NumberFormatter.formatPrice(minPrice, highPrecision);
        labels.add(priceLabels[0]);
        labels.add(priceLabels[priceTagNum - 1]);
        for (int i = 1; i < priceTagNum - 1; i++) {
            priceLabels[i] = NumberFormatter.formatPrice(minPrice + priceStep * i, highPrecision);
            labels.add(priceLabels[i]);
        }

        // 找到字号
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The font shrinks until the longest label fits the axis width. The price-label size is
        // saved in priceLabelTextSize and reapplied before drawing.
        ViewUtil.shrinkTextToFit(textPaint, coordinateWidth - marginPx, StringUtil.findLongest(labels));

        priceLabelTextSize = textPaint.getTextSize();
        float lineYStep = (mainHeight - gridStep * 2) / (priceTagNum - 1);

        String[] volumeLabels = null;
        String volumeText = null;
        labels.clear();
        // Only the selected indicator's labels enter the list, so the sub-chart font is fitted to
        // them alone.
        if (techIndex == KlineTechIndex.VOLUME) {
            volumeLabels = NumberFormatter.formatLargeNumber(maxVolume);
            volumeText = NumberFormatter.appendUnit(volumeLabels[1], tradeUnit);
            labels.add(volumeLabels[0]);
            labels.add(volumeLabels[1]);
        } else if (techIndex == KlineTechIndex.MACD) {
            if (macdLabels == null) macdLabels = new String[3];
            macdLabels[0] = NumberFormatter.formatPrice(macdValue, highPrecision);
            macdLabels[1] = NumberFormatter.formatPrice(0.0, highPrecision);
            macdLabels[2] = NumberFormatter.formatPrice(-macdValue, highPrecision);
            labels.add(macdLabels[0]);
            labels.add(macdLabels[1]);
            labels.add(macdLabels[2]);
        } else if (techIndex == KlineTechIndex.KDJ) {
            if (kdjLabels == null) kdjLabels = new String[2];
            kdjLabels[0] = NumberFormatter.formatDecimal(indicatorCalculator.getKdjHigh(), 0);
            kdjLabels[1] = NumberFormatter.formatDecimal(indicatorCalculator.getKdjLow(), 0);
            labels.add(kdjLabels[0]);
            labels.add(kdjLabels[1]);
        } else if (techIndex == KlineTechIndex.BOLL) {
            if (bollLabels == null) bollLabels = new String[2];
            bollLabels[0] = NumberFormatter.formatPrice(bollUpper, highPrecision);
            bollLabels[1] = NumberFormatter.formatPrice(bollLower, highPrecision);
            labels.add(bollLabels[0]);
            labels.add(bollLabels[1]);
        }

        textPaint.setTextSize(textSize);
        ViewUtil.shrinkTextToFit(textPaint, coordinateWidth - marginPx, StringUtil.findLongest(labels));
        // The sub-chart labels are sized separately and kept in indexLabelTextSize.
        indexLabelTextSize = textPaint.getTextSize();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Half the ascent serves as the vertical clearance for labels near an edge.
        float textHeight = -metrics.ascent / 2;

        textPaint.setTextSize(priceLabelTextSize);
        // 绘制k线最高价最低价
        if (this.gridStep > textHeight) {
            float y = this.gridStep;
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    priceLabels[0],
                    labelX,
                    y);
            y = mainHeight - this.gridStep;
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    priceLabels[priceTagNum - 1],
                    labelX,
                    y);
        } else {
            float y = textHeight;
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    priceLabels[0],
                    labelX,
                    y);
            y = mainHeight - textHeight;
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    priceLabels[priceTagNum - 1],
                    labelX,
                    y);
        }

        // 绘制k线中间的标签
        for (int i = 1; i < priceTagNum - 1; i++) {
            // Label i sits on the i-th grid line up from the bottom, matching drawGridLines, since
            // the values rise from the minimum.
            float labelY = mainHeight - gridStep - lineYStep * i;
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    priceLabels[i],
                    labelX,
                    labelY);
        }

        textPaint.setTextSize(indexLabelTextSize);
        // 绘制副图的标签
        if (techIndex == KlineTechIndex.VOLUME) {
            // Volume shows the scaled number above the middle of the sub-chart and the unit text
            // below it.
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    volumeLabels[0],
                    labelX,
                    klineRect.top + volumeHeight / 2 - textHeight);
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    volumeText,
                    labelX,
                    klineRect.top + volumeHeight / 2 + textHeight);
        } else if (techIndex == KlineTechIndex.MACD) {
            // MACD labels are symmetric: the maximum at the top, zero in the middle, its negative
            // at the bottom.
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    macdLabels[0],
                    labelX,
                    klineRect.top + textHeight);
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    macdLabels[1],
                    labelX,
                    klineRect.top + volumeHeight / 2);
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    macdLabels[2],
                    labelX,
                    klineRect.bottom - textHeight);
        } else if (techIndex == KlineTechIndex.BOLL) {
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    bollLabels[0],
                    labelX,
                    klineRect.top + textHeight);
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    bollLabels[1],
                    labelX,
                    klineRect.bottom - textHeight);
        } else if (techIndex == KlineTechIndex.KDJ) {
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    kdjLabels[0],
                    labelX,
                    klineRect.top + textHeight);
            ViewUtil.drawTextCentered(
                    canvas,
                    textPaint,
                    kdjLabels[1],
                    labelX,
                    klineRect.bottom - textHeight);
        }
    }

    @Override
    public void startCrosshair(float x) {
        // 预留 不做任何操作
    }

    @Override
    public void endCrosshair(float x) {
        // 预留 不做任何操作
    }

    @Override
    public void onScale(float scale, float focusX, float focusY) {
        // 预留 不做任何操作
    }

    @Override
    public void onDrag(float dx) {
        shiftView(dx, false);
    }

    @Override
    public void onOffsetChanged(float offsetValue) {
        shiftView(offsetValue, true);
    }

    /**
     * Takes the write lock so the render thread never sees the arrays mid-update.
     */
    private void shiftView(float delta, boolean fromFling) {
        try {
            dataLock.writeLock().lock();
            shiftWindow(delta, fromFling);
        } finally {
            dataLock.writeLock().unlock();
        }
    }

    /**
     * A negative delta extends the window to later bars, and a positive one moves back toward the
     * first barCount + 20. scrollOffset never rises above 0, so startIndex is never positive and
     * end is at least barCount + 20.
     */
    private void shiftWindow(float delta, boolean fromFling) {
        // 边界判断
        if (delta > 0) {
            // A positive delta is refused unless visibleCount is at least barCount and either
            // klineData has at least barCount bars or the window is longer than it. Any other
            // delta is refused once the window already covers all of klineData.
            if (!((klineData.length >= barLayout.barCount || visibleCount > klineData.length)
                    && visibleCount >= barLayout.barCount)) {
                return;
            }
        } else {
            if (visibleCount == klineData.length) {
                return;
            }
        }

        scrollOffset += delta;
        if (scrollOffset > 0) // 回到原点
            scrollOffset = 0;

        // Truncates toward zero. E.g. barStep 10, scrollOffset -25: startIndex -2, so end is
        // barNum + 22.
        int startIndex = (int) (scrollOffset / barLayout.getBarStep());
        int max = klineData.length - barLayout.barCount - 20; // 20是预留要用来算ma20的数据
        // Beyond max the window would pass the end of the data, so the delta is undone. E.g. 150
        // bars and barCount 100: max 30, so a startIndex of -31 is rejected.
        if (Math.abs(startIndex) > max) {
            scrollOffset -= delta;
            return;
        }

        int end = barLayout.barCount + 20 - startIndex;
        // Movement smaller than a bar only accumulates in scrollOffset; data is rebuilt only when
        // the whole-bar count changes.
        if (visibleCount == end)
            return;

        visibleCount = end;

        // 更新数据 klineData
        if (techIndex != KlineTechIndex.VOLUME) {
            indicatorCalculator.refreshIndex(techIndex, visibleCount, barLayout.barCount);
        }
        setDisplayData(Arrays.copyOfRange(klineData, 0, visibleCount));
    }

    public void setTechIndex(KlineTechIndex techIndex) {
        // Selecting the current index does nothing. Otherwise the new indicator's slice is cut for
        // the current visibleCount, so a scrolled view stays aligned.
        if (this.techIndex != techIndex) {
            try {
                dataLock.writeLock().lock();
                this.techIndex = techIndex;

                if (this.techIndex != KlineTechIndex.VOLUME) {
                    indicatorCalculator.refreshIndex(
                            this.techIndex,
                            visibleCount,
                            barLayout.barCount);
                }
            } finally {
                dataLock.writeLock().unlock();
            }
            // Set outside the lock; the render thread picks it up on its next pass.
            needsRedraw = true;
        }
    }

    @Override
    public void moveCrosshair(float dx) {
        // 预留 不做任何操作
    }

    @Override
    public void run() {
        // Polls every 10 ms and draws only when needsRedraw is set. The read lock is taken only
        // after a canvas is obtained, and is released with the post only when a canvas exists, so
        // lock and unlock stay paired. needsRedraw is cleared only after a complete draw, so a
        // draw that throws is retried; exceptions are printed and the loop continues.
        while (running) {
            try {
                Canvas canvas = null;
                try {
                    if (needsRedraw) {
                        canvas = surfaceHolder.lockCanvas();
                        if (canvas != null) {
                            dataLock.readLock().lock();
                            drawChart(canvas);
                            needsRedraw = false;
                        }
                    }
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                        dataLock.readLock().unlock();
                    }
                }
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
