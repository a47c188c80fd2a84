package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field of the app's forms, declared in layouts.
 */
public class FontedEditText extends EditText {

    /**
     * Only the layout constructor, so this field is made from layouts.
     */
    public FontedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
