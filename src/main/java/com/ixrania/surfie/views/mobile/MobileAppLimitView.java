/*
 * Shows the limit page of the mobile dialog with a spinner and OK and cancel buttons. OK only
 * shows a toast, picking its message by whether a spinner option is selected. Cancel clears the
 * selection and asks the IMobileDialog host to switch back to the other page.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.views.basic.AddProtectionSpinner;

public class MobileAppLimitView extends RelativeLayout {
    private final AddProtectionSpinner mSpinner;
    private final IMobileDialog mMobileDialog;

    public MobileAppLimitView(Context context, IMobileDialog mobileDialog) {
        super(context);
        mMobileDialog = mobileDialog;

        inflate(context, R.layout.mobile_app_limit_view, this);
        mSpinner = findViewById(R.id.limit_spinner);
        findViewById(R.id.ok_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                limit();
            }
        });

        findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is cleared before switching, so the page shows nothing selected
                // the next time it is opened.
                mSpinner.setUnselected();
                mMobileDialog.cancel();
            }
        });
    }

    private void limit() {
        if (mSpinner.isAnythingSelected()) {
            Toast.makeText(getContext(), "coming soon", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.mobile_dialog_limit_unselected), Toast.LENGTH_SHORT).show();
        }
    }
}
