/*
 * A form for saving a place: address text, an editable name, and a seek bar for the alert radius
 * in meters. Moving the bar updates the distance label and passes the value to the radius
 * listener. The abort and save buttons send an ABORT or SAVE_CHANGES action to the
 * fragment-selection listener. The more-options button asks the suggest-names listener for a name,
 * and the host can fill the result in with setNameSuggestion. The selected LatLng is only stored
 * and returned for the host.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.maps.model.LatLng;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.interfaces.IOnRadiusChange;
import com.ixrania.surfie.interfaces.IOnSuggestNames;
import com.ixrania.surfie.views.basic.FontedTextView;

public class SaveLocationView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private FontedTextView mDistanceTextView;
	private FontedTextView mAbortTextView;
	private FontedTextView mSaveChangesTextView;
	private SeekBar mLocationBordersRadiusSeekBar;
	private EditText mLocationNameEditText;
	private FontedTextView mAddressNameTextView;
	/**
	 * A unit suffix appended to the raw radius in the distance label.
	 */
	private final String DISTANCE_SCALE;

	private IOnLocationFragmentSelected mOnLocationFragmentSelected;
	private IOnRadiusChange mOnRadiusChangeListener;
	/**
	 * Only set and returned here. It stays null until setLocation is called.
	 */
	private LatLng mSelectedLocation;

	/**
	 * getResources() works in this field initializer because initializers run after super() has
	 * set the context.
	 */
	private final int MAXIMUM_RADIUS = getResources().getInteger(R.integer.save_location_max_radius_meters);

	private ImageButton mMoreOptionsImageButton;
	private IOnSuggestNames mOnSuggestNamesListener;

	public SaveLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.location_history_set_alarm, this);
		mAddressNameTextView = (FontedTextView) findViewById(R.id.save_location_address_name_TextView);
		mLocationNameEditText = (EditText) findViewById(R.id.save_location_location_name_EditText);
		mLocationBordersRadiusSeekBar = (SeekBar)findViewById(R.id.save_location_location_borders_SeekBar);
		mDistanceTextView = (FontedTextView) findViewById(R.id.save_location_distance_TextView);
		mAbortTextView = (FontedTextView)findViewById(R.id.save_location_abort_TextView);
		mAbortTextView.setOnClickListener(this);
		mSaveChangesTextView = (FontedTextView)findViewById(R.id.save_location_save_changes_TextView);
		mSaveChangesTextView.setOnClickListener(this);

		// This must be assigned before initSeekBar below, which builds the first label from it.
		DISTANCE_SCALE = getResources().getString(R.string.save_location_distance_scale);

		mMoreOptionsImageButton = (ImageButton) findViewById(R.id.save_location_more_options_ImageButton);
		mMoreOptionsImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no listener set, taps on more-options do nothing.
				if (mOnSuggestNamesListener != null) {
					mOnSuggestNamesListener.onSuggestNames();
				}
			}
		});

		initSeekBar();
	}

	public void setNameSuggestion(String nameSuggestion) {
		mLocationNameEditText.setText(nameSuggestion);
	}

	public void setOnSuggestNamesListener(IOnSuggestNames onSuggestNamesListener) {
		mOnSuggestNamesListener = onSuggestNamesListener;
	}

	private void initSeekBar() {
		// The bar's progress is the radius in meters, from 0 to the resource maximum, with no
		// scaling.
		mLocationBordersRadiusSeekBar.setMax(MAXIMUM_RADIUS);
		mLocationBordersRadiusSeekBar.setOnSeekBarChangeListener(this);
		// The label starts at 0 to match the bar's starting progress, since no change event has
		// fired yet.
		mDistanceTextView.setText("0" + DISTANCE_SCALE);
	}

	@Override
	public void onClick(View view) {
		if(view == mAbortTextView) {
			abort();
		}
		else if (view == mSaveChangesTextView) {
			saveChanges();
		}
	}

	public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected onLocationFragmentSelected) {
		mOnLocationFragmentSelected = onLocationFragmentSelected;
	}
	
	public void setOnRadiusChange(IOnRadiusChange onRadiusChange) {
		mOnRadiusChangeListener = onRadiusChange;
	}

	private void saveChanges() {
		switchFragment(LocationActionTypes.SAVE_CHANGES);
	}

	private void abort() {
		switchFragment(LocationActionTypes.ABORT);
	}

	private void switchFragment(LocationActionTypes locationAction) {
		// With no listener, abort and save taps are ignored.
		if (mOnLocationFragmentSelected!=null)
			mOnLocationFragmentSelected.onLocationFragmentSelected(locationAction);
	}

	public String getAddress() {
		return mAddressNameTextView.getText().toString();
	}

	public void setAddress(String address) {
		mAddressNameTextView.setText(address);
	}

	public String getLocationName() {
		return mLocationNameEditText.getText().toString();
	}

	public void setLocationName(String locationName) {
		mLocationNameEditText.setText(locationName);
	}

	public LatLng getLocation() {
		return mSelectedLocation;
	}

	public void setLocation(LatLng selectedLocation) {
		mSelectedLocation = selectedLocation;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This runs for user drags and for programmatic changes alike, as fromUser is not checked.
		// With a scale of " m", progress 150 shows "150 m" and sends 150 to the radius listener.
		String distance = progress + DISTANCE_SCALE;
		mDistanceTextView.setText(distance);
		if (mOnRadiusChangeListener != null) {
			mOnRadiusChangeListener.onRadiusChange(progress);
		}
	}

	public int getRadius() {
		// The radius is the bar's progress, in meters, within 0 to MAXIMUM_RADIUS.
		return mLocationBordersRadiusSeekBar.getProgress();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
