/*
 * Holds the rise, fall and text colours and the label sizes shared by the stock chart views,
 * reading the colours from StockChartView attributes when the view is built.
 */
package com.teldelia.app.ui.views.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.teldelia.app.util.DensityUtils;
import com.teldelia.kline.R;

/**
 * 行情视图共有的数据
 */
public abstract class BaseStockView extends SurfaceView {
    protected float priceLabelTextSize;
    protected float indexLabelTextSize;
    protected int riseColor = 0xffd1342e;     // 红色，根据中国市场习惯应该是“涨”的意思
    protected int fallColor = 0xff01b967;     // 绿色，根据中国市场习惯应该是“跌”的意思
    protected int textColor = Color.GRAY;      // 文本颜色

    protected float marginPx;

    /**
     * Runs before any subclass constructor body, so subclasses can use these colours when building
     * their paints.
     */
    public BaseStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The defaults above apply when an attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StockChartView);
        riseColor = a.getColor(R.styleable.StockChartView_stockColorHigh, riseColor);
        fallColor = a.getColor(R.styleable.StockChartView_stockColorLow, fallColor);
        textColor = a.getColor(R.styleable.StockChartView_priceTextColor, textColor);
        a.recycle();

        // 4 dp converted once to pixels for the current density.
        marginPx = DensityUtils.dpToPx(getContext(), 4);
    }

}
