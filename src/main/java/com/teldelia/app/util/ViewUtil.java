/*
 * Static view and resource helpers. Resource lookups and inflation use the KlineApplication object
 * as context, so no caller context is needed. The text helpers measure width as a sum of
 * per-character widths, center text vertically on a point, and shrink a paint's size one pixel at
 * a time until the text fits. The game font is loaded once from assets and applied in italic to
 * one TextView or to every TextView in a view tree. isRapidClick is a process-wide 800 ms click
 * throttle shared by all callers.
 */
package com.teldelia.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teldelia.app.KlineApplication;

public class ViewUtil {

    /**
     * 测量指定画笔下的文字宽度
     */
    public static int measureTextWidth(Paint paint, String text) {
        int width = 0;

        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int i = 0; i < len; ++i) {
                // Each character width is rounded up before adding, so three characters of 4.2 px
                // give 15, not 13.
                width += (int) Math.ceil(widths[i]);
            }
        }

        return width;
    }

    /**
     * Reused by drawTextCentered so that drawing allocates no new Rect.
     */
    private static Rect rect;

    /**
     * 由于centerY比baseline低, 因为下降一些属于正常现象
     * <br>
     * <br>
     * Canvas canvas;
     *    Paint.setTextAlign(Align.CENTER);
     *    centerY = measuredHeight/2;
     *    centerX = measuredWidth/2;
     *    drawTextCentered(canvas, paint, text, centerX, centerY);
     */
    public static void drawTextCentered(Canvas canvas, Paint paint, String text, float centerX,
                                        float centerY) {
        if (rect == null) {
            rect = new Rect();
        }
        paint.getTextBounds(text, 0, text.length(), rect);
        // exactCenterY is negative for text above the baseline, so subtracting it moves the
        // baseline down. Bounds from -10 to 2 give a center of -4, which draws the baseline 4 px
        // below centerY.
        canvas.drawText(text, centerX, centerY - rect.exactCenterY(), paint);
    }

    public static void hideKeyboard(EditText input, Activity activity) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public static Context getContext() {
        return KlineApplication.getKlineApplication();
    }

    public static View inflateLayout(int layoutResId) {
        // Inflating with no parent means the root element's layout_ attributes are not applied.
        return LayoutInflater.from(getContext()).inflate(layoutResId, null);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * 收缩textSize使文字完全显示在指定宽度内
     */
    public static void shrinkTextToFit(Paint paint, float wantedWidthInPixels, String text) {
        float defaultSize = paint.getTextSize();
        int realWidth = ViewUtil.measureTextWidth(paint, text);
        // Stops when the text fits or the size reaches 0, and the paint keeps the reduced size;
        // empty text never enters the loop.
        while (realWidth > wantedWidthInPixels && defaultSize > 0) {
            defaultSize--;
            paint.setTextSize(defaultSize);
            realWidth = ViewUtil.measureTextWidth(paint, text);
        }
    }

    private static Typeface typeface;

    /**
     * 得到字体游戏类很多文字的字体
     */
    public static Typeface getTypeface(Context context) {
        // Loaded from the first context's assets and cached for the rest of the process.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/game.otf");
        }
        return typeface;
    }

    public static void applyGameFont(Context context, TextView textView) {
        Typeface font = getTypeface(context);
        // Font padding is turned off so the custom font gets no extra top and bottom spacing.
        textView.setIncludeFontPadding(false);
        textView.setTypeface(font, Typeface.ITALIC);
    }

    public static void applyGameFontRecursive(Context context, ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            // ViewGroups are checked first, so nested layouts are walked; TextView subclasses such
            // as EditText and Button get the font too.
            if (view instanceof ViewGroup) {
                applyGameFontRecursive(context, (ViewGroup) view);
            } else if (view instanceof TextView) {
                applyGameFont(context, (TextView) view);
            }
        }
    }

    private static long lastClickTime;

    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // A click within 800 ms of the last accepted click returns true without updating the time.
        // Clicks at 0, 500 and 900 ms therefore return false, true, false.
        if (currentTime - lastClickTime < 800) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }
}
