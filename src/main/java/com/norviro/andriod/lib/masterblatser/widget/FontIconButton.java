package com.norviro.andriod.lib.masterblatser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A flat Button whose fill colour is set with {@link #setButtonColor(int)}.
 */
public class FontIconButton extends Button {

	public FontIconButton(Context context) {
		super(context);
	}

	public FontIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontIconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Fills the button with the given colour (an ARGB value, not a resource id).
	 */
	public void setButtonColor(int buttonColor) {
		setBackgroundColor(buttonColor);
	}
}
