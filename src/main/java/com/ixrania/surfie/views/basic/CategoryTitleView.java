/*
 * A text view that applies the CategoryTitle text style in both constructors.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.poccadotapps.ixrania.R;

public class CategoryTitleView extends FontedTextView
{
	public CategoryTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		appearance();
	}
	
	public CategoryTitleView(Context context) {
		super(context);
		appearance();
	}

	private void appearance() {
		setTextAppearance(getContext(), R.style.CategoryTitle);
	}
}
