package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixrania.surfie.utils.TypefaceCache;

/**
 * A TextView whose font is one of the app's fonts under assets/fonts.
 */
public class FontedTextView extends TextView {

    public FontedTextView(Context context) {
        super(context);
    }

    public FontedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The name is a file under assets/fonts: "a.ttf" loads "fonts/a.ttf", once per path.
     */
    public void setFont(String fontName) {
        setTypeface(TypefaceCache.get(getContext().getAssets(), "fonts/" + fontName));
    }
}
