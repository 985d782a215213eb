package com.teldelia.app.util;

import android.widget.TextView;

/** 字体颜色工具类 */
public class ColorUtil {

	/**
	 * 用于显示涨跌/盈亏的数据设置相应的字体颜色
	 *            +:liRED   -:GREEN   0:liGRAY
	 */
	public static void setTextColorByValue(TextView tv, float value) {
		int color = getColorForValue(value);
		tv.setTextColor(color);
	}

	/**
	 * 用于显示涨跌/盈亏的数据设置相应的字体颜色
	 *            +:liRED   -:GREEN   0:liGRAY
	 */
	public static int getColorForValue(double value) {
		// Positive red, negative green, zero gray, as ARGB ints. NaN fails both comparisons and gets
		// gray.
		int color;
		if (value > 0)
			color = 0xffea5458;
		else if (value<0)
			color = 0xff24b187;
		else
			color = 0xff949494;
		
		return color;
	}

}
