/*
 * Fills a single app row from one of three data types, MobileWebItemResponseEntity,
 * SocialProtectionItemResponseEntity or ViolationResponseEntity; each setter loads the icon from a
 * URL through Communicator's image loader and sets only the text views it needs. setBlockData is
 * the mobile-web variant for blocked items: it shows a time string in a second top-right view and
 * hides the usage view. When the additional-text flag is on, the two mobile-web setters also
 * reveal a bottom hint picked by the item's current action. setMoreIcon reveals a more-options
 * button that runs the caller's listener.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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

import java.util.Locale;

/**
 * A view representing a single item representing an mobile web .
 *
 */
public class MobileAppView extends LinearLayout implements IViolationView {
    /**
     * False by default; SetAdditonalTextFlag must run before setData or setBlockData for any
     * bottom hint to appear.
     */
    private boolean mAdditonaltextFlag;
    public MobileAppView(final Context context) {
        super(context);
        mAdditonaltextFlag=false;
        init();
    }

    public void SetAdditonalTextFlag(boolean additonaltextFlag)
    {
        mAdditonaltextFlag=additonaltextFlag;
    }

    /**
     * Construct a {@link MobileAppView} by parsing xml attributes.
     *
     * @param context A {@link Context}
     * @param attrs   An {@link AttributeSet} parsed from xml.
     */
    public MobileAppView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the findViewById calls in the setters search the
        // inflated row.
        inflate(getContext(), R.layout.mobile_app_view, this);
    }

    /**
     * Picks the hint for an allowed item: BLOCK reveals the allow text and TIME_LIMIT the
     * time-limit text; any other action changes nothing. These views are only ever made visible,
     * never hidden again, so a row filled a second time keeps hints from earlier data.
     */
    public void updateAllowAdditionalText(MobileWebAction action){
        if (action == MobileWebAction.BLOCK)
            findViewById(R.id.bottom_additional_text_allow).setVisibility(VISIBLE);

        if (action == MobileWebAction.TIME_LIMIT)
            findViewById(R.id.bottom_additional_text_time_limit).setVisibility(VISIBLE);


    }

    /**
     * Counterpart for blocked items: ALLOW reveals the block text and TIME_LIMIT the time-limit
     * text; other actions change nothing.
     */
    public void updateBlockAdditionalText(MobileWebAction action){
        if (action == MobileWebAction.ALLOW)
            findViewById(R.id.bottom_additional_text_block).setVisibility(VISIBLE);

        if (action == MobileWebAction.TIME_LIMIT)
            findViewById(R.id.bottom_additional_text_time_limit).setVisibility(VISIBLE);

    }

    public void setData(MobileWebItemResponseEntity mobileWebItemResponseEntity) {
        // A null entity leaves the row exactly as it was.
        if (mobileWebItemResponseEntity == null) {
            return;
        }

        // The icon is looked up by the icon id from androidx.media's R class.
        final NetworkImageView imageView = findViewById(androidx.media.R.id.icon);
        imageView.setImageUrl(mobileWebItemResponseEntity.getImage(),
                Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());

        final Context context = getContext();
        final TextView topText = findViewById(R.id.top_text);
        topText.setText(mobileWebItemResponseEntity.getName());

        final TextView bottomText = findViewById(R.id.bottom_text);
        bottomText.setText(mobileWebItemResponseEntity.getCategoriesString(context));

        final TimeTextView topRightText = findViewById(R.id.top_right_text);
        // Usage is shown through setDurationFormat here, whereas violation rows use
        // setTimeNumberFormat.
        topRightText.setDurationFormat(mobileWebItemResponseEntity.getUsage());

        if (mAdditonaltextFlag == true) {
            // Only the allow hints are used here; setBlockData uses the block hints instead.
            updateAllowAdditionalText(mobileWebItemResponseEntity.getCurrentAction());
        }

    }

    public void setData(SocialProtectionItemResponseEntity socialProtectionItemResponseEntity) {
        if (socialProtectionItemResponseEntity == null) {
            return;
        }

        final NetworkImageView imageView = findViewById(androidx.media.R.id.icon);
        imageView.setImageUrl(socialProtectionItemResponseEntity.getImage(),
                Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());

        final int socialType = socialProtectionItemResponseEntity.getSocialType();

        // socialType is used as an index into social_analyzed_array, so it must stay within that
        // array's bounds.
        final String pattern = getResources().getStringArray(R.array.social_analyzed_array)[socialType];
        // The pattern receives the protection counter as its only argument; Locale.US keeps the
        // number formatting the same whatever the device locale.
        final String topTextStr = String.format(Locale.US, pattern, socialProtectionItemResponseEntity.getProtectionCounter());

        final TextView topText = findViewById(R.id.top_text);
        // Only the icon and top text are set; the other text views keep whatever they showed
        // before.
        topText.setText(topTextStr);

    }


    /**
     * Set View to show Data for Blocked
     */
    public void setBlockData(MobileWebItemResponseEntity mobileWebItemResponseEntity) {
        if (mobileWebItemResponseEntity == null) {
            return;
        }

        final NetworkImageView imageView = findViewById(androidx.media.R.id.icon);
        imageView.setImageUrl(mobileWebItemResponseEntity.getImage(),
                Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());

        final Context context = getContext();
        final TextView topText = findViewById(R.id.top_text);
        topText.setText(mobileWebItemResponseEntity.getName());

        final TextView bottomText = findViewById(R.id.bottom_text);
        bottomText.setText(mobileWebItemResponseEntity.getCategoriesString(context));

        final TextView topRightText = findViewById(R.id.top_right_text_block);
        // The time string goes into the block-specific top-right view, not the usage view.
        topRightText.setText(mobileWebItemResponseEntity.getTime());
        findViewById(R.id.top_right_text_block).setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the usage view's space reserved in the layout.
        findViewById(R.id.top_right_text).setVisibility(INVISIBLE);


        if (mAdditonaltextFlag == true) {
            updateBlockAdditionalText(mobileWebItemResponseEntity.getCurrentAction());
        }

    }


    /**
     * Besides filling the texts, this makes top_right_text visible again, undoing setBlockData's
     * hiding, and shows the bottom-right label with the fixed mobile_app_time string.
     */
    @Override
    public void setData(ViolationResponseEntity violationResponseEntity) {
        {
            final NetworkImageView imageView = findViewById(androidx.media.R.id.icon);
            imageView.setImageUrl(violationResponseEntity.getImage(),
                    Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());

            final TextView topText = findViewById(R.id.top_text);
            topText.setText(violationResponseEntity.getName());

            final TextView bottomText = findViewById(R.id.bottom_text);
            bottomText.setText(violationResponseEntity.getCategoriesString(getContext()));

            final TimeTextView topRightText = findViewById(R.id.top_right_text);
            topRightText.setTimeNumberFormat(violationResponseEntity.getUsage());
            findViewById(R.id.top_right_text).setVisibility(VISIBLE);

            final TextView bottomRightText = findViewById(R.id.bottom_right_text);
            bottomRightText.setText(getResources().getString(R.string.mobile_app_time));
            findViewById(R.id.bottom_right_text).setVisibility(VISIBLE);
        }
    }

    /**
     * Set visible an imageview to indicate more options and set its onclick listener
     *
     * @param onMoreClickListener listener to perform on click
     */
    public void setMoreIcon(OnClickListener onMoreClickListener) {
        // The button stays hidden until this is called; each call replaces the previous listener.
        final ImageView imageViewMoreHoriz = findViewById(R.id.imageViewMoreHoriz);
        imageViewMoreHoriz.setVisibility(VISIBLE);
        imageViewMoreHoriz.setOnClickListener(onMoreClickListener);
    }
}
