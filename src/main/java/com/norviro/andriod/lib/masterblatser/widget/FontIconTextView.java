/*
 * A TextView that resolves {flaticon_name} icon tags in its text and uses the typeface for its
 * font code, which is read from the fontFaceCode attribute with 0 as the default.
 */
package com.norviro.andriod.lib.masterblatser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norviro.andriod.lib.awesomeutils.R;
import com.norviro.andriod.lib.masterblatser.fonts.FontIconResolver;
import com.norviro.andriod.lib.masterblatser.fonts.TypefaceLoader;

public class FontIconTextView extends TextView {

	private int mfontFaceCode;

	public FontIconTextView(Context context) {
		super(context);
		init();
	}

	public FontIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFontFace(context, attrs);
		init();
	}

	public FontIconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFontFace(context, attrs);
		init();
	}

	private void initFontFace(Context context, AttributeSet attrs) {
    	TypedArray ta = null;
    	try {
	    	ta = context.obtainStyledAttributes(attrs, R.styleable.FontIconTextView);			
			mfontFaceCode = ta.getInt(R.styleable.FontIconTextView_fontFaceCode, 0);	
    	} finally {
    		ta.recycle();
		}    
	}

	private void init() {
		// In the layout editor only the text is reapplied; at run time addIcons also sets the
		// typeface, which is then set again below.
		if (!isInEditMode()) {
			FontIconResolver.addIcons(this);
		} else {
			setText(getText());
		}
		setTypeface(TypefaceLoader.getTypeface(mfontFaceCode));
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(FontIconResolver.compute(text), type);
	}

	public int getMfontFaceCode() {
		return mfontFaceCode;
	}
	
	/**
	 * Only stores the code; the typeface changes only on a later setTypeface or addIcons call.
	 */
	public void setFontFaceCode(int fontFacecode){
		mfontFaceCode = fontFacecode;
	}
}
