/*
 * Fills one list row (an icon, a top title, a bottom category line and right-hand usage or time
 * text) from one of three server entities: a web or app item, a social protection item, or a
 * violation. init inflates the layout into this LinearLayout, and every setter then looks up the
 * child views by id, so the setters only work after construction. The additional-text flag, set
 * beforehand through SetAdditonalTextFlag, decides whether a web item's current action toggles the
 * allow or block hint line. The two update methods toggle those hints directly, whatever the flag
 * says.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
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

public class SocialStatisticView extends LinearLayout implements IViolationView {

    Context mContext;

    private TextView mTextView;
    /**
     * When true, setData for a web item and setBlockData also show or hide the allow or block hint
     * from the item's current action. It defaults to false, so those hints keep whatever
     * visibility they already have.
     */
    private  boolean mAdditionaltextFlag =false;

    public SocialStatisticView(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    // HTML-encodes string arguments in place, then formats them into the template
    public static CharSequence getText(final Context context, CharSequence template, Object... values) {
        // Only String arguments are escaped, for example "a<b" becomes "a&lt;b", so their
        // characters show literally after Html.fromHtml. Numbers and other values pass through
        // untouched, and the caller's varargs array is changed.
        for (int i = 0; i<values.length; i++) {
            values[i] = values[i] instanceof String ? TextUtils.htmlEncode((String) values[i]) : values[i];
        }
        // The template is turned into HTML before formatting so its own styling spans survive
        // String.format, and the result is parsed back into styled text.
        return Html.fromHtml(String.format(Html.toHtml(new SpannedString(template)), values));
    }

    public SocialStatisticView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // Inflates with this as the root, so the layout's children become children of this view
        // and every findViewById below depends on it.
        inflate(getContext(), R.layout.social_statistic_app_view, this);
    }

    public void SetAdditonalTextFlag( boolean flag)
    {
        mAdditionaltextFlag = flag;
    }

    /**
     * Shows the allow hint for any action other than ALLOW and hides it for ALLOW. Unlike setData,
     * it ignores mAdditionaltextFlag.
     */
    public void updateAllowAdditionalText(MobileWebAction action) {
        if (action != MobileWebAction.ALLOW) {
            findViewById(R.id.bottom_additional_text_allow).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_additional_text_allow).setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of the allow case: the block hint is visible unless the action is already BLOCK. It
     * also ignores mAdditionaltextFlag.
     */
    public void updateBlockAdditionalText(MobileWebAction action) {
        if (action != MobileWebAction.BLOCK) {
            findViewById(R.id.bottom_additional_text_block).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_additional_text_block).setVisibility(View.GONE);
        }
    }

    public void setData(MobileWebItemResponseEntity mobileWebApplicationItemResponseEntity) {
            // A null entity leaves the row exactly as it was.
            if (mobileWebApplicationItemResponseEntity == null)
                return;

            NetworkImageView imageView = (NetworkImageView) findViewById(R.id.icon);
            // The icon loads through the image loader of the Communicator singleton, obtained with
            // the application context.
            imageView.setImageUrl(mobileWebApplicationItemResponseEntity.getImage(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
            ((TextView) findViewById(R.id.top_text)).setText(mobileWebApplicationItemResponseEntity.getName());
            ((TextView) findViewById(R.id.bottom_text)).setText(mobileWebApplicationItemResponseEntity.getCategoriesString(getContext()));
            ((TimeTextView) findViewById(R.id.top_right_text)).setDurationFormat(mobileWebApplicationItemResponseEntity.getUsage());
           // Only with the flag set does the allow hint react. For example, a current action of
           // BLOCK shows it and ALLOW hides it. With the flag off, its visibility is left
           // unchanged.
           if (mAdditionaltextFlag)
           {
               if (mobileWebApplicationItemResponseEntity.getCurrentAction() != MobileWebAction.ALLOW) {
                   findViewById(R.id.bottom_additional_text_allow).setVisibility(View.VISIBLE);
               } else {
                   findViewById(R.id.bottom_additional_text_allow).setVisibility(View.GONE);
               }
           }

    }

    public void setData(SocialProtectionItemResponseEntity socialProtectionItem) {

        if (socialProtectionItem == null)
            return;

        NetworkImageView imageView = (NetworkImageView) findViewById(R.id.icon);
        imageView.setImageUrl(socialProtectionItem.getImage(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
        socialProtectionItem.getSocialType();


        mTextView = ((TextView) findViewById(R.id.top_text));
        // The content type's key is used directly as an array index. Each key must therefore lie
        // between 0 and the length of social_analyzed_array minus one, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        int violationIndex = socialProtectionItem.getContentType().key();
        String[] socialMessages = getResources().getStringArray(R.array.social_analyzed_array);

        // The chosen message is a format string filled with the protection counter and then parsed
        // as HTML, so markup in the resource becomes styling.
        Spanned res = Html.fromHtml(String.format(socialMessages[violationIndex] ,socialProtectionItem.getProtectionCounter()));
        mTextView.setText(res);

    }

    public void setBlockData(MobileWebItemResponseEntity mobileWebApplicationItemResponseEntity) {
        if (mobileWebApplicationItemResponseEntity == null)
            return;

            NetworkImageView imageView = (NetworkImageView) findViewById(R.id.icon);
            imageView.setImageUrl(mobileWebApplicationItemResponseEntity.getImage(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
            ((TextView) findViewById(R.id.top_text)).setText(mobileWebApplicationItemResponseEntity.getName());
            ((TextView) findViewById(R.id.bottom_text)).setText(mobileWebApplicationItemResponseEntity.getCategoriesString(getContext()));
            ((TextView) findViewById(R.id.top_right_text_block)).setText(mobileWebApplicationItemResponseEntity.getTime());

            // Swaps the right-hand slot so the block time is shown and the usage duration hidden.
            // A row first filled by setData therefore flips to the block layout.
            findViewById(R.id.top_right_text_block).setVisibility(View.VISIBLE);
            findViewById(R.id.top_right_text).setVisibility(View.GONE);

             // With the flag set, the block hint is shown unless the item is already blocked. With
             // the flag off, it stays as it was.
             if (mAdditionaltextFlag)
            {
                if (mobileWebApplicationItemResponseEntity.getCurrentAction() != MobileWebAction.BLOCK) {
                    findViewById(R.id.bottom_additional_text_block).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.bottom_additional_text_block).setVisibility(View.GONE);
                }
            }

    }

    @Override
    public void setData(ViolationResponseEntity entity) {
        // The entity must be non-null here, because it is dereferenced at once with no early
        // return.
        NetworkImageView image = (NetworkImageView) findViewById(R.id.icon);
        image.setImageUrl(entity.getImage(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
        ((TextView) findViewById(R.id.top_text)).setText(entity.getName());
        ((TextView) findViewById(R.id.bottom_text)).setText(entity.getCategoriesString(getContext()));
        ((TimeTextView) findViewById(R.id.top_right_text)).setTimeNumberFormat(entity.getUsage());
        // Both right-hand texts are forced visible, with the bottom one showing the fixed
        // mobile_app_time label under the number.
        findViewById(R.id.top_right_text).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.bottom_right_text)).setText(getResources().getString(R.string.mobile_app_time));
        findViewById(R.id.bottom_right_text).setVisibility(View.VISIBLE);

    }
}
