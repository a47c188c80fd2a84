/*
 * Shows the details page of one app in the mobile dialog: a usage comparison, the time of day the
 * app is most used, and block and limit buttons. setData stores the app id and fills the
 * comparison with a single row. The block button sends a BLOCK request for that id through
 * AppActionsCommunicator and shows a message on success, while the limit button hands control to
 * the IMobileDialog host.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.AppActionsCommunicator;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responses.AppActionsResponse;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.views.basic.FontedTextView;

public class MobileAppDetailsView extends RelativeLayout {

    private final FontedTextView mPeriodOfDayText;
    private final IMobileDialog mMobileDialog;
    private final MobileComparisonAggregateView mComparisonView;
    private int mAppId;

    public MobileAppDetailsView(Context context, IMobileDialog mobileDialog) {
        super(context);
        mMobileDialog = mobileDialog;

        inflate(getContext(), R.layout.mobile_app_details_view, this);
        mComparisonView = findViewById(R.id.comparison);
        // The title is set once here; setData only replaces the comparison rows.
        mComparisonView.setCategoryTitleText(getResources().getString(R.string.mobile_usage_time));

        mPeriodOfDayText = findViewById(R.id.period_of_day_text);

        findViewById(R.id.block_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                block();
            }
        });
        findViewById(R.id.limit_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMobileDialog.limit();
            }
        });
    }

    public void setData(MobileWebItemResponseEntity entity) {
        mAppId = entity.getId();
        // Wrapping the single entity in an array makes the aggregate view show exactly one
        // comparison row.
        ComparisonResponseEntity[] entities = { new ComparisonResponseEntity(entity) };
        mComparisonView.setData(entities);
        // getMostUsedAt().toInt() is used as an index into period_of_day_array, so its values must
        // stay within that array's bounds.
        mPeriodOfDayText.setText(getResources().getStringArray(R.array.period_of_day_array)[entity.getMostUsedAt().toInt()]);
    }



    private void activateProgressBar() {

    }

    private void block() {
        activateProgressBar();
        // Requires the view's context to be a BaseActivity; otherwise this cast throws
        // ClassCastException.
        final BaseActivity activity = (BaseActivity)getContext();
        // Sends mAppId as set by the latest setData, or 0 if setData has not run; only a good
        // response reaches the dialog below.
        AppActionsCommunicator.request(activity, AppAction.BLOCK, mAppId, new IOnGoodResponseListener<AppActionsResponse>() {
            @Override
            public void onGoodResponse(AppActionsResponse response) {
                //success
                DialogCreator.showErrorDialog(activity, activity.getApplicationContext().getResources().getString(R.string.mobile_dialog_block));
            }
        });
    }
}
