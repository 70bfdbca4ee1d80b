/*
 * Turns icon tags of the form {flaticon_name} into the single character of the matching
 * FontIconValue constant. compute copies any text, with null treated as empty, into a
 * StringBuilder for replaceIcons, which resolves one tag and then recurses on the whole text.
 */
package com.norviro.andriod.lib.masterblatser.fonts;

import android.util.Log;
import android.widget.TextView;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;

/**
 * Font icon resolver.
 * Valid font icon: {flaticon_[key]}
 */
public final class FontIconResolver {

    public static final String TAG = FontIconResolver.class.getSimpleName();

    /**
     * Each view must be a FontIconTextView, because its font code is read through a cast.
     */
    public static final void addIcons(TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTypeface(TypefaceLoader.getTypeface(((FontIconTextView) textView).getMfontFaceCode()));
            textView.setText(compute(textView.getText()));
        }
    }

    public static CharSequence compute(CharSequence text) {
        String input = text != null ? text.toString() : "";
        StringBuilder sb = new StringBuilder(input);
        return replaceIcons(sb);
    }

    /**
     * Stops at the first tag that has no closing brace or an unknown name, so any later tags then
     * stay as written.
     */
    public static StringBuilder replaceIcons(StringBuilder text) {

        int positionIconStart = text.indexOf("{flaticon_");

        if (positionIconStart != -1) {

            int closingOffset = text.substring(positionIconStart).indexOf("}");
            // unterminated icon tag: leave the text as it is
            if (closingOffset == -1) {
                return text;
            }
            int positionIconEnd = positionIconStart + closingOffset + 1;

            // Drops the braces and maps dashes to underscores, so {flaticon_a-b} is looked up as
            // the constant flaticon_a_b.
            String potentialIcon = text.substring(positionIconStart + 1, positionIconEnd - 1).replaceAll("-", "_");
            try {
                FontIconValue fontIconValue = FontIconValue.valueOf(potentialIcon);
                String icon = String.valueOf(fontIconValue.character);
                text = text.replace(positionIconStart, positionIconEnd, icon);
                text = replaceIcons(text);

            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Wrong icon name: " + potentialIcon);
            }
        }
        return text;
    }

}
