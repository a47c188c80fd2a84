/*
 * Options panel for a location on the history map. Taps on it are passed to the hosting activity,
 * and the panel greys out the naming entry when naming is off.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.views.basic.FontedTextView;

public class MapOptionsView extends RelativeLayout implements View.OnClickListener {

	private LocationHistoryActivity myActivity;
	private RelativeLayout mAlarmEntry;
	private FontedTextView mAlarmEntryText;
	private FontedTextView mNameEntry;
	private ImageView mBetaPic;
	
	public MapOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(getContext(), R.layout.location_history_dialog, this);

		// The hosting context must be a LocationHistoryActivity, or this cast throws.
		myActivity = (LocationHistoryActivity) context;
		mAlarmEntry = (RelativeLayout) findViewById(R.id.location_alert_wrapper);
		mAlarmEntry.setOnClickListener(this);
		mAlarmEntryText = (FontedTextView) findViewById(R.id.location_history_dialog_set_alarm_for_location);
		mAlarmEntryText.setOnClickListener(this);
		mNameEntry = (FontedTextView) findViewById(R.id.location_history_dialog_name_location);
		mNameEntry.setOnClickListener(this);
		
		mBetaPic=(ImageView) findViewById(R.id.betaImg);
		
		int isShow=getResources().getInteger(R.integer.show_beta_pic);
		// The beta image shows unless the integer resource is 0.
		if(isShow==0){
			mBetaPic.setVisibility(View.GONE);
		}

	}


	@Override
	public void onClick(View v) {
		// Both the alarm row and its label open location alerts. Any other view reaching here, in
		// practice only the name entry, opens naming.
		if(v == mAlarmEntry || v == mAlarmEntryText)
		{
			myActivity.getLocationAlerts();
		}
		else
		{
			myActivity.showNameEntry();
		}
	}


	public void disableNameEntry(boolean disableNameEntry) {
		// A disabled view gets no click callbacks, so onClick is never reached for naming. The
		// grey colour marks the off state, and enabling restores the normal colour.
		mNameEntry.setEnabled(!disableNameEntry);
		if(disableNameEntry)
		{
			mNameEntry.setTextColor(getResources().getColor(R.color.gray_alto));
		}
		else
			mNameEntry.setTextColor(getResources().getColor(R.color.drawer_family_overview_text_color));
	}

}
