/*
 * Second walkthrough page. It sets its text with the brand product name and, when the arguments
 * mark the device as not low on memory, paints the three tagged layers with the b drawables.
 */
package com.ixrania.surfie.fragments.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.basic.FontedTextView;

public class Welcome2Fragment extends Fragment {
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.walk_through_screen2, container, false);
		
		TextView text = (TextView) view.findViewById(R.id.textView1);
		
		//This is where you customize your user text
		String stringToCustomize = text.getText().toString();
		text.setText(CustomString.customize(stringToCustomize, getActivity().getApplicationContext()));
		
		setLayers(view);
		
		// This is the same view as text, so this formatted string replaces the customized one.
		FontedTextView tv = (FontedTextView) view.findViewById(R.id.textView1);
		tv.setText(getString(R.string.walk_through_welcom_text2,getString(R.string.brand_product_name)));
		return view;
    }

	private void setLayers(View view) {
		Bundle arguments = getArguments();
		if (null == arguments) {
			return;
		}
		
		// The flag defaults to true when the key is absent, so only an explicit false loads the
		// backgrounds.
		if (!arguments.getBoolean("WALK_THROUGH_WELCOME_ACTIVITY_IS_LOW_MEM", true)) {
			view.findViewWithTag("bottom").setBackgroundResource(R.drawable.b3);
	
			view.findViewWithTag("middle").setBackgroundResource(R.drawable.b2);
	
			view.findViewWithTag("top").setBackgroundResource(R.drawable.b1);
		}
	}
}
