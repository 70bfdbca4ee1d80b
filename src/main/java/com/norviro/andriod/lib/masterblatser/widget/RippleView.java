package com.norviro.andriod.lib.masterblatser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that wraps a tappable area; callers give it the click listener. It draws no ripple.
 */
public class RippleView extends RelativeLayout {

	public RippleView(Context context) {
		super(context);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
