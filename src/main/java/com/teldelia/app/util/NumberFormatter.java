/*
 * Static helpers that turn numbers into display strings with String.format in the default locale.
 * The percent helpers append a percent sign and map infinite or NaN input to 0;
 * formatRatioAsPercent first multiplies by 100. formatLargeNumber returns a value and unit pair,
 * scaling to 亿 or 万 with two decimals. appendUnit adds a trading-unit suffix chosen by code.
 * formatPrice picks two or three decimals.
 */
package com.teldelia.app.util;

public class NumberFormatter {

    /**
     * 格式化成百分比, 保留2位小数
     */
    public static String formatPercent(double val) {
        return formatPercent(val, 2);
    }

    /**
     * 格式化成百分比
     */
    public static String formatPercent(double val, int precision) {
        // For precision 2 the pattern is "%.2f%%", so 12.3 becomes "12.30%".
        String format = "%." + precision + "f%%";

        if (Double.isInfinite(val) || Double.isNaN(val)) {
            val = 0;
        }

        return String.format(format, val);
    }

    /**
     * 比率转成百分比字符串, eg: 0.5 => 50.00%
     */
    public static String formatRatioAsPercent(double ratio, int precision) {
        return formatPercent(ratio * 100, precision);
    }

    /**
     * 格式化非百分比小数
     */
    public static String formatDecimal(double val, int precision) {
        String format = "%." + precision + "f";
        return String.format(format, val);
    }

    /**
     * 格式化金额, 大于等于1亿, 则用亿作单位, 大于等于10000, 则用万, 其他的则保持不变
     */
    public static String[] formatLargeNumber(long num) {
        String[] ret = new String[2];
        // 123456789 gives {"1.23", "亿"}, 56789 gives {"5.68", "万"} and 9999 gives {"9999", ""};
        // negative numbers are never scaled.
        double yi = num / 100000000.0;
        if (yi >= 1) {
            ret[0] = formatDecimal(yi, 2);
            ret[1] = "亿";
        } else {
            double wan = num / 10000.0;

            if (wan >= 1) {
                ret[0] = formatDecimal(wan, 2);
                ret[1] = "万";
            } else {
                ret[0] = String.valueOf(num);
                ret[1] = "";
            }
        }
        return ret;
    }

    /**
     * 例如 10 -> 10手; 未知单位返回空字符串
     *
     * @param trdUnit 产品交易单位 0 - 手; 1, 2 - 股
     */
    public static String appendUnit(String num, int trdUnit) {
        String result;
        // Codes other than 0, 1 and 2 return an empty string, dropping the number as well.
        switch (trdUnit) {
            case 0: {
                result = num + "手";
            }
            break;
            case 1:
            case 2: {
                result = num + "股";
            }
            break;
            default: {
                result = "";
            }
            break;

        }
        return result;
    }

    /**
     * 格式化价格, 例如15.00,
     * isLarge为true时保留3位小数, 例如15.000
     */
    public static String formatPrice(double price, boolean isLarge) {
        // 15 gives "15.00", or "15.000" when isLarge is true.
        return isLarge ? formatDecimal(price, 3) : formatDecimal(price, 2);
    }

}
