/*
 * Stand-in for the TypefaceUtil of a library that no registry serves: the Avenir font from the
 * app's assets (there a copy of a font that the machine has).
 */
package com.yalantis.beamazingtoday.util;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtil {

    public static Typeface getAvenirTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Avenir.ttf");
    }
}
