/*
 * A map form for creating or editing a location alert: the user picks a point, sets a radius with
 * a slider and names it, and the result is posted to the server in an add-geofencing request.
 * setMap sends the map's long-click and marker-drag events here. setData, setLatLon and
 * createPoint place a draggable marker with a radius circle, and the slider, long clicks and drags
 * then move or resize those overlays. Coordinates picked on the map (mNewLatLong) take precedence
 * over the supplied history point (mCurrentPoint), both when drawing and when saving. Addresses
 * come from the device Geocoder, with a server lookup as fallback, and the hosting component
 * drives the view through the setters and hears of abort or reset through
 * IOnLocationFragmentSelected.
 */
package com.ixrania.surfie.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.AddGeoFencingRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetAddressByLatLonRequest;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AddGeoFencingResponse;
import com.ixrania.surfie.comm.responses.GetAddressByLatLonResponse;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.utils.CucumberFactory;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.FontedEditText;
import com.ixrania.surfie.views.basic.FontedTextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the slider, click, map long-click and marker-drag listeners itself, so events from
 * its own widgets and from the map given to setMap all arrive in the methods below and share state
 * through the fields.
 */
public class LocationAlert1View extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener
{
    
    // default offset in meters
    private int        radiusOffset;
    
    private final float RADIUS_STROKE_WIDTH = 4;
    
    /**
     * Fraction of the stroke colour's alpha used for the circle fill; initMapColors multiplies by
     * it.
     */
    private final float RADUIS_FILL_ALPHA   = 0.2f;
    /**
     * Camera tilt in degrees, applied whenever drawPoint or a finished marker drag recentres the
     * camera.
     */
    private final float TILT                = 10.0f;
    
    /**
     * Set when a save request is queued and cleared in each of its callbacks, so repeated Save
     * taps cannot queue a second request while one is pending.
     */
    private boolean           mSaveInprogress     = false;
    private SeekBar           mAlertRadiusBar;
    private FontedTextView    mRadiusText;
    /**
     * Initial radius in metres from resources; initSeekBar, resetPointData and the success dialog
     * all return the slider to this value.
     */
    private int               mDefaultRadius      = this.getResources().getInteger(R.integer.default_location_alert_radius);
    private boolean           mRadiusInit         = false;
    private LocationHistoryPointView mCurrentPoint;
    /**
     * Accuracy the history point had before setData overwrote it with the slider radius; cancel
     * and resetRaduis put it back.
     */
    private double            mPointAccuracy;
    /**
     * Coordinates of the current point before new ones were chosen, so that resetRaduis can move
     * the point back.
     */
    private LatLng            mOldLatLang         = null;
    /**
     * Coordinates picked by long click, drag or setLatLon; when set they win over mCurrentPoint
     * for drawing and saving.
     */
    private LatLng            mNewLatLong         = null;
    /**
     * The circle currently on the map; clearRaduis removes it before drawPoint adds a replacement.
     */
    private Circle            mRadiusCircle;
    private MarkerOptions     mCurrentMarker      = null;
    private Marker            mMarker             = null;
    private CameraPosition    mCameraPosition     = null;
    /**
     * Derived once in initMapColors from a colour resource, together with the fill colour below.
     */
    private int               RADIUS_STROKE_COLOR;
    private int               RADIUS_FILL_COLOR;
    private ImageButton       mAddButton;
    private FontedTextView    mCancelButton;
    private FontedTextView    mSaveButton;
    private FontedEditText    mName;
    private IOnLocationFragmentSelected mOnLocationFragmentSelected;
    private GoogleMap         mGoogleMap;
    private ProgressBar       mProgressBar;
    private ScrollView        mScrlCtl;
    private String mAddress       = "";
    
    private Context  mMyContext   = null;

    /**
     * When 0, saveAlertPoint sends alert id 0; any other value makes it send mId.
     */
    private int mAction = 0;
    /**
     * Like mType and mTime, passed through unchanged to the save request.
     */
    private int mStatus = 1;
    private int mType = 0;
    private int mTime = 0;
    private int mWeekStart = 0;
    private int mProfileId = 0;
    /**
     * When false, slider moves stop copying the radius into mCurrentPoint's accuracy, and since
     * updatePoint prefers that accuracy the circle keeps its size.
     */
    private boolean updatePointFlag = true;
    /**
     * Names of existing alerts; Save rejects a name that repeats one of them.
     */
    private ArrayList mAlertsNames = new ArrayList<String>();
    private int mId = -1;
    /**
     * Gates onProgressChanged and onMapLongClick; while false neither reacts.
     */
    private boolean isActive = false;
    
    /**
     * Set when setData filled the name field from the point, so an empty setLocationName call does
     * not erase it.
     */
    private boolean nameLocationFlag = false;
    
    
    
    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public LocationAlert1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view first, so the findViewById calls below resolve its
        // children.
        inflate(context, R.layout.location_history_alert_1, this);
        mMyContext = context;
        // Minimum radius; slider progress counts metres above it, so progress 0 means exactly this
        // radius.
        radiusOffset = this.getResources().getInteger(R.integer.min_location_alert_radius);
        
        mAlertRadiusBar = (SeekBar) findViewById(R.id.save_location_alert_borders_SeekBar);
        mRadiusText = (FontedTextView) findViewById(R.id.save_location_alert_TextView);
        mAddButton = (ImageButton) findViewById(R.id.location_alert_add_button);
        mCancelButton = (FontedTextView) findViewById(R.id.location_alert_cancel);
        mSaveButton = (FontedTextView) findViewById(R.id.location_alert_save);
        mName = (FontedEditText) findViewById(R.id.save_location_alert_name_EditText);
        mProgressBar = (ProgressBar) findViewById(R.id.location_alert_progressbar);
        mScrlCtl = (ScrollView)findViewById(R.id.alert_scroll);
        
        
        mAddButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        
        // initSeekBar needs radiusOffset and the views found above, so it must run after them.
        initSeekBar();
        initMapColors();
    }
    
    
    public void setProfileId(int profileId){
        mProfileId = profileId;
    }
    
    public void setLocationName(String name){
        // An empty name is ignored once setData has filled the field; a non-empty name, or any
        // name before that, replaces the text.
        if(!nameLocationFlag || !name.isEmpty()) {
            mName.setText(name);
        }
    }
    
    
    public void setData(LocationHistoryPointView point){

        
        // A null point skips straight to createPoint, which then relies on coordinates or a point
        // set earlier.
        if(null != point){
            int radius = mAlertRadiusBar.getProgress() + radiusOffset;
            // The point's tag must be a ChildLocationByDeviceResponseEntity for this cast to
            // succeed.
            ChildLocationByDeviceResponseEntity p = (ChildLocationByDeviceResponseEntity)(point.getTag());
            
            // An address given through setLocationAddress takes precedence over the point's own.
            String address = mAddress.isEmpty() ? p.getAddress(): mAddress;
            String name = p.getName();
                    
            FontedTextView addressView = (FontedTextView)findViewById(R.id.alert_1_address);
            addressView.setText(address);
            // The point's name is used only when the field is empty, so a name already typed or
            // set is kept.
            if(mName.getText().toString().equals("")) {
                mName.setText(name);
                nameLocationFlag = true;
            }
            mCurrentPoint = point;
            // The original accuracy is saved here before the next line overwrites it with the
            // slider radius.
            mPointAccuracy = point.getAccuracy();
            mCurrentPoint.setAccuracy(radius);
        }
        createPoint();
    }
    
    
    private void initMapColors() {
        RADIUS_STROKE_COLOR = this.getResources().getColor(R.color.save_location_radius_border);
        // The fill keeps the stroke's RGB at a fifth of its alpha: an opaque stroke (alpha 255)
        // gives round(51.0) = 51.
        int alpha = Math.round(Color.alpha(RADIUS_STROKE_COLOR) * RADUIS_FILL_ALPHA);
        RADIUS_FILL_COLOR = Color.argb(alpha, Color.red(RADIUS_STROKE_COLOR), Color.green(RADIUS_STROKE_COLOR), Color.blue(RADIUS_STROKE_COLOR));
    }
    
    /**
     * inits the SeekBar and sets onSeekBarChangeListener
     */
    private void initSeekBar() {
        
        // The slider runs from 0 to max minus min, and the radius is progress plus radiusOffset.
        // With a min of 50, a max of 1000 and a default of 200, the bar gets max 950 and progress
        // 150, and the label reads 200m.
        int progress = mDefaultRadius - radiusOffset;
        
        mAlertRadiusBar.setMax(this.getResources().getInteger(R.integer.max_location_alert_radius) - radiusOffset);
        
        mAlertRadiusBar.setProgress(progress);
        
        int radius = progress + radiusOffset;
        mRadiusText.setText(Integer.toString(radius) + "m");
        // On the first call the listener is attached only after setProgress, so that call does not
        // reach onProgressChanged. Later calls from dlgBtnClick do reach it, because the listener
        // is already set.
        mAlertRadiusBar.setOnSeekBarChangeListener(this);
        mRadiusInit = true;
    }
    
    
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int locationRadius, boolean fromUser) {
        // While inactive, slider moves change nothing here, not even the label.
        if (isActive){
            int radius = locationRadius + radiusOffset;
            String radiusStrValue = String.valueOf(radius)+"m";
            mRadiusText.setText(radiusStrValue);
            
            // The point's accuracy holds the chosen radius, and updatePoint then applies it to the
            // circle.
            if(null != mCurrentPoint && updatePointFlag){
                mCurrentPoint.setAccuracy(radius);
            }
            updatePoint();
        }
    }
    
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }
    
    
    /**
     * Reset the name, the map overlays and the point data
     */
    public void resetRaduis() {
        mName.setText("");
        nameLocationFlag = false;
        mScrlCtl.setScrollY(0);
        clearRaduis();
        clearMarker();
        // Undoes what setData and setLatLon changed on the shared point: its accuracy and, if one
        // was recorded, its coordinates.
        if (mCurrentPoint != null) {
            mCurrentPoint.setAccuracy(mPointAccuracy);
            if(mOldLatLang != null) {
                mCurrentPoint.setLatLng(mOldLatLang);
            }
        }
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View button) {
        // Cancel removes the circle, restores the point's accuracy and asks the host to abort; the
        // marker and picked coordinates are left as they are.
        if (button == mCancelButton) {
            
            clearRaduis();
            
            if(null != mCurrentPoint){
                mCurrentPoint.setAccuracy(mPointAccuracy);
            }
            abort();
        }
        
        else if (button == mSaveButton) {
            // Save checks, in order, for some coordinates, a non-empty name and a name not used by
            // another alert; the first failure shows a dialog and stops.
            if((mCurrentPoint == null) && (mNewLatLong == null)) {
                DialogCreator.showNotificationDialog((Activity) (mMyContext), "",
                        this.getResources().getString(R.string.save_alert_location_no_coordinates_error),
                        this.getResources().getString(R.string.error_dialog_ok));
                return;
            }
            if(mName.getText().toString().isEmpty()) {
                DialogCreator.showNotificationDialog((Activity) (mMyContext), "",
                        this.getResources().getString(R.string.save_alert_location_no_name_error),
                        this.getResources().getString(R.string.error_dialog_ok));
                return;
                
            }
            
            Boolean foundSameNameFlag = false;
            
            // When editing, the name may match only its own entry. With names [Home, School] and
            // item 0 being edited, Home finds index 0 and passes, while School finds index 1 and
            // is rejected.
            if(mItemIndex != -1){                           //  the index of the item being edited
                int index = mAlertsNames.indexOf(mName.getText().toString());
                if(index != mItemIndex && index != -1){
                    foundSameNameFlag = true;
                }
            }
            else{
                // For a new alert, any exact, case-sensitive match counts as a duplicate.
                if(mAlertsNames.contains(mName.getText().toString())){
                    foundSameNameFlag = true;
                }
            }
            
            //  check for duplicate name
            if(foundSameNameFlag) {
                DialogCreator.showNotificationDialog((Activity) (mMyContext), "",
                        this.getResources().getString(R.string.save_alert_location_duplicate_name_error),
                        this.getResources().getString(R.string.error_dialog_ok));
                return;
            }
            if(!mSaveInprogress) {
                mSaveInprogress = true;
                saveAlertPoint();
            }
        }
    }
    
    @Override
    public void onMapLongClick(LatLng latlng) {
        if (isActive) {
            // The device geocoder is tried first, and the server is asked only when it returns
            // nothing; the server's answer arrives later, after the marker has already been
            // redrawn below.
            String address = findAddress(latlng);
            if (null == address) {
                findAdresssFromServer(latlng);
            } else
                ((FontedTextView) findViewById(R.id.alert_1_address)).setText(address);
            // setLatLon records the point's old coordinates before storing the new ones, and
            // setNewLocation then redraws the marker and circle at the slider radius.
            setLatLon(latlng.latitude, latlng.longitude);
            setNewLocation();
        }
    }
    
    /**
     *  Translate coordinates to address
     * @param latlng - coordinates
     * @return the address, or null if none was found
     */
    private String findAddress(LatLng latlng) {
        // Requests address text in the English locale.
        Geocoder geocoder = new Geocoder(mMyContext, new Locale("en"));
        List<Address> addresses;
        String address = null;
        
        try {
            // Only the first match is used, and each of its lines is appended followed by a
            // newline, so two lines a and b give "a\nb\n".
            addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
            if (null != addresses && !addresses.isEmpty()) {
                int i = 0;
                Address addr = addresses.get(0);
                StringBuilder addressTitle = new StringBuilder();
                
                for (i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
                    addressTitle.append(addr.getAddressLine(i)).append("\n");
                }
                address = addressTitle.toString();
            }
        } catch (IOException e) {
            // An IOException, like an empty or null result, leaves address null, which makes
            // callers fall back to the server lookup.
            Log.e("GeoFencing", "Unable connect to Geocoder");
        }
        return address;
    }
    
    /**
     *  sets new radius and marker on point selected
     */
    private void setNewLocation() {
        clearRaduis();
        clearMarker();
        int radius = mAlertRadiusBar.getProgress() + radiusOffset;
        drawPoint(mNewLatLong, radius);
    }
    
    
    /**
     * Translate coordinates to address using server
     * @param latlng
     */
    private void findAdresssFromServer(LatLng latlng) {
        // The progress bar stays visible until one of the callbacks below hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        
        Class<GetAddressByLatLonResponse> responseClass = GetAddressByLatLonResponse.class;
        
        final ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener((Activity) mMyContext) {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                // The previous place's address no longer applies to the new coordinates.
                ((FontedTextView) findViewById(R.id.alert_1_address)).setText("");
                super.onErrorResponse(error);
            }
        };
        
        ResponseListener<GetAddressByLatLonResponse> responseListener = new ResponseListener<GetAddressByLatLonResponse>() {
            @Override
            public void onGoodResponse(GetAddressByLatLonResponse response) {
                mProgressBar.setVisibility(View.GONE);
                // Only status key 0 updates the text; any other status leaves the address view as
                // it was.
                if (response.getStatus().getStatus().key() == 0) {
                    FontedTextView addressView = (FontedTextView) findViewById(R.id.alert_1_address);
                    
                    String encodedAddress = response.getData().getAddress();
                    // The server sends the address Base64-encoded, and the decoded bytes become a
                    // string in the platform default charset.
                    String address = new String(android.util.Base64.decode(encodedAddress, Base64.DEFAULT));

                    addressView.setText(address);
                }
            }
            
            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mProgressBar.setVisibility(View.GONE);
            }
        };
        
        GetAddressByLatLonRequest<GetAddressByLatLonResponse> request = new GetAddressByLatLonRequest<>(responseClass, responseListener, errorListener, mMyContext, BaseRequest.UrlPrefix.DEV);
        // The context must be a BaseActivity, whose Volley tag marks this request.
        request.setData(String.valueOf(latlng.latitude), String.valueOf(latlng.longitude)).setTag(((BaseActivity) mMyContext).getVolleyTag());
        Communicator.getInstance(mMyContext.getApplicationContext()).addToRequestQueue(request.getRequest());
    }
    
    /**
     * Set map object
     * @param googleMap
     */
    public void setMap(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Registers this view for long clicks and marker drags; nothing is drawn until createPoint
        // or a long click runs with the map set.
        if (null != mGoogleMap) {
            mGoogleMap.setOnMapLongClickListener(this);
            mGoogleMap.setOnMarkerDragListener(this);
        }
    }
    
    
    
    /**
     * Update point
     */
    public void updatePoint() {
        // Until a circle has been drawn by drawPoint there is nothing to resize.
        if ((null != mGoogleMap) && (null != mRadiusCircle)) {
            // The current point's accuracy is preferred over the slider value; onProgressChanged
            // keeps the two equal unless updatePointFlag is off.
            if(null != mCurrentPoint) {
                mRadiusCircle.setRadius(mCurrentPoint.getAccuracy());
            }
            else {
                int radius = mAlertRadiusBar.getProgress() + radiusOffset;
                mRadiusCircle.setRadius(radius);
            }
        }
    }
    
    
    /**
     * Set point data
     * @param latlng
     * @param radius
     */
    private void drawPoint(LatLng latlng, double radius) {
        // Builds a draggable marker and a circle at latlng and keeps both references so they can
        // be removed later. The camera is then animated there at the current zoom, which requires
        // mGoogleMap to be set.
        CircleOptions options = new CircleOptions();
        
        mCurrentMarker = new MarkerOptions().position(latlng).draggable(true).icon(BitmapDescriptorFactory.fromResource(CucumberFactory.getGreenCucumberResourceNoAnim()));
        
        options.center(latlng).radius(radius).strokeColor(RADIUS_STROKE_COLOR).strokeWidth(RADIUS_STROKE_WIDTH).fillColor(RADIUS_FILL_COLOR);
        
        mCameraPosition = new CameraPosition.Builder().target(latlng).zoom(mGoogleMap.getCameraPosition().zoom).tilt(TILT).build();
        
        mMarker = mGoogleMap.addMarker(mCurrentMarker);
        mRadiusCircle = mGoogleMap.addCircle(options);

        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

    }
    
    
    /**
     * Create point data
     */
    public void createPoint() {
        // Without a map this does nothing; otherwise the old overlays are removed before new ones
        // are drawn.
        if (null != mGoogleMap) {
            clearRaduis();
            clearMarker();
            // Picked coordinates come first: they are drawn with the point's accuracy, or with
            // mDefaultRadius when there is no point, and the point's own coordinates go to
            // mOldLatLang first. Without picked coordinates, mCurrentPoint must be set, because it
            // then supplies both centre and radius.
            if(null != mNewLatLong) {
                if(null != mCurrentPoint) {
                    mOldLatLang = mCurrentPoint.getLatLng();
                    drawPoint(mNewLatLong, mCurrentPoint.getAccuracy());
                }
                else{
                    drawPoint(mNewLatLong, mDefaultRadius);
                }
            }
            else{
                LatLng coordinate = mCurrentPoint.getLatLng();
                drawPoint(coordinate, mCurrentPoint.getAccuracy());
            }
        }
    }
    
    /**
     * Clear marker data
     */
    public void clearMarker() {
        if (null != mMarker) {
            mMarker.remove();
        }
        // Clearing the options makes the next drawPoint build a fresh marker; mMarker still refers
        // to the removed marker.
        if (mCurrentMarker != null) {
            mCurrentMarker = null;
        }
    }
    
    /**
     * Clear circle data
     */
    public void clearRaduis() {
        if (null != mRadiusCircle) {
            mRadiusCircle.remove();
        }
    }
    
    private void abort() {
        switchFragment(LocationActionTypes.ABORT);
    }
    
    
    private void switchFragment(LocationActionTypes locationActions) {
        // With no host listener registered, abort and the post-save reset have no effect outside
        // this view.
        if (null != mOnLocationFragmentSelected) {
            mOnLocationFragmentSelected.onLocationFragmentSelected(locationActions);
        }
    }
    
    /**
     * Set listener for locations fragment
     * @param onLocationFragmentSelected
     */
    public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected onLocationFragmentSelected) {
        mOnLocationFragmentSelected = onLocationFragmentSelected;
    }
    
    /**
     * Send location point to server to add/edit
     */
    public void saveAlertPoint() {
        // Reached from onClick only after validation, with mSaveInprogress set; each callback
        // below clears the flag and hides the progress bar.
        mProgressBar.setVisibility(View.VISIBLE);
        Class<AddGeoFencingResponse> responseClass = AddGeoFencingResponse.class;
        
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener((Activity) mMyContext) {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSaveInprogress = false;
                super.onErrorResponse(error);
                mProgressBar.setVisibility(View.GONE);
            }
        };
        
        ResponseListener<AddGeoFencingResponse> responseListener = new ResponseListener<AddGeoFencingResponse>() {
            @Override
            public void onGoodResponse(AddGeoFencingResponse response) {
                mSaveInprogress = false;
                mProgressBar.setVisibility(View.GONE);
                // Status key 0 shows the success dialog, whose button runs dlgBtnClick. Keys 11
                // and 27 share the general error text, 3 shows the account error, and every other
                // key shows the profile error.
                switch (response.getStatus().getStatus().key()) {
                case 0: {
                    DialogCreator.showNotificationDialogOnClick((Activity) mMyContext,
                            LocationAlert1View.this.getResources().getString(R.string.location_alert_save_result_header),
                            LocationAlert1View.this.getResources().getString(R.string.location_alert_save_result_text),
                            LocationAlert1View.this.getResources().getString(R.string.error_dialog_ok), dlgBtnClick);
                    break;
                }
                case 11:
                case 27: {
                    DialogCreator.showErrorDialog((Activity) mMyContext, LocationAlert1View.this.getResources().getString(R.string.ErrorCodes_GENERAL_ERROR));
                    break;
                }
                case 3: {
                    DialogCreator.showErrorDialog((Activity) mMyContext, LocationAlert1View.this.getResources().getString(R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST));
                    break;
                }
                default: {
                    DialogCreator.showErrorDialog((Activity) mMyContext, LocationAlert1View.this.getResources().getString(R.string.ErrorCodes_INVALID_PROFILE));
                }
                }
            }
            
            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mSaveInprogress = false;
                mProgressBar.setVisibility(View.GONE);
                // Bad responses show the text that the status entity gives for this context.
                DialogCreator.showErrorDialog((Activity) mMyContext, statusResponseEntity.getString(mMyContext));
            };
        };
        
        AddGeoFencingRequest<AddGeoFencingResponse> request = new AddGeoFencingRequest<>(responseClass, responseListener, errorListener, mMyContext, BaseRequest.UrlPrefix.DEV);
        
        // The context must be an Activity whose Application is IxraNiaApplication.
        String productId = ((IxraNiaApplication) (((Activity) mMyContext).getApplication())).getProductId();
        // The saved radius is always read from the slider, not from the point's accuracy.
        int radius = mAlertRadiusBar.getProgress() + radiusOffset;
        
        // All seven day indices, 0 to 6, are sent as active.
        int[] activeDays = new int[] { 0, 1, 2, 3, 4, 5, 6 };
        
        int alertId = mAction == 0 ? 0 : mId;
        String lat = "";
        String lon = "";
        
        // Picked coordinates come first. Otherwise mCurrentPoint must exist, which the Save check
        // ensures by requiring one of the two.
        if(null != mNewLatLong){
            lat = String.valueOf(mNewLatLong.latitude);
            lon = String.valueOf(mNewLatLong.longitude);
        }
        else{
            lat = String.valueOf(mCurrentPoint.getLatLng().latitude);
            lon = String.valueOf(mCurrentPoint.getLatLng().longitude);
        }
        
        // The saved address is whatever the view shows, from setData, setLocationAddress, the
        // geocoder or the server. It and the name are sent as UTF-8 Base64 with NO_WRAP, so no
        // line breaks are inserted.
        FontedTextView simpleAddressView = (FontedTextView)findViewById(R.id.alert_1_address);
        String address = simpleAddressView.getText().toString();
        byte [] data = address.getBytes(StandardCharsets.UTF_8);
        String simpleAddress = Base64.encodeToString(data, Base64.NO_WRAP);
        data = mName.getText().toString().getBytes(StandardCharsets.UTF_8);
        String simpleName = Base64.encodeToString(data, Base64.NO_WRAP);


        request.setData(productId, IxraniaAccountManager.getInstance().getAccountId(), mProfileId, mAction, alertId, lat, lon, simpleAddress, radius, mStatus, simpleName, mType, mTime, activeDays).setTag(((BaseActivity) mMyContext).getVolleyTag());
        Communicator.getInstance(mMyContext.getApplicationContext()).addToRequestQueue(request.getRequest());
    }
    
    public void setRadius(int radius) {
        // Before initSeekBar has run, this only replaces the default. Afterwards it moves the
        // slider and label: a radius of 300 with a minimum of 50 sets progress 250. If that
        // changes the value, onProgressChanged also resizes the point and the circle while active.
        if(!mRadiusInit) {
            mDefaultRadius = radius;
        }
        else {
            mAlertRadiusBar.setProgress(radius-radiusOffset);
            mRadiusText.setText(Integer.toString(radius)+"m");
        }
    }
    
    public void setLatLon(double latitude, double longtitude) {
        // The point's current coordinates go to mOldLatLang before being replaced, so resetRaduis
        // can restore them.
        if(mCurrentPoint != null) {
            mOldLatLang = mCurrentPoint.getLatLng();
        }
        mNewLatLong = new LatLng(latitude, longtitude);
        
    }
    
    public void setLocationAddress(String address) {
        // The stored address also makes later setData calls show it instead of the point's
        // address.
        mAddress = address;
        ((FontedTextView)findViewById(R.id.alert_1_address)).setText(address);
    }
    
    public void setAction(int action){
        mAction = action;
    }
    
    public void setStatus(int status){
        mStatus = status;

    }
    
    public void setType(int type){
        mType = type;
    }
    
    public void resetUpdatePointFlag(){
        updatePointFlag = true;
    }
    
    public void  setAlertNames(ArrayList names){
        mAlertsNames = names;
    }
    
    public void resetPointData(){
        // Returns the slider to mDefaultRadius and forgets picked coordinates, so the next
        // createPoint or save falls back to mCurrentPoint.
        setRadius(mDefaultRadius);
        mNewLatLong = null;
    }
    
    public void setUpdatePointFlag(boolean flag){
        updatePointFlag = flag;
    }

    
    /**
     * Runs when the success dialog's button is pressed. resetRaduis comes before the coordinates
     * are cleared, because it needs mOldLatLang to restore the point. updatePointFlag is switched
     * off before initSeekBar resets the slider, so the reset does not overwrite the point's
     * accuracy; the host is then told to reset.
     */
    public OnClickListener dlgBtnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            resetRaduis();
            mOldLatLang = mNewLatLong = null;
            updatePointFlag = false;
            initSeekBar();
            
            switchFragment(LocationActionTypes.MORE_OPTIONS_RESET);
        }
    };
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.google.android.gms.maps.GoogleMap.OnMarkerDragListener#onMarkerDrag(com.google.android.gms.maps.model.Marker)
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        // Drag start, drag and drag end all recentre the circle on the marker, so the circle
        // follows the marker throughout the drag.
        LatLng coordinates = marker.getPosition();
        
        if (null != mRadiusCircle) {
            mRadiusCircle.setCenter(coordinates);
        }
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.google.android.gms.maps.GoogleMap.OnMarkerDragListener#onMarkerDragEnd(com.google.android.gms.maps.model.Marker)
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng coordinates = marker.getPosition();
        
        if (null != mRadiusCircle) {
            mRadiusCircle.setCenter(coordinates);
        }
        
        // The dragged position is what is saved, whether the marker was picked on the map or
        // placed from the current point.
        mNewLatLong = coordinates;
        
        // The camera recentres on the drop point at the current zoom, and the address is then
        // looked up as after a long click.
        mCameraPosition = new CameraPosition.Builder().target(coordinates).zoom(mGoogleMap.getCameraPosition().zoom).tilt(TILT).build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
        
        //  update address view
        String address = null;
        address = findAddress(coordinates);
        if (null == address) {
            findAdresssFromServer(coordinates);
        } else
            ((FontedTextView) findViewById(R.id.alert_1_address)).setText(address);
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.google.android.gms.maps.GoogleMap.OnMarkerDragListener#onMarkerDragStart(com.google.android.gms.maps.model.Marker)
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        LatLng coordinates = marker.getPosition();
        
        if (null != mRadiusCircle) {
            mRadiusCircle.setCenter(coordinates);
        }
    }
    
    public void setFenceId(int id){
        // Sent as the alert id only when mAction is not 0.
        mId = id;
    }
    
    public void setActive(boolean isActive){
        // Until this is true, the slider and map long clicks are ignored.
        this.isActive = isActive;
    }

   
    public void setItemIndex(int itemIndex) {
        this.mItemIndex = itemIndex;
    }
    
    /**
     * -1 means no existing item is being edited, which turns the Save name check into a plain
     * contains test.
     */
    private int mItemIndex = -1;


}
