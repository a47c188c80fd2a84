/*
 * Builds the mobile activity tab from a ChildMobileWebActivityResponseEntity. setData clears the
 * view and walks the component order from the response, and each component adds its section only
 * when its data is present and non-empty. The sections are violations, top-used apps, time,
 * comparisons and blocked apps. Adding a section clears mEmptyData, and the allowed or blocked
 * sections may also raise showAppsMoreFlag. After the walk, a more-apps link is appended if the
 * flag was raised, followed by extra scroll space. If no section added content, everything is
 * replaced by an EmptyTabView. One Dialog, created in the constructor, is reused to show a stack
 * of app cards when a top-used row is tapped.
 */
package com.ixrania.surfie.views.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.interfaces.IActivityComponentContainer;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.EmptyTabView;
import com.ixrania.surfie.views.baseviews.TabView;

public class MobileView extends TabView
{   
    /**
     * Shared by every app-cards popup; the constructor removes its title and gives its window a
     * transparent background once.
     */
    private final Dialog mDialog;
    /**
     * Read once from resources in the constructor; the fractional pixel value is truncated by the
     * int cast and returned by getSeparatorOffset.
     */
    private final int mSeparatorOffset;
    /**
     * setData resets this to true before the sections run; any callback that adds content sets it
     * to false.
     */
    private boolean mEmptyData = true;
    private boolean showAppsMoreFlag = false;

    /**
     * Extra link text passed to every empty view; it keeps this initial value unless the
     * show_machon_adler integer resource equals 1.
     */
    private SpannableString spannableString = SpannableString.valueOf("");
    
	public MobileView(Context context)
	{
		super(context);
		
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mSeparatorOffset = (int)getResources().getDimension(R.dimen.mobile_app_separator_left_margin);

		if (getResources().getInteger(R.integer.show_machon_adler) == 1) {
			spannableString = CustomString.createAdlerSpannableString(R.string.adler_empty_data_apps,
					R.string.read_more,
					R.string.adler_empty_data_apps_link, getContext());
		}

	}

	public void setData(final ChildMobileWebActivityResponseEntity data)
	{
        // A null response returns at once and leaves whatever the tab already shows.
        if (data == null)
            return;
		
        // Clearing the views and resetting both flags lets a repeated call rebuild the tab instead
        // of appending to the old sections.
        removeAllViews();
        mEmptyData = true;
        showAppsMoreFlag = false;

		// Each callback checks its own part of the response for null and emptiness before adding a
		// section, so a component with no data adds nothing and leaves mEmptyData unchanged.
		IActivityComponentContainer container = new IActivityComponentContainer()
        {
            @Override
            public void violations()
            {
            	if (data.getViolations() != null && data.getViolations().getViolationsArray() != null && data.getViolations().getViolationsArray().length != 0)
    			{
    				addViolations(data.getViolations().getViolationsArray());
    				// Violations also get a link to more violations, built from the whole
    				// violations entity rather than only the array.
    				addLinkToMoreViolations(data.getViolations());
    				mEmptyData = false;
    			}
            }

            @Override
            public void topUsed()
            {           
				if (data.getAllowed() != null && data.getAllowed().length != 0) {
					addAllowed(data.getAllowed());
					// An allowed flag of "1" requests the more-apps link; other values leave the
					// flag as earlier sections set it.
					if (data.getAllowedFlag().equals("1"))
						showAppsMoreFlag = true;
					mEmptyData = false;
					}
					}
            @Override
            public void time()
            {
            	// A used time of zero counts as no data, so no time section is added.
            	if (data.getTotalTime() != null && data.getTotalTime().getUsed() != 0)
				{
					addTime(getResources().getString(R.string.mobile_category_time), data.getTotalTime().getUsed());
					mEmptyData = false;
				}
			}
            
            @Override
            public void comparison()
            {
            	if (data.getComparisons() != null && data.getComparisons().length != 0)
				{
					addComparisons(data.getComparisons());
					mEmptyData = false;					
				}                        
            }

            @Override
            public void blocked()
            {
				if (data.getBlocked() != null && data.getBlocked().length != 0) {
					addBlocked(data.getBlocked());
					if (data.getBlockedFlag().equals("1"))
						showAppsMoreFlag = true;
					mEmptyData = false;
				}
			}
		};
                      
    	// Sections appear in the order returned by getOrder, so the response decides their
    	// sequence; null entries in the order are skipped.
    	for (ActivityComponent component : data.getOrder())
    	{
    		if (component == null)
    			continue;				
    			component.execute(container);
    	}

		// The link is added only once, after all sections, even if both the allowed and blocked
		// sections raised the flag.
		if (showAppsMoreFlag)
			addLinkToMoreApps("1");
    	
        // add extra empty space to the bottom of the scroll view
        addExtraSpaceForScrolling();

		if (!mEmptyData)
            return;
        
        // When nothing was shown, the view still holds the scroll spacer, so it is cleared again
        // before the empty view is added.
        removeAllViews();
        EmptyTabView emptyView = new EmptyTabView(getContext());
		// An iOS-only flag of "0" uses the general no-data message; any other value uses the iOS
		// app-block message. Both messages are chosen by the child's gender and have the child's
		// name formatted in.
		if (data.getIosOnlyFlag().equals("0")) {
            emptyView.setData(getResources().getString(R.string.no_data_tab_mobile_title),
                    String.format(CustomString.byGender(R.array.no_data_tab_mobile_message, getChildGender(), getContext()), getChildName()),
                    EmptyTabView.EmptyTabPicture.BUS,spannableString);
        }
		else {
            emptyView.setData(getResources().getString(R.string.no_data_tab_mobile_title),
					String.format(CustomString.byGender(R.array.empty_message_ios_app_block, getChildGender(), getContext()), getChildName()),
                    EmptyTabView.EmptyTabPicture.BUS,spannableString);
        }

        addView(emptyView);
	}
	
	/**
	 * Adds a title, one aggregate view holding every comparison row, and a closing category
	 * separator.
	 */
	private void addComparisons(ComparisonResponseEntity[] comparisonArr)
	{
		if( comparisonArr == null || comparisonArr.length == 0 )
			return;
			
		addCategoryTitle(getResources().getString(R.string.mobile_category_usage));
		
		MobileComparisonAggregateView comparisonList = new MobileComparisonAggregateView(getContext());
		comparisonList.setData(comparisonArr);
		addViewWithMargins(comparisonList);
		
		addCategorySeparator();
	}

	private void addViolations(ViolationResponseEntity[] appArr)
	{
		if( appArr == null || appArr.length == 0 )
			return;
	
		addCategoryTitle(getResources().getString(R.string.mobile_category_violations));
		
		// Item separators go only between rows, so three violations give two item separators,
		// followed by one category separator for the section.
		for (int i=0 ; i < appArr.length; i++)
		{
			MobileAppView appView = new MobileAppView(getContext());
			appView.setData(appArr[i]);
			addViewWithMargins(appView);
			if (i < appArr.length - 1)
			{
				addItemSeparator();
			}
		}
		
		addCategorySeparator();
	}
	
	private void addBlocked(MobileWebItemResponseEntity[] blocked)
	{
		if( blocked == null || blocked.length == 0 )
			return;
		
		addCategoryTitle(getResources().getString(R.string.mobile_category_blocked));
		
		addBlockedMobileAppsViews(blocked);
		
		addCategorySeparator();
	}
	
	private void addAllowed(MobileWebItemResponseEntity[] topUsage)
	{
		if( topUsage == null || topUsage.length == 0 )
			return;
		
		
		addCategoryTitle(getResources().getString(R.string.mobile_category_top_usage));
		
		addMobileAppsViews(topUsage);
		
		addCategorySeparator();
	}
	
    /**
     * A view can have only one parent, so the view is first detached from any previous parent
     * before it becomes the dialog's content.
     */
    private void dialog(final View view)
    {
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
    
        mDialog.setContentView(view);

        // The window attributes are copied and then widened to full width with wrapped height.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(mDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        // check if we can show the dialog
        if (getContext() instanceof Activity && !((Activity)getContext()).isFinishing())
            mDialog.show();
        mDialog.getWindow().setAttributes(params);
    }

    @Override
    protected int getSeparatorOffset()
    {
        return mSeparatorOffset;
    }
    
    private void addBlockedMobileAppsViews(MobileWebItemResponseEntity[] apps)
    {
    	if( apps == null || apps.length == 0 )
    		return;    	
    	
    	// Blocked rows are given no click listener, so tapping them never opens the app-cards
    	// dialog.
    	addBlockedApps(apps, getChildId(), null, true, getShowUpgrade());
    }
    
    private void addMobileAppsViews(final MobileWebItemResponseEntity[] apps)
    {
    	if( apps == null || apps.length == 0 )
    		return;    	
    	
    	// Tapping an app opens the apps' dialog cards with that app in front; without the upgrade
    	// the row keeps the upgrade popup.
    	for (int i = 0; i < apps.length; i++)
    	{
    		final int front = i;
    		// Each app is added as its own one-element array so that each row gets a listener that
    		// remembers its own index.
    		addApps(new MobileWebItemResponseEntity[] { apps[i] }, getChildId(), getShowUpgrade() ? null : new OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				showAppsDialog(apps, front);
    			}
    		}, true, getShowUpgrade());
    		if (i < apps.length - 1)
    			addItemSeparator();
    	}
    }

    private void showAppsDialog(MobileWebItemResponseEntity[] apps, int front)
    {
    	MobileWebItemResponseEntity[] cards = new MobileWebItemResponseEntity[apps.length];
    	for (int i = 0; i < apps.length; i++)
    		cards[i] = apps[(front + i) % apps.length];
    	MobileAppsDialogStackView stack = new MobileAppsDialogStackView(getContext());
    	// The stack is given the shared dialog it will be shown in.
    	stack.setDialog(mDialog);
    	stack.setData(cards);
    	dialog(stack);
    }

	/**
	 * Always uses the general no-data message, with no iOS-only variant as in setData.
	 */
	public void setEmptyView(){
		removeAllViews();
		EmptyTabView emptyView = new EmptyTabView(getContext());
		emptyView.setData(getResources().getString(R.string.no_data_tab_mobile_title),
					  String.format(CustomString.byGender(R.array.no_data_tab_mobile_message, getChildGender(), getContext()), getChildName()),
					  EmptyTabView.EmptyTabPicture.BUS, spannableString);

		addView(emptyView);
	}
}
