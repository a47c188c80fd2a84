/*
 * Shows one saved location alert as a list row with a name, an on/off slider and a delete button,
 * and holds the alert's fence data so it can be sent to the server. Touching the slider flips the
 * stored status, posts an add-geofencing request carrying the whole fence, and animates the thumb
 * to the new end; a failed or rejected request flips it back. Tapping the name hands the stored
 * fields to the owning LocationHistoryActivity for editing, and the delete button asks for
 * confirmation before sending a delete request. The activity's in-progress flag blocks toggles and
 * clicks on every row given that activity while a request is pending, so setActivityPtr must be
 * called before any touch or click.
 */
package com.ixrania.surfie.listItems;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.android.volley.VolleyError;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.AddGeoFencingRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.DeleteGeoFencingRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AddGeoFencingResponse;
import com.ixrania.surfie.comm.responses.DeleteGeoFencingResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.FontedTextView;

import java.nio.charset.StandardCharsets;

public class LocationAlertListItem extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View
        .OnClickListener {

    private SeekBar mBar;
    private FontedTextView mDrawer;
    private LinearLayout mDeleteImage;
    private LocationHistoryActivity acPtr;
    /**
     * Kept at 0 whenever the switch is shown on, so the next touch slides it off, and at 1 while
     * it is shown off; animateSeekbar and setStatus both update it together with mStatus.
     */
    private int slideDirection = 0; // ON
    /**
     * 1 while a slide is running; animateSeekbar ignores touches until it returns to 0 and the
     * save is answered.
     */
    private int inSlide = 0; // false
    /**
     * Last slide animation started, kept so resetSlider can cancel it mid-slide before snapping
     * the thumb back.
     */
    private ValueAnimator mAnimator;
    /**
     * Cancel button of the delete dialog: clears the activity's in-progress flag so the rows
     * accept touches and clicks again.
     */
    public View.OnClickListener dlgBtn2Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            acPtr.setAlertStatusUpdateInProgress(false);
        }
    };
    /**
     * Alert state sent with each save, 0 for off and any other value for on; animateSeekbar sets
     * it before the request is built, so while a save is pending it already holds the requested
     * state.
     */
    private int mStatus = 1;
    /**
     * Must be an Activity that is also a BaseActivity, because dialogs, the application lookup and
     * the request tag all cast it.
     */
    private Context mMyContext = null;
    /**
     * Confirm button of the delete dialog: marks an update in progress, shows the progress bar and
     * queues a delete-geofencing request for mId. Every response path clears the flag again; only
     * status key 0 removes the alert, and other keys show an error dialog chosen by key.
     */
    public View.OnClickListener dlgBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            acPtr.setAlertStatusUpdateInProgress(true);
            acPtr.togglePtogressBar(true);

            ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener((Activity) mMyContext) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    acPtr.togglePtogressBar(false);
                    // A network error also clears inSlide so the slider accepts the next touch.
                    inSlide = 0;
                    acPtr.setAlertStatusUpdateInProgress(false);
                }
            };

            ResponseListener responseListener = new ResponseListener<DeleteGeoFencingResponse>() {
                @Override
                public void onGoodResponse(DeleteGeoFencingResponse deleteGeoFencingResponse) {

                    switch (deleteGeoFencingResponse.getStatus().getStatus().key()) {
                        case 0:
                            removeAlert();
                            acPtr.togglePtogressBar(false);
                            break;
                        case 11:
                        case 42:
                            acPtr.togglePtogressBar(false);
                            DialogCreator.showErrorDialog((Activity) mMyContext,
                                    getResources().getString(R.string.ErrorCodes_GENERAL_ERROR));
                            break;
                        case 3:
                            acPtr.togglePtogressBar(false);
                            DialogCreator.showErrorDialog((Activity) mMyContext,
                                    getResources().getString(R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST));
                            break;
                        default:
                            acPtr.togglePtogressBar(false);
                            DialogCreator.showErrorDialog((Activity) mMyContext,
                                    getResources().getString(R.string.ErrorCodes_INVALID_PROFILE));
                            break;
                    }
                    acPtr.setAlertStatusUpdateInProgress(false);

                }

                @Override
                public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                    acPtr.togglePtogressBar(false);
                    DialogCreator.showErrorDialog((Activity) mMyContext, statusResponseEntity.getString(mMyContext));
                    acPtr.setAlertStatusUpdateInProgress(false);

                }
            };

            DeleteGeoFencingRequest<DeleteGeoFencingResponse> request = new DeleteGeoFencingRequest<DeleteGeoFencingResponse>(DeleteGeoFencingResponse.class, responseListener, errorListener, mMyContext, BaseRequest.UrlPrefix.DEV);

            // Delete is keyed by product, account, child profile and fence id; the child profile
            // id must be a numeric string, or Integer.parseInt throws before anything is queued.
            request.setData(((IxraNiaApplication) ((Activity) mMyContext).getApplication()).getProductId(), IxraniaAccountManager.getInstance().getAccountId(), Integer.parseInt(acPtr.getChildProfileId()), mId).setTag(((BaseActivity) mMyContext).getVolleyTag());

            Communicator.getInstance(mMyContext.getApplicationContext()).addToRequestQueue(request.getRequest());
        }
    };
    /**
     * Fence data is held only to be passed on: all of it goes to the editor on a name tap, and all
     * of it except mWeekStart goes into each save request.
     */
    private int mRadius;
    private double mLat;
    private double mLon;
    private int mWeekStart;
    private int[] mWeekDays;
    private String mAddress;
    private int mType = 0;
    /**
     * Fence id used by save and delete; a successful save replaces it with the id the server
     * returns, so later saves and the delete use that id.
     */
    private int mId;
    /**
     * Stays -1 until setItemIndex is called; it is only passed to the editor.
     */
    private int mItemIndex = -1;


    public LocationAlertListItem(Context c) {
        super(c);
        // Inflates the row layout into this view itself, so initView can find the children
        // directly.
        LayoutInflater.from(c).inflate(R.layout.list_item_location_alert, this, true);
        mMyContext = c;
        initView();
    }

    public LocationAlertListItem(Context c, AttributeSet attrs) {
        super(c, attrs);
        LayoutInflater.from(c).inflate(R.layout.list_item_location_alert, this, true);
        mMyContext = c;
        initView();
    }

    public LocationAlertListItem(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        LayoutInflater.from(c).inflate(R.layout.list_item_location_alert, this, true);
        mMyContext = c;
        initView();
    }


    /**
     * Builds a row from a different layout whose root must be this class or the cast throws; the
     * row is not attached, so the caller adds it to the parent.
     */
    public static LocationAlertListItem inflate(ViewGroup parent) {
        return (LocationAlertListItem) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.locationalertdrawerlistitem, parent, false);
    }

    void initView() {
        mBar = (SeekBar) findViewById(R.id.drawer_location_on);
        mBar.setOnSeekBarChangeListener(this);
        // Every touch event of a gesture calls animateSeekbar, whose inSlide and in-progress
        // checks ignore the later events while the slide or request is pending. Returning false
        // lets the SeekBar still handle the touch itself.
        mBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                animateSeekbar();

                return false;
            }
        });
        mDrawer = (FontedTextView) findViewById(R.id.drawer_location_name);
        mDrawer.setOnClickListener(this);
        // Both the touch and the click handlers call into the activity, so setActivityPtr must
        // replace this null before the row is used.
        acPtr = null;
        mDeleteImage = (LinearLayout) findViewById(R.id.drawer_location_delete);
        mDeleteImage.setOnClickListener(this);

    }


    public void setActivityPtr(LocationHistoryActivity ptr) {
        acPtr = ptr;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int current = seekBar.getProgress();

        if ((current == seekBar.getMax()) || current == 0) {
            inSlide = 0;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a save or delete for this activity is pending.
        if (acPtr.isAlertStatusUpdateInProgress()) return;
        if (v == mDrawer) {
            // Opens the editor with the shown name, the stored fence fields and this row's index.
            acPtr.showNamedLocaionAlert(mDrawer.getText().toString(), mRadius, mLat, mLon, mWeekStart, mWeekDays, mAddress, mId, mItemIndex);
        } else if (v == mDeleteImage) {
            // Delete only asks for confirmation here; dlgBtnClick sends the request and
            // dlgBtn2Click cancels.
            DialogCreator.showGeneralMessageDialog((Activity) mMyContext,
                    getResources().getString(R.string.delete_alert_location_message),
                    getResources().getString(R.string.error_dialog_ok),
                    getResources().getString(R.string.mobile_dialog_cancel), dlgBtnClick, dlgBtn2Click);
        }

    }


    public void setName(String text) {

        mDrawer.setText(text);
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public void setLon(double lon) {
        mLon = lon;
    }

    /**
     * Flips the switch on touch, unless an alert's save or delete is still pending: the state and
     * thumb change at once, the save is sent before the animation starts, and the bar slides to 0
     * (off) or to max (on) in 300 ms.
     */
    void animateSeekbar() {
        final int current = mBar.getProgress();
        int max = mBar.getMax();

        // Worked case: with max 100, progress 100 and slideDirection 0, the switch turns off:
        // slideDirection becomes 1, mStatus 0, the save carries status 0, and progress animates
        // from 100 to 0, which then clears inSlide.
        if (inSlide == 0 && !acPtr.isAlertStatusUpdateInProgress()) {
            ValueAnimator animator = null;
            inSlide = 1;
            acPtr.setAlertStatusUpdateInProgress(true);

            if (slideDirection == 0) {
                slideDirection = 1;
                animator = ValueAnimator.ofInt(current, 0);
                mBar.setThumb(getResources().getDrawable(R.drawable.off_seekbar));
                mStatus = 0;
            } else {
                slideDirection = 0;
                animator = ValueAnimator.ofInt(current, max);
                mBar.setThumb(getResources().getDrawable(R.drawable.on_seekbar));
                mStatus = 1;
            }
            // saveAlertState reads mStatus, so it must run after the branch above has set the new
            // state.
            saveAlertState();
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    Integer value = (Integer) animation.getAnimatedValue();
                    mBar.setProgress(value);
                }
            });
            mAnimator = animator;
            animator.start();
        }
    }

    public void setWeekStart(int weekStart) {
        mWeekStart = weekStart;
    }

    public void setWeekDays(int[] weekDays) {
        mWeekDays = weekDays;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * Sets the switch without animation or a request: 0 shows it off at progress 0 and any other
     * value shows it on at max, with slideDirection set so the next touch goes the other way.
     * resetSlider also uses this to undo a failed toggle.
     */
    public void setStatus(int status) {

        if (status == 0) {
            mBar.setThumb(getResources().getDrawable(R.drawable.off_seekbar));
            mBar.setProgress(0);
            slideDirection = 1;
        } else {
            mBar.setThumb(getResources().getDrawable(R.drawable.on_seekbar));
            mBar.setProgress(mBar.getMax());
            slideDirection = 0;

        }
        mStatus = status;
    }

    /**
     * Sends the whole alert with the current mStatus as an add-geofencing request. Every response
     * path hides the progress bar and clears the activity's in-progress flag, and every outcome
     * except status key 0 calls resetSlider to undo the toggle.
     */
    private void saveAlertState() {
        acPtr.togglePtogressBar(true);

        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener((Activity) mMyContext) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                acPtr.togglePtogressBar(false);
                resetSlider();
                inSlide = 0;
                acPtr.setAlertStatusUpdateInProgress(false);
            }
        };

        ResponseListener responseListener = new ResponseListener<AddGeoFencingResponse>() {
            @Override
            public void onGoodResponse(AddGeoFencingResponse res) {
                acPtr.togglePtogressBar(false);

                switch (res.getStatus().getStatus().key()) {
                    case 0:
                        // On success the row adopts the id the server returns.
                        mId = res.getData().getId();
                        break;
                    case 11:
                    case 27:
                        resetSlider();
                        DialogCreator.showErrorDialog((Activity) mMyContext,
                                getResources().getString(R.string.ErrorCodes_GENERAL_ERROR));
                        break;
                    case 3:
                        resetSlider();
                        DialogCreator.showErrorDialog((Activity) mMyContext,
                                getResources().getString(R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST));
                        break;
                    default:
                        resetSlider();
                        DialogCreator.showErrorDialog((Activity) mMyContext,
                                getResources().getString(R.string.ErrorCodes_INVALID_PROFILE));
                        break;
                }
                acPtr.setAlertStatusUpdateInProgress(false);

            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                acPtr.togglePtogressBar(false);
                resetSlider();
                inSlide = 0;

                DialogCreator.showErrorDialog((Activity) mMyContext, statusResponseEntity.getString(mMyContext));
                acPtr.setAlertStatusUpdateInProgress(false);
            }
        };

        AddGeoFencingRequest<AddGeoFencingResponse> request = new AddGeoFencingRequest<AddGeoFencingResponse>(AddGeoFencingResponse.class, responseListener, errorListener, mMyContext, BaseRequest.UrlPrefix.DEV);
        IxraNiaApplication application = (IxraNiaApplication) ((Activity) mMyContext).getApplication();
        // Address and name are sent as UTF-8 Base64 without line breaks; setAddress must have been
        // called first, since a null address throws here before the request is queued.
        String encodedAddress = Base64.encodeToString(mAddress.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String encodedName = Base64.encodeToString(mDrawer.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        request.setData(application.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), Integer.parseInt(acPtr.getChildProfileId()), 1, mId, String.valueOf(mLat), String.valueOf(mLon), encodedAddress, mRadius, mStatus, encodedName, mType, 0, mWeekDays).setTag(((BaseActivity) mMyContext).getVolleyTag());
        Communicator.getInstance(mMyContext.getApplicationContext()).addToRequestQueue(request.getRequest());
    }

    /**
     * Stops the slide and flips the switch back, since mStatus already holds the value the failed
     * request tried to set.
     */
    private void resetSlider() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        inSlide = 0;
        // Worked case: a failed turn-off left mStatus at 0, so setStatus(1) shows the switch on at
        // max again with slideDirection 0.
        if (mStatus == 0) {
            setStatus(1);
        } else {
            setStatus(0);
        }
    }

    public void setType(int type) {
        mType = type;
    }

    public void setFenceId(int id) {
        mId = id;
    }

    /**
     * Lets the activity drop this alert by fence id; it is called only after a delete returns
     * status key 0.
     */
    private void removeAlert() {
        acPtr.removeAlert(mId);
    }

    public void setItemIndex(int index) {
        mItemIndex = index;


    }
}
