/*
 * Draws a horizontal level bar as a filled rectangle whose width is progress divided by maxValue
 * times the view width, outlined by a border around the whole view. setProgress updates both
 * values and requests a redraw.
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

public class GameLevelBar extends View{

    private int borderColor;
    private int borderWidth;
    private int fillColor;

    private Rect rect;

    private Paint paint;

    private float maxValue;
    private float progress;

    public GameLevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colors fall back to these when the layout sets no border_color or level_color; maxValue
        // stays 10 until setProgress is called.
        borderColor = 0xFF559ABB;
        fillColor = 0x88559ABB;
        maxValue = 10;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GameLevelBar);
        borderColor = a.getColor(R.styleable.GameLevelBar_border_color, borderColor);
        borderWidth = a.getDimensionPixelSize(R.styleable.GameLevelBar_border_depth, DensityUtils.dpToPx(context, 2));
        fillColor = a.getColor(R.styleable.GameLevelBar_level_color, fillColor);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        rect = new Rect();
    }

    public void setProgress(long max, long progress) {
        maxValue = max;
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rect.left = 0;
        rect.top = 0;
        rect.bottom = getHeight();
        int width = getWidth();
        // Example: maxValue 10, progress 4 and width 200 give a fill 80 px wide; the int cast
        // drops any fraction.
        rect.right = (int)(progress / maxValue * width);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawRect(rect, paint);

        // The same rect, widened to the full width, is reused for the outline, and the stroke is
        // centered on its edges.
        rect.right = width;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawRect(rect, paint);
    }
}
