/*
 * Shows a child's recent locations on a round map view that expands from a rectangle passed in the
 * intent, and lets the user name a location or create and edit location alerts. onCreate reads the
 * child data, builds five fragments in one transaction, starts the map's entry animation and
 * requests the locations; a Timer repeats that request on the UI thread. Picking a point, from the
 * list or by tapping its marker, moves one reused marker and can draw an accuracy circle around
 * it. setFragment shows one fragment at a time, and the flags in the account manager singleton
 * carry alert-screen state across onResume and onDestroy.
 */
package com.ixrania.surfie.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildLocationsAlertsActivityRequest;
import com.ixrania.surfie.comm.requests.GetChildLocationsByDeviceActivity;
import com.ixrania.surfie.comm.requests.SetLocationNameRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntityMain;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.comm.responseentities.LocationAlertEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ChildLocationsAlertsResponse;
import com.ixrania.surfie.comm.responses.ChildLocationsByDeviceActivityResponse;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.LocationBaseFragment;
import com.ixrania.surfie.fragments.LocationHistoryAlert1Fragment;
import com.ixrania.surfie.fragments.LocationHistoryFragment;
import com.ixrania.surfie.fragments.MoreOptionsFragment;
import com.ixrania.surfie.fragments.MultiLocationAlertsFragment;
import com.ixrania.surfie.fragments.SaveLocationFragment;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.interfaces.IOnLocationPointSelected;
import com.ixrania.surfie.interfaces.IOnMapAnimation;
import com.ixrania.surfie.interfaces.IOnRadiusChange;
import com.ixrania.surfie.utils.CucumberFactory;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.HistoryDeviceListAdapter;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.LocationAlertListAdapter;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.ExpandingRoundMapView;
import com.ixrania.surfie.views.LocationHistoryPointView;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for fragment actions, point selection, radius changes, marker
 * taps, the map view's expand and shrink events, and the async map callback; it also hands the
 * child's data to fragments through IChildDataHolder.
 */
public class LocationHistoryActivity extends BaseActivity implements IOnLocationFragmentSelected, IOnLocationPointSelected, IOnRadiusChange, 
GoogleMap.OnMarkerClickListener, IOnMapAnimation, IChildDataHolder, OnMapReadyCallback {
	
	/**
	 * The platform's action bar title view; it starts transparent and fades in with the other
	 * content once the map has expanded.
	 */
	private TextView mActionBarTitle;
	//--------- Map Variables
	private ExpandingRoundMapView mMapView;
	/**
	 * Camera tilt in degrees, applied each time the camera moves to a selected point.
	 */
	private final float TILT = 10;
	/**
	 * Camera zoom level, used with TILT in initiateGoogleMap.
	 */
	private final float ZOOM = 16;
	/**
	 * Both radius colors stay 0 until initMapColors runs from initMap, which runs once the map is
	 * ready.
	 */
	private int RADIUS_FILL_COLOR;
	private int RADIUS_STROKE_COLOR;
	/**
	 * Fraction of the border color's alpha that the circle fill keeps.
	 */
	private final float RADUIS_FILL_ALPHA = 0.2f;

	private final float RADIUS_STROKE_WIDTH = 4;
	/**
	 * Milliseconds for the content, black bar and title fade-in in onMapIncreased.
	 */
	private final int FRAGMENT_ALPHA_DURATION = 500;
	/**
	 * Milliseconds for the joint fade-out in runExitAnimation; the activity finishes when it ends.
	 */
	private final int EXIT_ANIM_DURATION = 1000;
	/**
	 * Pattern for the clock time shown in marker titles.
	 */
	private final String POINT_VIEW_DATE_FORMAT = "HH:mm";
	//---------
	private Circle mRadiusCircle;
	/**
	 * Set from the intent in setChildData; its profile id goes into every request and its name and
	 * gender into the titles.
	 */
	private ChildDataResponseEntity mChildData;
	private FrameLayout mFrameContentLayout;
	private ImageView mBlackTopImageView;
	/**
	 * Rebuilt on every non-empty location response; updateSelectedDevice uses it to mark the
	 * chosen device.
	 */
	private HistoryDeviceListAdapter mHistoryDeviceListAdapter;
	private ProgressBar mProgressBar;
	private GoogleMap mGoogleMap;
	private LocationHistoryFragment mLocationHistoryFragment;
	private SaveLocationFragment mSaveLocationFragment;
	private MoreOptionsFragment mMoreOptionsFragment;
	private LocationHistoryAlert1Fragment mLocationHistoryAlert1Fragment;
	private MultiLocationAlertsFragment mMultiLocationAlertsFragment;
	private LocationAlertListAdapter locationAlertListAdapter;
	/**
	 * Point view whose location the marker shows; null until the user picks one, and cleared again
	 * in finish.
	 */
	private volatile LocationHistoryPointView mSelectedPoint;
	/**
	 * Week start value from the last alerts response.
	 */
	private int mWeekStart;
	
	/**
	 * Created on the thread that builds the activity, so posts from the timer thread run
	 * myRunnable on the UI thread.
	 */
	final Handler myHandler = new Handler();
	/**
	 * Cancelled in onDestroy so no refresh is posted after the activity is gone.
	 */
	Timer mLocationTimer;
	TimerTask timeTask;
	
	/**
	 * True while the history fragment is the one shown; back then runs the exit animation,
	 * otherwise it returns to the history fragment.
	 */
	private boolean mShouldAllowBack = true;
	/**
	 * True while the action bar shows the alert map title; setMapTitle picks the title from it and
	 * resetRadius only acts when it is set.
	 */
	private boolean mLocationAlertTitle = false;
	/**
	 * Markers added to the map, removed one by one in finish.
	 */
	private ArrayList<Marker> mMarkerList;
	/**
	 * Lets a marker tap find its point view; because one marker is reused, each put replaces the
	 * point stored for it.
	 */
	private HashMap<Marker,LocationHistoryPointView> mMarkerHashMap;
	/**
	 * Set by the timer's runnable and cleared by the next good location response.
	 */
	private boolean resumeFlag ;
	
	/**
	 * One options object and one marker are reused: while mCurrentMarker is non-null,
	 * initiateGoogleMap moves mMarker instead of adding a new marker.
	 */
	private MarkerOptions mCurrentMarker = null;
	private Marker mMarker = null;
	/**
	 * Created on the first radius change and reused, so the colors and stroke set then stay for
	 * later circles.
	 */
	private CircleOptions circleOptions = null;
	private SharedPreferences mPreferences;
	/**
	 * Alert names decoded from Base64, handed to the single-alert fragment.
	 */
	private ArrayList mAlertsNames; 
	private boolean mLocationStatusUpdateFlag = false;
	/**
	 * Index, in the last location response, of the device whose locations are shown; -1 before the
	 * first response.
	 */
	private int mDeviceIndex =-1;
	private String mDeviceId = "";
	/**
	 * Devices from the last non-empty response; updateSelectedDevice searches it by id.
	 */
	private List<ChildLocationByDeviceResponseEntityMain> historyDeviceValues = null;
	/**
	 * Final and set in the constructor; the timer task only reads it when it runs.
	 */
	final Runnable myRunnable;

	
    /**
     * Sets up the timer task and collections at construction, before onCreate; nothing here
     * touches views.
     */
    public LocationHistoryActivity(){
    	this.mLocationTimer = new Timer();
    	this.timeTask = new TimerTask() {
    		@Override
    		public void run() {
    			// The timer thread only posts, so the request and every view update run on the UI
    			// thread.
    			myHandler.post(myRunnable);
    		}
    	};
    	this.resumeFlag = false;
    	this.mMarkerList = new ArrayList<Marker>();
    	this.mMarkerHashMap = new HashMap<Marker, LocationHistoryPointView>();
    	this.mAlertsNames = new ArrayList();
    	// Reloads the locations, marking the reload as a refresh
    	this.myRunnable = new Runnable() {
    		@Override
    		public void run() {
    			// Setting the flag before the call lets the good response tell a timer refresh
    			// apart from other loads.
    			resumeFlag = true;
    			getChildLocations();
    		}
    	};

    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    // The order matters: child data must be read before the action bar and fragments use it,
	    // and the map view's onCreate must run before getMapAsync.
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.location_history_activity);

	    Intent intent = getIntent();
	    setChildData(intent);
	    initActionBar();
	    initFragment();
	    mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    
	    mBlackTopImageView = (ImageView)findViewById(R.id.location_history_top_black_ImageView);
	    mBlackTopImageView.setAlpha(0.0f);
	    mProgressBar = (ProgressBar)findViewById(R.id.location_history_progressbar);
	    
	    //-------------------------------------
	    // Initiate the map
	    //-------------------------------------
	    mMapView = (ExpandingRoundMapView)findViewById(R.id.location_history_MapView);
	    // The map view is forwarded each lifecycle call (onCreate, onResume, onPause, onDestroy),
	    // as Google Maps requires of a MapView.
	    mMapView.onCreate(savedInstanceState);
	    // Registers the entry animation and sizes the map from the rectangle in the intent before
	    // the first draw.
	    initMapGraphics(intent);
	    mMapView.getMapAsync(this);
	    
	    
	    // The first load goes out at once; the timer below only adds the repeats.
	    getChildLocations();
	    try {
	    	// The locations are fetched again every refresh_time_interval milliseconds.
	    	int refreshInterval = Integer.parseInt(getString(R.string.refresh_time_interval));
	    	// First run after one interval, then every interval; for example "30000" reloads every
	    	// 30 seconds. If the string is not an integer, no timer is scheduled.
	    	mLocationTimer.schedule(timeTask, refreshInterval, refreshInterval);
	    } catch (NumberFormatException e) {
	    	Logger.d("LocationHistoryActivity", "refresh timeout conversion failed");
	    }
    }
    
    /**
     * Finds the title view by name in the platform's "android" package and hides it until the map
     * has expanded.
     */
    private void initActionBar() {

    	mActionBarTitle = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
    	mActionBarTitle.setAlpha(0.0f);
    	
    	if(mChildData != null) {
    		// Picks the title format by the child's gender and fills in the child's name.
    		String actionBarTitle = CustomString.byGender(R.array.location_history_actionbar_title, mChildData.getGender(), getApplicationContext());
    		getActionBar().setTitle(String.format(actionBarTitle, mChildData.getName()));
    	}
    	
    }
    /**
     * Reads the start rectangle from intent extras, each defaulting to 0, and hands it to the map
     * view, which expands from it.
     */
    private void initMapGraphics(Intent intent) {
    	if(intent == null) return;
    	
    	// Get center of map
	    int Ycenter = intent.getIntExtra("com.poccadotapps.ixrania.map.intent.Y_CENTER", 0);
	    int Xcenter = intent.getIntExtra("com.poccadotapps.ixrania.map.intent.X_CENTER", 0);
	    int width = intent.getIntExtra("com.poccadotapps.ixrania.map.intent.WIDTH", 0);
	    int height = intent.getIntExtra("com.poccadotapps.ixrania.map.intent.HEIGHT", 0);
	    // The listener fires on the first pre-draw pass, so the animation starts once the view has
	    // been laid out.
	    mMapView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// Removing itself first makes the animation start only once, not on every frame.
				mMapView.getViewTreeObserver().removeOnPreDrawListener(this);
				startMapAnimation();
				// Returning true lets the current frame draw.
				return true;
			}
		});
	    mMapView.initMap(Xcenter, Ycenter, width, height);
	    
    }
    /**
     * Fades the map in over 250 ms, then starts the expansion; the view reports its end through
     * onMapIncreased, once initMap has registered this activity as the listener.
     */
    private void startMapAnimation() {
    	ObjectAnimator mapAnim = ObjectAnimator.ofFloat(mMapView, "alpha", 0f, 1f);
    	mapAnim.setDuration(250L).addListener(new AnimatorListenerAdapter() {
    		@Override
    		public void onAnimationEnd(Animator animation) {
    			mMapView.startAnimation();
    		}
		});
    	mapAnim.start();
    }
    /**
     * A set geo flag is consumed here: if the clear flag is also set, the activity fades out and
     * finishes; otherwise the clear flag is reset and the history fragment is shown again.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	mMapView.onResume();
    	// Only the multi-alert branch of setFragment sets this flag; every setFragment call clears
    	// it first.
    	if(IxraniaAccountManager.getInstance().hasGeoFlag()) {
    		IxraniaAccountManager.getInstance().setHasGeoFlag(false);
    		if(IxraniaAccountManager.getInstance().hasClearGeoFlag()) {
    			runExitAnimation();
    		}
    		else {
    			IxraniaAccountManager.getInstance().setClearGeoFlag(false);
    			setFragment(mLocationHistoryFragment);
    		}
    		
    	}
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	mMapView.onPause();
    }
    /**
     * A geo flag still set at destroy time makes the next onResume that sees it close that
     * instance.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	mMapView.onDestroy();
    	// Stops the periodic reload; Timer.cancel also discards the scheduled task.
    	mLocationTimer.cancel();
    	if(IxraniaAccountManager.getInstance().hasGeoFlag()) {
    		IxraniaAccountManager.getInstance().setClearGeoFlag(true);
		}

    }
    
    /**
     * Restarts the map view's expansion animation.
     */
    public void startAnimation(View v) {
    	mMapView.startAnimation();
    }
    @Override
    public void onBackPressed() {
    	// Any fragment other than history returns to history and drops the alert title and radius;
    	// from history, back closes the screen.
    	if(!mShouldAllowBack) {
            setFragment(mLocationHistoryFragment);
            resetRadius();
		}
    	else{
    		runExitAnimation();
    	}
    	
    }
    /**
     * The action bar's home item acts the same as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    
	    switch(item.getItemId()) {
		    case android.R.id.home:
		    	onBackPressed();
		    	return true;

	    	default:
	    		return super.onOptionsItemSelected(item);

	    }
    }
    
    /**
     * Fades the map, content, black bar and title to 0 together, then finishes; the finish
     * override turns off the system transition.
     */
    private void runExitAnimation() {
    	ObjectAnimator mapAnimator = ObjectAnimator.ofFloat(mMapView, "alpha", 0f);
    	ObjectAnimator contentAnimaotr = ObjectAnimator.ofFloat(mFrameContentLayout, "alpha", 0f);
    	ObjectAnimator blackAnimator = ObjectAnimator.ofFloat(mBlackTopImageView, "alpha", 0f);
    	ObjectAnimator actionTextAnimator = ObjectAnimator.ofFloat(mActionBarTitle, "alpha", 0f);
    	
    	AnimatorSet as = new AnimatorSet();
    	// play(...).with(...) starts all four animators at the same time.
    	as.play(blackAnimator).with(contentAnimaotr).with(mapAnimator).with(actionTextAnimator);
    	as.setDuration(EXIT_ANIM_DURATION).addListener(new AnimatorListenerAdapter() {
    		@Override
    		public void onAnimationEnd(Animator animation) {
    			finish();
    		}
		});
    	as.start();
    }
    
    /**
     * Creates the five fragments and adds them in one transaction; four start hidden and only the
     * history fragment is visible at first.
     */
    private void initFragment() {
	    mFrameContentLayout = (FrameLayout)findViewById(R.id.location_history_fragment_content);
	    mFrameContentLayout.setAlpha(0f); 
	    
	    mLocationHistoryFragment = new LocationHistoryFragment();
	    mLocationHistoryFragment.addOnLocationPointSelectedListener(this);
	    mLocationHistoryFragment.setOnLocationFragmentSelectedListener(this);
	    // Uses mChildData, so setChildData must have run before this.
	    mLocationHistoryFragment.setNewProfId(this.mChildData.getProfileId());
	 
	    mSaveLocationFragment = new SaveLocationFragment();
	    mSaveLocationFragment.setOnLocationFragmentSelectedListener(this);
	    mSaveLocationFragment.setOnRadiusChangeListener(this);
	    
	    mMoreOptionsFragment = new MoreOptionsFragment();
	    
	    mLocationHistoryAlert1Fragment = new LocationHistoryAlert1Fragment();
	    mLocationHistoryAlert1Fragment.setOnLocationFragmentSelectedListener(this);
	    
	    mMultiLocationAlertsFragment = new MultiLocationAlertsFragment();
	    mMultiLocationAlertsFragment.setOnLocationFragmentSelectedListener(this);
	    mMultiLocationAlertsFragment.setActivityPtr(this);
 
	    FragmentTransaction transaction = getFragmentManager().beginTransaction();
	   
	    // The save and history fragments share one container; setFragment switches between them by
	    // hiding and showing.
	    transaction.add(R.id.location_history_fragment_content, mSaveLocationFragment);
	    transaction.hide(mSaveLocationFragment);
	    
	    transaction.add(R.id.location_history_options_content, mMoreOptionsFragment);
	    transaction.hide(mMoreOptionsFragment);
	    
	    transaction.add(R.id.location_history_alerts_1,mLocationHistoryAlert1Fragment);
	    transaction.hide(mLocationHistoryAlert1Fragment);
	    
	    transaction.add(R.id.location_history_multi_alerts,mMultiLocationAlertsFragment);
	    transaction.hide(mMultiLocationAlertsFragment);
	    
	    // Added last and not hidden, so history is the visible fragment when the screen opens.
	    transaction.add(R.id.location_history_fragment_content, mLocationHistoryFragment);
	    
	    // The transaction commits asynchronously, so the fragments are attached later, not when
	    // commit returns.
	    transaction.commit();

	    
    }
    private void setChildData(Intent intent) {
    	
    	if(intent == null) return;
    	
    	Bundle argBundle = intent.getExtras();
    	if(argBundle != null) {
    		mChildData = (ChildDataResponseEntity) argBundle.getParcelable("com.poccadotapps.ixrania.CHILD_DATA");
    	}
    }
    /**
     * Runs from onMapReady, so mGoogleMap is normally set. It registers for the expand and shrink
     * events and turns off the zoom, my-location and compass controls.
     */
    private void initMap() {
    	//----------------------
    	// Get GoogleMaps
    	//----------------------
    	MapsInitializer.initialize(this);
    	mMapView.setOnMapAnimationListener(this);
    	
		// The single-alert fragment draws its own radius on the same map, so it gets the map here.
		if(mGoogleMap != null) {
			if(mLocationHistoryAlert1Fragment != null) {
				mLocationHistoryAlert1Fragment.setMap(mGoogleMap);
			}
			mGoogleMap.setBuildingsEnabled(true);
			mGoogleMap.setOnMarkerClickListener(this);
		    UiSettings ui = mGoogleMap.getUiSettings();
		    ui.setZoomControlsEnabled(false);
		    ui.setMyLocationButtonEnabled(false);
		    ui.setCompassEnabled(false);
	
		    
		    
		}
			    
		// Radius colors are read from resources now, before any circle can be drawn.
		initMapColors();
	    
    }
    
    /**
     * Builds the fill color from the border color with reduced alpha.
     */
    private void initMapColors() {
    	RADIUS_STROKE_COLOR = getResources().getColor(R.color.save_location_radius_border);
		int fillColor = RADIUS_STROKE_COLOR;
		int strokeColor = RADIUS_STROKE_COLOR;
		// Example: a border alpha of 255 gives round(255 * 0.2) = 51 for the fill.
		int fillAlpha = Math.round(Color.alpha(strokeColor) * RADUIS_FILL_ALPHA);
		// The fill keeps the border's red, green and blue; only the alpha changes.
		RADIUS_FILL_COLOR = Color.argb(fillAlpha,Color.red(fillColor),Color.green(fillColor),Color.blue(fillColor));
    }
    
    //**************************** Server Calls ***********************//

    public void getLocationAlerts() {
    	// Every path, good, bad or network error, hides the bar again.
    	mProgressBar.setVisibility(View.VISIBLE);
    	
    	Class responseClass = ChildLocationsAlertsResponse.class;
        
        // The base listener shows its error dialog; the override also hides the progress bar.
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this) {
        	@Override
        	public void onErrorResponse(VolleyError error) {
        		super.onErrorResponse(error);
        		mProgressBar.setVisibility(View.GONE);
        	}
        };

        ResponseListener responseListener = new ResponseListener<ChildLocationsAlertsResponse>() {

			@Override
			public void onGoodResponse(ChildLocationsAlertsResponse responseData) {
				mProgressBar.setVisibility(View.GONE);
				// With existing alerts the list screen is shown; with none, the single-alert
				// editor opens straight away in create mode (action 0).
				if(responseData!=null) {
                    // Names are decoded before the adapter is built, so the editor always holds
                    // the current set.
                    if (!responseData.checkEmpty()) {
                        setAlertNameList(responseData.getChildAlerts());
                        mWeekStart = responseData.getWeekStart();

                        // Copies the response array into a modifiable list for the adapter.
                        ArrayList<LocationAlertEntity> alerts = new ArrayList<>(Arrays.asList(responseData.getChildAlerts()));
                        locationAlertListAdapter = new LocationAlertListAdapter(LocationHistoryActivity.this, alerts, responseData.getWeekStart());
                        mMultiLocationAlertsFragment.setAlertsListAdapter(locationAlertListAdapter);
                        showLocationMultiAlert();
                    } else {
                        // The update-point flag is off while the point data is reset and on again
                        // afterward, the same order the LOCATION_ALERT case uses.
                        mLocationHistoryAlert1Fragment.setAction(0);
                        mLocationHistoryAlert1Fragment.setUpdatePointFlag(false);
                        mLocationHistoryAlert1Fragment.resetPointData();
                        mLocationHistoryAlert1Fragment.setUpdatePointFlag(true);
                        showLocationALert1();
                    }

				}
				
			}

			@Override
			public void onBadResponse(StatusResponseEntity ser) {
				mProgressBar.setVisibility(View.GONE);
				DialogCreator.showErrorDialog(LocationHistoryActivity.this, ser.getString(LocationHistoryActivity.this));
			}
		};

		// The response is parsed into ChildLocationsAlertsResponse and sent to the listeners
		// above.
		GetChildLocationsAlertsActivityRequest<ChildLocationsAlertsResponse> request = new GetChildLocationsAlertsActivityRequest<>(responseClass, responseListener, errorListener, getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        // Tagged with the activity's Volley tag, so requests can be found by tag in the queue.
        request.setData(getIxraNiaApplication().getProductId(), IxraniaAccountManager.getInstance().getAccountId(), mChildData.getProfileId(), ErrorCodes.OK.key()).setTag(getVolleyTag());

        Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
    }

	/**
	 * Loads the child's recent locations per device, from onCreate, from each timer tick and after
	 * a location name is saved.
	 */
	private void getChildLocations() {
		mProgressBar.setVisibility(View.VISIBLE);
		Class responseClass = ChildLocationsByDeviceActivityResponse.class;
        
        // On a network error the list gets null locations, so it does not keep showing stale
        // points.
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this) {
        	@Override
        	public void onErrorResponse(VolleyError error) {
        		super.onErrorResponse(error);
        		mProgressBar.setVisibility(View.GONE);
        		if (mLocationHistoryFragment != null) {
					// Checked because the request can complete after finish has set the fragment
					// to null.
					mLocationHistoryFragment.setLocations(null);
				}
        	}
        };
        
        ResponseListener responseListener = new ResponseListener<ChildLocationsByDeviceActivityResponse>() {

			@Override
			public void onGoodResponse(ChildLocationsByDeviceActivityResponse responseData) {
				mProgressBar.setVisibility(View.GONE);
				// Responses that arrive after finish find a null fragment and are ignored.
				if(responseData!=null && mLocationHistoryFragment!=null) {
					// A result of 0 means no locations; the map is cleared and the empty screen
					// shown instead of the list.
					if( responseData.getChildLocations().checkLocationsEmpty() == 0 ) {
						clearMap();
						mLocationHistoryFragment.setLocations(null);
						mLocationHistoryFragment.toggleDevicesVisibility(false);
						mLocationHistoryFragment.toggleEmptyScreen(true);
						return;
					} else {
						mLocationHistoryFragment.toggleEmptyScreen(false);
					}

					// The device switcher only appears when more than one device reported
					// locations.
					if (responseData.getChildLocations().getLocations().length == 1) {
						mLocationHistoryFragment.toggleDevicesVisibility(false);
					} else {
						mLocationHistoryFragment.toggleDevicesVisibility(true);
					}

					// The saved id comes from updateSelectedDevice, so the user's choice carries
					// over to later loads and visits.
					String lastDeviceId = mPreferences.getString("lastDeviceId", "");

					// With no saved id, the first device in the response is shown.
					if (!lastDeviceId.equals("")) {
						mDeviceIndex =  responseData.getChildLocations().getDeviceIndex(lastDeviceId);
					} else {
						mDeviceIndex = 0;
					}

					// The chosen device's id marks the selected row in the device adapter.
					mDeviceId = responseData.getChildLocations().getLocations()[mDeviceIndex].getDeviceId();

					mLocationHistoryFragment.setLocations(responseData.getChildLocations().getLocations()[mDeviceIndex].getLocationsArray());

					// Kept so updateSelectedDevice can swap devices without a new request.
					historyDeviceValues = new ArrayList<ChildLocationByDeviceResponseEntityMain>(Arrays.asList(responseData.getChildLocations().getLocations()));
					mHistoryDeviceListAdapter = new HistoryDeviceListAdapter(LocationHistoryActivity.this, historyDeviceValues, mDeviceId);

					mLocationHistoryFragment.setDeviceListAdapter(mHistoryDeviceListAdapter);
					mLocationHistoryFragment.updateDeviceHeader(responseData.getChildLocations().getLocations()[mDeviceIndex].getDeviceName());
					mLocationHistoryFragment.closeDeviceDrawer();
					// On a timer refresh the locations are set a second time and the flag is
					// cleared, so the next load is treated as a normal one.
					if(resumeFlag) {
						resumeFlag = false;
						mLocationHistoryFragment.setLocations(responseData.getChildLocations().getLocations()[mDeviceIndex].getLocationsArray());
					}
				}
				
			}

			@Override
			public void onBadResponse(StatusResponseEntity ser) {
				mProgressBar.setVisibility(View.GONE);
				DialogCreator.showErrorDialog(LocationHistoryActivity.this, ser.getString(LocationHistoryActivity.this));
			}
		};

		GetChildLocationsByDeviceActivity<ChildLocationsByDeviceActivityResponse> request = new GetChildLocationsByDeviceActivity<>(responseClass, responseListener, errorListener, getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        // The application object supplies the product id, cached device id and image size.
        final IxraNiaApplication context = getIxraNiaApplication();
        
        // The arguments are product, account, profile, cached device id, the account's device id,
        // image size, 24 hours back, a limit of 10 and the OK code.
        request.setData(context.getProductId(), 
        		IxraniaAccountManager.getInstance().getAccountId(), 
        		mChildData.getProfileId(),
        		context.getCachedDeviceId(),
        		IxraniaAccountManager.getInstance().getPsDeviceId(),
        		context.getImageSize(),
        		getHoursBack(),
        		getLocationLimit(),
        		ErrorCodes.OK.key())
        		.setTag(getVolleyTag());
        
        Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());


	}
//**************************************************** Logic functions *********************************************//



	private void setFragment(LocationBaseFragment fragment) {
		// Cleared on every switch; only showing the multi-alert list sets it again.
		IxraniaAccountManager.getInstance().setHasGeoFlag(false);
		// Only the history screen lets back close the activity.
		mShouldAllowBack = fragment instanceof LocationHistoryFragment;
		fragment.setOnLocationFragmentSelectedListener(this);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		 // Slide up on enter and slide down on exit, for both the direct and the back-stack
		 // animations.
		 transaction.setCustomAnimations( R.animator.slide_in_up,  R.animator.slide_out_down,  R.animator.slide_in_up,  R.animator.slide_out_down);

		// Every branch except the single-alert one clears that fragment's radius, deactivates it
		// and moves the camera back to the selected point.
		if(fragment == mLocationHistoryFragment) {
			transaction.hide(mMoreOptionsFragment);
			transaction.hide(mSaveLocationFragment);
		    mLocationHistoryAlert1Fragment.clearRadius();
		    mLocationHistoryAlert1Fragment.setActive(false);
		    resetCamera();
			transaction.hide(mLocationHistoryAlert1Fragment);
			transaction.hide(mMultiLocationAlertsFragment);
		}
		else if(fragment == mMoreOptionsFragment) {
			transaction.hide(mLocationHistoryFragment);
			transaction.hide(mSaveLocationFragment);
		    mLocationHistoryAlert1Fragment.clearRadius();
		    mLocationHistoryAlert1Fragment.setActive(false);
		    resetCamera();
			transaction.hide(mLocationHistoryAlert1Fragment);
			transaction.hide(mMultiLocationAlertsFragment);
		}
		else if(fragment == mMultiLocationAlertsFragment) {
			transaction.hide(mMoreOptionsFragment);
			transaction.hide(mLocationHistoryFragment);
			transaction.hide(mSaveLocationFragment);
		    mLocationHistoryAlert1Fragment.clearRadius();
		    mLocationHistoryAlert1Fragment.setActive(false);
		    resetCamera();
			transaction.hide(mLocationHistoryAlert1Fragment);
			IxraniaAccountManager.getInstance().setHasGeoFlag(true);
		}
		else if(fragment == mLocationHistoryAlert1Fragment) {
			transaction.hide(mMoreOptionsFragment);
			transaction.hide(mLocationHistoryFragment);
			transaction.hide(mSaveLocationFragment);
			transaction.hide(mMultiLocationAlertsFragment);
			mLocationHistoryAlert1Fragment.setActive(true);

			
		}
		else {
			    transaction.hide(mMoreOptionsFragment);
			    transaction.hide(mLocationHistoryFragment);
			    mLocationHistoryAlert1Fragment.clearRadius();
			    mLocationHistoryAlert1Fragment.setActive(false);
			    resetCamera();
			    transaction.hide(mLocationHistoryAlert1Fragment);
				transaction.hide(mMultiLocationAlertsFragment);
			}
		// The target is shown in the same transaction that hides the others, so the slide
		// animations run together.
		transaction.show(fragment);
		transaction.commit();

	}
	
	public void resetRadius() {
		// Only acts after an alert screen set the title: it restores the child's title and, when
		// the accuracy radius is enabled, redraws the circle around the selected point.
		if(mLocationAlertTitle) {
			mLocationAlertTitle = false;
			setMapTitle();
			// show_accuracy_radius equal to "1" turns on every accuracy-circle draw in this class.
			if(getString(R.string.show_accuracy_radius).equals("1")) {
				onRadiusChange(1);
			}
			
		}
		
	}
	
	@Override
	public void onLocationFragmentSelected(LocationActionTypes action) {
		switch(action) {

			//MAIN SCREEN
			case	LOCATION_ALERT:
				// Prepares the single-alert fragment in create mode (action 0) with no list item
				// (index -1) and the current alert names.
				mLocationHistoryAlert1Fragment.setAction(0);
				mLocationHistoryAlert1Fragment.setAlertNames(mAlertsNames);
				mLocationHistoryAlert1Fragment.setUpdatePointFlag(false);
				mLocationHistoryAlert1Fragment.resetPointData();
				// -1 means the alert is not linked to any row of the alert list.
				mLocationHistoryAlert1Fragment.setItemIndex(-1);
				mLocationHistoryAlert1Fragment.setUpdatePointFlag(true);
				showLocationALert1();
				break;
				
			//SAVE LOCATION
			case 	ABORT:
				// Drops the alert title and radius first, then returns to history.
				resetRadius();
				abort();
				break;
			case    SAVE_LOCATION:
				saveLocation();
				break;
			case    SAVE_CHANGES:
					savePoint();   
				break;
			case 	MORE_OPTIONS:
				moreOptions();
				break;
			// Clears the alert state and the update-point flag before the options screen opens.
			case 	MORE_OPTIONS_RESET:
				resetRadius();
				mLocationHistoryAlert1Fragment.resetUpdatePointFlag();
				moreOptions();
				
				break;
				
				

		    default:
		    	break;

		}
	}

	@Override
	public void onLocationPointSelected(LocationHistoryPointView point) {
		// Moves the marker and camera first, then updates the selection, then asks the save
		// fragment for name suggestions for the new point.
		initiateGoogleMap(mGoogleMap, point);
		switchSelectedPoint(point);
		// mSelectedPoint already holds the new point at this step.
		mSaveLocationFragment.getNameSuggestions(mSelectedPoint);
		// Redraws the accuracy circle when the resource switch is "1".
		if(getString(R.string.show_accuracy_radius).equals("1")) {
			onRadiusChange(mSaveLocationFragment.getRadius());
		}
	    
	}
	private void switchSelectedPoint(LocationHistoryPointView point) {
		// When another point was selected, performClick is called on that old view before the
		// reference is replaced; re-selecting the same point clicks nothing.
		if(mSelectedPoint != point) {
			if(mSelectedPoint != null) {
				mSelectedPoint.performClick();
			}
		}
		
		// Volatile, so the new selection is visible to any thread that reads it.
		mSelectedPoint = point;
	} 
	/**
	 * Draw point on the map
	 * @param googleMap
	 * @param point
	 */
	
	private void initiateGoogleMap(GoogleMap googleMap, LocationHistoryPointView point) {
		// Does nothing when the map is not ready yet.
		if(googleMap != null) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			
			LatLng latLng = point.getLatLng();
	    	ChildLocationByDeviceResponseEntity tag = (ChildLocationByDeviceResponseEntity)point.getTag();
	    	String title;
	    	String name = tag.getName();
	    	String timeString;
	    	String durationText;
	    	if(tag != null) {
	    		if(name.isEmpty()) {
	    			name = getString(R.string.here_string);
	    		}
	    		// Stay duration in ms; for example from 10:00 to 10:40 is 2,400,000 ms, under one
	    		// hour, so the minutes label is used.
	    		long time = tag.getTo() - tag.getDate();
	    		timeString = TimeUtil.getDurationString(time, getString(R.string.duration_time_format));
	    		
	    		// At exactly one hour or more, the hours label is used.
	    		if(time < DateUtils.HOUR_IN_MILLIS) {
	    			durationText =  timeString + " " + getString(R.string.duration_minutes);
	    		}
	    		else {
	    			durationText = timeString + " " +getString(R.string.duration_hours);
	    		}
	    		// Point type picks the title: 0 shows the last-seen time (to), 1 the since time
	    		// (date), 2 the stay duration, and any other value the start time.
	    		int ptType = tag.getPtType();
	    		switch(ptType) {
		    		case 0:// Last seen
		    			// Each format starts with the Unicode left-to-right mark, which fixes the
		    			// text direction of the title.
		    			title = String.format("\u200E"+ getString(R.string.location_last_seen_format), name, TimeUtil.getDateString(tag.getTo(), POINT_VIEW_DATE_FORMAT));
		    			break;
		    		case 1: // Since
		    			title = String.format("\u200E" + getString(R.string.location_since_format), name, TimeUtil.getDateString(tag.getDate(), POINT_VIEW_DATE_FORMAT) );
		    			break;
		    		case 2: // From
		    			title = String.format("\u200E" + getString(R.string.apostrophe_sign)  + getString(R.string.location_from_format), name, durationText);
		    			break;
		    		default:
		    			title = String.format("\u200E" + getString(R.string.location_title_default_format), name, TimeUtil.getDateString(tag.getDate(), POINT_VIEW_DATE_FORMAT) );
		    			break;
	    		}
	    		// The marker is added once and then moved; clearMap and clearMarker null
	    		// mCurrentMarker so a fresh marker is added next time.
	    		if(mCurrentMarker == null) {
	    			mCurrentMarker = new MarkerOptions()
	        		.position(latLng)
	        		.title(title)
	        		.icon(BitmapDescriptorFactory.fromResource(CucumberFactory.getCucumberResourceNoAnim(mChildData)))
	        		.snippet(getString(R.string.accuracy_string) +" "+getAccuracyString(tag.getAccuracy()));

	    			// The icon is the child's image from CucumberFactory, picked from the child
	    			// data.
	    			mMarker = googleMap.addMarker(mCurrentMarker);
	    			mMarker.showInfoWindow();
	    			mMarkerList.add(mMarker);
	    		}
	    		else {
	    			mMarker.setPosition(latLng);
	    			mMarker.setTitle(title);
	    			mMarker.setSnippet(getString(R.string.accuracy_string) +" "+getAccuracyString(tag.getAccuracy()));

	    		}
	    		// Keyed by the marker so onMarkerClick can map a tap back to its point view.
	    		mMarkerHashMap.put(mMarker, point);
	    		
	    		
	    	}
			// The camera moves to the point at the fixed zoom and tilt even when the point has no
			// tag.
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(ZOOM).tilt(TILT).build()));
	    	
		}
	}
	
	private String getAccuracyString(double accuracy) {
		// Cast truncates the fraction, so 850.9 becomes 850.
		int accuracyInt = (int)accuracy;
		// Below 1000 the value is shown in the save_location_distance_scale unit, for example
		// "850".
		if(accuracyInt<1000) {
			return accuracyInt + " " + getString(R.string.save_location_distance_scale);
		}
		else {
			// Example: 2345 gives 2 whole kilometres and (345 / 100) = 3, shown as "2.3"; 1049
			// shows as "1.0", since the digit is truncated, not rounded.
			int intValue=accuracyInt/1000;
			// One decimal digit of the remaining meters
			return String.valueOf(intValue) + "." +String.valueOf((accuracyInt % 1000) / 100) + " " +getString(R.string.kilometer_string);
			
		}
		
	}
	
	private void resetCamera() {

		// With no point selected the camera stays where it is.
		if(mSelectedPoint != null) {
			initiateGoogleMap(mGoogleMap, mSelectedPoint);
		}
	}

	@Override
	public void finish() {

		// super.finish runs first; the cleanup below only drops map objects and fragment
		// references.
		super.finish();
		
		// Null entries are skipped; each stored marker is removed from the map.
		for(Marker m : mMarkerList) {
			if(m != null) {
				m.remove(); 
			}
		}
		if(mGoogleMap != null) {
			mGoogleMap.clear();
		}
		mSelectedPoint = null;
		mGoogleMap = null;

		// The alert fragment is detached from the map before its reference is dropped.
		if(mLocationHistoryAlert1Fragment != null) {
			
			mLocationHistoryAlert1Fragment.setMap(null);
			mLocationHistoryAlert1Fragment = null;

		}
		mLocationHistoryFragment = null;
		mSaveLocationFragment = null;
		mMoreOptionsFragment = null;
		mMultiLocationAlertsFragment = null;
		// Turns off the system window transition, since runExitAnimation has already faded the
		// views.
		overridePendingTransition(0, 0);
	
	}

	@Override
	public void onRadiusChange(int radius) {
		// The circle is removed and drawn again each time. Its center and radius come from the
		// selected point's accuracy, and nothing is drawn until a point is selected.
		if(mGoogleMap != null) {
		    // Removes the previous circle so at most one is on the map.
		    clearRaduis();
			if(mSelectedPoint != null) {

				
			    // Colors and stroke width are set only when the options are first created; later
			    // calls change only the center and radius.
			    if(circleOptions==null) {
			    	circleOptions = new CircleOptions();
			    	circleOptions.center(mSelectedPoint.getLatLng()).radius(mSelectedPoint.getAccuracy()).strokeColor(RADIUS_STROKE_COLOR).strokeWidth(RADIUS_STROKE_WIDTH).fillColor(RADIUS_FILL_COLOR);
			    }
			    else {
			    	circleOptions.center(mSelectedPoint.getLatLng());
			    	circleOptions.radius(mSelectedPoint.getAccuracy());
			    	
			    }
		    	// The new circle replaces the reference, so the next clearRaduis removes this one.
		    	mRadiusCircle = mGoogleMap.addCircle(circleOptions);
		    	ChildLocationByDeviceResponseEntity tag = (ChildLocationByDeviceResponseEntity)mSelectedPoint.getTag();
		    	// The snippet is rebuilt from the point's accuracy with the same format as in
		    	// initiateGoogleMap.
		    	mMarker.setSnippet(getString(R.string.accuracy_string) + " " + getAccuracyString(tag.getAccuracy()));
		    	// A Google Maps info window is drawn as an image, so it is hidden and shown again
		    	// to show the new snippet.
		    	mMarker.hideInfoWindow();
		    	mMarker.showInfoWindow();
		    	
		    	
			}
		 
		}

	}
	
	 private void clearRaduis() {
	    	// Removes the circle from the map; the reference is kept until the next circle
	    	// replaces it.
	    	if(mRadiusCircle != null) {
	    		mRadiusCircle.remove();
	    	}
	    }
	 
	/**
	 * Leaves the current screen for history.
	 */
	private void abort() {
		setFragment(mLocationHistoryFragment);
	}
	 
	private void savePoint(){
		// Hidden again in both listener callbacks below.
		mProgressBar.setVisibility(View.VISIBLE);
		Class responseClass = BaseResponse.class;
		
		
		// A plain error listener: on a network failure it shows a dialog, and the bar stays
		// visible.
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this);
		
		ResponseListener responseListener = new ResponseListener<BaseResponse>() {
			
			@Override
			public void onGoodResponse(BaseResponse responseData) {
				
				mProgressBar.setVisibility(View.GONE);
				getChildLocations();
				setFragment(mLocationHistoryFragment);
			}
			
			@Override
			public void onBadResponse(StatusResponseEntity ser) {
				mProgressBar.setVisibility(View.GONE);
				DialogCreator.showErrorDialog(LocationHistoryActivity.this, ser.getString(LocationHistoryActivity.this));
			}
		};
		
		
		// On success the list is reloaded and history is shown; on a bad status an error dialog is
		// shown.
		SetLocationNameRequest<BaseResponse> request = new SetLocationNameRequest<>(responseClass, responseListener, errorListener, getApplicationContext(), BaseRequest.UrlPrefix.DEV);
		
		// Address and name go to the server as UTF-8 Base64 without line breaks, so the text can
		// hold any script.
		String address = "";
	    String title = "";
	    try {
			 address = Base64.encodeToString(mSaveLocationFragment.getAddress().getBytes("utf-8"), Base64.NO_WRAP); 
			 title = Base64.encodeToString(mSaveLocationFragment.getLocationName().getBytes("utf-8"), Base64.NO_WRAP);
		 } catch (UnsupportedEncodingException e) {
			// If UTF-8 is unsupported, the platform's default charset is used instead.
			Logger.e(getClass().getSimpleName(), e.toString());
			 address = Base64.encodeToString(mSaveLocationFragment.getAddress().getBytes(Charset.defaultCharset()), Base64.NO_WRAP); 
			 title = Base64.encodeToString(mSaveLocationFragment.getLocationName().getBytes(Charset.defaultCharset()), Base64.NO_WRAP); 

		 }
		
		// Coordinates and radius come from the save fragment, not from the selected point.
		LatLng latLng = mSaveLocationFragment.getLocation();
		// The arguments are product, account, latitude, longitude, encoded address, encoded name,
		// radius and the OK code.
		request.setData(getIxraNiaApplication().getProductId(), 
				IxraniaAccountManager.getInstance().getAccountId(), 
				latLng.latitude, 
				latLng.longitude, 
				address, 
				title, 
				mSaveLocationFragment.getRadius(),
				 ErrorCodes.OK.key())
		.setTag(getVolleyTag());

		Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
		
		
	}
	
	/**
	 * Name entry on the options screen is only enabled when a point is selected.
	 */
	private void moreOptions() {
		if(mSelectedPoint == null) {
			mMoreOptionsFragment.disableNameEntry(true);
		}
		else {
			mMoreOptionsFragment.disableNameEntry(false);
		}
		setFragment(mMoreOptionsFragment);
	}
	
	private void setMapTitle() {
		// The alert title may wrap to two lines; the normal child title is held to one.
		if(mLocationAlertTitle) {
			if(mChildData != null) {
				
	    		// Looks up the action bar title view by name in the platform's "android" package,
	    		// the same view initActionBar found.
	    		TextView actionBarTitleView = (TextView) findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
	    		actionBarTitleView.setSingleLine(false);
	    		actionBarTitleView.setMaxLines(2);


	    		// The alert title format fills in the child's name only.
	    		String actionBarTitle = getString(R.string.location_alert_map_title);
	    		getActionBar().setTitle(String.format(actionBarTitle, mChildData.getName()));
			}
			
		}
		else {
	    	 // Same gendered title as initActionBar.
	    	 if(mChildData != null) {
	    		 TextView actionBarTitleView = (TextView) findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
		    	 actionBarTitleView.setSingleLine(true);
		    	 actionBarTitleView.setMaxLines(1);
		    		String actionBarTitle = CustomString.byGender(R.array.location_history_actionbar_title, mChildData.getGender(), getApplicationContext());
		    		getActionBar().setTitle(String.format(actionBarTitle, mChildData.getName()));
		    	 
		     }
		}
		
	}
	
	/**
	 * Fills the save fragment from the selected point's tag when there is one, then shows that
	 * fragment.
	 */
	public void showNameEntry() {
		
		
		if(mSelectedPoint != null) {
			ChildLocationByDeviceResponseEntity tag = (ChildLocationByDeviceResponseEntity)mSelectedPoint.getTag();
			mSaveLocationFragment.setDataByDevice(tag);
		}
		setFragment(mSaveLocationFragment);
	}
	/**
	 * Removes the reused marker and nulls its options, so initiateGoogleMap adds a new marker next
	 * time.
	 */
	private void clearMarker() {
		if(mCurrentMarker != null) {
			mCurrentMarker = null;
		}
		// The mMarker reference is kept after removal; the next added marker replaces it.
		if(mMarker != null) {
			
			mMarker.remove();
		}
	}
	

	/**
	 * Opens the single-alert editor in edit mode (action 1) for an existing alert: clears the
	 * point's marker and circle, sets the alert title, then copies the alert's fields in.
	 */
	public void showNamedLocaionAlert(String alertName, int radius, double latitude, double longitude, int weekStart, int[] weekDays, String address, int fenceId, int itemIndex) {
	    clearRaduis();
	    clearMarker();
	    if(!mLocationAlertTitle) {
    		mLocationAlertTitle = true;
    		setMapTitle();
    				
	    }
	    // The fragment is active while its fields are set and inactive just before switching; the
	    // single-alert branch of setFragment activates it again.
	    mLocationHistoryAlert1Fragment.setActive(true);
	    mLocationHistoryAlert1Fragment.setFenceId(fenceId);
	    mLocationHistoryAlert1Fragment.setProfileId(Integer.parseInt(mChildData.getProfileId()));
	    mLocationHistoryAlert1Fragment.setLatLon(latitude,longitude);
	    mLocationHistoryAlert1Fragment.setData(mSelectedPoint);
		mLocationHistoryAlert1Fragment.setLocationName(alertName);
		mLocationHistoryAlert1Fragment.setRadius(radius);
		mLocationHistoryAlert1Fragment.setLocationAddress(address);
		// Action 1 means editing; create mode uses 0.
		mLocationHistoryAlert1Fragment.setAction(1);
		mLocationHistoryAlert1Fragment.setItemIndex(itemIndex);
		mLocationHistoryAlert1Fragment.setAlertNames(mAlertsNames);
		mLocationHistoryAlert1Fragment.setActive(false);

		// Shows the editor and keeps the map camera where the alert fragment placed it.
		setFragment(mLocationHistoryAlert1Fragment);
		
	}
	/**
	 * Opens the editor in create mode: sets up the alert map and profile, removes the point's
	 * marker and circle, sets the alert title and starts with an empty name.
	 */
	public void showLocationALert1() {
		// The alert map is set up first, so the later calls on it have a map to draw on.
		mLocationHistoryAlert1Fragment.initMap();
		mLocationHistoryAlert1Fragment.setProfileId(Integer.parseInt(mChildData.getProfileId()));

	    clearRaduis();
	    clearMarker();
	    if(!mLocationAlertTitle) {
    		mLocationAlertTitle = true;
    		setMapTitle();
    				
	    }
		if(mSelectedPoint != null) {
			mLocationHistoryAlert1Fragment.setData(mSelectedPoint);
		}
		// An empty name lets the user type a new one.
		mLocationHistoryAlert1Fragment.setLocationName("");
		setFragment(mLocationHistoryAlert1Fragment);
		

		
	}
	/**
	 * Shows the list of existing alerts; setFragment also sets the geo flag for onResume and
	 * onDestroy.
	 */
	public void showLocationMultiAlert() {
		
		setFragment(mMultiLocationAlertsFragment);
		
	}
	/**
	 * Opens the save form for the selected point; with no point selected nothing happens.
	 */
	private void saveLocation() {
		// The save fragment needs a point to fill its form from.
		if(mSelectedPoint != null) {
			// The point's tag is a ChildLocationByDeviceResponseEntity, which is a
			// ChildLocationResponseEntity too.
			ChildLocationResponseEntity tag = (ChildLocationResponseEntity)mSelectedPoint.getTag();
			mSaveLocationFragment.setData(tag);
			mSaveLocationFragment.setOnRadiusChangeListener(this);
			setFragment(mSaveLocationFragment);


			// Draws the circle after the form holds the point, under the same resource switch as
			// elsewhere.
			if(getString(R.string.show_accuracy_radius).equals("1")) {
				onRadiusChange(mSaveLocationFragment.getRadius());
			}
	

		}
		
	}
	/**
	 * Returning true consumes the tap, so Google Maps does not run its default camera move and
	 * info window; the window is shown here instead.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		
		
		// The info window opens even when the tap selects nothing new.
		marker.showInfoWindow();
		
		// Null for markers not added through initiateGoogleMap.
		LocationHistoryPointView point = mMarkerHashMap.get(marker);
		
		// Tapping the marker of the point already selected only reopens its info window.
		if(point!=null  && point != mSelectedPoint) {
			switchSelectedPoint(point);
	    	// After switchSelectedPoint, mSelectedPoint is the tapped point, so this clicks the
	    	// new point's view.
	    	mSelectedPoint.performClick();
	    	if(mRadiusCircle != null)
	    		mRadiusCircle.remove();
	    	ChildLocationResponseEntity tag = (ChildLocationResponseEntity)mSelectedPoint.getTag();
			mSaveLocationFragment.setData(tag);
			if(getString(R.string.show_accuracy_radius).equals("1")) {
				onRadiusChange(mSaveLocationFragment.getRadius());
			}

		}
		
		// Consumed in every case.
		return true;
	}
	/**
	 * Fired by the map view when its expansion ends; fades in the fragment content, black bar and
	 * title.
	 */
	@Override
	public void onMapIncreased() {
		mFrameContentLayout.animate().alpha(1f).setDuration(FRAGMENT_ALPHA_DURATION).start();
		mBlackTopImageView.animate().alpha(1f).setDuration(FRAGMENT_ALPHA_DURATION).start();
		mActionBarTitle.animate().alpha(1f).setDuration(FRAGMENT_ALPHA_DURATION).start();
	}
	/**
	 * The map view has shrunk, so the activity finishes.
	 */
	@Override
	public void onMapDecreased() {
		finish();
	}
	/**
	 * The child getters all read mChildData, so they need setChildData to have found the
	 * parcelable.
	 */
	@Override
	public String getChildName() {
	    return this.mChildData.getName();
	}
	@Override
	public String getChildProfileId() {
	    return this.mChildData.getProfileId();
	}
	@Override
	public Gender getChildGender() {
	    return this.mChildData.getGender();
	}
	/**
	 * The upgrade flag is on only when the child data reports exactly 1.
	 */
	@Override
	public boolean getShowUpgrade() {
		return this.mChildData.showUpgrade() == 1;
	}

	/**
	 * Screen name returned to BaseActivity.
	 */
	@Override
	protected String getScreenName() {
		return "Child location screen";
	}
	/**
	 * Null because initActionBar and setMapTitle set the title themselves.
	 */
	@Override
	protected String getActionBarTitle() {
		return null;
	}

	  /**
	   * Shows the first device's locations from a stored copy of an earlier response, keyed by the
	   * profile id.
	   */
	  protected void setCachedData() {
	    	
	    	Gson gson = cacheUtils.getGsonObject();
	    	Entry entry;
	    	try {
				// A failed read is logged and the method returns without changing the list.
				entry = (Entry) InternalStorage.readObject(this, "getChildLocations" + mChildData.getProfileId());
			} catch (Exception e) {
				Logger.ex("LocationHistoryActivity", "setCachedData()", e);
	    		return;
			}
	    	// The stored Entry holds the response JSON in its name field; Gson parses it back into
	    	// the response type.
	    	ChildLocationsByDeviceActivityResponse responseData = gson.fromJson(entry.getName(), ChildLocationsByDeviceActivityResponse.class);

	    	// Index 0: the cached copy always shows the first device, not the saved last device.
	    	mLocationHistoryFragment.setLocations(responseData.getChildLocations().getLocations()[0].getLocationsArray());
	    	
	    }


	 /**
	  * Removes one alert name from the list and sends the updated list to the single-alert editor.
	  */
	 public void removeAlertNameIndex(String alertName) {
		 // The name arrives in Base64 and is decoded with the platform default charset, the same
		 // way setAlertNameList builds the list, so equal names match.
		 byte[] nameBytes = Base64.decode(alertName, Base64.DEFAULT);
		 String decodedName = new String(nameBytes);
		 // ArrayList.remove(Object) drops only the first equal entry and does nothing if none
		 // matches.
		 mAlertsNames.remove(decodedName);
		 mLocationHistoryAlert1Fragment.setAlertNames(mAlertsNames);
	 }
	 /**
	  * Replaces the name list with the decoded names of the given alerts, in response order.
	  */
	 private void setAlertNameList(LocationAlertEntity[] locationAlertEntity) {
		 mAlertsNames.clear();
		 for (int i = 0; i < locationAlertEntity.length ; i++) {
			 byte[] nameBytes =  Base64.decode(locationAlertEntity[i].getName(), Base64.DEFAULT);
			 String alertName = new String(nameBytes);
			 mAlertsNames.add(alertName);
			
		}
	 }
	 /**
	  * The flag is only stored here; the alert screens set and read it.
	  */
	 public boolean isAlertStatusUpdateInProgress() {
		 return mLocationStatusUpdateFlag;
	 }
	 public void setAlertStatusUpdateInProgress(boolean status) {
		 mLocationStatusUpdateFlag = status;
	 }
	 /**
	  * Forwards to the multi-alert fragment's progress bar.
	  */
	 public void togglePtogressBar(boolean state) {
		 mMultiLocationAlertsFragment.togglePtogressBar(state);
	 }

	 /**
	  * Forwards the alert id to the list fragment, which drops that row.
	  */
	 public void removeAlert(int alertId) {
		mMultiLocationAlertsFragment.removeAlert(alertId);
	 }
	 
	 /**
	  * Saves the device choice, marks it in the adapter and shows that device's locations from the
	  * last response without a new request.
	  */
	 public void updateSelectedDevice(String deviceId) {
		 // commit writes synchronously, so the next getChildLocations reads the new id.
		 mPreferences.edit().putString("lastDeviceId", deviceId).commit();
		 mHistoryDeviceListAdapter.SetSelectedDeviceId(deviceId);
		 mHistoryDeviceListAdapter.notifyDataSetChanged();
		 boolean done = false;
		 if (historyDeviceValues != null) {
			 // The loop stops at the first device with a matching id; with no match the list is
			 // left as it was.
			 for (int i = 0; i < historyDeviceValues.size() && !done; i++) {
				 ChildLocationByDeviceResponseEntityMain item = historyDeviceValues.get(i);
				 if (item.getDeviceId().equals(deviceId)) {
					 mLocationHistoryFragment.setLocations(item.getLocationsArray());
					 mLocationHistoryFragment.updateDeviceHeader(item.getDeviceName());
					 done = true;
				 }
			 }

		 }
		 // The device screen closes whether or not a match was found.
		 mLocationHistoryFragment.forceCloseDeviceScreen();

	 }

	 /**
	  * GoogleMap.clear removes markers and circles alike, then the camera zooms out to the map's
	  * minimum level.
	  */
	 private void clearMap(){
		 if (mGoogleMap != null) {
			 mGoogleMap.clear();
			 // The removed marker is not reused: the next selection adds a new one.
			 mCurrentMarker = null;
			 // Zooming to the minimum level shows that no point is selected.
			 mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(mGoogleMap.getMinZoomLevel()));
		 }
	 }
	 /**
	  * Hours of history to request: a fixed 24.
	  */
	 private int getHoursBack() {

		 return 24;
	 }

	 /**
	  * Value sent as the request's location limit: a fixed 10.
	  */
	 private int getLocationLimit() {
		 return 10;
	 }

	 /**
	  * Google Maps calls this when the map is ready; the map is stored before initMap, which reads
	  * it.
	  */
	 @Override
	 public void onMapReady(GoogleMap map) {
		mGoogleMap = map;
		 initMap();
	 }


}
