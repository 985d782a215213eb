/*
 * Draws a horizontal bar in three layers on one shared Rect: a trail fill scaled by
 * trailValue/maxValue, a progress fill scaled by currentValue/maxValue painted over it, and a
 * border stroke around the full width. Each setter stores its values and invalidates, so the next
 * onDraw redraws everything from scratch. Values are not clamped, so a value above maxValue yields
 * a fill wider than the view.
 */
package com.teldelia.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.teldelia.app.util.DensityUtils;
import com.teldelia.kline.R;

public class XGameBloodBar extends View {
    private int progressColor = 0xFFFFD631;
    private int maxValue = 100;
    private int currentValue;
    private int trailColor = 0x88559ABB;
    private int trailValue;
    private int borderColor = 0xFF559ABB;
    private int borderWidth;
    private Rect bounds;
    private Paint paint;

    public XGameBloodBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GameLevelBar);
        borderColor = array.getColor(R.styleable.GameLevelBar_border_color, borderColor);
        borderWidth = array.getDimensionPixelSize(R.styleable.GameLevelBar_border_depth, DensityUtils.dpToPx(context, 2));
        progressColor = array.getColor(R.styleable.GameLevelBar_primary_level_color, progressColor);
        trailColor = array.getColor(R.styleable.GameLevelBar_level_color, trailColor);
        maxValue = array.getInt(R.styleable.GameLevelBar_max_level, maxValue);

        array.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        bounds = new Rect();
    }

    public void setProgress(int progress) {
        currentValue = progress;
        invalidate();
    }

    public void setMax(int max) {
        maxValue = max;
        invalidate();
    }

    /**
     * Starts a fresh bar: hp becomes both the maximum and the trail, so the trail covers the full
     * width while the progress fill is empty.
     */
    public void setBlood(int hp) {
        maxValue = hp;
        currentValue = 0;
        trailValue = hp;
        invalidate();
    }

    public void setValues(int blood, int trail) {
        currentValue = blood;
        trailValue = trail;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bounds.left = 0;
        bounds.top = 0;
        bounds.bottom = getHeight();

        int viewWidth = getWidth();

        // Example: trailValue 60, maxValue 100 and width 200 give right 120. With maxValue 0, a
        // positive value divides to infinity, which the int cast turns into Integer.MAX_VALUE, and
        // 0 divides to NaN, which becomes 0.
        bounds.right = (int) (trailValue * 1.0f / maxValue * viewWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trailColor);
        canvas.drawRect(bounds, paint);

        bounds.right = (int) (currentValue * 1.0f / maxValue * viewWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        canvas.drawRect(bounds, paint);

        bounds.right = viewWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        // The stroke is centered on the rect edges, so half of borderWidth lies outside the view's
        // bounds.
        canvas.drawRect(bounds, paint);
    }
}
