/*
 * Builds one battery entry as a RelativeLayout: the constructor inflates the item layout and finds
 * its picture and text views, and setData fills them from a BatteryInfoItemResponseEntity. The
 * battery icon is fetched from a URL through the image loader that Communicator provides for the
 * application context, and a bundled drawable stands in until the URL image is set. setData also
 * keeps the profile id, child name, platform type and device name in fields.
 */
package com.ixrania.surfie.views.battery;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.BatteryInfoItemResponseEntity;
import com.ixrania.surfie.enums.GlobalDefinitions;
import com.ixrania.surfie.interfaces.IChildDataHolder;

public final class BatteryInfoItemView extends RelativeLayout {

    private NetworkImageView mPicture;
    TextView mBatteryPercentageTextView;
    TextView mDeviceNameTextView;
    String mSubTitle;
    String mTopTitle;
    String mProtectioStatusText;
    GlobalDefinitions.PlatformType mPlatformType;
    String mAlertText;
    String mOkButton;
    Context mContext;
    int mSocialType;
    String mProfileId;
    String mChildName;
    String mExtraData;

    public BatteryInfoItemView(Context context) {
        super(context);

        mContext = context;
        inflate(context, R.layout.battery_info_item_view, this);
        Resources resources = mContext.getApplicationContext().getResources();

        mPicture = findViewById(R.id.battery_picture);
        // Until setImageUrl supplies an image, the picture shows the empty-battery drawable.
        mPicture.setDefaultImageResId(R.drawable.battery0);

        mBatteryPercentageTextView = findViewById(R.id.battery_percentage);
        mDeviceNameTextView = findViewById(R.id.device_name);

        // The dialog OK label is read once here from the application resources and kept in
        // mOkButton.
        mOkButton = resources.getString(R.string.error_dialog_ok);
    }

    private Gender getChildGender() {
        // Requires the view's context to implement IChildDataHolder; any other context makes this
        // cast throw ClassCastException.
        return ((IChildDataHolder) getContext()).getChildGender();
    }

    /**
     * This method used to update the views according to the data passed.
     *
     * @param batteryInfoItemResponseEntity contains the data related to {@link BatteryInfoItemView}
     */
    public void setData(BatteryInfoItemResponseEntity batteryInfoItemResponseEntity,
                         String profileId, String childName) {
        mProfileId = profileId;
        mChildName = childName;
        mPlatformType = batteryInfoItemResponseEntity.getPlatformType();
        this.mPicture.setImageUrl(batteryInfoItemResponseEntity.getBatteryIconUrl(),
                Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
        // The device name fills both mSubTitle and the visible device name text.
        mSubTitle = batteryInfoItemResponseEntity.getDeviceName();
        this.mDeviceNameTextView.setText(batteryInfoItemResponseEntity.getDeviceName());
        this.mBatteryPercentageTextView.setText(batteryInfoItemResponseEntity.getBatteryPercentage());
    }

    public View.OnClickListener dlgBtnClickSuccess = new View.OnClickListener() {
        @Override
        public void onClick(View v) { }
    };

}
