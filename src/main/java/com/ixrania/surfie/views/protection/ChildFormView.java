/*
 * Inflates the child form layout into itself and stacks its children vertically; the sliding
 * behavior comes from SlidingLinearLayout.
 */
package com.ixrania.surfie.views.protection;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.views.baseviews.SlidingLinearLayout;

public class ChildFormView extends SlidingLinearLayout
{
    public ChildFormView(Context context, ViewGroup rootView)
	{
		super(context);
		inflate(context, R.layout.child_form_fragment, this);
		setOrientation(LinearLayout.VERTICAL);
	}

}
