/*
 * This ImageView records its last measured width and height in a Point, which can be read through
 * getPoint.
 */
package com.teldelia.app.photo.chooser;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	private Point measuredSize = new Point();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredSize.x = getMeasuredWidth();
		measuredSize.y = getMeasuredHeight();
	}

	/**
	 * This returns the same Point each time, and every measure pass updates it, so holders see
	 * later sizes.
	 */
	public Point getPoint() {
		return measuredSize;
	}
}
