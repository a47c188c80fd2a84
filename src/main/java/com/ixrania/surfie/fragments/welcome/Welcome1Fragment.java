/*
 * First walkthrough page. It inflates its layout, sets the headline with the brand product name
 * and may apply layered backgrounds. It also shows a one-time success dialog when a stored
 * preference flag reports that customer identification passed.
 */
package com.ixrania.surfie.fragments.welcome;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.views.basic.FontedTextView;

public class Welcome1Fragment extends Fragment {

	private SharedPreferences mPreferences;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.walk_through_screen1, container, false);
		
		TextView text = (TextView) view.findViewById(R.id.fontedTextView2);
		
		//This is where you customize your user text
		String stringToCustomize = text.getText().toString();
		text.setText(CustomString.customize(stringToCustomize, getActivity().getApplicationContext()));
		
		setLayers(view);
		
		FontedTextView tv = (FontedTextView) view.findViewById(R.id.fontedTextView2);
		// This is the same view as text above, so this formatted headline is the text the page
		// ends up showing.
		tv.setText(getString(R.string.walk_through_toIxraNia,getString(R.string.brand_product_name)));
		
		 mPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
		 
		//Message will be displayed if customer identification succeeded
		 if(mPreferences.getInt("customerValid", 0) == 1){
	            // The flag is cleared with commit, which writes synchronously, before the dialog
	            // appears, so recreating the view does not show the message again.
	            mPreferences.edit().putInt("customerValid", 0).commit();
	            
	            DialogCreator.showMessageDialog(getActivity(),
	            		getResources().getString(R.string.customer_identification_success),
	                    "");
	     }
		return view;
    }
	
	private void setLayers(View view) {
		Bundle arguments = getArguments();
		if (null == arguments) {
			return;
		}
		
		// The low-memory flag defaults to true, so the three drawable layers are set only when the
		// arguments explicitly pass false. With no arguments at all, the layout keeps its own
		// backgrounds.
		if (!arguments.getBoolean("WALK_THROUGH_WELCOME_ACTIVITY_IS_LOW_MEM", true)) {
			view.findViewWithTag("bottom").setBackgroundResource(R.drawable.a3);

			view.findViewWithTag("middle").setBackgroundResource(R.drawable.a2);

			view.findViewWithTag("top").setBackgroundResource(R.drawable.a1);
		}
	}

}
