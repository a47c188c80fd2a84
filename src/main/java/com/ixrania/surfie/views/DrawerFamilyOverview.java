/*
 * Family-level side drawer built on a ViewFlipper. Its first page lists account actions, and the
 * next page holds the child-settings expandable list. onClick maps each action row to a
 * DrawerFamilyOverviewTabs value and passes it to the registered listener. The child profile
 * settings row instead flips to the next page, and onBackPressed flips back. Integer resources
 * read in the constructor decide which optional rows are shown and wired, so the set of rows
 * depends on the build's resource values.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;
import com.ixrania.surfie.interfaces.IOnDrawerFamilyOverviewTabClicked;

public class DrawerFamilyOverview extends LinearLayout implements View.OnClickListener {

    /**
     * Records which flipper page is in use: NORMAL at construction, CHILD_SETTINGS after the
     * settings row is tapped.
     */
    private LayoutType mLayoutType;

    private IOnDrawerFamilyOverviewTabClicked mOnDrawerFamilyOverviewTabClicked;

    private ViewFlipper mViewFlipper;
    private TextView mAccountName;
    private TextView mSelectParentMode;
    private TextView mChangeParentPassword;
    private TextView mChangePasscode;
    private TextView mSignOut;
    private TextView mShareWithSpouse;
    private TextView mShareWithFriend;
    private TextView mAbout;
    private TextView mContactSupport;
    private TextView mChildProfileSettings;
    private TextView mDevicesDrawer;
    private LinearLayout mPurchaseView;
    private TextView mPurchaseDrawer;
    private TextView mNPayUnsubscribe;
    private RelativeLayout mMachonAdler;
    private ExpandableListView mExpandableListView;

    /**
     * A separate listener, so the child profile settings row switches pages instead of reporting a
     * tab.
     */
    private SwitchViewClickListener mSwitchClickListener = new SwitchViewClickListener();

    public DrawerFamilyOverview(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.drawer_family_overview, this);

        mViewFlipper = (ViewFlipper) findViewById(R.id.drawer_family_overview_viewFlipper);
        mLayoutType = LayoutType.NORMAL;
        mAccountName = (TextView) findViewById(R.id.drawer_family_overview_account_name);
        mSelectParentMode = (TextView) findViewById(R.id.drawer_family_overview_select_parent_mode);
        mChangeParentPassword = (TextView) findViewById(R.id.drawer_family_overview_change_parent_password);
        mChangePasscode = (TextView) findViewById(R.id.drawer_family_overview_change_passcode);
        mSignOut = (TextView) findViewById(R.id.drawer_family_overview_sign_out);
        mShareWithSpouse = (TextView) findViewById(R.id.drawer_family_overview_share_with_spouse);
        mShareWithFriend = (TextView) findViewById(R.id.drawer_family_overview_share_with_friend);
        mAbout = (TextView) findViewById(R.id.drawer_family_overview_about);
        mContactSupport = (TextView) findViewById(R.id.drawer_family_overview_contact_support);
        mChildProfileSettings = (TextView) findViewById(R.id.drawer_family_overview_child_profiles_settings);
        mDevicesDrawer = (TextView) findViewById(R.id.drawer_family_overview_deactivate_devices);
        mPurchaseView = (LinearLayout) findViewById(R.id.drawer_family_overview_purchase);
        mPurchaseDrawer = (TextView) findViewById(R.id.drawer_family_overview_purchase_drawer);
        mNPayUnsubscribe = (TextView) findViewById(R.id.drawer_family_overview_nPay_unsubscribe);
        mMachonAdler = (RelativeLayout) findViewById(R.id.drawer_family_overview_machon_adler);

        mChangeParentPassword.setOnClickListener(this);
        mSelectParentMode.setOnClickListener(this);
        mChangePasscode.setOnClickListener(this);
        mSignOut.setOnClickListener(this);
        mShareWithSpouse.setOnClickListener(this);
        mShareWithFriend.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mContactSupport.setOnClickListener(this);
        mChildProfileSettings.setOnClickListener(mSwitchClickListener);
        mDevicesDrawer.setOnClickListener(this);


        // Each optional row is made visible and given this click handler only when its resource
        // flag is 1. Otherwise it keeps the visibility declared in the layout.
        if (getResources().getInteger(R.integer.show_machon_adler) == 1) {
            mMachonAdler.setVisibility(VISIBLE);
            mMachonAdler.setOnClickListener(this);
        }

        // The in-app purchase row and the nPay unsubscribe row test use_nPay_sdk in opposite ways,
        // so at most one of them is enabled.
        if (getResources().getInteger(R.integer.show_inapp_purchase) == 1 && getResources().getInteger(R.integer.use_nPay_sdk) == 0) {
            mPurchaseView.setVisibility(VISIBLE);
            mPurchaseDrawer.setOnClickListener(this);
        }

        if (getResources().getInteger(R.integer.add_logout_option) == 1) {
            mSignOut.setVisibility(VISIBLE);
            mSignOut.setOnClickListener(this);
        }

        if (getResources().getInteger(R.integer.use_nPay_sdk) == 1) {
            mNPayUnsubscribe.setVisibility(VISIBLE);
            mNPayUnsubscribe.setOnClickListener(this);
        }
        mExpandableListView = (ExpandableListView) findViewById(R.id.family_overview_drawer_expandable_list);



        // language_id is compared as a string. For "13" and "1", the child title gets 90 pixels of
        // right padding.
        String languageId = context.getString(R.string.language_id);
        if (languageId.equals("13") || languageId.equals("1")) {
            View childTitle = findViewById(R.id.drawer_family_overview_child_title);
            childTitle.setPadding(0,0,90,0);
        }

    }

    public void setOnDrawerFamilyOverviewTabClicked(IOnDrawerFamilyOverviewTabClicked listener) {
        mOnDrawerFamilyOverviewTabClicked = listener;
    }

    public void setAccountName(String accountName) {
        mAccountName.setText(accountName);
    }

    @Override
    public void onClick(View view) {
        // The tapped view is matched to its tab by identity. A view not matched here still reaches
        // the listener, as a null tab. Nothing is reported while no listener is set.
        DrawerFamilyOverviewTabs tab;
        if (view == mSelectParentMode) {
            tab = DrawerFamilyOverviewTabs.SELECT_PARENT_MODE;
        } else if (view == mChangeParentPassword) {
            tab = DrawerFamilyOverviewTabs.CHANGE_PARENT_PASSWORD;
        } else if (view == mChangePasscode) {
            tab = DrawerFamilyOverviewTabs.CHANGE_PASSCODE;
        } else if (view == mSignOut) {
            tab = DrawerFamilyOverviewTabs.SIGN_OUT;
        } else if (view == mShareWithSpouse) {
            tab = DrawerFamilyOverviewTabs.SHARE_WITH_SPOUSE;
        } else if (view == mShareWithFriend) {
            tab = DrawerFamilyOverviewTabs.SHARE_WITH_FRIEND;
        } else if (view == mAbout) {
            tab = DrawerFamilyOverviewTabs.ABOUT;
        } else if (view == mContactSupport) {
            tab = DrawerFamilyOverviewTabs.CONTACT_SUPPORT;
        } else if (view == mDevicesDrawer) {
            tab = DrawerFamilyOverviewTabs.DEACIVATE_DEVICE;
        } else if (view == mPurchaseDrawer) {

            tab = DrawerFamilyOverviewTabs.INAPP_PURCHASE;
        } else if (view == mNPayUnsubscribe) {
            tab = DrawerFamilyOverviewTabs.NPAY_UNSUBSCRIBE;
        } else if (view == mMachonAdler) {
            tab = DrawerFamilyOverviewTabs.MACHON_ADLER;
        } else
            tab = null;

        if (mOnDrawerFamilyOverviewTabClicked != null)
            mOnDrawerFamilyOverviewTabClicked.onDrawerTabClicked(tab);
    }

    /**
     * A null adapter is ignored, which leaves any adapter already set in place.
     */
    public void setExpandableListAdapter(ExpandableListAdapter expandableListAdapter) {

        if (expandableListAdapter != null) {

            mExpandableListView.setAdapter(expandableListAdapter);

        }

    }

    /**
     * Shows the previous page and returns true only when the displayed page is tagged "child".
     * Otherwise it returns false so the caller handles back itself. Each step of the condition
     * guards against a missing flipper, page or tag.
     */
    public boolean onBackPressed() {

        if (mViewFlipper != null && mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()) != null && mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag() != null && mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag().equals("child")) {

            mViewFlipper.showPrevious();
            return true;

        }

        return false;

    }

    /**
     * Fades in the next flipper page. onBackPressed undoes this when that page is tagged "child".
     */
    private class SwitchViewClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {

            mViewFlipper.setInAnimation(getContext(), android.R.anim.fade_in);
            mViewFlipper.showNext();
            mLayoutType = LayoutType.CHILD_SETTINGS;

        }

    }

    private enum LayoutType {NORMAL, CHILD_SETTINGS}

}
