package com.norviro.andriod.lib.masterblatser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layout behind a screen's content, in place of a ripple background; it draws no ripples.
 */
public class RippleBackgroundView extends RelativeLayout {

	public RippleBackgroundView(Context context) {
		super(context);
	}

	public RippleBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RippleBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
