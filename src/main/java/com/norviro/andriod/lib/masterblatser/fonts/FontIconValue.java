package com.norviro.andriod.lib.masterblatser.fonts;

/**
 * Icons of the icon fonts (FontFaceCode ICON_*), each with the character that shows it in its
 * font. Written as "{name}" in text, FontIconResolver swaps the tag for the character.
 * The icon fonts are copies of DejaVu, so each icon is a DejaVu symbol that shows its meaning.
 */
public enum FontIconValue {
	flaticon_fontawesome_plus25('+'),
	flaticon_materialdesign_bookmark46('\u2605'),
	flaticon_materialdesign_briefcase49('\u25a4'),
	flaticon_materialdesign_chat76('\u2709'),
	flaticon_materialdesign_list88('\u2630'),
	flaticon_materialdesign_mark1('\u2714'),
	flaticon_materialdesign_receipt9('\u2261');

	public final char character;

	private FontIconValue(char character) {
		this.character = character;
	}

	/**
	 * The tag form FontIconResolver expands, e.g. "{flaticon_fontawesome_plus25}".
	 */
	public String formattedName() {
		return "{" + name() + "}";
	}
}
