/*
 * Pairs each font or icon font with a numeric code and the raw resource holding its file; codes 1
 * to 3 belong to the ICON_ constants and 11 upward to text fonts, with gaps between the bands.
 */
package com.norviro.andriod.lib.masterblatser.fonts;

import com.norviro.andriod.lib.awesomeutils.R;

public enum FontFaceCode {
	ICON_FONTAWESOME(1,R.raw.fontawesome),
	ICON_MEDICAL(2, R.raw.medical),
	ICON_MATERIAL_DESIGN(3,R.raw.materialdesign),
	FONT_LIGHT(11, R.raw.lato_light),
	FONT_REGULAR(12, R.raw.lato_regular),
	FONT_MEDIUM(13, R.raw.lato_medium),
	FONT_BOLD(14, R.raw.lato_bold),
	FONT_ROBOTO_MEDIUM(20,R.raw.roboto_medium),
	FONT_ROBOTO_REGULAR(21,R.raw.roboto_regular), 
	FOTN_NEXA_BOLD(25,R.raw.nexa_bold),	
	FOTN_NEXA_LIGHT(26,R.raw.nexa_light); 
	
	/**
	 * Takes the numeric code first and the raw resource id second.
	 */
	private FontFaceCode(int fontFaceCode, int fontFaceFale) {
		this.fontFaceCode = fontFaceCode;
		this.fontFaceFile = fontFaceFale;
	}
	public int fontFaceCode(){
		return fontFaceCode;
	}
	public int fontFaceFile(){
		return fontFaceFile;
	}
	private int fontFaceCode;
	private int fontFaceFile; 
}
