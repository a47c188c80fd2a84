package com.ixrania.surfie.utils;

import android.content.Context;
import android.text.style.TextAppearanceSpan;

/**
 * Styles a part of a text with one of the app's text appearance styles.
 */
public class CustomTextAppearanceSpan extends TextAppearanceSpan {

    /**
     * appearance is a style resource id, as TextAppearanceSpan expects.
     */
    public CustomTextAppearanceSpan(Context context, int appearance) {
        super(context, appearance);
    }
}
