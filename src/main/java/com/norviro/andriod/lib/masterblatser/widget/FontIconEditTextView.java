/*
 * An EditText whose text passes through FontIconResolver on every setText, turning {flaticon_name}
 * tags into icon characters. Its typeface comes from the font code in the fontFaceCode attribute
 * of the FontIconTextView styleable. That code is read before init, which reapplies the text and
 * sets the typeface.
 */
package com.norviro.andriod.lib.masterblatser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norviro.andriod.lib.awesomeutils.R;
import com.norviro.andriod.lib.masterblatser.fonts.FontIconResolver;
import com.norviro.andriod.lib.masterblatser.fonts.TypefaceLoader;

public class FontIconEditTextView extends EditText {

	private int mfontFaceCode;
	
	/**
	 * Built without attributes, so the font code stays 0.
	 */
	public FontIconEditTextView(Context context) {
        super(context);
        init();
    }

    public FontIconEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontFace(context,attrs);
        init();
    }

    public FontIconEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFontFace(context, attrs);
        init();
    }
    
    private void initFontFace(Context context, AttributeSet attrs){
    	TypedArray ta = null;
    	try {
	    	ta = context.obtainStyledAttributes(attrs, R.styleable.FontIconTextView);			
			mfontFaceCode = ta.getInt(R.styleable.FontIconTextView_fontFaceCode, 0);	
    	} finally {
    		ta.recycle();
		}   	
    }   

    private void init() {
    	setText(getText());   	
    	setTypeface(TypefaceLoader.getTypeface(mfontFaceCode));
    }

    /**
     * TextView routes its other setText overloads here, so each of them resolves icon tags.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(FontIconResolver.compute(text), type);
    }

	public int getMfontFaceCode() {
		return mfontFaceCode;
	}
    
}
