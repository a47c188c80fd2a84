/*
 * Builds the web activity tab for a child from a server response. setData clears the tab, then
 * runs a callback for each component in the order the response lists them. Each callback adds a
 * section through inherited helpers, or adds a placeholder row. Every section with real content
 * sets the shared mEmptyView flag to false. If none does, all added views are removed and one
 * empty-tab view is shown instead. SetEmptyData shows that same empty-tab view without reading any
 * data.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;
import android.text.SpannableString;
import android.view.ViewGroup;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.interfaces.IActivityComponentContainer;
import com.ixrania.surfie.listItems.MobileComparisonsListItem;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.EmptyTabView;
import com.ixrania.surfie.views.EmptyViolationView;
import com.ixrania.surfie.views.baseviews.TabView;

public class WebView extends TabView {

    /**
     * Left margin for category separators, read once from resources. The overridden
     * getSeparatorOffset returns it.
     */
    private final int mSeparatorOffset = (int) getResources().getDimension(
            R.dimen.mobile_app_separator_left_margin);

    /**
     * True while no section added so far has real content. Only setData's callbacks set it to
     * false.
     */
    private boolean mEmptyView = true;
    /**
     * Link text passed to the empty-tab view. It is replaced only when the show_machon_adler
     * integer resource equals 1.
     */
    private SpannableString spannableString = SpannableString.valueOf("");

    public WebView(Context context) {
        super(context);

        if (getResources().getInteger(R.integer.show_machon_adler) == 1)
            spannableString = CustomString.createAdlerSpannableString(
                    R.string.adler_empty_data_websites,
                    R.string.read_more, R.string.adler_empty_data_websites_link,
                    getContext());
    }

    public void setData(final ChildMobileWebActivityResponseEntity data) {
        // A null response leaves the current views untouched.
        if(data == null) {
            return;
        }

        removeAllViews();

        // Height goes back to wrap content so the tab resizes to fit the new sections.
        if (getLayoutParams() != null) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Reset here because setData may be called again on the same view with new data.
        mEmptyView = true;

        IActivityComponentContainer callbacks = new IActivityComponentContainer() {

            @Override
            public void violations() {

                // A missing violations object or array adds neither a section nor a placeholder.
                if (data.getViolations() == null || data.getViolations().getViolationsArray() == null)
                    return;

                // An empty array still shows a placeholder row, but mEmptyView stays true, so the
                // row survives only if another section has content.
                if (data.getViolations().getViolationsArray().length == 0) {
                    EmptyViolationView violationView = new EmptyViolationView(getContext());
                    violationView.setTexts(getResources().getString(R.string.web_category_violations),
                            CustomString.byGender(R.array.no_violations_web_time_violations, getChildGender(), getContext()));
                    addView(violationView);

                } else {
                    addWebsiteViolations(getResources().getString(R.string.web_category_violations),
                            data.getViolations().getViolationsArray());

                    // The link row is built from the whole violations object, not only from its
                    // array.
                    addLinkToMoreViolations(data.getViolations());

                    mEmptyView = false;
                }
            }

            @Override
            public void blocked() {

                if (data.getBlocked() == null)
                    return;

                if (data.getBlocked().length == 0) {
                    EmptyViolationView violationView = new EmptyViolationView(getContext());
                    violationView.setTexts(getResources().getString(R.string.web_category_blocked),
                            CustomString.byGender(R.array.no_violations_web_blocked, getChildGender(), getContext()));
                    addView(violationView);

                } else {
                    addBlocked(data.getBlocked());

                    mEmptyView = false;
                }
            }

            @Override
            public void time() {

                final int time = data.getTotalTime().getUsed();

                // A negative used time adds no time row; a zero time alone leaves the tab empty.
                if (time >= 0) {
                    addTime(getResources().getString(R.string.web_category_time), time);
                    if (time > 0)
                        mEmptyView = false;
                }
            }

            @Override
            public void topUsed() {

                if (data.getAllowed() == null)
                    return;

                // An empty allowed array gives a placeholder row with the top-usage title, which
                // leaves the tab counted as empty.
                if (data.getAllowed().length > 0) {
                    addAllowed(data.getAllowed());

                    mEmptyView = false;
                } else {
                    EmptyViolationView violationView = new EmptyViolationView(getContext());
                    violationView.setTexts(getResources().getString(R.string.web_category_top_usage),
                            CustomString.byGender(R.array.empty_message_nomobile_web, getChildGender(), getContext()));
                    addView(violationView);
                }
            }

            @Override
            public void comparison() {
                if (data.getComparisons() == null)
                    return;

                // An empty comparisons array adds nothing at all, not even a placeholder.
                if (data.getComparisons().length != 0) {
                    addComparisons(data.getComparisons());

                    mEmptyView = false;
                }
            }
        };

        // The response decides which sections appear and in what order; null entries are skipped.
        for (ActivityComponent component : data.getOrder()) {
            if (component != null)
                component.execute(callbacks);
        }

        // The spacer is added before the empty check, so when the tab turns out empty it is
        // removed along with everything else.
        addExtraSpaceForScrolling();

        if (!mEmptyView) {
            return;
        }

        // Example: violations and blocked are empty arrays and used time is 0. Both placeholder
        // rows and the time row are added, but mEmptyView is still true, so all of them are
        // dropped here in favour of the single empty-tab view.
        removeAllViews();

        EmptyTabView emptyView = new EmptyTabView(getContext());
        // The gendered message is a format string that takes the child's name.
        emptyView.setData(getResources().getString(R.string.no_data_tab_web_title),
                String.format(CustomString.byGender(R.array.no_data_tab_web_message, getChildGender(), getContext()), getChildName()),
                EmptyTabView.EmptyTabPicture.KIDS_AT_TABLE, spannableString);
        addView(emptyView);
    }

    /**
     * Adds nothing for a null or empty array; otherwise it adds a title, the list of sites and a
     * separator, in that order.
     */
    private void addBlocked(MobileWebItemResponseEntity[] blocked) {
        if (blocked == null || blocked.length == 0)
            return;

        addCategoryTitle(getResources().getString(R.string.web_category_blocked));

        // Passes true here, where addAllowed passes false for the same kind of list.
        WebsitesView websites = new WebsitesView(getContext(), true);
        websites.setData(blocked);

        addView(websites);

        addCategorySeparator();
    }

    private void addComparisons(ComparisonResponseEntity[] comparisons) {

        if (comparisons == null || comparisons.length == 0)
            return;

        addCategoryTitle(getResources().getString(R.string.web_category_usage));

        MobileComparisonsListItem comparisonListItem =  new MobileComparisonsListItem(getContext());
        comparisonListItem.setData(comparisons);

        // The comparison item's view is built with no recycled view and added with margins, unlike
        // the website lists.
        addViewWithMargins(comparisonListItem.getView(null));

        addCategorySeparator();
    }

    private void addAllowed(MobileWebItemResponseEntity[] allowed) {

        if (allowed == null || allowed.length == 0)
            return;

        addCategoryTitle(getResources().getString(R.string.web_category_top_usage));

        WebsitesView websites = new WebsitesView(getContext(), false);
        websites.setData(allowed);
        addView(websites);

        addCategorySeparator();
    }

    @Override
    protected int getSeparatorOffset() {
        return mSeparatorOffset;
    }

    /**
     * Shows the same empty-tab view that setData shows when no section has content, without
     * needing response data.
     */
    public void SetEmptyData() {

        addExtraSpaceForScrolling();
        removeAllViews();

        EmptyTabView emptyView = new EmptyTabView(getContext());
        emptyView.setData(getResources().getString(R.string.no_data_tab_web_title),
                String.format(CustomString.byGender(R.array.no_data_tab_web_message, getChildGender(), getContext()), getChildName()),
                EmptyTabView.EmptyTabPicture.KIDS_AT_TABLE, spannableString);

        addView(emptyView);
    }
}
