/*
 * Shows a battery level as text such as "35%" with a level icon on its right side. Both
 * constructors apply the same wrap-content layout params, the Battery text style and the icon
 * padding. Nothing is displayed until setPercent is called.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.poccadotapps.ixrania.R;

public class BatteryView extends FontedTextView {

    private int mPercent;

    public BatteryView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setTextAppearance(getContext(), R.style.Battery);
        setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.battery_text_drawing_distance));
        mPercent = 0;
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setTextAppearance(getContext(), R.style.Battery);
        setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.battery_text_drawing_distance));
        mPercent = 0;
    }

    public void setPercent(int percent) {
        // Values outside 0 to 100 are ignored, so the text and icon keep their previous state.
        if (percent >= 0 && percent <= 100) {
            mPercent = percent;
            text();
            drawing();
        }
    }

    private void text() {
        setText(new StringBuilder().append(mPercent).append("%"));
    }

    private void drawing() {
        // The chosen icon goes in the right compound-drawable slot, sized to its intrinsic bounds.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId(), 0);
    }

    private int resId() {
        int resId;
        // Exactly 0 maps to its own icon. After that the upper bounds are inclusive: 20 gives
        // battery_1, 21 and 35 give battery_2, and 81 through 100 give battery_5.
        if (mPercent == 0) {
            resId = R.drawable.battery_0;
        }
        else if (mPercent <= 20) {
            resId = R.drawable.battery_1;
        }
        else if (mPercent <= 40) {
            resId = R.drawable.battery_2;
        }
        else if (mPercent <= 60) {
            resId = R.drawable.battery_3;
        }
        else if (mPercent <= 80) {
            resId = R.drawable.battery_4;
        }
        else {
            resId = R.drawable.battery_5;
        }
        return resId;
    }
}
