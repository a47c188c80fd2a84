/*
 * Lists several linked Facebook accounts as FacebookSocialUserView rows, keeps one of them
 * selected and reports selection changes through IOnSocialUserSettingsChange. setData builds the
 * rows, sorted, and picks the initial selection. A tap on another row moves the selection. A
 * settings change from a row re-evaluates which row is selected and whether exactly one row has
 * the HIDE action. After a settings or user change from a row, the rows are disabled and the
 * progress bar is shown until refresh() is called, so callers must call refresh() when their own
 * work finishes.
 */
package com.ixrania.surfie.views.social;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;
import com.ixrania.surfie.interfaces.IOnSocialUserSettingsChange;
import com.ixrania.surfie.views.FacebookSocialUserView;

import java.util.Arrays;
import java.util.Comparator;

public class MultipleFacebookAccountsView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    String mInitialUserId = "";

    private LinearLayout mLinearLayout;
    private FacebookSocialUserClickListener mFacebookSocialUserClickListener;
    private FacebookSocialUserView mSelectedFacebookUser;
    private ToggleButton expandViewToggleButton;
    private View mProgressBar;
    /**
     * Time of the last accepted row tap, taken from SystemClock.elapsedRealtime. Taps within 500
     * ms of it are dropped.
     */
    private long mLastClickTime = 0;
    private IOnSocialUserSettingsChange mListener;

    public MultipleFacebookAccountsView(Context context) {
        super(context);
        init();
    }

    public MultipleFacebookAccountsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipleFacebookAccountsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so the layout, toggle listener, shared row click listener and
     * progress bar are ready before setData or any public method is called.
     */
    private void init() {
        inflate(getContext(), R.layout.multiple_facebook_accounts_view, this);
        animateLayoutChanges();
        mLinearLayout = findViewById(R.id.multiple_facebook_accounts_view_linearLayout);
        expandViewToggleButton = findViewById(R.id.multiple_facebook_accounts_toggleButton);
        expandViewToggleButton.setOnCheckedChangeListener(this);
        mFacebookSocialUserClickListener = new FacebookSocialUserClickListener();
        setBackgroundResource(R.drawable.multiple_facebook_accounts_view_background);
        mProgressBar = findViewById(R.id.progressbar);
    }

    /**
     * Only size changes of children animate; rows appearing or disappearing, and the shifts they
     * cause, happen without animation. Below Jelly Bean no transition is set at all.
     */
    private void animateLayoutChanges() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.disableTransitionType(LayoutTransition.APPEARING);
        transition.disableTransitionType(LayoutTransition.DISAPPEARING);
        transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        setLayoutTransition(transition);
    }

    public void setOnSocialUserSettingsChange(IOnSocialUserSettingsChange listener) {
        mListener = listener;
    }

    private void addAccountView(FacebookSocialUserView view) {
        mLinearLayout.addView(view);
    }

    /**
     * Returns "-1" while nothing is selected, which is the case until setData has run with a
     * non-empty array.
     */
    public String getSelectedSocialUserId() {
        if (mSelectedFacebookUser != null) {
            return mSelectedFacebookUser.getProfileId();
        } else {
            return "-1";
        }
    }

    /**
     * Null or empty input leaves the view untouched, including the toggle button's visibility.
     * Rows are added without removing any earlier ones.
     */
    public void setData(SocialUserEntity[] items, String initialUserId) {

        if (items == null || items.length == 0) {
            return;
        }

        expandViewToggleButton.setVisibility(GONE);

        // Sorts the caller's array in place, descending by getComparatorSocialUserActionValues.
        // For values 3 and 1 the comparator returns 1 - 3 = -2, so the entry with 3 comes first.
        Arrays.sort(items, new Comparator<SocialUserEntity>() {
            @Override
            public int compare(SocialUserEntity socialUser1, SocialUserEntity socialUser2) {
                return socialUser2.getComparatorSocialUserActionValues() - socialUser1.getComparatorSocialUserActionValues();
            }
        });

        FacebookSocialUserView initialShownUser = null;
        SocialUserEntity initialShownSocialUserEntity = null;
        // If the initial user not set, so select the first user
        boolean markSelectedUser = true;

        for (SocialUserEntity socialUserEntity : items) {
            FacebookSocialUserView view = new FacebookSocialUserView(getContext());
            view.setOnSocialUserSettingsChange(new IOnSocialUserSettingsChange() {

                @Override
                public void onSocialUserSettingsChange(String profileId, SocialUserActions action) {
                    // Forwards to the outer listener, then recomputes the last-shown flag and the
                    // selected row before locking the rows until refresh(). mListener is used here
                    // without a null check, so it must be set before rows report changes.
                    mListener.onSocialUserSettingsChange(profileId, action);
                    checkLastShownUser();
                    checkSelectedUser();
                    setChildrenEnabled(false);
                }

                @Override
                public void onSocialUserChanged(SocialUserEntity socialUserEntity) {
                    mListener.onSocialUserChanged(socialUserEntity);
                    setChildrenEnabled(false);
                }
            });

            view.setOnClickListener(mFacebookSocialUserClickListener);
            view.setData(socialUserEntity);

            addAccountView(view);

            // The first row is always chosen, then a later row whose id equals initialUserId
            // replaces it. With ids A, B, C and initialUserId B, B ends selected; with no match A
            // stays. A null initialUserId never matches.
            if (markSelectedUser || socialUserEntity.getId().equals(initialUserId)) {
                initialShownSocialUserEntity = socialUserEntity;
                initialShownUser = view;
                markSelectedUser = false;
            }
        }
        // initialShownUser is non-null here because the array was non-empty. The listener, if set,
        // is then told about the chosen entity.
        mSelectedFacebookUser = initialShownUser;
        mSelectedFacebookUser.setSelected(true);
        changeSocialUser(initialShownSocialUserEntity);
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(GONE);
    }

    /**
     * Progress bar visibility is the inverse of enabled: disabling the rows shows it, and enabling
     * them hides it.
     */
    private void setChildrenEnabled(boolean enabled) {

        mProgressBar.setVisibility(enabled ? GONE : View.VISIBLE);
        int size = mLinearLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            ((FacebookSocialUserView) mLinearLayout.getChildAt(i)).setEnable(enabled);
        }
    }

    /**
     * If the selected row's action is not HIDE, selection moves to the first row in layout order
     * whose action is HIDE, and the listener is notified. If no row has HIDE, the selection stays.
     */
    private void checkSelectedUser() {
        SocialUserActions selectedUserAction = mSelectedFacebookUser.getAction();
        if (selectedUserAction == SocialUserActions.HIDE) {
            return;
        }
        SocialUserActions action;
        int size = mLinearLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            FacebookSocialUserView view = (FacebookSocialUserView) mLinearLayout.getChildAt(i);
            action = view.getAction();
            if (action == SocialUserActions.HIDE) {
                swapSelectedView(view);
                SocialUserEntity socialUserEntity = (SocialUserEntity) view.getTag();
                changeSocialUser(socialUserEntity);
                return;
            }
        }
    }

    /**
     * Clears the last-shown flag on every row, then sets it only when exactly one row has the HIDE
     * action. With two or more such rows, or none, no row is flagged.
     */
    private void checkLastShownUser() {
        int counter = 0;
        int size = mLinearLayout.getChildCount();

        FacebookSocialUserView lastShownView = null;
        for (int i = 0; i < size; i++) {
            FacebookSocialUserView view = (FacebookSocialUserView) mLinearLayout.getChildAt(i);
            SocialUserActions action = view.getAction();
            view.setLastFacebookShown(false);
            if (action == SocialUserActions.HIDE) {
                counter++;
                lastShownView = view;
            }
        }

        if (counter == 1) {
            lastShownView.setLastFacebookShown(true);
        }
    }

    public void refresh() {
        setChildrenEnabled(true);
    }

    private void changeSocialUser(SocialUserEntity socialUserEntity) {
        if (mListener != null) {
            mListener.onSocialUserChanged(socialUserEntity);
        }
    }

    /**
     * The old selection is cleared before the new one is set, so only one row carries the selected
     * state. A row must already be selected when this runs.
     */
    private void swapSelectedView(View view) {
        // Change selected view
        mSelectedFacebookUser.setSelected(false);
        mSelectedFacebookUser = (FacebookSocialUserView) view;
        mSelectedFacebookUser.setSelected(true);
    }

    /**
     * Applies only to the rows present now; rows added by a later setData do not get this setting
     * from here.
     */
    public void setExpandViewEnabled(boolean isEnabled) {
        int size = mLinearLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            ((FacebookSocialUserView) mLinearLayout.getChildAt(i)).setExpandViewEnabled(isEnabled);
        }
    }

    /**
     * Driven by the toggle button. setData hides that button once rows exist, but a checked change
     * still reaches every row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setExpandViewEnabled(isChecked);
    }

    private class FacebookSocialUserClickListener implements OnClickListener{
        @Override
        public void onClick(View view) {

            // A tap closer than 500 ms to the last accepted one is ignored. The timestamp is
            // updated even when the tap lands on the already selected row, which then does
            // nothing.
            if(SystemClock.elapsedRealtime() - mLastClickTime < 500){
                return;
            }

            mLastClickTime = SystemClock.elapsedRealtime();
            if (view == mSelectedFacebookUser) {
                return;
            }
            // Only the progress bar is shown here; the rows stay enabled, unlike after a settings
            // change.
            mProgressBar.setVisibility(View.VISIBLE);

            swapSelectedView(view);
            // The row's tag is cast to SocialUserEntity, so each row must carry its entity as its
            // tag.
            SocialUserEntity socialUserEntity = (SocialUserEntity) view.getTag();
            changeSocialUser(socialUserEntity);
        }
    }

    /**
     * Needs a selected row, so it can only be used after setData has received a non-empty array.
     */
    public int getPhotoHeight(){
        return mSelectedFacebookUser.getPhotoHeight();
    }
}
