/*
 * Third walkthrough page. It applies the c layer backgrounds under the same low-memory rule as the
 * other pages and right-aligns its text for two language ids.
 */
package com.ixrania.surfie.fragments.welcome;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.poccadotapps.ixrania.R;

public class Welcome3Fragment extends Fragment {
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.walk_through_screen3, container, false);
		
		setLayers(view);
		
		String languageId = getString(R.string.language_id);
	    
		// The language id comes from a string resource, so which branch runs depends on the
		// resources selected for the device locale.
		if (languageId.equals("13") || languageId.equals("1")) {
			TextView tv = (TextView) view.findViewById(R.id.textView1);
            tv.setGravity(Gravity.RIGHT);
	    }
		
		return view;
    }

	private void setLayers(View view) {
		Bundle arguments = getArguments();
		if (null == arguments) {
			return;
		}
		
		// Backgrounds are set only when the arguments exist and carry an explicit false.
		if (!arguments.getBoolean("WALK_THROUGH_WELCOME_ACTIVITY_IS_LOW_MEM", true)) {
			view.findViewWithTag("bottom").setBackgroundResource(R.drawable.c3);
	
			view.findViewWithTag("middle").setBackgroundResource(R.drawable.c2);
	
			view.findViewWithTag("top").setBackgroundResource(R.drawable.c1);
		}
	}
}
