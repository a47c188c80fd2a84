/*
 * One app row, inflated from the mobile_app_view layout, that can be filled from three entity
 * types. A mobile/web item shows its usage as a duration. A social-protection block entry shows
 * only its image and name, with the block-side text slot. A violation shows its usage as a number
 * together with a time label. SetAdditonalTextFlag must be called before setData or setBlockData
 * to affect the bottom hints. The two update methods toggle those hints directly from an action
 * value. No child views are cached; each method looks them up by id.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.SocialProtectionItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.views.IViolationView;
import com.ixrania.surfie.views.basic.TimeTextView;

public class SocialProtectionAppView extends LinearLayout implements IViolationView
{
	/**
	 * Defaults to false, so setData and setBlockData leave the bottom hints untouched unless the
	 * flag is set first.
	 */
	private boolean mAdditionaltextFlag = false;

	public SocialProtectionAppView(Context context)
    {
        super(context);
        init();
    }
	
	public SocialProtectionAppView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
	
	public void SetAdditonalTextFlag(boolean flag)
	{
		mAdditionaltextFlag = flag;
	}
	 
	private void init()
    {
        inflate(getContext(), R.layout.mobile_app_view, this);
    }
	
    public void updateAllowAdditionalText(MobileWebAction appcuttentAction)
    {
        // The allow hint is visible whenever the action is anything other than ALLOW, including
        // null, and hidden once the app is allowed.
        if (appcuttentAction !=  MobileWebAction.ALLOW)
        {
            findViewById(R.id.bottom_additional_text_allow).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.bottom_additional_text_allow).setVisibility(View.GONE);
        }
    }
    
    public void updateBlockAdditionalText(MobileWebAction appcuttentAction)
    {
        // Same rule for the block hint: visible unless the action is already BLOCK.
        if (appcuttentAction !=  MobileWebAction.BLOCK)
        {
            findViewById(R.id.bottom_additional_text_block).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.bottom_additional_text_block).setVisibility(View.GONE);
        }
    }
    
    public void setData(MobileWebItemResponseEntity appData)
    {
    	if (appData == null)
            return;
        
        NetworkImageView image = (NetworkImageView) findViewById(androidx.media.R.id.icon);
        // The icon is loaded through Volley's NetworkImageView, using the image loader of the
        // Communicator instance obtained for the application context.
        image.setImageUrl(appData.getImage(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
    
        TextView topText = (TextView) findViewById(R.id.top_text);
        topText.setText(appData.getName());
    
        TextView bottomLeftText = (TextView) findViewById(R.id.bottom_text);
        bottomLeftText.setText(appData.getCategoriesString(getContext()));
    
        TimeTextView topRightText = (TimeTextView) findViewById(R.id.top_right_text);
        topRightText.setDurationFormat(appData.getUsage());
        // This applies the same rule as updateAllowAdditionalText, but only while the flag is set;
        // otherwise the hint keeps its current visibility.
        if (mAdditionaltextFlag)
        {
    		if (appData.getCurrentAction() !=  MobileWebAction.ALLOW)
    		{
    			findViewById(R.id.bottom_additional_text_allow).setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			findViewById(R.id.bottom_additional_text_allow).setVisibility(View.GONE);
    		}
    	}
    }
    
    
    public void setBlockData(SocialProtectionItemResponseEntity appData)
    {
    	if (appData == null)
            return;
        
        NetworkImageView image = (NetworkImageView) findViewById(androidx.media.R.id.icon);
        image.setImageUrl(appData.getImage(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
    
        TextView topText = (TextView) findViewById(R.id.top_text);
        topText.setText(appData.getName());
    
        TextView bottomLeftText = (TextView) findViewById(R.id.bottom_text);
        // The block entity supplies only an image and a name here, so both side texts are set
        // empty rather than filled.
        bottomLeftText.setText("");
    
        TextView topRightText = (TextView) findViewById(R.id.top_right_text_block);
        topRightText.setText("");
        // Swaps the right-hand slot so the block text view is shown and the usage timer is hidden.
        findViewById(R.id.top_right_text_block).setVisibility(View.VISIBLE);
        findViewById(R.id.top_right_text).setVisibility(View.GONE);
    
    	// With the flag set, the block hint is shown without checking any action, unlike the allow
    	// hint in setData.
    	if (mAdditionaltextFlag)
    	{
    		findViewById(R.id.bottom_additional_text_block).setVisibility(View.VISIBLE);
    	}
    }


	@Override
	public void setData(ViolationResponseEntity appData)
	{
        NetworkImageView image = (NetworkImageView) findViewById(androidx.media.R.id.icon);
        image.setImageUrl(appData.getImage(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
    
        TextView topText = (TextView) findViewById(R.id.top_text);
        topText.setText(appData.getName());
    
        TextView bottomLeftText = (TextView) findViewById(R.id.bottom_text);
        bottomLeftText.setText(appData.getCategoriesString(getContext()));
    
        TimeTextView topRightText = (TimeTextView) findViewById(R.id.top_right_text);
        // Violation rows format usage as a plain number instead of a duration, and the
        // bottom-right label supplies the time wording.
        topRightText.setTimeNumberFormat(appData.getUsage());
        // Both right-side views are set visible explicitly, so the row shows them even if the
        // layout starts them hidden.
        findViewById(R.id.top_right_text).setVisibility(View.VISIBLE);
            
        TextView bottomRightText = (TextView) findViewById(R.id.bottom_right_text);
        bottomRightText.setText(getResources().getString(R.string.mobile_app_time));   
        findViewById(R.id.bottom_right_text).setVisibility(View.VISIBLE);

        
	}
    
}
