/*
 * Foreground color span fixed at color value 0; only subclasses or same-package code can construct
 * it.
 */
package com.teldelia.app.ui.views.text;

import android.text.style.ForegroundColorSpan;

public class DefaultLinkColorSpan extends ForegroundColorSpan {

    protected DefaultLinkColorSpan() {
        super(0);
    }
}
