/*
 * A panel listing location alerts, with an add button and a progress bar. A host activity supplies
 * the adapter through setAlertsListAdapter and a listener through
 * setOnLocationFragmentSelectedListener. A tap on add asks that listener to open the alert screen,
 * but only while the list holds fewer rows than the max_allowed_location_alert resource allows.
 * removeAlert drops one entry by id from the stored adapter and passes its name to the activity
 * set by setActivityPtr.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.comm.responseentities.LocationAlertEntity;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.LocationAlertListAdapter;
import com.ixrania.surfie.utils.Utility;

public class MultiLocationAlertsView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Stays null until setActivityPtr is called. While null, removeAlert skips the name-index
	 * update.
	 */
	private LocationHistoryActivity acPtr;
	/**
	 * This is the same adapter that was last given to setAlertsListAdapter, so removeAlert edits
	 * the rows the list shows.
	 */
	private LocationAlertListAdapter mMyadapter=null;
	private ListView mAlertsListView;
	private ProgressBar mProgressBar;
	private IOnLocationFragmentSelected mOnLocationFragmentSelected;

	private ImageView mAddButton;

	public MultiLocationAlertsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.multi_locations_alert_menu, this);
		mAlertsListView = (ListView)findViewById(R.id.locationsAlertList);
		mAddButton = (ImageView)findViewById(R.id.add_alert_entry);
		mAddButton.setOnClickListener(this);
		mProgressBar = (ProgressBar)findViewById(R.id.location_list_progressbar);
		acPtr=null;
	}

	public void setActivityPtr(LocationHistoryActivity acPtr){
		this.acPtr=acPtr;
	}

	@Override
	public void onClick(View view) {
		if (view == mAddButton) {
			// The limit counts the rows the ListView currently holds. If the resource is 5, a tap
			// with 4 rows opens the alert screen and a tap with 5 shows the error dialog.
			if(mAlertsListView.getCount()<this.getResources().getInteger(R.integer.max_allowed_location_alert))
				switchFragment(LocationActionTypes.LOCATION_ALERT);
			else
				DialogCreator.showErrorDialog(acPtr, getResources().getString(R.string.ErrorCodes_GENERAL_ERROR));
		}
	}

	private void switchFragment(LocationActionTypes locationAction) {
		// With no listener set, the request is silently dropped.
		if (mOnLocationFragmentSelected!=null)
			mOnLocationFragmentSelected.onLocationFragmentSelected(locationAction);
	}

	public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected onLocationFragmentSelected) {
		mOnLocationFragmentSelected = onLocationFragmentSelected;
	}

	public void setAlertsListAdapter(LocationAlertListAdapter adapter){
		if(adapter!=null)
		mAlertsListView.setAdapter(adapter);
		// The height is recomputed even when the adapter is null. The null is then stored, which
		// turns removeAlert into a no-op.
		Utility.setListViewHeightBasedOnChildren(mAlertsListView);
		mMyadapter=adapter;
	}
	
	public void togglePtogressBar(boolean showProgressBar){
		if (showProgressBar)
			mProgressBar.setVisibility(ProgressBar.VISIBLE);
		else
			mProgressBar.setVisibility(ProgressBar.GONE);
	}

	public void removeAlert(int alertId){
		if(mMyadapter!=null){
			LocationAlertEntity entityToDelete=null;
			int indexToDelete=-1;

			// The loop stops at the first matching id, so duplicate ids remove only the first
			// match.
			for(int i=0; i<mMyadapter.getCount() && indexToDelete==-1; i++){
				entityToDelete=mMyadapter.getItem(i);
				if(entityToDelete.getId()==alertId)
					indexToDelete=i;
			}

			// The index check is needed because entityToDelete still holds the last item scanned
			// when no id matched.
			if(indexToDelete!=-1 && entityToDelete!=null) {
				if (acPtr != null)
					acPtr.removeAlertNameIndex(entityToDelete.getName());
				mMyadapter.remove(entityToDelete);
				mMyadapter.notifyDataSetChanged();
			}
		}
	}

}
