/*
 * Runs a candle-chart trading game on a drawing surface with a background render thread. setData
 * loads a bundle of candles and indicator series and shows the first 60 bars. Each reloadDisplay
 * or addTrade then reveals one more bar, recomputes the cumulative and current returns, and
 * notifies the listener. Data changes from setData, trades, scrolling, zooming and indicator
 * switches happen under the write lock of dataLock. The render loop started in surfaceCreated
 * repaints under the read lock whenever needsRedraw is set.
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
import com.teldelia.app.model.entity.kline.KlineBOLL;
import com.teldelia.app.model.entity.kline.KlineKDJ;
import com.teldelia.app.model.entity.kline.KlineMACD;
import com.teldelia.app.model.entity.kline.KlineTechIndex;
import com.teldelia.app.util.TradeReturnCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class KlineGameView extends BaseKlineView implements SurfaceHolder.Callback, Runnable {

  private float defaultBarWidth;
  private float defaultBarScale;

  private float volumeTop;   // 成交量区域起点 y 坐标
  private float chartPadding;// K 线区上下留白
  /**
   * The prefix of klineData last passed to applyData. Scrolling and zooming show only its first
   * visibleCount entries.
   */
  private StockKChartData[] fullData;
  private int fullCount;
  private int visibleCount;
  /**
   * Index of the last entry of fullData. reloadDisplay grows the prefix from this value, and the
   * return calculations stop at it.
   */
  private int currentIndex;
  /**
   * Pixel distance dragged back from the newest bar. It is converted to whole bars in applyScroll.
   */
  private float scrollOffset;

  // 当前显示的数据条数及最后一条的下标
  private int displayDataCount;
  private int lastDataIndex;

  private Paint tradePaint;
  /**
   * Trades in the order they were added. drawTrades pairs each sell with the most recent buy
   * before it.
   */
  protected ArrayList<KlineTrade> trades = new ArrayList<>();
  /**
   * The complete candle series. Only growing prefixes of it are ever applied.
   */
  protected StockKChartData[] klineData;
  private float globalRoi;
  private float localRoi;
  private OnRoiChangedListener roiListener;

  private KlineTouchController touchController = new KlineTouchController(this);
  private TechIndexWindow indicators;

  private KlineTechIndex techIndex = KlineTechIndex.VOLUME;

  private SurfaceHolder surfaceHolder;
  private Thread drawThread;
  /**
   * Volatile because the UI thread writes it and the render thread reads it to decide when to
   * leave its loop.
   */
  private volatile boolean running;
  private boolean needsRedraw = true;

  private ReadWriteLock dataLock;

  /**
   * Registering this view as the holder callback ties the render thread's start and stop to the
   * surface lifecycle.
   */
  public KlineGameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchController.setMaxZoom(2.0F);
    touchController.setMinZoom(0.5F);
    indicators = new TechIndexWindow(20);
    surfaceHolder = getHolder();
    surfaceHolder.addCallback(this);
    dataLock = new ReentrantReadWriteLock();
  }

  @Override
  protected void initPaints() {
    super.initPaints();
    crossPaint.setColor(0xff112738);
    tradePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    tradePaint.setStrokeWidth(2);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The layout is computed before the thread starts, so the first frame already has sized
    // rectangles.
    updateLayout();
    needsRedraw = true;

    running = true;
    drawThread = new Thread(this);
    drawThread.start();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    updateLayout();
    needsRedraw = true;
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Clearing the flag ends the run loop, and join blocks until the last frame is posted, so
    // nothing draws after the surface is gone.
    running = false;
    try {
      drawThread.join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public void setData(KlineGameReady ready) {
    try {
      dataLock.writeLock().lock();
      // The full source arrays are kept so reapplyData can later cut longer prefixes from them.
      klineData = ready.kline;
      indicators.setMacdSource(ready.macd);
      indicators.setKdjSource(ready.kdj);
      indicators.setBollSource(ready.boll);
      trades.clear();
      applyData(Arrays.copyOfRange(klineData, 0, 60), ready.macd != null ? Arrays.copyOfRange(ready.macd, 0, 60) : null,
          ready.kdj != null ? Arrays.copyOfRange(ready.kdj, 0, 60) : null, ready.boll != null ? Arrays.copyOfRange(ready.boll, 0, 60) : null);
    } finally {
      dataLock.writeLock().unlock();
    }
  }

  /**
   * closePrices receives every bar of the given prefix so computeMa has history before the window.
   * loadData gets only the part that fits on screen.
   */
  private void setDisplayData(StockKChartData[] data) {
    displayDataCount = data.length;
    lastDataIndex = displayDataCount - 1;

    closePrices = new float[displayDataCount];
    for (int i = 0; i < displayDataCount; i++) {
      closePrices[i] = data[i].settlement;
    }
    // For example, with barCount 40: 60 entries is not more than 60, so entries 20..59 are loaded.
    // With 80 entries, the last 40 (40..79) are loaded.
    loadData(displayDataCount > barLayout.barCount + 20 ? Arrays.copyOfRange(data, displayDataCount - barLayout.barCount, displayDataCount) : Arrays.copyOfRange(data, 20, displayDataCount));

    needsRedraw = true;
  }

  /**
   * Replaces the applied prefix and resets scroll state, so the newest bar is shown at the right
   * edge. Indicator windows are rebuilt to barCount entries.
   */
  private void applyData(StockKChartData[] klineData, KlineMACD[] macd, KlineKDJ[] kdj,
      KlineBOLL[] boll) {
    if (klineData == null || klineData.length == 0) {
      return;
    }

    fullData = klineData;
    fullCount = klineData.length;
    visibleCount = fullCount;
    currentIndex = klineData.length - 1;
    scrollOffset = 0;

    setDisplayData(fullData);

    indicators.setMacdInput(macd);
    indicators.updateWindow(macd, barLayout.barCount);

    indicators.setKdjInput(kdj);
    indicators.updateWindow(kdj, barLayout.barCount);

    indicators.setBollInput(boll);
    indicators.updateWindow(boll, barLayout.barCount);

    // Returns use the whole klineData up to currentIndex, not the shown slice, so scrolling never
    // changes them.
    globalRoi = TradeReturnCalculator.calculateCumulativeReturn(this.klineData, trades, currentIndex);
    localRoi = TradeReturnCalculator.calculateCurrentReturn(this.klineData, trades, currentIndex);

    // The listener runs on the caller's thread while the write lock is still held.
    if (roiListener != null) {
      roiListener.onRoiChanged(globalRoi, localRoi);
    }
  }

  @Override
  protected int getCoordinateWidth() {
    return 0;
  }

  /**
   * Order matters: trade bands are painted before the candles so they sit behind them, and the
   * moving-average lines go on top.
   */
  private void drawChart(Canvas canvas) {
    canvas.drawColor(0xff081a23);
    // Until any series is loaded, only the background is painted.
    if (!hasData()) {
      return;
    }

    drawFrame(canvas);
    drawGrid(canvas);

    drawTrades(canvas);

    drawCandles(canvas, contentRect, dataCount, openPrices, settlementPrices, highPrices, lowPrices, maxPrice, minPrice, barLayout, axisPaint);

    drawOverlays(canvas);
    drawTechIndex(canvas);
  }

  private void drawOverlays(Canvas canvas) {
    if (ma5Values != null && ma5Values.length != 0) {
      drawMaLine(canvas, ma5Values, 0, maxPrice, minPrice, contentRect, barLayout, linePaintA);
    }
    if (ma10Values != null && ma10Values.length != 0) {
      drawMaLine(canvas, ma10Values, 0, maxPrice, minPrice, contentRect, barLayout, linePaintB);
    }
    if (ma20Values != null && ma20Values.length != 0) {
      drawMaLine(canvas, ma20Values, 0, maxPrice, minPrice, contentRect, barLayout, linePaintC);
    }
  }

  private boolean hasData() {
    return openPrices != null && highPrices != null && lowPrices != null && closePrices != null;
  }

  /**
   * The lower panel depends on techIndex. Indicator modes draw nothing when their window was never
   * built.
   */
  private void drawTechIndex(Canvas canvas) {
    switch (techIndex) {
      case VOLUME:
        drawVolume(canvas, klineRect, volumes, openPrices, settlementPrices, maxVolume, barLayout, axisPaint);
        break;
      case MACD:
        if (indicators.getMacdWindow() == null) {
          break;
        }
        drawMacd(canvas);
        break;
      case BOLL:
        if (indicators.getBollWindow() == null) {
          break;
        }
        drawBoll(canvas);
        break;
      case KDJ:
        if (indicators.getKdjWindow() == null) {
          break;
        }
        drawKdj(canvas, klineRect, indicators.getKdjWindow(), indicators.getKdjHigh(), indicators.getKdjLow(),
            barLayout, gridPaint);
        break;
      default:
        break;
    }
  }

  private void drawMacd(Canvas canvas) {
    drawMacd(canvas, klineRect, indicators.getMacdWindow(), indicators.getMacdAbsMax(), barLayout, axisPaint);
    drawDifDea(canvas, klineRect, indicators.getMacdWindow(), indicators.getMacdAbsMax(), barLayout, gridPaint);
  }

  private float bollUpper, bollLower;

  /**
   * The price range is widened to cover both the candles and the bands, so both share one scale.
   * For example, maxPrice 12 and band high 11.5 give an upper bound of 12.
   */
  private void drawBoll(Canvas canvas) {
    bollUpper = indicators.getBollHigh();
    bollLower = indicators.getBollLow();
    bollUpper = bollUpper > maxPrice ? bollUpper : maxPrice;
    bollLower = bollLower < minPrice ? bollLower : minPrice;
    drawOhlc(canvas, klineRect, openPrices, settlementPrices, highPrices, lowPrices, bollUpper, bollLower, barLayout,
        gridPaint);
    drawBoll(canvas, klineRect, indicators.getBollWindow(), bollUpper, bollLower, barLayout, gridPaint);
  }

  /**
   * Resets to scale 1 and the default width, then stores the resulting width and scale as the
   * baseline that onScale multiplies.
   */
  private void updateBarSizes() {
    barLayout.scale = 1F;
    barLayout.barWidth = getDefaultBarWidth();
    updateBarMetrics();

    defaultBarWidth = barLayout.barWidth;
    defaultBarScale = barLayout.scale;
  }

  private void updateBarMetrics() {
    barLayout.barCount = getBarNum();
    barLayout.barWidth = getPriceStep();
    // Half a bar width of offset puts each bar's centre at step * position + startOffset. The axis
    // paint stroke follows the bar width.
    barLayout.startOffset = barLayout.barWidth / 2;
    axisPaint.setStrokeWidth(barLayout.barWidth);
  }

  /**
   * The upper 74% of the height holds the candles, inset above and below by volumeTop/22. The rest
   * holds the lower panel. For example, with a height of 1000: volumeTop is 740, the candles span
   * about 33.6..706.4, and the panel spans 740 to 1000 minus lineWidth.
   */
  private void updateLayout() {
    chartHeight = getHeight();
    chartWidth = getWidth();
    updateBarSizes();
    volumeTop = chartHeight * 0.74F;
    chartPadding = (volumeTop / 22F);

    contentRect.left = coordinateWidth;
    contentRect.top = chartPadding;
    contentRect.right = chartWidth;
    contentRect.bottom = volumeTop - chartPadding;

    klineRect.left = coordinateWidth;
    klineRect.top = volumeTop;
    klineRect.right = chartWidth;
    klineRect.bottom = chartHeight - lineWidth;
  }

  /**
   * 绘制外框
   */
  private void drawFrame(Canvas canvas) {
    // Insetting by half the stroke keeps the border lines fully inside the view.
    float half = lineWidth * 0.5F;
    float left = coordinateWidth + half;
    float top = 0F + half;
    float right = chartWidth - half;
    float bottom = chartHeight - half;
    float split = volumeTop - half;

    float[] line = new float[]{
        left, top, left, bottom,
        left, top, right, top,
        left, bottom, right, bottom,

        right, top, right, bottom,
        // 将 K 线区和成交量区分割
        left, split, right, split
    };
    canvas.drawLines(line, crossPaint);
  }

  /**
   * Draws priceTagNum-2 interior horizontal lines evenly spaced inside the padded candle area, so
   * it needs priceTagNum of at least 2. With 5 tags, the step is a quarter of the height and three
   * lines are drawn.
   */
  private void drawGrid(Canvas canvas) {
    float padding = volumeTop / 22F;
    float[] lines = new float[(priceTagNum - 2) * 4];
    float contentHeight = volumeTop - padding * 2F;
    float step = contentHeight / (priceTagNum - 1);
    for (int i = 0; i < priceTagNum - 2; i++) {
      lines[i * 4] = coordinateWidth;
      lines[i * 4 + 1] = padding + step * (i + 1);
      lines[i * 4 + 2] = chartWidth;
      lines[i * 4 + 3] = lines[i * 4 + 1];
    }
    canvas.drawLines(lines, crossPaint);
  }

  /**
   * Sums the maDays closes that end at the first shown bar, which sits at closePrices index length
   * minus shown count. For example, with 60 closes, 40 shown and 5 days, offset is 16 and indices
   * 16..20 are summed. At least maDays-1 closes must come before the window.
   */
  private float sumRecentClose(int maDays) {
    float sum = 0;
    int offset = closePrices.length - (this.settlementPrices.length + maDays) + 1;
    for (int i = 0; i < maDays; i++) {
      sum += closePrices[i + offset];
    }
    return sum;
  }

  @Override
  protected float[] computeMa(int days) {
    float[] result = new float[this.settlementPrices.length];
    float sum = sumRecentClose(days);
    result[0] = sum / days;

    // The rolling sum adds the next shown bar's close (settlementPrices[i]) and drops the close
    // that leaves the window. For 5 days at i=1, bar 21 enters and index 16 leaves.
    int index = this.closePrices.length - (this.settlementPrices.length + days);
    for (int i = 1; i < result.length; i++) {
      sum = sum + this.settlementPrices[i] - this.closePrices[index + i];
      result[i] = sum / days;
    }
    return result;
  }

  /**
   * Series indices become screen positions by subtracting 20, the first entry loadData receives
   * when the window is not slid. Once slid, positions shift left by lastDataIndex-(barCount+20)+1.
   * For example, with barCount 40 and lastDataIndex 69, the offset is 10, so a buy at 45 maps to
   * 15 and a sell at 55 maps to 25.
   */
  private void drawTrades(Canvas canvas) {
    int startIndex = 0;
    float startPrice = 0;

    int tradeCount = trades.size();
    for (int i = 0; i < tradeCount; i++) {
      KlineTrade trade = trades.get(i);
      if (trade.buy) {
        startIndex = trade.index - 20;
        startPrice = klineData[trade.index].settlement;
      } else {
        int endIndex = trade.index - 20;
        float endPrice = klineData[trade.index].settlement;
        if (endIndex > startIndex) {
          if (lastDataIndex >= barLayout.barCount + 20) {
            int offset = lastDataIndex - (barLayout.barCount + 20) + 1;
            startIndex -= offset;
            if (startIndex < 0) {
              startIndex = 0;
            }

            endIndex -= offset;
            if (endIndex < 0) {
              // A range that ends left of the window is skipped. Its start is only clamped, so
              // ranges crossing the left edge stay visible.
              continue;
            }
          }

          drawTradeRange(canvas, startIndex, endIndex, (endPrice - startPrice) >= 0);
        }
      }

      // Trades refer to the full series, so those beyond the shown data, for example after
      // scrolling back, end the walk.
      if (trade.index > lastDataIndex) {
        return;
      }
    }

    // If the last trade is a buy inside the shown data, the open position is shaded up to the last
    // shown bar. Its colour compares the current close with the buy price.
    if (tradeCount > 0) {
      KlineTrade trade = trades.get(tradeCount - 1);
      if (trade.buy && trade.index <= lastDataIndex) {
        int startPos = trade.index - 20;
        int endPos = lastDataIndex - 20;
        if (lastDataIndex >= barLayout.barCount + 20) {
          int offset = lastDataIndex - (barLayout.barCount + 20) + 1;
          startPos -= offset;
          if (startPos < 0) {
            startPos = 0;
          }
          endPos = barLayout.barCount - 1;
        }

        drawTradeRange(canvas, startPos, endPos, (klineData[currentIndex].settlement - startPrice) >= 0);
      }
    }
  }

  /**
   * Draws a band over the full chart height between the centres of two bars. A start of 0 snaps to
   * the frame edge, and two translucent colours separate gain from loss.
   */
  private void drawTradeRange(Canvas canvas, int startPos, int endPos, boolean up) {
    float left, right, top, bottom;
    top = lineWidth;
    bottom = chartHeight - lineWidth;

    if (startPos == 0) {
      left = coordinateWidth + lineWidth;
    } else {
      left = coordinateWidth + (barLayout.getBarStep() * startPos + barLayout.startOffset);
    }

    right = coordinateWidth + (barLayout.getBarStep() * endPos + barLayout.startOffset);

    if (up) {
      tradePaint.setColor(0x33593d47);
    } else {
      tradePaint.setColor(0x1903b57f);
    }

    canvas.drawRect(left, top, right, bottom, tradePaint);
  }

  /**
   * Recording a trade also moves the game forward one bar when another bar exists.
   */
  public void addTrade(KlineTrade trade) {
    try {
      dataLock.writeLock().lock();
      trades.add(trade);
    } finally {
      dataLock.writeLock().unlock();
    }

    if (!canAdvance()) {
      return;
    }
    reloadDisplay();
  }

  public KlineTrade[] getTradeRecord() {
    return trades == null ? null : trades.toArray(new KlineTrade[trades.size()]);
  }

  /**
   * 加入下一根 K 线并重绘
   */
  public void reloadDisplay() {
    if (!canAdvance()) {
      return;
    }

    try {
      dataLock.writeLock().lock();
      reapplyData();
    } finally {
      dataLock.writeLock().unlock();
    }
  }

  private void reapplyData() {
    int endIndex = currentIndex + 2;

    applyData(Arrays.copyOfRange(klineData, 0, endIndex), indicators.getMacdSource() != null ? Arrays.copyOfRange(indicators.getMacdSource(), 0, endIndex) : null,
        indicators.getKdjSource() != null ? Arrays.copyOfRange(indicators.getKdjSource(), 0, endIndex) : null, indicators.getBollSource() != null ? Arrays.copyOfRange(indicators.getBollSource(), 0, endIndex) : null);
  }

  /**
   * Reads klineData.length, so setData must have run first.
   */
  public boolean canAdvance() {
    return currentIndex + 1 < klineData.length;
  }

  public float getGlobalRoi() {
    return globalRoi;
  }

  public float getLocalRoi() {
    return localRoi;
  }

  public void setOnRoiChangedListener(OnRoiChangedListener listener) {
    this.roiListener = listener;
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  /**
   * Crosshair gestures are accepted but draw nothing in this view.
   */
  @Override
  public void startCrosshair(float x) {

  }

  @Override
  public void moveCrosshair(float dx) {

  }

  @Override
  public void endCrosshair(float x) {

  }

  @Override
  public void onDrag(float delta) {
    scrollInternal(delta, false);
  }

  @Override
  public void onOffsetChanged(float delta) {
    scrollInternal(delta, true);
  }

  private void scrollInternal(float delta, boolean fromFling) {
    try {
      dataLock.writeLock().lock();
      applyScroll(delta, fromFling);
    } finally {
      dataLock.writeLock().unlock();
    }
  }

  /**
   * A positive delta moves back in time, dropping newest bars. A negative delta is allowed only
   * while scrolled back. maxOffset keeps at least barCount+20 entries, and a step past it is
   * undone. For example, with fullCount 100, barCount 40 and step 10, a scrollOffset of 155 gives
   * offset 15 and 85 visible entries.
   */
  private void applyScroll(float delta, boolean fromFling) {
    boolean canScroll = delta > 0
        ? (fullCount >= barLayout.barCount || visibleCount > fullCount) && visibleCount >= barLayout.barCount
        : visibleCount != fullCount;
    if (!canScroll) {
      return;
    }
    scrollOffset += delta;
    if (scrollOffset < 0) {
      scrollOffset = 0;
    }
    int offset = (int) (scrollOffset / barLayout.getBarStep());
    int maxOffset = fullCount - barLayout.barCount - 20;
    if (offset < 0 || offset > maxOffset) {
      scrollOffset -= delta;
      return;
    }
    int newLength = fullCount - offset;
    // Drags smaller than one bar only accumulate in scrollOffset. The display is rebuilt only when
    // the whole-bar count changes.
    if (visibleCount != newLength) {
      visibleCount = newLength;
      if (techIndex != KlineTechIndex.VOLUME) {
        indicators.refreshSeries(techIndex, visibleCount, barLayout.barCount);
      }
      setDisplayData(Arrays.copyOfRange(fullData, 0, visibleCount));
    }
  }

  private int anchorPosition;
  private int anchorBarNum;
  private float zoomFactor = 1;

  private boolean zoomAnchored = false;

  /**
   * The zoom factor accumulates across calls. Steps that would make a bar narrower than 5 or wider
   * than 60 pixels are rejected. leftIndex and rightIndex are the bar under the focus before and
   * after the rescale, each clamped to the visible slots.
   */
  @Override
  public void onScale(float scale, float focusX, float focusY) {
    float factor = zoomFactor * scale;
    float barWidthPrev = defaultBarWidth * factor;
    if (barWidthPrev < 5 || barWidthPrev > 60) {
      return;
    }
    float offsetX = focusX - (coordinateWidth + lineWidth);

    int leftIndex = (int) (offsetX / barLayout.getBarStep());
    int prevBarNum = barLayout.barCount;
    if (leftIndex < 0) {
      leftIndex = 0;
    } else if (leftIndex >= barLayout.barCount) {
      leftIndex = barLayout.barCount - 1;
    }

    zoomFactor = factor;
    barLayout.scale = zoomFactor * defaultBarScale;
    barLayout.barWidth = barWidthPrev;

    updateBarMetrics();

    int rightIndex = (int) (offsetX / barLayout.getBarStep());
    if (rightIndex < 0) {
      rightIndex = 0;
    } else if (rightIndex >= barLayout.barCount) {
      rightIndex = barLayout.barCount - 1;
    }

    // The anchor is taken once per gesture and cleared by onGestureEnd.
    if (!zoomAnchored) {
      zoomAnchored = true;
      anchorBarNum = prevBarNum;
      anchorPosition = leftIndex;
      anchorLength = displayDataCount;
    }
    int prevLen = displayDataCount;
    try {
      dataLock.writeLock().lock();
      applyZoomRange(prevBarNum, barLayout.barCount, leftIndex, rightIndex);
    } finally {
      dataLock.writeLock().unlock();
    }
    // Scales the scroll distance with the zoom and adds the change in shown bars times the new
    // step, so later drags continue from the zoomed position.
    scrollOffset = scrollOffset * scale + ((prevLen - displayDataCount) * barLayout.getBarStep());
  }

  private int anchorLength;

  @Override
  public void onGestureBegin() {
    super.onGestureBegin();
  }

  @Override
  public void onGestureEnd() {
    super.onGestureEnd();
    zoomAnchored = false;
  }

  private void applyZoomRange(int prevBarNum, int nowBarNum, int leftIndex, int rightIndex) {

    // Chooses how many entries to show so the bar under the focus at gesture start stays under it.
    // For example, 100 entries, 40 bars with the focus at slot 10, then 50 bars with rightIndex
    // 12, gives 100-40+11+37 = 108, which is capped to fullData.length.
    int endAt = anchorLength - anchorBarNum + (anchorPosition + 1) + (nowBarNum - rightIndex - 1);

    // Results at or below zero fall back to 21. Anything short of nowBarNum+20 is raised to it,
    // and the final cap keeps it within fullData.
    if (endAt <= 0) {
      endAt = 21;
    } else if (endAt >= fullData.length) {
      endAt = fullData.length;
    } else if (endAt < nowBarNum + 20) {
      endAt = nowBarNum + 20;
    }
    if (endAt > fullData.length) {
      endAt = fullData.length;
    }

    visibleCount = endAt > 20 ? endAt : 21;
    if (techIndex != KlineTechIndex.VOLUME) {
      indicators.refreshSeries(techIndex, visibleCount, barLayout.barCount);
    }
    setDisplayData(Arrays.copyOfRange(fullData, 0, visibleCount));
  }

  /**
   * The new indicator's window is rebuilt for the current visibleCount, so the lower panel matches
   * a scrolled or zoomed view.
   */
  public void setTechIndex(KlineTechIndex selected) {
    if (this.techIndex != selected) {
      try {
        dataLock.writeLock().lock();
        this.techIndex = selected;
        if (this.techIndex != KlineTechIndex.VOLUME) {
          indicators.refreshSeries(this.techIndex, visibleCount, barLayout.barCount);
        }
      } finally {
        dataLock.writeLock().unlock();
      }

      needsRedraw = true;
    }
  }

  @Override
  public void run() {
    // Polls every 10 ms and draws only when needsRedraw is set. The read lock is taken only after
    // a canvas is obtained and is released after posting. Exceptions are printed and the loop
    // keeps running.
    while (running) {
      try {
        if (needsRedraw) {
          Canvas canvas = null;
          try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
              dataLock.readLock().lock();
              drawChart(canvas);
              needsRedraw = false;
            }
          } finally {
            if (null != canvas) {
              surfaceHolder.unlockCanvasAndPost(canvas);
              dataLock.readLock().unlock();
            }
          }
        }
        Thread.sleep(10);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
