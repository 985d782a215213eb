/*
 * Draws a radio tab as an icon followed by its text, with the pair centered horizontally and
 * vertically. The icon comes from the button attribute, and the default button is replaced by an
 * empty drawable. onDraw then draws both parts itself using the current drawable state.
 */
package com.teldelia.app.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.teldelia.app.util.ViewUtil;
import com.teldelia.kline.R;

public class ImageTab extends RadioButton{

    private Drawable icon;
    private int iconWidth;
    private int iconHeight;
    private int iconPadding;

    public ImageTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconPadding = 5;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
        icon = a.getDrawable(R.styleable.CompoundButton_android_button);
        iconWidth = a.getDimensionPixelSize(R.styleable.CompoundButton_drawableWidth, 0);
        iconHeight = a.getDimensionPixelSize(R.styleable.CompoundButton_drawableHeight, 0);
        iconPadding = a.getDimensionPixelSize(R.styleable.CompoundButton_drawableLableGap, iconPadding);
        a.recycle();
        // The icon was already read from android:button, so the default indicator is swapped for
        // empty_drawable to keep RadioButton from drawing it.
        setButtonDrawable(R.drawable.empty_drawable);
        ViewUtil.applyGameFont(context, this);
    }

    public ImageTab(Context context) {
        this(context, null);
    }

    public void setDrawableWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setDrawableHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public void setIconDrawable(int res) {
        icon = getResources().getDrawable(res);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so TextView's own text drawing is replaced here; the
        // background is still drawn by View before onDraw.
        int width = getWidth();
        int height = getHeight();
        CharSequence text = getText();
        TextPaint paint = getPaint();
        boolean empty = (text == null || text.length() == 0);
        int[] states = getDrawableState();
        int textWidth = 0;
        if (!empty) {
            textWidth = ViewUtil.measureTextWidth(paint, text.toString());
        }
        int left = 0;
        int right = 0;
        if (icon != null) {
            icon.setState(states);
            // A width or height of 0 means the icon's intrinsic size is used.
            int draW = iconWidth == 0 ? icon.getIntrinsicWidth() : iconWidth;
            int draH = iconHeight == 0 ? icon.getIntrinsicHeight() : iconHeight;

            int top = (height - draH) / 2;
            if (!empty) {
                // Example: width 200, icon 40, text 60 and gap 5 give left (200-40-60-5)/2 = 47,
                // so the icon spans 47 to 87 and the text position passed below is 92.
                left = (width - draW - textWidth - iconPadding) / 2;
            } else {
                left = (width - draW) / 2;
            }
            right = left + draW;
            int bottom = top + draH;
            icon.setBounds(left, top, right, bottom);
            icon.draw(canvas);
        }

        if (!empty) {
            ColorStateList textColorList = getTextColors();
            // The text color follows the same states as the icon and falls back to the list's
            // default color.
            int textColor = textColorList.getColorForState(states, textColorList.getDefaultColor());
            paint.setColor(textColor);
            ViewUtil.drawTextCentered(canvas, paint, text.toString(), right + iconPadding, height / 2);
        }
    }
}
