/*
 * Loads Roboto typefaces from fixed paths in the app's assets; nothing is cached, so each call
 * reads the font file again and returns a new Typeface.
 */
package com.elvetix.npay.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces of the dialogs, loaded from the fonts in the assets.
 */
public final class EasyFonts {

    private EasyFonts() {
    }

    public static Typeface robotoBlack(Context context) {
        // Typeface.createFromAsset throws at runtime if the font file is absent from the assets.
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
    }

    public static Typeface robotoThin(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
    }

    public static Typeface robotoBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }
}
