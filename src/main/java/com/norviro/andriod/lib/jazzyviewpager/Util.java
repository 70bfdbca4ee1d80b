/*
 * Converts a dp value to whole pixels using the screen density from the given resources.
 */
package com.norviro.andriod.lib.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

    public static int dpToPx(Resources res, int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
