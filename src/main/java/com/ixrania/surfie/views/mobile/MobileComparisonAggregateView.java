/*
 * Lists MobileComparisonView rows under a title and a ComparisonTabsView. setData resizes the row
 * list to the number of comparisons, fills each row and then refreshes all rows for the currently
 * selected tab. onTabChange, called by the tabs or from outside, first forwards the index to an
 * optional listener and then refreshes the rows for that tab. The tabs get the child's name from
 * the hosting context, or a default name if the context does not implement IChildDataHolder; both
 * constructors do the same setup.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnTabChangeListener;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.basic.CategoryTitleView;
import com.ixrania.surfie.views.tabs.ComparisonTabsView;

import java.util.ArrayList;

/**
 * To show contain List of {@link MobileComparisonView} and control them
 */
public class MobileComparisonAggregateView extends RelativeLayout
        implements IOnTabChangeListener {

    /**
     * Kept in the same order as the children added to mComparisonsLL, so index i in setData
     * matches the i-th displayed row.
     */
    private final ArrayList<MobileComparisonView> mItems = new ArrayList<>();
    private final LinearLayout mComparisonsLL;
    private final ComparisonTabsView mTabs;
    private IOnTabChangeListener mListener;
    private final CategoryTitleView mTitleView;

    public MobileComparisonAggregateView(Context context) {
        super(context);
        inflate(context, R.layout.mobile_comparison_aggregate_view, this);

        mTabs = (ComparisonTabsView) findViewById(R.id.tabs);
        // The child name is read once at construction; later changes to it are not picked up.
        mTabs.setChildName(getChildName(context));
        mComparisonsLL = (LinearLayout) findViewById(R.id.comparisons);
        mTitleView = findViewById(androidx.media.R.id.title);
    }
    public MobileComparisonAggregateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.mobile_comparison_aggregate_view, this);

        mTabs = (ComparisonTabsView) findViewById(R.id.tabs);
        mTabs.setChildName(getChildName(context));
        mComparisonsLL = (LinearLayout) findViewById(R.id.comparisons);
        mTitleView = findViewById(androidx.media.R.id.title);
    }

    private String getChildName(Context context) {
        String childName;
        try {
            childName = ((IChildDataHolder) context).getChildName();
        } catch (ClassCastException e) {
            //set default name by gender
            Logger.e(this.getClass().getSimpleName(), context.getClass().getSimpleName() + "must implement IChildDataHolder");
            // Fallback name comes from default_child_name, chosen for Gender.UNKNOWN.
            childName = CustomString.byGender(R.array.default_child_name,
                    Gender.UNKNOWN, context.getApplicationContext());
        }
        return childName;
    }

    /**
     * Notify that tab back/forward have changed by user and update views accordingly. This method may be called externally.
     */
    @Override
    public void onTabChange(int tabIndex) {
        if (mListener != null) {
            // The outside listener is told before the rows are refreshed.
            mListener.onTabChange(tabIndex);
        }
        update(tabIndex);
    }

    public void setOnTabChangeListener(IOnTabChangeListener listener) {
        mListener = listener;
    }

    private void setNumberOfComparisons(int numOfItems) {
        // A negative count leaves the rows as they are; zero removes every row.
        if (numOfItems < 0) {
            return;
        }

        // add new items to layout
        while (mItems.size() < numOfItems) {
            final MobileComparisonView item = new MobileComparisonView(getContext());
            mItems.add(item);
            mComparisonsLL.addView(item);
        }

        // remove items from layout
        while (numOfItems < mItems.size()) {
            MobileComparisonView firstItem = mItems.get(0);
            mItems.remove(firstItem);
            mComparisonsLL.removeView(firstItem);
        }
    }

    /**
     * Show a comparison item for each given entity
     *
     * @param comparisons array of {@link ComparisonResponseEntity}s
     */
    public void setData(final ComparisonResponseEntity[] comparisons) {
        // A null array leaves the rows unchanged, while an empty array removes them all.
        if (comparisons == null) {
            return;
        }

        int numberOfComparisons = comparisons.length;
        setNumberOfComparisons(numberOfComparisons);

        for (int i = 0; i < numberOfComparisons; i++) {
            final MobileComparisonView view = mItems.get(i);
            view.setData(comparisons[i]);
        }

        // New data is shown for the current tab at once instead of waiting for a tab change.
        update(mTabs.getTab());
    }

    /**
     * Update all comparison items in this view
     */
    private void update(int tab) {
        for (MobileComparisonView item : mItems) {
            item.update(tab);
        }
    }

    /**
     * Set the text of the aggregate category title
     */
    public void setCategoryTitleText(final String text) {
        mTitleView.setText(text);
    }
}
