/*
 * A foreground color span built with color value 0; its constructor is protected, so it is created
 * through subclasses or within its package.
 */
package com.teldelia.app.views.text;

import android.text.style.ForegroundColorSpan;

public class DefaultLinkColorSpan extends ForegroundColorSpan {

	protected DefaultLinkColorSpan() {
		super(0);
	}
}
