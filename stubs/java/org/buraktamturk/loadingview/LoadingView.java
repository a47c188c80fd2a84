/*
 * Stand-in for the loadingview widget (org.buraktamturk:loadingview), which no registry serves: a
 * spinner with a line of text, shown while loading and gone otherwise (and at first). Only the
 * members the project calls.
 */
package org.buraktamturk.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends LinearLayout {
    private final TextView textView;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setPadding(16, 0, 0, 0);
        addView(textView);
        setVisibility(GONE);
    }

    public void setLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
