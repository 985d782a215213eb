/*
 * Shrinks a TextView's text size until its text fits maxWidth, which is the widest width seen or
 * the exact width. fitText binary-searches a size between minTextSize and the current size.
 * onSizeChanged refits on width changes and onTextChanged on text changes, and both skip when
 * nothing changed. baseTextSize, read at construction, is restored before refitting so the text
 * can grow back.
 */
package com.teldelia.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldelia.kline.R;

public class AutoScaleTextView extends TextView{

    private float minTextSize; // 允许的最小文字尺寸
    private float maxWidth; // 允许的最大宽度，超出后重新调整文字尺寸
    private Paint measurePaint; // 测量文字尺寸使用的画笔
    private float currentTextSize; // 当前文字尺寸
    private float baseTextSize; // 设定的文字尺寸
    // 文字长度是否呈缩小变化， 0：不变，1：变小， 2：变大
    private int fitState;

    private CharSequence lastText;
    private float lastWidth;
    private boolean ignoreResize;
    // 控件宽度是否为精确值
    private boolean widthExact;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fitState = 0;
        ignoreResize = false;
        measurePaint = new Paint();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView);
        // The default is 5 px when the attribute is unset.
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 5);
        a.recycle();

        currentTextSize = baseTextSize = getTextSize();
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        // Saves the text before the change, because onTextChanged runs inside super.setText and
        // compares the new text against lastText.
        lastText = getText();
        super.setText(text, type);
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * 拟合文字尺寸
     * @param text 待计算文字
     * @param allowedWidth 允许的最大宽度
     */
    private void fitText(String text, float allowedWidth) {
        if (allowedWidth <= 0 || text == null || text.length() == 0) return;

        float availableWidth = allowedWidth - getPaddingLeft() - getPaddingRight(); // 文字显示的最大宽度
        // Copying the view's paint carries its current size and typeface, so probing sizes below
        // leaves the drawn text untouched.
        measurePaint.set(getPaint());

        // 原先文字的宽度已经小于等于最大显示宽度，不需要重新计算
        float textWidth = measurePaint.measureText(text);
        if (textWidth <= availableWidth) return;

        // 拟合之后的文字尺寸
        float textSize = minTextSize;
        // Example with size 40 and minTextSize 5: a first probe of 22.5 that is too wide lowers
        // the upper bound to 22.5, while a probe that fits raises the lower bound. After about
        // seven halvings the gap is at most 0.5 and the lower bound is used; if nothing fits,
        // minTextSize stays.
        float oldTextSize = getTextSize();
        // 拟合文字长度到新的尺寸的允许误差值
        float threshold = 0.5f;
        // 二分法查找最合适的新文字尺寸
        while (oldTextSize - textSize > threshold) {
            float middleTextSize = (oldTextSize + textSize) / 2;
            measurePaint.setTextSize(middleTextSize);
            textWidth = measurePaint.measureText(text);
            if (textWidth > availableWidth) oldTextSize = middleTextSize;
            else {
                textSize = middleTextSize;
            }
        }

        // fitState records whether this fit shrank (1), kept (0) or grew (2) the size relative to
        // the previous fit.
        if (textSize < currentTextSize) fitState = 1;
        else if (textSize == currentTextSize) fitState = 0;
        else fitState = 2;
        currentTextSize = textSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Skips before the first layout, before onSizeChanged has set maxWidth, and when the text
        // equals the previous one.
        if (getWidth() <= 0 || lastText.equals(text) || maxWidth <= 0) return;

        float textSize = getTextSize();

        measurePaint.set(getPaint());
        float measuredWidth = measurePaint.measureText(text.toString());
        if ((widthExact || getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) && measuredWidth > maxWidth - getPaddingLeft() - getPaddingRight()) {
            fitText(text.toString(), maxWidth);
        } else if (fitState != 0 || (getWidth() != lastWidth || textSize != baseTextSize)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            fitText(text.toString(), maxWidth);
            ignoreResize = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        String newText = getText().toString();
        if (lastText.equals(newText) && w == lastWidth) return;
        lastText = newText;

        // 更新允许的最大显示宽度
        if (maxWidth < w || widthExact) maxWidth = w;
        // Because maxWidth only grows unless the width is exact, widths 300 then 200 keep it at
        // 300 for a non-exact view, while lastWidth follows every width.
        lastWidth = w;

        // 控件宽度变小时，恢复设定的文字尺寸后重新拟合
        // 非尺寸缩小调用，则检查文字尺寸是否需要调整
        if (oldw > w && !ignoreResize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            fitText(newText, w);
        } else {
            if (w >= oldw && !ignoreResize) {
                fitText(newText, w);
            }
            ignoreResize = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // widthExact is set on the first EXACTLY width spec and never cleared.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) widthExact = true;
    }
}
