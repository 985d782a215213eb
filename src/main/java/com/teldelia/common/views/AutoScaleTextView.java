/*
 * Shrinks the text size of a single string so it fits the view width, never going below
 * minTextSize. Size changes and text changes both call fitText, which finds a size by binary
 * search with a copy of the view's paint. maxWidth, lastWidth and lastText record what was last
 * fitted, while textSizeAdjusted lets a text change tell the next size change not to fit again.
 */
package com.teldelia.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldelia.kline.R;

public class AutoScaleTextView extends TextView {

	/**
	 * Records how the last fit moved the size compared with the size before it; any state other
	 * than unchanged makes the next text change restart from originalTextSize.
	 */
	private static final int STATE_CHANGED = 1;
	private static final int STATE_UNCHANGED = 0;
	private static final int STATE_STRETCHED = 2;

	private int scaleState = STATE_UNCHANGED;
	private float lastWidth;
	private float maxWidth;
	private boolean textSizeAdjusted = false;
	private boolean exactWidth;
	private CharSequence lastText;

	private float originalTextSize;
	private float currentTextSize;
	private Paint paint = new Paint();
	private float minTextSize;

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView);
		// The default of 5 is in pixels, since getDimension returns pixels.
		minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 5);
		a.recycle();
		originalTextSize = getTextSize();
		currentTextSize = originalTextSize;
	}

	@Override
	public final void setText(CharSequence text, BufferType type) {
		// Keeps the previous text so the text-change and size-change handlers can skip a repeat of
		// it.
		lastText = getText();
		super.setText(text, type);
	}

	public void setMinTextSize(float minTextSize) {
		this.minTextSize = minTextSize;
	}

	private void fitText(final String text, final float maxWidth) {
		if(maxWidth <= 0 || text == null || text.length() == 0)
			return;
		final float availableWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		float textSize = getTextSize();
		paint.set(getPaint());
		// Text that already fits keeps its current size; the search below only shrinks from the
		// current size.
		if(paint.measureText(text) <= availableWidth) {
			return;
		}
		float minSize = minTextSize;
		// binary search for the largest size that still fits
		while(textSize - minSize > 0.5f) {
			// With size 40 and minimum 5 the first probe is 22.5. If it fits, the lower bound
			// rises to 22.5; otherwise the upper bound falls to it. This repeats until the gap is
			// at most 0.5, and minSize, the last probe that fit or the minimum, is applied.
			float middleSize = (minSize + textSize) / 2;
			paint.setTextSize(middleSize);
			if(paint.measureText(text) > availableWidth) {
				textSize = middleSize;
			} else {
				minSize = middleSize;
			}
		}
		if(minSize < currentTextSize) {
			// 文字缩小了
			scaleState = STATE_CHANGED;
		} else if(minSize == currentTextSize) {
			// 大小不变
			scaleState = STATE_UNCHANGED;
		} else {
			// 文字被拉宽了
			scaleState = STATE_STRETCHED;
		}
		currentTextSize = minSize;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		// Skips work until the view is laid out and a maxWidth is known, and when the text equals
		// the previous text.
		if(getWidth() <= 0 || lastText.equals(text) || maxWidth <= 0)
			return;
		final float textSize = getTextSize();
		paint.set(getPaint());
		final float measuredWidth = paint.measureText(text.toString());
		// Fixed or match_parent widths that now overflow shrink from the current size. Otherwise
		// any earlier scaling, width change or changed size restarts from the original size, and
		// the flag tells onSizeChanged to skip its next fit.
		if((exactWidth || getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) && measuredWidth > maxWidth - getPaddingLeft() - getPaddingRight()) {
			fitText(text.toString(), maxWidth);
		} else if(scaleState != STATE_UNCHANGED || getWidth() != lastWidth || textSize != originalTextSize) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
			fitText(text.toString(), maxWidth);
			textSizeAdjusted = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		final String text = getText().toString();
		if(lastText.equals(text) && w == lastWidth) {
			return;
		}
		lastText = text;
		// maxWidth keeps the widest width seen; an exact width is taken as it is, so a narrower
		// fixed-width view fits later text to its new width.
		maxWidth = maxWidth >= w && !exactWidth ? maxWidth : w;
		lastWidth = w;
		// When the view narrows, fitting starts again from the original size at the new width,
		// unless a text change has already fitted it.
		if(oldw > w && !textSizeAdjusted) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
			fitText(text, w);
		} else {
			// When a text change has already fitted the text, the flag is cleared instead of
			// fitting again; otherwise a wider or equal width is fitted from the current size.
			if(w < oldw || textSizeAdjusted) {
				textSizeAdjusted = false;
			} else {
				fitText(text, w);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
		// Once a measure pass gives an exact width, the flag stays set, since nothing here clears
		// it.
		if(widthMeasureMode == MeasureSpec.EXACTLY) {
			exactWidth = true;
		}
	}
}
