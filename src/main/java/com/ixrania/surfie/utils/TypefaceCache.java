/*
 * Keeps one Typeface per asset path for the life of the process, so each font file is read from
 * the assets only the first time it is asked for.
 */
package com.ixrania.surfie.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the assets, each loaded once.
 */
public class TypefaceCache {

    private static final Map<String, Typeface> sCache = new HashMap<>();

    /**
     * Synchronized because the shared HashMap is not built for concurrent use.
     */
    public static synchronized Typeface get(AssetManager assets, String path) {
        Typeface typeface = sCache.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, path);
            sCache.put(path, typeface);
        }
        return typeface;
    }
}
