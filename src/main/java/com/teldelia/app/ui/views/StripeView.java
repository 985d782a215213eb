/*
 * Fills the view with parallel slanted stripes of one color. onDraw lays out bands of stripeOffset
 * pixels, separated by stripeGap, along a horizontal axis stretched past the right edge by tangent
 * times the height. This lets lines that start beyond the width still cross the view. drawStripes
 * then fills each band with one thin line per integer position, each running from the top or right
 * edge down to the left or bottom edge.
 */
package com.teldelia.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teldelia.app.util.DensityUtils;
import com.teldelia.kline.R;

public class StripeView extends View {

	private int stripeColor; // 线条颜色
	private int stripeGap; // 线条间距
	private int stripeOffset; // 线条偏移量
	private double angle; // 线条楔角
	private Paint paint;// 画笔
	private double tangent;// 楔角对应的正切值

	public StripeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StripeView);
		// 初始化构造参数
		angle = array.getFloat(R.styleable.StripeView_stripe_angle, 45f);
		stripeColor = array.getColor(R.styleable.StripeView_stripe_color, 0xFF081622);
		stripeOffset = array.getDimensionPixelSize(R.styleable.StripeView_stripe_width, DensityUtils.dpToPx(context, 6));
		stripeGap = array.getDimensionPixelSize(R.styleable.StripeView_stripe_gap, DensityUtils.dpToPx(context, 5));
		array.recycle();
		// 事先定义好画笔
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(stripeColor);
		// The tangent is fixed here, so the angle cannot change afterwards. At 90° Math.tan gives a
		// huge finite value, not infinity, so vertical stripes take infinity here.
		tangent = angle == 90 ? Double.POSITIVE_INFINITY : Math.tan(Math.toRadians(angle));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int totalWidth;
		if (tangent == 0 || tangent == Double.POSITIVE_INFINITY) {
			totalWidth = getWidth();
		} else {
			// Example: width 100, height 50 and a tangent of 2 give a span of 200.
			totalWidth = (int) (getWidth() + tangent * getHeight());
		}
		int start = 0;
		int end = stripeOffset;
		// A band is drawn only if it fits completely. With stripeOffset 6 and stripeGap 5 the
		// bands are 0 to 6, 11 to 17, 22 to 28 and so on.
		while (start < totalWidth && end <= totalWidth) {
			drawStripes(canvas, start, end);
			start = end + stripeGap;
			end = start + stripeOffset;
		}
	}

	private void drawStripes(Canvas canvas, int start, int end) {
		int startX, startY, stopX, stopY;

		int height = getHeight();
		int width = getWidth();
		// Each s is where a line would cross y = 0. The start moves onto the right edge at y =
		// tangent·(s − width) once s passes the width. The end moves onto the bottom edge at x = s
		// − height/tangent once tangent·s exceeds the height.
		for (int s = start; s <= end; ++s) {
			if (s <= width) {
				startX = s;
				startY = 0;
			} else {
				startX = width;
				startY = (int) (tangent * (s - width));
			}
			stopY = (int) Math.abs(tangent * (0 - s));
			if (stopY <= height) {
				stopX = 0;
			} else {
				stopX = (int) (s - height / tangent);
				stopY = height;
			}
			canvas.drawLine(startX, startY, stopX, stopY, paint);
		}
	}

}
