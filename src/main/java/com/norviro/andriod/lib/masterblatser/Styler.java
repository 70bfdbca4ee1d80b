/*
 * Maps a letter or a number to one of 26 colour resources, falling back to gray, and turns that
 * into a tinted shape drawable. Letters are reduced to a 1-based position from their first
 * character, and numbers above 26 are wrapped into a smaller range first. The drawable helpers
 * load a shape resource chosen by DrawableType, mutate it, and fill and outline it with either the
 * resolved resource colour or a random opaque colour. The only shared state is the static Random
 * used for random colours.
 */
package com.norviro.andriod.lib.masterblatser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.norviro.andriod.lib.awesomeutils.R;

import java.util.Random;

/**
 * Picks colours and coloured shape drawables for letters and numbers.
 */
public class Styler {

    /**
     * Each constant selects a shape drawable resource in getDrawable.
     */
    public static enum DrawableType {
        RECTANGLE,
        RECTANGLE_ROUNDED,
        CIRCLE,
    }

    private static final Random rand = new Random();

    // Returns the color resource for a given alphabet
    public static int getColorForAlphabet(String alphabet) {
        // A position of 0 (first character not an ASCII letter) falls through to the gray default
        // below.
        int alphaPos = getAlphabetPosition(alphabet);

        int alphaColor = 0;
        switch (alphaPos) {
            case 1:
                alphaColor = R.color.a_bg;
                break;
            case 2:
                alphaColor = R.color.b_bg;
                break;
            case 3:
                alphaColor = R.color.c_bg;
                break;
            case 4:
                alphaColor = R.color.d_bg;
                break;
            case 5:
                alphaColor = R.color.e_bg;
                break;
            case 6:
                alphaColor = R.color.f_bg;
                break;
            case 7:
                alphaColor = R.color.g_bg;
                break;
            case 8:
                alphaColor = R.color.h_bg;
                break;
            case 9:
                alphaColor = R.color.i_bg;
                break;
            case 10:
                alphaColor = R.color.j_bg;
                break;
            case 11:
                alphaColor = R.color.k_bg;
                break;
            case 12:
                alphaColor = R.color.l_bg;
                break;
            case 13:
                alphaColor = R.color.m_bg;
                break;
            case 14:
                alphaColor = R.color.n_bg;
                break;
            case 15:
                alphaColor = R.color.o_bg;
                break;
            case 16:
                alphaColor = R.color.p_bg;
                break;
            case 17:
                alphaColor = R.color.q_bg;
                break;
            case 18:
                alphaColor = R.color.r_bg;
                break;
            case 19:
                alphaColor = R.color.s_bg;
                break;
            case 20:
                alphaColor = R.color.t_bg;
                break;
            case 21:
                alphaColor = R.color.u_bg;
                break;
            case 22:
                alphaColor = R.color.v_bg;
                break;
            case 23:
                alphaColor = R.color.w_bg;
                break;
            case 24:
                alphaColor = R.color.x_bg;
                break;
            case 25:
                alphaColor = R.color.y_bg;
                break;
            case 26:
                alphaColor = R.color.z_bg;
                break;
            default:
                alphaColor = R.color.gray;
        }

        return alphaColor;
    }

    /**
     * Takes a plain number, not a letter position; values of 0 or below match no case and give
     * gray.
     */
    public static int getColorForNumber(int num){
        int alphaPos = num;
        if (num > 26) {
            // Wraps large numbers, e.g. 27 gives 27 % 25 + 1 = 3 (c_bg) and 50 gives 0 + 1 = 1
            // (a_bg); this branch only yields 1 to 25.
            alphaPos = num % 25 + 1;
        }

        int alphaColor = 0;
        switch (alphaPos) {
            case 1:
                alphaColor = R.color.a_bg;
                break;
            case 2:
                alphaColor = R.color.b_bg;
                break;
            case 3:
                alphaColor = R.color.c_bg;
                break;
            case 4:
                alphaColor = R.color.d_bg;
                break;
            case 5:
                alphaColor = R.color.e_bg;
                break;
            case 6:
                alphaColor = R.color.f_bg;
                break;
            case 7:
                alphaColor = R.color.g_bg;
                break;
            case 8:
                alphaColor = R.color.h_bg;
                break;
            case 9:
                alphaColor = R.color.i_bg;
                break;
            case 10:
                alphaColor = R.color.j_bg;
                break;
            case 11:
                alphaColor = R.color.k_bg;
                break;
            case 12:
                alphaColor = R.color.l_bg;
                break;
            case 13:
                alphaColor = R.color.m_bg;
                break;
            case 14:
                alphaColor = R.color.n_bg;
                break;
            case 15:
                alphaColor = R.color.o_bg;
                break;
            case 16:
                alphaColor = R.color.p_bg;
                break;
            case 17:
                alphaColor = R.color.q_bg;
                break;
            case 18:
                alphaColor = R.color.r_bg;
                break;
            case 19:
                alphaColor = R.color.s_bg;
                break;
            case 20:
                alphaColor = R.color.t_bg;
                break;
            case 21:
                alphaColor = R.color.u_bg;
                break;
            case 22:
                alphaColor = R.color.v_bg;
                break;
            case 23:
                alphaColor = R.color.w_bg;
                break;
            case 24:
                alphaColor = R.color.x_bg;
                break;
            case 25:
                alphaColor = R.color.y_bg;
                break;
            case 26:
                alphaColor = R.color.z_bg;
                break;
            default:
                alphaColor = R.color.gray;
        }

        return alphaColor;
    }

    /**
     * Only the first character is read, so an empty string throws StringIndexOutOfBoundsException
     * from charAt(0).
     */
    public static int getAlphabetPosition(String alphabet) {
        int pos = 0;

        char c = alphabet.charAt(0);
        if(c >= 'A' && c <= 'Z'){
            // Upper-case letters map to 1 to 26, e.g. 'C' is 67 - 65 + 1 = 3.
            pos = c - 65 + 1;
        }
        // Lower-case letters get the same positions as upper case; any other character leaves pos
        // at 0.
        if(c >= 'a' && c <= 'z'){
            pos = c - 97 + 1;
        }
        return pos;
    }

    /**
     * Works backwards from getAlphabetPosition, returning an upper-case letter for positions 1 to
     * 26.
     */
    public static String getAlphabetForNumber(int num){
        int alphaPos = num;
        if (num > 26) {
            // Uses the same wrap as getColorForNumber, so the letter and colour for one number
            // match, e.g. 27 gives 3 and thus "C".
            alphaPos = num % 25 + 1;
        }
        // Positions below 1 are not clamped and produce characters that come before 'A'.
        return String.valueOf((char)(alphaPos + 65 - 1));
    }

    public static Drawable getDrawableForAlphabet(Context context, DrawableType type, String alphabet){
        int color = Styler.getColorForAlphabet(alphabet);
        return getDrawableWithRandomBackground(context, type, color);
    }

    public static Drawable getDrawableForNumber(Context context, DrawableType type, int num){
        int color = Styler.getColorForNumber(num);
        return getDrawableWithRandomBackground(context, type, color);
    }

    /**
     * The color argument is a colour resource id, not an ARGB value.
     */
    public static Drawable getDrawableWithRandomBackground(Context context, DrawableType type, int color){
        // mutate so the colour is not shared with other drawables from the same resource
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(getDrawable(type)).mutate();
        int randomColor;
        // Resource ids are positive, so 0 or less is the signal to pick a random colour instead of
        // resolving a resource.
        if(color <= 0){
            randomColor = Styler.randomColor();
        } else {
            randomColor = context.getResources().getColor(color);
        }

        drawable.setColor(randomColor);
        // The 1-pixel outline uses the fill colour, so the edge matches the fill.
        drawable.setStroke(1, randomColor);

        return drawable;
    }

    private static int getDrawable(DrawableType type){
        switch (type){
            case RECTANGLE:
                return R.drawable.rect;
            case RECTANGLE_ROUNDED:
                return R.drawable.rect_rounded;
            case CIRCLE:
                return R.drawable.circle;
        }
        // Java needs a return after a switch over an enum, since the compiler does not treat the
        // listed cases as covering every path.
        return R.drawable.rect;
    }

    public static int randomColor() {
        // nextInt(255) returns 0 to 254, so each channel stops one below full intensity.
        int r = rand.nextInt(255);
        int g = rand.nextInt(255);
        int b = rand.nextInt(255);

        // Color.rgb sets alpha to full, so the result is always opaque.
        return Color.rgb(r, g, b);
    }
}
