/*
 * A vertical tab with a label and an underline. Selection only toggles the underline.
 */
package com.ixrania.surfie.views.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.ITab;
import com.ixrania.surfie.views.basic.CustomTextView;

public class ComparisonTabView extends LinearLayout implements ITab {
	private final CustomTextView mText;
	private final View mUnderline;
	
	public ComparisonTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.comparison_tab_view, this);
		mText = (CustomTextView) findViewById(R.id.text);
		mUnderline = findViewById(R.id.underline);
	}
	
	@Override
	public void setTabSelected(boolean selected) {
		// GONE rather than INVISIBLE, so an unselected tab gives up the underline's space and gets
		// shorter.
		mUnderline.setVisibility(selected? VISIBLE : GONE);
	}
	
	public void setText(String text) {
		mText.setText(text);
	}
	
}
