/*
 * A vertical time-category tab. Selecting it shows the underline and switches the label between
 * the selected and unselected text styles.
 */
package com.ixrania.surfie.views.tabs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.ITab;
import com.ixrania.surfie.views.basic.FontedTextView;

public class TimeTabView extends LinearLayout implements ITab {
	private final FontedTextView mText;
	private final View mUnderline;
	
	public TimeTabView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.time_tab_view, this);
		mText = (FontedTextView) findViewById(R.id.text);
		mUnderline = findViewById(R.id.underline);
	}
	
	@Override
	public void setTabSelected(boolean selected) {
		if (selected) {			
			mUnderline.setVisibility(VISIBLE);
			mText.setTextAppearance(getContext(), R.style.SelectedTimeTab);
		} else {
			// INVISIBLE keeps the underline's space, so the tab keeps the same height whether it
			// is selected or not.
			mUnderline.setVisibility(INVISIBLE);
			mText.setTextAppearance(getContext(), R.style.UnselectedTimeTab);
		}
	}
	
	public void setText(String text) {
		mText.setText(text);
	}
	
}
