/*
 * Shows a child's photo, name and status above a round map with the child's location, and shrinks
 * them together as an animation advances. The owner supplies data through setData and drives the
 * collapse by calling updateUserInterface with an animation fraction. getMapScale and the pivot
 * getters report the resulting state back. The map arrives asynchronously: onMapReady and setData
 * both call setMapPosition, which needs both the map and located child data, so whichever comes
 * last places the marker. Taps on the header parts are forwarded as a request for the summary
 * screen.
 */
package com.ixrania.surfie.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.interfaces.IOnDrawerDashboardTabClicked;
import com.ixrania.surfie.utils.CucumberFactory;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChildDashboardTopView extends RelativeLayout implements OnMapReadyCallback {

    /**
     * Camera zoom level and tilt in degrees, used each time the map centres on the child.
     */
    private static final int MAP_ZOOM = 14;
    private static final int MAP_TILT = 10;
    private CircleImageView mUserPhoto;
    private TextView mUserNameTextView;
    private TextView mUserStatusTextView;
    private RoundMapView mMapView;
    private View mPivotView;
    private GoogleMap mGoogleMap;
    private RelativeLayout mLocationLayout;
    private ChildDataResponseEntity mChildData;
    private ImageView mRightArrowImageView;
    /**
     * Drawable used as both the placeholder and the error image for the photo. setData chooses it
     * from the gender before it starts the picture load, so the load uses the matching image.
     */
    private int fallbackImage;
    private IOnDrawerDashboardTabClicked mTabClickedListener;

    public ChildDashboardTopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.child_dashboard_top_view, this);

        mUserPhoto = (CircleImageView) findViewById(R.id.dashboard_top_user_photo);
        mUserNameTextView = (TextView) findViewById(R.id.dashboard_top_user_name);
        mRightArrowImageView = (ImageView) findViewById(R.id.dashboard_top_arrow_right);
        mUserStatusTextView = (TextView) findViewById(R.id.dashboard_top_user_status);
        mLocationLayout = findViewById(R.id.dashboard_top_locationLayout);
        // Runs on the first layout pass, when the width is known, and then removes itself. It puts
        // the horizontal scale pivot at the centre so the map shrinks symmetrically. The vertical
        // pivot is set again on every updateUserInterface call.
        mLocationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                removeGlobalLayout(getViewTreeObserver(), this);
                mLocationLayout.setPivotX(mLocationLayout.getWidth() * 0.5f);
            }
        });
        mPivotView =findViewById(R.id.dashboard_top_pivot_View);

        // The map view is only looked up outside the layout editor's preview.
        if (!isInEditMode()) {
            mMapView = findViewById(R.id.dashboard_top_map);
        }

        // One listener is shared by the photo, name, status and arrow. Each tap asks for the
        // SUMMARY screen, and taps are dropped while no listener is set.
        OnClickListener mOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTabClickedListener == null)
                    return;

                mTabClickedListener.onDrawerTabClicked(ChildContentScreen.SUMMARY);
            }
        };

        mUserPhoto.setOnClickListener(mOnClickListener);
        mUserNameTextView.setOnClickListener(mOnClickListener);
        mUserStatusTextView.setOnClickListener(mOnClickListener);
        mRightArrowImageView.setOnClickListener(mOnClickListener);

        // onMapReady is called later with the map. Until then mGoogleMap stays null and
        // setMapPosition returns early.
        mMapView.getMapAsync(this);
    }

    public void setTabClickedListener(IOnDrawerDashboardTabClicked tabClickedListener) {
        mTabClickedListener = tabClickedListener;
    }

    /**
     * Equals the alpha last applied by updateUserInterface: 1 when fully shown, 0 when fully
     * collapsed.
     */
    public float getMapScale() {
        return mLocationLayout.getScaleY();

    }

    /**
     * INVISIBLE rather than GONE keeps the map's space in the layout, so the surrounding views do
     * not move.
     */
    public void setMapEnabled(boolean isLocationSharingEnabled) {
        if (isLocationSharingEnabled) {
            mLocationLayout.setVisibility(View.VISIBLE);
        } else {
            mLocationLayout.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("NewApi")
    private void removeGlobalLayout(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Below Jelly Bean the older removal method is used, because the newer one does not exist
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(listener);
        } else {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    public RoundMapView getMapView() {
        return mMapView;
    }

    public void setName(String name) {
        mUserNameTextView.setText(name);
    }

    public void setStatus(String status) {
        mUserStatusTextView.setText(status);
    }

    /**
     * Bottom of the pivot view in its parent's coordinates. updateUserInterface uses it as the
     * vertical scale pivot, so the map shrinks toward that line.
     */
    public int getYPivotPoint() {
        return mPivotView.getBottom();
    }

    /**
     * alpha = 1 - 2 * animationEdge, clamped to [0,1], so everything is fully hidden once the edge
     * reaches 0.5. The offset is the photo height divided by four in integer math, times (1 -
     * alpha). Example: edge 0.25 gives alpha 0.5; a 100px photo gives 25 * 0.5 = 12.5px. Name and
     * arrow move down by that amount, status moves up, and photo and map scale to half.
     */
    public void updateUserInterface(float animationEdge) {
        final float yMapPosition = getYPivotPoint();

        //change animation alpha;
        float alpha = 1 - animationEdge * 2;
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }

        float mTitleTranslationY = ((mUserPhoto.getBottom() - mUserPhoto.getTop()) / 4) * (1 - alpha);
        mUserNameTextView.setAlpha(alpha);
        mUserNameTextView.setTranslationY(mTitleTranslationY);
        mRightArrowImageView.setAlpha(alpha);
        mRightArrowImageView.setTranslationY(mTitleTranslationY);
        mUserPhoto.setScaleX(alpha);
        mUserPhoto.setScaleY(alpha);
        mUserPhoto.setAlpha(alpha);
        mUserStatusTextView.setAlpha(alpha);
        mUserStatusTextView.setTranslationY(-mTitleTranslationY);

        mLocationLayout.setPivotY(yMapPosition);
        mLocationLayout.setScaleY(alpha);
        mLocationLayout.setScaleX(alpha);
    }

    /**
     * Unlike getYPivotPoint, this returns the pivot's absolute Y position on the screen.
     */
    public int getYPivotLocationOnScreen() {
        int[] mPivotLocation = new int[2];
        mPivotView.getLocationOnScreen(mPivotLocation);
        return mPivotLocation[1];
    }

    /**
     * Null data is ignored, and the previously shown child stays on screen.
     */
    public void setData(ChildDataResponseEntity data) {
        if (data == null)
            return;

        mChildData = data;
        setName(mChildData.getName());
        setStatus(mChildData.getChildActivityDescription());

        // The map is marked only when the child has a location and may show it. setMapPosition
        // repeats this check and also waits for the map.
        if (mChildData.getChildLocation() != null && mChildData.displayMobileAndLocation()) {
            setMapPosition();
        }

        // Gender is set first because setChildPicture reads fallbackImage.
        setChildGender(mChildData.getGender());
        setChildPicture(mChildData.getPicUrl());
    }

    /**
     * Each call adds a new marker and leaves earlier markers in place. Nothing is marked while the
     * child has no location or the child data does not allow showing it.
     */
    public void setMapPosition() {
        //if map not ready, nothing to do here.
        if (mGoogleMap == null || mChildData == null || mChildData.getChildLocation() == null || !mChildData.displayMobileAndLocation())
            return;

        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        ChildLocationResponseEntity locationData = mChildData.getChildLocation();
        LatLng pin = new LatLng(locationData.getLat(), locationData.getLon());
        // The marker icon is a drawable resource picked from the child data by CucumberFactory.
        MarkerOptions markerOption = new MarkerOptions().position(pin).icon(BitmapDescriptorFactory.fromResource(CucumberFactory.getCucumberResourceNoAnim(mChildData)));
        mGoogleMap.addMarker(markerOption);

        // Animating to the pin at MAP_ZOOM and MAP_TILT re-centres the map on every call.
        CameraPosition currentPlace = new CameraPosition.Builder()
                .target(pin)
                .zoom(MAP_ZOOM)
                .tilt(MAP_TILT)
                .build();

        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
    }

    public void setChildPicture(String imageUriStr) {
        Glide.with(getContext()).load(imageUriStr).placeholder(fallbackImage).error(fallbackImage).into(mUserPhoto);
    }

    /**
     * Removes the URL from Communicator's bitmap cache first, then loads it exactly as
     * setChildPicture does.
     */
    public void setChildPictureNoCache(String imageUriStr) {
        Communicator.getInstance(getContext().getApplicationContext()).removeBitmapFromCache(imageUriStr);
        Glide.with(getContext()).load(imageUriStr).placeholder(fallbackImage).error(fallbackImage).into(mUserPhoto);
    }

    /**
     * GIRL gets the girl drawable, and UNKNOWN and NA_AKA_IT get the family device drawable. Every
     * other value gets the boy drawable.
     */
    private void setChildGender(Gender gender) {
        switch (gender) {
            case GIRL:
                fallbackImage = R.drawable.add_picture_girl;
                break;
            case UNKNOWN:
            case NA_AKA_IT:
                fallbackImage = R.drawable.family_device;
                break;
            default:
                fallbackImage = R.drawable.add_picture_boy;
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        setMapPosition();
    }
}
