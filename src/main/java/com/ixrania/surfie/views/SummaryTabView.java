/*
 * Builds a child's summary tab by clearing its child views and rebuilding them from an overview
 * response. setData stores the profile id, child name and upgrade flag. It then hands one
 * anonymous container to each ActivityComponent in the response's order list. The container's
 * methods each append one section, usually a title, the section body and a separator, for time,
 * social items, protection apps, battery, websites, violations, apps and blocked apps. Section
 * clicks go to the registered drawer listener with the ChildContentScreen to open. SetEmptyData
 * draws a placeholder version instead, and both paths end with extra scroll space.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.interfaces.IOnDrawerDashboardTabClicked;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.baseviews.TabView;
import com.ixrania.surfie.views.social.SocialViolationView;
import com.ixrania.surfie.views.summary.RichHeaderView;

public class SummaryTabView extends TabView {

    /**
     * Codes compared with getSocialMediaStatus() to choose the social section. 1 lists violations,
     * 2 shows a message followed by per-app statistics, and 3 shows only a message. Any other
     * value draws nothing for that section.
     */
    private static int SOCIAL_MEDIA_STATUS_VIOLATIONS = 1;
    private static int SOCIAL_MEDIA_STATUS_STATISTICS = 2;
    private static int SOCIAL_MEDIA_STATUS_STRING = 3;

    public SummaryTabView(Context context) {
        super(context);
    }

    /**
     * Kept in fields because the section callbacks read them later, while the order loop in
     * setData runs.
     */
    private String mProfileId;
    private String mChildName;
    private boolean mShowUpgrade;

    private IOnDrawerDashboardTabClicked mTabClickListener;

    /**
     * May be left null, since every click handler below checks for null and then ignores the
     * click.
     */
    public void setOnDrawerDashboardTabClicked(IOnDrawerDashboardTabClicked listener){
        mTabClickListener = listener;
    }

    /**
     * The three fields are set before the null check, so a null response still updates them but
     * leaves the current views untouched.
     */
    public void setData(final ChildOverviewActivityResponseEntity data, String profileId, String childName, boolean showUpgrade){
        mProfileId = profileId;
        mChildName = childName;
        mShowUpgrade= showUpgrade;

        if(data == null){
            return;
        }

        // Clears old sections so a second call rebuilds the tab instead of appending to it.
        removeAllViews();

        // Resetting the height to wrap content lets the tab resize to the new sections. The check
        // skips this when no layout params have been set yet.
        if(getLayoutParams() != null) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The order in which these methods are declared does not matter. Which sections appear,
        // and in what order, depends only on the response's order list below.
        ActivityComponent.IActivityComponentSummaryContainer summaryContainer = new ActivityComponent.IActivityComponentSummaryContainer() {
            @Override
            public void time() {
                addCategoryTitle(getResources().getString(R.string.summary_time_title));
                RichHeaderView view = new RichHeaderView(getContext());
                view.setData(data);
                addViewWithMargins(view);
                addCategorySeparator();
            }

            @Override
            public void socialViolations() {
                if(data.getSocialMediaStatus() == SOCIAL_MEDIA_STATUS_VIOLATIONS) {
                    // If the status says violations but the list or its array is missing, no
                    // social section is drawn at all.
                    if(data.getSocialViolations() != null && data.getSocialViolations().getViolationsArray() != null) {
                        addSocialViolations(getResources().getString(R.string.summary_social_violations_title), data.getSocialViolations().getViolationsArray(), ViolationDirection.UNKNOWN, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTabClickListener == null) {
                                    return;
                                }

                                // The cast relies on the clicked view being a SocialViolationView.
                                // Its social user id goes to the listener together with the SOCIAL
                                // screen.
                                String socialUserId = ((SocialViolationView)v).getSocialUserId();

                                mTabClickListener.onDrawerTabClicked(ChildContentScreen.SOCIAL, socialUserId);
                            }
                        });
                    }
                }
                else if(data.getSocialMediaStatus() == SOCIAL_MEDIA_STATUS_STATISTICS)
                {
                    // Without statistics the whole section is skipped, including its message text.
                    if(data.getSocialStatisticApps() == null)
                      return;

                    EmptyViolationView view = new EmptyViolationView(getContext());
                    view.setTexts(getResources().getString(R.string.summary_social_violations_title), data.getSocialMediaString(), false);

                    addView(view);
                    addSocialStatistic(data.getSocialStatisticApps());
                    addCategorySeparator();
                }
               else if(data.getSocialMediaStatus() == SOCIAL_MEDIA_STATUS_STRING)
                {
                    // Same message view as the statistics case, but with the last flag true and
                    // with no statistics or separator after it.
                    EmptyViolationView view = new EmptyViolationView(getContext());
                    view.setTexts(getResources().getString(R.string.summary_social_violations_title), data.getSocialMediaString(), true);

                    addView(view);
                }
            }

            @Override
            public void socialProtectionApps() {
                // A missing or empty list skips the section, title included.
                if(data.getSocialProtectionApps() == null || data.getSocialProtectionApps().length == 0){
                    return;
                }

                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabClickListener == null) {
                            return;
                        }

                        mTabClickListener.onDrawerTabClicked(ChildContentScreen.MOBILE);
                    }
                };

                // The title and the app rows share one listener, so tapping either opens the
                // MOBILE screen.
                addCategoryTitle(getResources().getString(R.string.protection_status_title), listener);

                addSocialProtectionApps(data.getSocialProtectionApps(), listener, mProfileId, mChildName);
            }

            @Override
            public void DevicesBatteryInfo() {
                if (data.getBatteryInfoItemResponseEntity() == null || data.getBatteryInfoItemResponseEntity().length == 0) {
                    return;
                }

                // The section is drawn only with two or more battery entries. A single entry draws
                // nothing, just like an empty array.
                if (data.getBatteryInfoItemResponseEntity().length >= 2)
                {
                    OnClickListener listener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTabClickListener == null) {
                                return;
                            }

                            mTabClickListener.onDrawerTabClicked(ChildContentScreen.MOBILE);
                        }
                    };

                    addCategoryTitle(data.getBatteryInfoResponseEntity().getBatterySectionTitle(), listener);

                    addBatteryInfoSection(data.getBatteryInfoItemResponseEntity(), listener, mProfileId, mChildName);
                }
            }

            @Override
            public void website() {
                if(data.getUsedSites() == null || data.getUsedSites().length == 0){
                    return;
                }

                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabClickListener == null) {
                            return;
                        }

                        mTabClickListener.onDrawerTabClicked(ChildContentScreen.WEB);
                    }
                };

                addCategoryTitle(getResources().getString(R.string.summary_website_title), listener);

                addApps(data.getUsedSites(), getChildId(), listener, false, mShowUpgrade);

                addCategorySeparator();
            }

            @Override
            public void violations() {
                // Missing data skips the section entirely. Below, an empty array or a zero count
                // instead shows the no-violations message worded for the child's gender. For
                // example, an array of 3 entries with getNumOfViolations() returning 0 still shows
                // that message.
                if(data.getViolations() == null || data.getViolations().getViolationsArray() == null){
                    return;
                }

                if(data.getViolations().getViolationsArray().length == 0 || data.getViolations().getNumOfViolations() == 0){
                    EmptyViolationView emptyViolationView = new EmptyViolationView(getContext());
                    emptyViolationView.setTexts(getResources().getString(R.string.summary_violations_title), CustomString.byGender(R.array.no_violations_summary, getChildGender(), getContext()));
                    addView(emptyViolationView);
                }
                else {

                    OnClickListener listButtonListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTabClickListener == null) {
                                return;
                            }

                            mTabClickListener.onDrawerTabClicked(ChildContentScreen.WEB);
                        }
                    };

                    addViolationsWithListener(getResources().getString(R.string.summary_violations_title), data.getViolations().getViolationsArray(), listButtonListener);
                }
            }

            @Override
            public void app() {
                if(data.getUsedApps() == null || data.getUsedApps().length == 0){
                    return;
                }

                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabClickListener == null) {
                            return;
                        }

                        mTabClickListener.onDrawerTabClicked(ChildContentScreen.MOBILE);
                    }
                };

                addCategoryTitle(getResources().getString(R.string.summary_app_title), listener);

                addApps(data.getUsedApps(), getChildId(), listener, true, mShowUpgrade);

                addCategorySeparator();
            }

            @Override
            public void blckedApp() {
                if(data.getBlockedApps() == null || data.getBlockedApps().length == 0){
                    return;
                }

                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabClickListener == null) {
                            return;
                        }

                        mTabClickListener.onDrawerTabClicked(ChildContentScreen.MOBILE);
                    }
                };
                addCategoryTitle(getResources().getString(R.string.summary_blocked_app_title), listener);

                addBlockedApps(data.getBlockedApps(), getChildId(), listener, true, getShowUpgrade());

                addCategorySeparator();
            }
        };

        // Null entries are skipped. A component listed twice runs its section twice, and a section
        // absent from the list is never drawn.
        for(ActivityComponent component: data.getOrder()){
            if(component != null) {
                component.execute(summaryContainer);
            }
        }

        // Added after the loop so the spacing always sits below the last section.
        addExtraSpaceForScrolling();
    }

    @Override
    protected int getSeparatorOffset() {
        return 0;
    }

    /**
     * Placeholder layout: an empty time header, then the violations and social-violations no-data
     * messages. Unlike setData, it neither touches the stored fields nor resets the height.
     */
    public void SetEmptyData(){
        removeAllViews();

        addCategoryTitle(getResources().getString(R.string.summary_time_title));

        RichHeaderView view = new RichHeaderView(getContext());
        view.setEmptyTime();

        addViewWithMargins(view);

        addCategorySeparator();

        EmptyViolationView emptyViolationView = new EmptyViolationView(getContext());
        emptyViolationView.setTexts(getResources().getString(R.string.summary_violations_title), CustomString.byGender(R.array.no_violations_summary, getChildGender(), getContext()));
        addView(emptyViolationView);

        EmptyViolationView emptySocialViolationView = new EmptyViolationView(getContext());
        emptySocialViolationView.setTexts(getResources().getString(R.string.summary_social_violations_title), getResources().getString(R.string.no_social_violations_summary));
        addView(emptySocialViolationView);

        addExtraSpaceForScrolling();
    }
}
