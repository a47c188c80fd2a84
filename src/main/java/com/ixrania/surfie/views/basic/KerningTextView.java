package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView whose letter spacing is given in hundredths of an em (negative to tighten).
 */
public class KerningTextView extends TextView {

    public KerningTextView(Context context) {
        super(context);
    }

    public void setSpacing(float spacing) {
        // Hundredths to ems: 5 gives 0.05 em.
        setLetterSpacing(spacing / 100f);
    }
}
