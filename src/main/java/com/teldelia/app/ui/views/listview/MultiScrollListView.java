/*
 * A ListView that can deliver each scroll event to several listeners. Every listener passed to
 * setOnScrollListener or addScrollListener is appended to one MultiScrollListener. The view
 * installs that MultiScrollListener as its only platform scroll listener on first use. Setting a
 * new listener keeps the earlier ones registered, but the getters return only the latest scroll or
 * touch listener that was set.
 */
package com.teldelia.app.ui.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MultiScrollListView extends ListView {

    /**
     * Created lazily on the first add and kept for the life of the view; it is the single listener
     * handed to the superclass.
     */
    private MultiScrollListener scrollDispatcher;

    private OnScrollListener scrollListener;

    private OnTouchListener touchListener;

    public MultiScrollListView(Context context) {
        super(context);
    }

    public MultiScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * <b>如果要添加多个监听,可调用addScrollListener方法</b><br/>
     * <br>
     * 设置OnScrollListener, 该监听器会被添加到监听器列表中, 之前添加的监听器不会被移除
     *
     * @param listener OnScrollListeners
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        addScrollListener(listener);
        // Only the latest listener is remembered for getOnScrollListener, though all earlier ones
        // keep receiving events.
        this.scrollListener = listener;
    }

    /**
     * @param listener OnTouchListener
     * @see #setOnScrollListener
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
        this.touchListener = listener;
    }

    /**
     * @see #setOnScrollListener
     */
    public OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    /**
     * @see #setOnTouchListener
     */
    public OnTouchListener getOnTouchListener() {
        return touchListener;
    }

    /**
     * 添加监听器
     */
    public void addScrollListener(OnScrollListener listener) {
        if (scrollDispatcher == null) {
            scrollDispatcher = new MultiScrollListener();
            // Must call super, because this class's own setOnScrollListener would route the
            // dispatcher back into addScrollListener and register it inside itself.
            super.setOnScrollListener(scrollDispatcher);
        }

        // Passing the same listener again registers it only once; null registers nothing.
        if (listener != null) {
            scrollDispatcher.addListener(listener);
        }
    }
}
