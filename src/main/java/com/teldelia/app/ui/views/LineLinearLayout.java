/*
 * Draws separator lines along any of the four edges of a linear layout. Color, width, which edges
 * to draw, padding insets and side margins come from the LineLayout styleable attributes read in
 * the constructor. onDraw combines those settings with the padding and size captured on the first
 * draw to get two x ends and two y levels that every line shares, then draws each enabled edge.
 * View.draw runs onDraw before dispatchDraw, so the lines sit under the child views.
 * setLineVisible and setLineColor change what is drawn at runtime.
 */
package com.teldelia.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teldelia.kline.R;

public class LineLinearLayout extends LinearLayout{

	private int lineColor = 0xFFDDDDDD;
	private boolean lineVisible = true;
	
	private boolean insetLeftByPadding = true;
	private boolean insetRightByPadding = true;
	private boolean insetBottomByPadding = true;
	private boolean insetTopByPadding = true;
	private boolean drawTopLine = false;
	private boolean drawBottomLine = true;
	private boolean drawLeftLine = false;
	private boolean drawRightLine = false;
	private float lineWidth = 1;
	private boolean refreshHeight;
	
	private boolean firstDraw = true;
	
	private int paddingLeft;
	private int paddingRight;
	private int paddingBottom;
	private int paddingTop;
	private int viewHeight;
	private int viewWidth;
	private int lineInsetStart, lineInsetEnd;
	
	
	private Paint paint;
	private float halfLineWidth;
	
	public LineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// This resource dimension is used only as the default when the lineWidth attribute is
		// absent. It is cast to int below because getDimensionPixelSize takes an int fallback.
		lineWidth = context.getResources().getDimensionPixelSize(R.dimen.line_width);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);
		refreshHeight = array.getBoolean(R.styleable.LineLayout_isHeightWillChange, false);
		insetLeftByPadding = array.getBoolean(R.styleable.LineLayout_isConsiderPaddingLeft, insetLeftByPadding);
		insetRightByPadding = array.getBoolean(R.styleable.LineLayout_isConsiderPaddingRight, insetRightByPadding);
		insetBottomByPadding = array.getBoolean(R.styleable.LineLayout_isConsiderPaddingBottom, insetBottomByPadding);
		insetTopByPadding = array.getBoolean(R.styleable.LineLayout_isConsiderPaddingTop, insetTopByPadding);
		lineColor = array.getColor(R.styleable.LineLayout_lineColor, lineColor);
		drawTopLine = array.getBoolean(R.styleable.LineLayout_isTopLineVisible, drawTopLine);
		drawBottomLine = array.getBoolean(R.styleable.LineLayout_isBottomLineVisible, drawBottomLine);
		drawLeftLine = array.getBoolean(R.styleable.LineLayout_isLeftLineVisible, false);
		drawRightLine = array.getBoolean(R.styleable.LineLayout_isRightLineVisible, false);
		
		lineWidth = array.getDimensionPixelSize(R.styleable.LineLayout_lineWidth, (int)lineWidth);
		lineInsetStart = array.getDimensionPixelSize(R.styleable.LineLayout_lineMarginLeft, lineInsetStart);
		lineInsetEnd = array.getDimensionPixelSize(R.styleable.LineLayout_lineMarginRight, lineInsetEnd);
		array.recycle();
		
		// A stroke is centered on its path, so every coordinate is pulled inward by half the width
		// to keep the whole stroke inside the edge. Example: width 2, paddingLeft 10 and
		// lineInsetStart 4 give start 15, so the stroke covers x 14 to 16.
		halfLineWidth = lineWidth / 2f;

		initPaint();
		// A ViewGroup skips onDraw by default; clearing this flag is what makes the lines appear.
		setWillNotDraw(false);
	}

	private void initPaint(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Padding and size are read only once, on the first draw, so later padding or width
		// changes are not picked up. Height alone is re-read on each draw when refreshHeight is
		// set.
		if(firstDraw){
			firstDraw = false;
			paddingLeft = getPaddingLeft();
			paddingRight = getPaddingRight();
			paddingBottom = getPaddingBottom();
			paddingTop = getPaddingTop();
			viewHeight = getHeight();
			viewWidth = getWidth();
		}
		
		if(lineVisible){
			if(refreshHeight){
				viewHeight = getHeight();
			}
			paint.setColor(lineColor);
			float start = insetLeftByPadding?halfLineWidth + paddingLeft+lineInsetStart:halfLineWidth+lineInsetStart;
			float end = insetRightByPadding?viewWidth - paddingRight - lineInsetEnd - halfLineWidth:viewWidth - lineInsetEnd - halfLineWidth;
			float bottom = insetBottomByPadding?viewHeight - paddingBottom - halfLineWidth:viewHeight - halfLineWidth;
			float top = insetTopByPadding?halfLineWidth + paddingTop:halfLineWidth;
			
			if(drawBottomLine){
				canvas.drawLine(start, bottom, end, bottom, paint);
			}
			if(drawTopLine){
				canvas.drawLine(start, top, end, top, paint);
			}
			if(drawLeftLine){
				canvas.drawLine(start, top, start, bottom, paint);
			}
			
			if(drawRightLine){
				canvas.drawLine(end, top, end, bottom, paint);
			}
		}
	}
	
	public void setLineVisible(boolean visible){
		if(lineVisible != visible){
			lineVisible = visible;
			invalidate();
		}
	}
	public void setLineColor(int color){
		if(lineColor != color){
			lineColor = color;
			invalidate();
		}
	}
}
