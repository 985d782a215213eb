/*
 * Draws divider lines along the edges of a FrameLayout, by default only the bottom one, in
 * lineColor and lineWidth. The constructor reads which edges to draw, whether padding shifts them
 * and a margin. onDraw positions each line from the padding and size captured on its first call.
 * setLineVisible and setLineColor redraw only when the value changes.
 */
package com.teldelia.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teldelia.kline.R;

public class LineFrameLayout extends FrameLayout {

    private int lineColor;
    private boolean lineVisible;
    private float halfLineWidth;
    private Paint linePaint;

    private boolean useLeftPadding;
    private boolean useRightPadding;
    private boolean useBottomPadding;
    private boolean useTopPadding;

    private boolean drawTop;
    private boolean drawBottom;
    private boolean drawLeft;
    private boolean drawRight;

    private float lineWidth;
    private boolean needsMeasure;

    private int cachedHeight;
    private int cachedWidth;
    private int cachedPaddingLeft;
    private int cachedPaddingRight;
    private int cachedPaddingTop;
    private int cachedPaddingBottom;

    private int lineOffset;
    private int lineInsetEnd;

    public LineFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineColor = 0xFFDDDDDD;
        lineVisible = true;
        useLeftPadding = useRightPadding = useBottomPadding = useTopPadding = true;
        drawTop = false;
        drawBottom = true;
        drawLeft = drawRight = false;
        lineWidth = 1.0f;
        // Cleared on the first draw and not set again, so the lines keep the size and padding of
        // that first draw.
        needsMeasure = true;

        // The default width comes from R.dimen.line_width; the lineWidth attribute overrides it.
        lineWidth = context.getResources().getDimensionPixelSize(R.dimen.line_width);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);
        useLeftPadding = a.getBoolean(R.styleable.LineLayout_isConsiderPaddingLeft, useLeftPadding);
        useRightPadding = a.getBoolean(R.styleable.LineLayout_isConsiderPaddingRight, useRightPadding);
        useBottomPadding = a.getBoolean(R.styleable.LineLayout_isConsiderPaddingBottom, useBottomPadding);
        lineColor = a.getColor(R.styleable.LineLayout_lineColor, lineColor);
        drawTop = a.getBoolean(R.styleable.LineLayout_isTopLineVisible, drawTop);
        drawBottom = a.getBoolean(R.styleable.LineLayout_isBottomLineVisible, drawBottom);
        drawLeft = a.getBoolean(R.styleable.LineLayout_isLeftLineVisible, false);
        drawRight = a.getBoolean(R.styleable.LineLayout_isRightLineVisible, false);
        // The attribute takes a whole pixel size, so the current width is cast to int as its
        // default.
        lineWidth = a.getDimensionPixelSize(R.styleable.LineLayout_lineWidth, (int)lineWidth);
        lineOffset = a.getDimensionPixelSize(R.styleable.LineLayout_lineMarginLeft, lineOffset);
        lineInsetEnd = a.getDimensionPixelSize(R.styleable.LineLayout_lineMarginRight, lineInsetEnd);
        a.recycle();
        // Half the width insets each line because a stroke is centered on its coordinates; a 2 px
        // line at y = height - 1 stays inside the view.
        halfLineWidth = lineWidth / 2;

        initPaint();
        // A ViewGroup skips onDraw by default; without this the lines would never be drawn.
        setWillNotDraw(false);
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needsMeasure) {
            needsMeasure = false;
            cachedPaddingLeft = getPaddingLeft();
            cachedPaddingRight = getPaddingRight();
            cachedPaddingBottom = getPaddingBottom();
            cachedPaddingTop = getPaddingTop();
            cachedHeight = getHeight();
            cachedWidth = getWidth();
        }

        if (!lineVisible) return;

        float left, right, bottom, top;

        linePaint.setColor(lineColor);

        // Example: width 300, padding 10 on both sides, lineOffset 16 and a 2 px line give left =
        // 10 + 1 + 16 = 27 and right = 300 - 10 - 16 - 1 = 273.
        if (useLeftPadding) left = cachedPaddingLeft + halfLineWidth + lineOffset;
        else left =  halfLineWidth + lineOffset;

        if (useRightPadding) right = cachedWidth - cachedPaddingRight - lineOffset - halfLineWidth;
        else right = cachedWidth - lineOffset - halfLineWidth;

        // With height 48, paddingBottom 0 and a 2 px line, the bottom line sits at y = 47.
        if (useBottomPadding) bottom = cachedHeight - cachedPaddingBottom - halfLineWidth;
        else bottom = cachedHeight - halfLineWidth;

        if (useTopPadding) top = cachedPaddingTop + halfLineWidth;
        else top = halfLineWidth;

        // Left and right lines run between top and bottom at the same x as the ends of the
        // horizontal lines.
        if (drawBottom) {
            canvas.drawLine(left, bottom, right, bottom, linePaint);
        }
        if (drawTop) {
            canvas.drawLine(left, top, right, top, linePaint);
        }
        if (drawLeft) {
            canvas.drawLine(left, top, left, bottom, linePaint);
        }
        if (drawRight) {
            canvas.drawLine(right, top, right, bottom, linePaint);
        }
    }

    /**
     * Setters compare first, so repeated calls with the same value cause no redraw.
     */
    public void setLineVisible(boolean visible) {
        if (lineVisible != visible) {
            lineVisible = visible;
            invalidate();
        }
    }

    public void setLineColor(int color) {
        if (lineColor != color) {
            lineColor = color;
            invalidate();
        }
    }
}
