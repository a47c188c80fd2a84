/*
 * Builds a vertical list of dashboard sections from server response arrays. Subclasses call the
 * protected add methods in turn, and each one appends views to the end of this LinearLayout:
 * usually a title, item rows split by thin lines, and a thicker category separator. Several steps
 * depend on that order, because the see-more helpers and the social violations list remove
 * whatever child is currently last before adding their own views. App rows added without an
 * external listener are remembered by app id, so updateAppsView can later refresh their action
 * text. Child details come from the hosting Context as an IChildDataHolder, with fallbacks when it
 * is not one.
 */
package com.ixrania.surfie.views.baseviews;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.DashboardGestureListener;
import com.ixrania.surfie.activities.SettingsActivity;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.BatteryInfoItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.SocialProtectionItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationsResponseEntity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.basic.KerningTextView;
import com.ixrania.surfie.views.basic.TimeTextView;
import com.ixrania.surfie.views.battery.BatteryInfoItemsListView;
import com.ixrania.surfie.views.mobile.MobileAppView;
import com.ixrania.surfie.views.social.SocialProtectionItemsListView;
import com.ixrania.surfie.views.social.SocialStatisticView;
import com.ixrania.surfie.views.social.SocialViolationView;
import com.ixrania.surfie.views.web.WebsiteTimeViolationView;
import com.ixrania.surfie.views.web.WebsiteViolationView;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * Subclasses supply only the item separator indent; all content is built through the protected
 * helpers.
 */
public abstract class TabView extends LinearLayout {


    /**
     * Read once in the constructor from dimension resources and truncated to int; applied to every
     * view added through addViewWithMargins.
     */
    private final int mLeftMargin;
    private final int mTopMargin;
    private final int mRightMargin;


    /**
     * Last known action per app id, written by addApps, addBlockedApps and updateAppsView.
     */
    private Hashtable<Integer, MobileWebAction> mAppsTable = new Hashtable<>();
    private Hashtable<Integer, MobileWebAction> mSocialProtectionAppsTable = new Hashtable<>();
    /**
     * Rows that addApps and addBlockedApps created without an external listener, keyed by app id;
     * a repeated id keeps only the newest view.
     */
    private Hashtable<Integer, MobileAppView> mMobileAllowAppViewsTable = new Hashtable<>();
    private Hashtable<Integer, MobileAppView> mMobileBlockAppViewsTable = new Hashtable<>();
    private Hashtable<Integer, SocialProtectionItemsListView> mSocialProtectionAppViewsTable = new Hashtable<>();


    public TabView(final Context context) {
        super(context);
        setOrientation(VERTICAL);

        // Resource id 0 clears any background.
        setBackgroundResource(0);

        animateLayoutChanges();

        mLeftMargin = (int) getResources().getDimension(R.dimen.tab_view_left_padding);
        mTopMargin = (int) getResources().getDimension(R.dimen.tab_view_top_padding);
        mRightMargin = (int) getResources().getDimension(R.dimen.tab_view_right_padding);

        // Gives the tab a loading message as its first child before any section is added.
        addCategoryTitle(getResources().getString(R.string.tab_view_loading_server_data_message));

    }

    /**
     * Records the new action, then refreshes the text of any tracked row with this id in the
     * allowed table, the blocked table or both. An id with no tracked row only updates the action
     * table.
     */
    public void updateAppsView(int appId, MobileWebAction action){

        mAppsTable.put(appId,action);

        if(mMobileAllowAppViewsTable.containsKey(appId)){
            mMobileAllowAppViewsTable.get(appId).updateAllowAdditionalText(action);
        }

        if(mMobileBlockAppViewsTable.containsKey(appId)){
            mMobileBlockAppViewsTable.get(appId).updateBlockAdditionalText(action);
        }
    }

    /**
     * Only size changes of existing children are animated; adding and removing views happens at
     * once, including the last-child swaps done by the see-more helpers.
     */
    private void animateLayoutChanges() {
        // enableTransitionType and disableTransitionType need Jelly Bean, so older versions get no
        // layout animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            this.setLayoutTransition(layoutTransition);
        }
    }

    /**
     * Creates a new params object on every call, so views never share one; width fills the parent,
     * height wraps and the bottom margin stays zero.
     */
    private LinearLayout.LayoutParams getLayoutParamsWithMargins() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getLeftMargin();
        layoutParams.topMargin = getTopMargin();
        layoutParams.rightMargin = getRightMargin();
        return layoutParams;
    }

    /**
     * @return the offset that should be given to separator views
     */
    protected abstract int getSeparatorOffset();

    private int getRightMargin() {
        return mRightMargin;
    }

    private int getTopMargin() {
        return mTopMargin;
    }

    private int getLeftMargin() {
        return mLeftMargin;
    }

    /**
     * Draws a full-width line that closes a section, with the standard top gap above it. The line
     * is returned so callers can adjust or remove it.
     */
    protected View addCategorySeparator() {
        View separator = new View(getContext());
        Resources resources = getResources();
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelSize(R.dimen.tab_view_separator_height));
        layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.tab_view_top_padding);
        separator.setLayoutParams(layoutParams);
        separator.setBackgroundColor(resources.getColor(R.color.category_separator));
        addView(separator);
        return separator;
    }

    /**
     * Draws a thin line between items. It starts at the subclass's separator offset, ends at the
     * content's right margin and has no vertical gap.
     */
    protected View addItemSeparator() {
        View separator = new View(getContext());
        Resources resources = getResources();
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelSize(
                                R.dimen.tab_view_item_separator_height));
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = getSeparatorOffset();
        layoutParams.rightMargin = getRightMargin();
        layoutParams.bottomMargin = layoutParams.topMargin;
        separator.setLayoutParams(layoutParams);
        separator.setBackgroundColor(resources.getColor(R.color.tab_item_separator));
        addView(separator);
        return separator;
    }

    protected View addCategoryTitle(String title) {
        return addCategoryTitle(title, null);
    }

    /**
     * Titles get category-title style and a fixed kerning of -3. In right-to-left layouts right
     * padding is added, while left-to-right titles keep zero right padding. A null listener still
     * passes through the gesture helper.
     */
    protected View addCategoryTitle(String title,
                                    View.OnClickListener onClickListener) {
        KerningTextView titleTextView = new KerningTextView(getContext());
        setOnClickListenerRetainOtherGestures(titleTextView, onClickListener);
        titleTextView.setText(title);
        titleTextView.setTextAppearance(getContext(), R.style.CategoryTitle);
        titleTextView.setSpacing(-3);
        Resources resources = getResources();
        if (!((IxraNiaApplication)getContext().getApplicationContext()).isRTL())
            titleTextView.setPadding(resources.getDimensionPixelSize(R.dimen.tab_view_left_padding),
                                     resources.getDimensionPixelSize(R.dimen.tab_view_top_padding), 0,
                                     resources.getDimensionPixelSize(R.dimen.tab_view_bottom_padding));
        else
            titleTextView.setPadding(resources.getDimensionPixelSize(R.dimen.tab_view_left_padding),
                                 resources.getDimensionPixelSize(R.dimen.tab_view_top_padding),resources.getDimensionPixelSize(R.dimen.tab_view_right_padding),
                                 resources.getDimensionPixelSize(R.dimen.tab_view_bottom_padding));
        addView(titleTextView);
        return titleTextView;
    }

    protected void addViewWithMargins(View view) {
        view.setLayoutParams(getLayoutParamsWithMargins());
        addView(view);
    }

    /**
     * A negative value skips the whole section, title included; zero minutes is still shown.
     */
    protected void addTime(String title, int timeInMins) {
        if (timeInMins < 0)
            return;

        addCategoryTitle(title);
        final TimeTextView timeTextView = new TimeTextView(getContext());
        timeTextView.setWordsAppearance(R.style.BigTimeText);
        timeTextView.setNumbersAppearance(R.style.BigTimeNumbers);
        timeTextView.setTimeLongFormat(timeInMins);

        addViewWithMargins(timeTextView);
        addCategorySeparator();
    }

    protected final void addSocialViolations(String title,
                                             ViolationResponseEntity[] violations,
                                             ViolationDirection violationType,
                                             final View.OnClickListener onClickListener) {
        if (violations == null || violations.length == 0)
            return;

        // Sorts the caller's array in place, newest first, with null elements last. Equal times
        // compare as equal, so ties keep their order.
        Arrays.sort(violations, new Comparator<ViolationResponseEntity>() {
            @Override
            public int compare(ViolationResponseEntity lhs, ViolationResponseEntity rhs) {
                if (lhs == null || rhs == null)
                    return lhs == rhs ? 0 : (lhs == null ? 1 : -1);
                return Long.compare(rhs.getTime(), lhs.getTime());
            }
        });

        // The title shares the rows' listener, so tapping it acts like tapping a violation.
        addCategoryTitle(title, onClickListener);

        int tag = 0;
        for (int violationIndex = 0; violationIndex < violations.length; violationIndex++) {
            final ViolationResponseEntity violation = violations[violationIndex];
            final SocialViolationView socialViolationView = new SocialViolationView(getContext());
            socialViolationView.setData(violation);
            // The tag is the row's position in the sorted order, so 0 marks the newest violation.
            socialViolationView.setTag(tag);
            tag++;

            setOnClickListenerRetainOtherGestures(socialViolationView, onClickListener);
            addViewWithMargins(socialViolationView);

            // Every row is followed by a separator, and the last one is removed after the loop.
            // For three violations the children become title, row, line, row, line, row, then the
            // category separator. The early empty check ensures at least one row exists.
            addItemSeparator();
        }
        removeView(getChildAt(getChildCount() - 1));
        addCategorySeparator();
    }


    /**
     * Hands the whole section to one list view and adds only a category separator after it; null
     * or empty data adds nothing.
     */
    protected void addSocialProtectionApps(
            SocialProtectionItemResponseEntity[] data,
            View.OnClickListener listener, String profileId
            , String status){

        if (data == null || data.length == 0)
            return;

        SocialProtectionItemsListView appsCategory = new SocialProtectionItemsListView(getContext());
        appsCategory.setData(data, listener, profileId,status);
        addView(appsCategory);
        addCategorySeparator();
    }

    /**
     * Same pattern as the social protection section, with a battery list view.
     */
    protected void addBatteryInfoSection(
            BatteryInfoItemResponseEntity[] data,
            View.OnClickListener listener, String profileId
            , String status){

        if (data == null || data.length == 0)
            return;

        BatteryInfoItemsListView batteryInfoCategory = new BatteryInfoItemsListView(getContext());
        batteryInfoCategory.setData(data, listener, profileId,status);
        addView(batteryInfoCategory);
        addCategorySeparator();
    }

    /**
     * Adds blocked-app rows with no title and no closing separator, with separators only between
     * rows. With an external listener the rows are not tracked, so updateAppsView cannot refresh
     * them. Without one, each row is tracked by id and opens either the upgrade dialog or the app
     * settings screen.
     */
    protected void addBlockedApps(
            MobileWebItemResponseEntity[] apps, String childId,
            View.OnClickListener listener, boolean showMoreIcon, boolean upgradeNeeded) {
        if (apps == null || apps.length == 0)
            return;

        for (int appIndex = 0; appIndex < apps.length; appIndex++) {
            MobileWebItemResponseEntity app = apps[appIndex];
            MobileAppView mobileAppView = new MobileAppView(getContext());
            mobileAppView.SetAdditonalTextFlag(true);
            mobileAppView.setBlockData(app);
            // The more icon opens the upgrade dialog when an upgrade is needed, and the settings
            // screen otherwise.
            if (showMoreIcon)
                mobileAppView.setMoreIcon(upgradeNeeded ? new OpenAppUpgradePopupClickListener() :
                        new OpenAppInfoPopupClickListener(app, childId));
            if (listener != null) {
                setOnClickListenerRetainOtherGestures(mobileAppView, listener);
            } else {
                mAppsTable.put(app.getId(), app.getCurrentAction());
                mMobileBlockAppViewsTable.put(app.getId(), mobileAppView);

                // If upgradeNeeded is set but showMoreIcon is not, the row still opens the
                // settings screen.
                if (showMoreIcon && upgradeNeeded)
                    mobileAppView.setOnClickListener(new OpenAppUpgradePopupClickListener());
                else
                    mobileAppView.setOnClickListener(new OpenAppInfoPopupClickListener(app, childId));
            }
            addViewWithMargins(mobileAppView);
            // Separators go only between rows: three apps get two lines.
            if (appIndex < apps.length - 1)
                addItemSeparator();
        }
    }

    /**
     * Adds one statistic row per entry, with margins but no title, separators or category
     * separator.
     */
    protected void addSocialStatistic(SocialProtectionItemResponseEntity[] apps){

        if (apps == null || apps.length == 0)
            return;

        for (int appIndex = 0; appIndex < apps.length; appIndex++) {
            SocialProtectionItemResponseEntity app = apps[appIndex];
            SocialStatisticView socialStatisticView = new SocialStatisticView(getContext());
            socialStatisticView.SetAdditonalTextFlag(false);
            socialStatisticView.setData(app);
            addViewWithMargins(socialStatisticView);
        }

    }

    /**
     * Lays out rows the same way as addBlockedApps, but fills them with setData and tracks them in
     * the allowed table, so updateAppsView refreshes them through updateAllowAdditionalText.
     */
    protected void addApps(
            MobileWebItemResponseEntity[] apps, String childId,
            View.OnClickListener listener, boolean showMoreIcon, boolean upgradeNeeded) {
        if (apps == null || apps.length == 0)
            return;

        for (int appIndex = 0; appIndex < apps.length; appIndex++) {
            MobileWebItemResponseEntity app = apps[appIndex];
            MobileAppView mobileAppView = new MobileAppView(getContext());
            mobileAppView.SetAdditonalTextFlag(true);
            mobileAppView.setData(app);
            if (showMoreIcon)
                mobileAppView.setMoreIcon(upgradeNeeded ? new OpenAppUpgradePopupClickListener() :
                        new OpenAppInfoPopupClickListener(app, childId));
            if (listener != null) {
                setOnClickListenerRetainOtherGestures(mobileAppView, listener);
            } else {
                mAppsTable.put(app.getId(), app.getCurrentAction());
                mMobileAllowAppViewsTable.put(app.getId(), mobileAppView);

                if (showMoreIcon && upgradeNeeded)
                    mobileAppView.setOnClickListener(new OpenAppUpgradePopupClickListener());
                else
                    mobileAppView.setOnClickListener(new OpenAppInfoPopupClickListener(app, childId));
            }
            addViewWithMargins(mobileAppView);
            if (appIndex < apps.length - 1)
                addItemSeparator();
        }
    }

    /**
     * Rows are added without margins and share one click listener; the title itself is not
     * clickable.
     */
    protected void addViolationsWithListener(String title, ViolationResponseEntity[] violations, View.OnClickListener onClickListener) {
        if (violations == null || violations.length == 0)
            return;

        addCategoryTitle(title);

        for (int violationIndex = 0; violationIndex < violations.length; violationIndex++) {
            final ViolationResponseEntity violation = violations[violationIndex];
            final WebsiteViolationView violationView = new WebsiteViolationView(getContext());
            violationView.setData(violation);

            setOnClickListenerRetainOtherGestures(violationView, onClickListener);

            addView(violationView);

            if (violationIndex < violations.length - 1)
                addItemSeparator();
        }
        addCategorySeparator();
    }

    /**
     * Rows here get no click handling and, like the rows above, no margins.
     */
    protected void addWebsiteViolations(String title,
                                        ViolationResponseEntity[] violations) {
        if (violations == null || violations.length == 0)
            return;

        addCategoryTitle(title);

        for (int violationIndex = 0; violationIndex < violations.length; violationIndex++) {
            final ViolationResponseEntity violation = violations[violationIndex];
            final WebsiteTimeViolationView violationView = new WebsiteTimeViolationView(getContext());
            violationView.setData(violation);
            addView(violationView);
            if (violationIndex < violations.length - 1)
                addItemSeparator();
        }
        addCategorySeparator();
    }

    /**
     * Must follow a section that ended with addCategorySeparator. The last child, normally that
     * separator, is swapped for a see-more button, and a fresh separator is added after it.
     */
    protected void addLinkToMoreViolations(final ViolationsResponseEntity violations) {
        if (violations != null && violations.isDisplayLink()) {
            removeViewAt(getChildCount() - 1);
            LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this view as root attaches the button as the last child, which is why
            // it is then fetched by index.
            inflater.inflate(R.layout.see_more_button, this);
            Button moreButton = (Button) getChildAt(getChildCount() - 1);
            setOnClickListenerRetainOtherGestures(moreButton, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = violations.getLink();
                    // Any link that lacks the text "http" gets an http scheme prefix; a link
                    // containing it anywhere is used as is.
                    if (!link.contains("http")) {
                        link = "http://" + link;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    getContext().startActivity(intent);
                }
            });
            addCategorySeparator();
        }
    }

    /**
     * A null or "0" count adds nothing. Any other string, even one that is not a number, replaces
     * the last child with a see-more button that opens a link from string resources.
     */
    protected void addLinkToMoreApps(final String appsCount) {
        if (appsCount != null && !appsCount.equals("0")) {
            removeViewAt(getChildCount() - 1);
            LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.see_more_button, this);
            Button moreButton = (Button) getChildAt(getChildCount() - 1);
            setOnClickListenerRetainOtherGestures(moreButton, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = getResources().getString(R.string.see_more_apps_link);
                    if (!link.contains("http")) {
                        link = "http://" + link;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    getContext().startActivity(intent);
                }
            });
            addCategorySeparator();
        }
    }

    /**
     * Each child-data getter casts the hosting Context to IChildDataHolder. If the cast or the
     * call throws, the error is logged and a fallback value is returned.
     */
    protected Gender getChildGender() {
        try {
            return ((IChildDataHolder) getContext()).getChildGender();
        } catch (Exception e) {
            Logger.e(getClass().getSimpleName(),
                    getContext().getClass().getSimpleName() + " must implement IChildDataHolder");
        }
        return Gender.UNKNOWN;
    }

    protected String getChildName() {
        try {
            return ((IChildDataHolder) getContext()).getChildName();
        } catch (Exception e) {
            Logger.e(getClass().getSimpleName(),
                    getContext().getClass().getSimpleName() + " must implement IChildDataHolder");
        }
        return CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
    }

    protected String getChildId() {
        try {
            return ((IChildDataHolder) getContext()).getChildProfileId();
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(),
                    getContext().getClass().getSimpleName() + " must implement IChildDataHolder", e);
        }

        return "1";
    }

    protected boolean getShowUpgrade() {
        try {
            return ((IChildDataHolder) getContext()).getShowUpgrade();
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(),
                    getContext().getClass().getSimpleName() + " must implement IChildDataHolder", e);
        }

        return false;
    }

    /**
     * Sets the click listener first. Only when the Context is a ChildDashboardActivity does it
     * also route every touch on the view into a DashboardGestureListener; in any other Context the
     * ClassCastException is swallowed and only the click listener remains.
     */
    private void setOnClickListenerRetainOtherGestures(View view, final OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
        try {
            final DashboardGestureListener gestureListener = new DashboardGestureListener(view, (ChildDashboardActivity) getContext());
            final GestureDetectorCompat detector = new GestureDetectorCompat(getContext(), gestureListener);
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // Returning true consumes each event, so the view's own onTouchEvent is
                    // skipped and the detector receives every event.
                    return true;
                }
            });
        } catch (ClassCastException e) {
        }
    }

    /**
     * Pads the bottom so the content is at least as tall as its parent, measured after the next
     * layout pass. Nothing happens if the observer is no longer alive.
     */
    protected void addExtraSpaceForScrolling() {
        ViewTreeObserver observer = getViewTreeObserver();
        if (!observer.isAlive())
            return;
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the spacer is added once, not on every later
                // layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View spaceView = new View(getContext());
                addView(spaceView);
                // addView has already given the spacer default params, which are edited in place
                // here.
                spaceView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                spaceView.getLayoutParams().height = extraSpace();
            }

            private int extraSpace() {
                // Parent height minus own height, never negative. A 1000 px parent and 700 px
                // content give 300 px; content of 1200 px gives 0. The parent must be a View for
                // the cast to succeed.
                return Math.max(0, ((View) getParent()).getHeight() - getHeight());
            }
        });
    }

    /**
     * Opens SettingsActivity for one app of one profile. It passes account, device and session
     * details as string extras, plus the timeOnly and popupDisp flags.
     */
    private class OpenAppInfoPopupClickListener implements OnClickListener {

        private MobileWebItemResponseEntity mAppData;
        private String mProfileId;

        public OpenAppInfoPopupClickListener(MobileWebItemResponseEntity app, String childId) {
            this.mAppData = app;
            this.mProfileId = childId;
        }

        @Override
        public void onClick(View v) {
            // The clicked view's Context must be a BaseActivity, which supplies the product and
            // language ids.
            BaseActivity baseActivity = (BaseActivity) v.getContext();

            // The activity is started from the application context, and a non-Activity context
            // requires FLAG_ACTIVITY_NEW_TASK.
            getContext().getApplicationContext().startActivity(new Intent(
                    getContext().getApplicationContext(),
                    SettingsActivity.class)
                    .putExtra("accountId",
                            IxraniaAccountManager.getInstance().getAccountId())
                    .putExtra("profileId", mProfileId)
                    .putExtra("appId", Integer.toString(mAppData.getId()))
                    .putExtra("productId", baseActivity.getIxraNiaApplication().getProductId())
                    .putExtra("langId", baseActivity.getIxraNiaApplication().getLanguage())
                    .putExtra("deviceId", Integer.toString(IxraniaAccountManager.getInstance().getPsDeviceId()))
                    .putExtra("token", IxraniaAccountManager.getInstance().getToken())
                    .putExtra("timeOnly", true)
                    .putExtra("popupDisp", true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Shows the error dialog layout without a title, using the upgrade title and a message
     * formatted with the child's name; its OK button only dismisses it.
     */
    private class OpenAppUpgradePopupClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error);
            ((FontedTextView) dialog.findViewById(R.id.error_dialog_title)).setText(getContext().getString(R.string.popup_title_upgrade_is_needed));
            ((FontedTextView) dialog.findViewById(R.id.error_dialog_message)).setText(String.format(getContext().getString(R.string.popup_details_upgrade_is_needed), getChildName()));

            ((FontedTextView) dialog.findViewById(R.id.error_dialog_ok)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


}
