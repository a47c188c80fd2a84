/*
 * Shows one comparison row: a category label, a time, and two horizontal bars, all filled from a
 * ComparisonResponseEntity. Callers first store the entity with setData and then call update with
 * the selected tab. Until data is stored, update returns without changing anything. Each update
 * hides the upper bar and sets the lower bar to usage as a percentage of the average.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.basic.HorizontalBarView;
import com.ixrania.surfie.views.basic.TimeTextView;

public class MobileComparisonView extends RelativeLayout
{
        
    /**
     * Holds the entity stored by setData until update reads it; it stays null until setData is
     * called, and update does nothing while it is null.
     */
    private ComparisonResponseEntity mData;
    
    private FontedTextView mTopText;
    private TimeTextView mBottomText;
    private HorizontalBarView mUpperBar;
    private HorizontalBarView mLowerBar;    
    
    public MobileComparisonView(Context context)
    {
        super(context);
        init();
    }
    
    public MobileComparisonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    /**
     * Inflates the layout into this view, looks up the four children once and styles them, so
     * every later setter works on these cached references.
     */
    private void init()
    {        
        inflate(getContext(), R.layout.comparison_view, this);
        mTopText = (FontedTextView) findViewById(R.id.top_text);
        mBottomText = (TimeTextView) findViewById(R.id.bottom_text);
        mBottomText.setNumbersAppearance(R.style.ComparisonTimeNumbers);
        mBottomText.setWordsAppearance(R.style.ComparisonTimeText);
        mBottomText.setMinTextSize(5.0F);
        mUpperBar = (HorizontalBarView) findViewById(R.id.upper_bar);
        mUpperBar.setBarWhite();
        mLowerBar = (HorizontalBarView) findViewById(R.id.lower_bar);
        mLowerBar.setBarBlue();
    }
    
    private void setUpperBarPercent(int percent)
    {
        mUpperBar.setBarPercent(percent);
        
        // A zero percent sets the bar to GONE rather than drawing it empty, so it takes no layout
        // space.
        if (percent == 0)
        {
            mUpperBar.setVisibility(GONE);
        }
        else 
        {
            mUpperBar.setVisibility(VISIBLE);
        }
    }
    
    private void setText(String text)
    {
        mTopText.setText(text);
    }
    
    private void setTime(int time)
    {
        mBottomText.setTimeShortFormat(time);
    }
        
    private void setLowerBarPercent(int percent)
    {
        mLowerBar.setBarPercent(percent);
    }
    
    public void setData(ComparisonResponseEntity data)
    {
        mData = data;
    }
    
    public void update(int lastSelectedTab)
    {
        if (mData == null)
            return;
                
        setText(mData.getCategory().getString(getContext()));
        // Tab index 0 shows the child's own usage time; any other index shows the average time
        // instead.
        boolean showUsage = (lastSelectedTab == 0);
        int averageTime = mData.getAverage();
        int usageTime = mData.getUsage();
        
        setTime(showUsage ? usageTime : averageTime);
        // Passing zero always hides the upper bar, so only the lower bar is visible after an
        // update.
        setUpperBarPercent(0);
        // Usage is an integer percentage of the average, rounded down: usage 30 and average 120
        // give 25, and usage 150 with average 100 gives 150. An average of 0 gives 0, which avoids
        // dividing by zero.
        setLowerBarPercent(
                (averageTime == 0) ? 0 : 
                (usageTime * 100 / averageTime)); 
    }
   
    
}
