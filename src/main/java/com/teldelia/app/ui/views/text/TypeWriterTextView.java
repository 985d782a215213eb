/*
 * Text view that reveals its text one character per tick, like typing, and then starts over.
 * setTypeText stores the full text, clears the display and schedules typeRunnable. Each run shows
 * a prefix one character longer and reposts itself after delayMillis until stopWaiting is called.
 * Detaching the view removes the pending tick.
 */
package com.teldelia.app.ui.views.text;

import android.content.Context;
import android.util.AttributeSet;

import com.teldelia.app.ui.views.KlineTextView;

public class TypeWriterTextView extends KlineTextView {

    private CharSequence text;

    private int index;
    private long delayMillis = 500;

    /**
     * Checked at the end of each tick; setTypeText does not reset it.
     */
    private volatile boolean stopped = false;

    private Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            // With text "abc" the runs show "", "a", "ab", "abc"; index then resets to 0 and the
            // cycle repeats.
            setText(text.subSequence(0, index++));
            if (index - 1 == text.length()) {
                index = 0;
            }

            // Once stopWaiting has run, the tick stops rescheduling itself.
            if (!stopped) {
                postDelayed(this, delayMillis);
            }
        }
    };

    public TypeWriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getText here returns the text set from the layout attributes, which becomes the first
        // text typed.
        setTypeText(getText());
    }

    public void setTypeText(CharSequence text) {
        this.text = text;
        index = 0;
        setText("");
        removeCallbacks(typeRunnable);
        // Removing first keeps a single tick chain running when the text is replaced.
        postDelayed(typeRunnable, delayMillis);
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void stopWaiting() {
        stopped = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(typeRunnable);
    }

}
