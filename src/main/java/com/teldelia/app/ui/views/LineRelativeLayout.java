/*
 * Draws edge separator lines for a relative layout, using the same LineLayout attributes and the
 * same geometry as the linear-layout variant. Settings are read once in the constructor, and
 * padding and size are snapshotted on the first onDraw. Each enabled edge is then drawn between
 * shared start and end x values and top and bottom y values, beneath the children. Runtime changes
 * go through setLineVisible and setLineColor, which redraw only when the value differs.
 */
package com.teldelia.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.teldelia.kline.R;

public class LineRelativeLayout extends RelativeLayout{

	private int lineColor = 0xFFDDDDDD;
	private boolean lineVisible = true;
	private int lineWidth;
	private boolean drawTopLine = false;
	private boolean drawBottomLine = true;
	private boolean drawLeftLine = false;
	private boolean drawRightLine = false;
	private boolean insetTopByPadding = true;
	private boolean insetLeftByPadding = true;
	private boolean insetRightByPadding = true;
	private boolean insetBottomByPadding = true;
	private boolean refreshHeight;
	private float halfLineWidth;
	private Paint paint;
	
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int viewHeight;
	private int viewWidth;
	private int lineInsetStart, lineInsetEnd;
	
	private boolean firstDraw = true;

	public LineRelativeLayout(Context context) {
		// With a null attribute set, only theme values can supply settings. Otherwise the
		// fallbacks apply: bottom line only, 1 px wide, inset by padding, height fixed after the
		// first draw.
		this(context, null);
	}

	public LineRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineWidth = context.getResources().getDimensionPixelSize(R.dimen.line_width);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);
		refreshHeight = array.getBoolean(R.styleable.LineLayout_isHeightWillChange, false);
		
		drawTopLine = array.getBoolean(R.styleable.LineLayout_isTopLineVisible, false);
		drawLeftLine = array.getBoolean(R.styleable.LineLayout_isLeftLineVisible, false);
		drawRightLine = array.getBoolean(R.styleable.LineLayout_isRightLineVisible, false);
		drawBottomLine = array.getBoolean(R.styleable.LineLayout_isBottomLineVisible, true);
		
		insetTopByPadding = array.getBoolean(R.styleable.LineLayout_isConsiderPaddingTop, true);
		insetLeftByPadding = array.getBoolean(R.styleable.LineLayout_isConsiderPaddingLeft, insetLeftByPadding);
		insetRightByPadding = array.getBoolean(R.styleable.LineLayout_isConsiderPaddingRight, insetRightByPadding);
		insetBottomByPadding = array.getBoolean(R.styleable.LineLayout_isConsiderPaddingBottom, insetBottomByPadding);
		
		// Without the attribute the stroke is 1 px wide, giving halfLineWidth 0.5.
		lineWidth = array.getDimensionPixelSize(R.styleable.LineLayout_lineWidth, 1);
		lineColor = array.getColor(R.styleable.LineLayout_lineColor, lineColor);
		
		lineInsetStart = array.getDimensionPixelSize(R.styleable.LineLayout_lineMarginLeft, lineInsetStart);
		lineInsetEnd = array.getDimensionPixelSize(R.styleable.LineLayout_lineMarginRight, lineInsetEnd);
		
		array.recycle();

		halfLineWidth = lineWidth / 2f;
		
		initPaint();
		// Needed because a ViewGroup does not call onDraw unless this flag is cleared.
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
		// The snapshot is taken once, so a layout whose padding or width changes after its first
		// draw keeps drawing at the old positions. Height follows getHeight on each draw only if
		// refreshHeight is true.
		if(firstDraw){
			firstDraw = false;
			paddingTop = getPaddingTop();
			paddingLeft = getPaddingLeft();
			paddingRight = getPaddingRight();
			paddingBottom = getPaddingBottom();
			viewHeight = getHeight();
			viewWidth = getWidth();
		}
		if(lineVisible){
			if(refreshHeight){
				viewHeight = getHeight();
			}
			paint.setColor(lineColor);
			final float start = insetLeftByPadding?halfLineWidth + paddingLeft + lineInsetStart:halfLineWidth + lineInsetStart;
			// Example: width 300, paddingRight 8, lineInsetEnd 0 and lineWidth 2 give end 291 with
			// padding considered and 299 without.
			final float end = insetRightByPadding?viewWidth - paddingRight - lineInsetEnd - halfLineWidth:viewWidth - lineInsetEnd - halfLineWidth;
			final float bottom = insetBottomByPadding?viewHeight - paddingBottom - halfLineWidth:viewHeight - halfLineWidth;
			final float top = insetTopByPadding?halfLineWidth + paddingTop:halfLineWidth;
			
			if(drawBottomLine){
				canvas.drawLine(start, bottom, end, bottom, paint);
			}
			if(drawTopLine){
				canvas.drawLine(start, top, end, top, paint);
			}
			// Vertical lines reuse start and end as their x, so lineInsetStart and lineInsetEnd
			// move the side lines inward as well.
			if(drawLeftLine){
				canvas.drawLine(start, top, start, bottom, paint);
			}
			
			if(drawRightLine){
				canvas.drawLine(end, top, end, bottom, paint);
			}
		}
	}
	
	/**
	 * Both setters compare first, so repeated calls with the same value cause no redraw.
	 */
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
