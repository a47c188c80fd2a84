/*
 * Shows one social app's protection state as a tile: an app picture loaded through Volley's
 * NetworkImageView, a status icon and an underlined status text. setData stores the item's texts,
 * action, platform and extra data on fields. A later tap on the tile reads those fields to open a
 * notification dialog, whose positive button starts WhatsappActivity only for the OPEN_QR action.
 * The view's context must be an Activity, because the tap casts it to one, and setData must run
 * before the first tap.
 */
package com.ixrania.surfie.views.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.WhatsappActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.SocialProtectionItemResponseEntity;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.enums.GlobalDefinitions;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.DialogCreator;

public final class SocialProtectionItemView extends RelativeLayout {

    private NetworkImageView mPicture;
    private ImageView mTypeImage;
    String mProfileId;
    String mChildName;
    String mExtraData;

    int mSocialType;
    String socialAppName;
    GlobalDefinitions.SocialProtectionActions mAction;
    GlobalDefinitions.PlatformType          mPlatformType;
    GlobalDefinitions.ProtectionStatus      mProtectionStatus;
    String                                  mTopTitle;
    String                                  mSubTitle;
    String                                  mAlertText;
    TextView                                mTextView;
    String                                  mProtectioStatusText;
    /**
     * Starts as the OK string. The first tap on an item whose action is not OPEN_MSG replaces it
     * with the activate string, and it stays replaced for later taps.
     */
    String                                  mOkButton;
    Context                                 mContext;

    public SocialProtectionItemView(Context context) {

        super(context);
        mContext = context;

        inflate(context, R.layout.social_protection_item_view, this);
        final Resources res = mContext.getApplicationContext().getResources();
        RelativeLayout socialProtectionItem = findViewById(R.id.socialProtectionItem);

        mPicture = findViewById(R.id.picture);
        // NetworkImageView shows this loader image while the URL loads and when no URL is set.
        mPicture.setDefaultImageResId(R.drawable.loader);
        mTypeImage = findViewById(R.id.typeImage);
        mTextView = findViewById(androidx.media.R.id.text);
        mOkButton = res.getString(R.string.error_dialog_ok);

        socialProtectionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                res.getString(R.string.protection_status_attention_title);
                res.getString(R.string.protection_status_ok_title);
                String statusString = "";

                switch (mProtectionStatus) {
                    case PROTECTED:
                        statusString += "_" + GlobalDefinitions.ProtectionStatus.PROTECTED;
                        break;
                    case PARTLY_PROTECTED:
                        statusString += "_" + GlobalDefinitions.ProtectionStatus.PARTLY_PROTECTED;
                        break;
                    case UNPROTECTED:
                        statusString += "_" + GlobalDefinitions.ProtectionStatus.UNPROTECTED;
                        statusString += ((mPlatformType == GlobalDefinitions.PlatformType.PLATFORM_TYPE_IOS) ? "_IOS" : "");
                        break;
                    default:
                        break;
                }

                // True only for the OPEN_QR action; it is passed to the dialog together with
                // mExtraData.
                boolean    openApp = mAction == GlobalDefinitions.SocialProtectionActions.SOCIAL_PROTECTION_ACTION_OPEN_QR;

                if (mAction != GlobalDefinitions.SocialProtectionActions.SOCIAL_PROTECTION_ACTION_OPEN_MSG)
                    mOkButton = res.getString(R.string.activate);

                String headerString = res.getString(R.string.protection_status_header).replaceAll("PS_SOCIAL_APP_NAME", socialAppName);
                // The dialog gets the top title, subtitle and alert text from setData, the button
                // label, dlgBtnClickSuccess as its handler and the install-later string for the
                // second button. mContext must be an Activity, or this cast throws
                // ClassCastException.
                DialogCreator.showNotificationDialogOnClick(((Activity)mContext), mTopTitle, mSubTitle, mAlertText, mOkButton, dlgBtnClickSuccess, res.getString(R.string.whatsapp_install_later), openApp, mExtraData, 2);
            }
        });
    }

    private Gender getChildGender() {
        return ((IChildDataHolder)getContext()).getChildGender();
    }

    /**
     * Copies the item's fields for later use by the tap handler and the WhatsApp launch. ProfileId
     * and ChildName come from the caller, not from the item.
     */
    public void setData(SocialProtectionItemResponseEntity socialProtectionItem, String ProfileId, String ChildName) {

        mProfileId = ProfileId;
        mChildName = ChildName;
        mSocialType = socialProtectionItem.getSocialType();
        mAction = socialProtectionItem.getAction();
        socialAppName = socialProtectionItem.getName();
        mExtraData = socialProtectionItem.getExtraData();
        mPlatformType = socialProtectionItem.getPlatformType();
        // The image is fetched with the shared Communicator's Volley ImageLoader, obtained through
        // the application context.
        mPicture.setImageUrl(socialProtectionItem.getImage(), Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());

        mProtectionStatus = socialProtectionItem.getStatus();
        mTopTitle = socialProtectionItem.getTopTitle();
        mSubTitle = socialProtectionItem.getSubTitle();
        mAlertText = socialProtectionItem.getAlertText();
        mProtectioStatusText = socialProtectionItem.getProtectionStatusText();
        int mProtectioStatus = mProtectionStatus.key();
        // The whole status text is underlined, from index 0 to its length.
        SpannableString content = new SpannableString(mProtectioStatusText);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mTextView.setText(content);

        int res;
        // PROTECTED gets the child icon; every other status, including PARTLY_PROTECTED and
        // UNPROTECTED, gets the alert icon.
        switch (mProtectionStatus) {
            case PROTECTED:
                res = R.drawable.notification_child;
                break;

            default:
                res = R.drawable.notification_alert;
                break;
        }

        Drawable item = ContextCompat.getDrawable(mContext, res);
        mTypeImage.setImageDrawable(item);
    }

    /**
     * Passes the child's name and profile id, plus the child record read from ChildDataDbHelper
     * for that profile id, so setData must have run first.
     */
    public void startWhatsappActivity() {
        Intent intent = new Intent(mContext, WhatsappActivity.class);;
        intent.putExtra("profName", mChildName);
        intent.putExtra("profId", mProfileId);
        intent.putExtra("com.poccadotapps.ixrania.CHILD_DATA", ChildDataDbHelper.getInstance(mContext.getApplicationContext()).getChildFromDb(mProfileId));
        mContext.startActivity(intent);
    }

    /**
     * Positive-button handler for the dialog: only the OPEN_QR action opens WhatsappActivity, and
     * every other action does nothing here.
     */
    public View.OnClickListener dlgBtnClickSuccess = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAction == GlobalDefinitions.SocialProtectionActions.SOCIAL_PROTECTION_ACTION_OPEN_QR){
                startWhatsappActivity();
            }
        }
    };

}
