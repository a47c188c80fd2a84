/*
 * Sends an app action for one child. The block and allow buttons send BLOCK or ALLOW with a usage
 * limit of -1; the save button sends TIME_LIMIT with the minutes typed. send builds a one-app
 * request when the intent has appId and an all-apps request when it does not, both from the
 * intent's accountId, productId and profileId. A good reply shows a saved message and a bad one
 * shows the error in a dialog.
 */
package com.ixrania.surfie.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.requests.AppActionsRequest;
import com.ixrania.surfie.comm.requests.AllAppsActionsRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AppActionsResponse;
import com.ixrania.surfie.utils.DialogCreator;
import com.poccadotapps.ixrania.R;

/**
 * A child's app settings, opened with the extras accountId, profileId, productId, langId,
 * deviceId and token, and for one app its appId. The app (or, without appId, all the child's
 * apps) is blocked or allowed; with timeOnly a daily time limit in minutes can be set as well.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Minutes field; its row is visible only when the timeOnly extra is true.
     */
    private EditText mTimeLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        mTimeLimit = findViewById(R.id.settings_time_limit);
        findViewById(R.id.settings_time_limit_layout).setVisibility(getIntent().getBooleanExtra("timeOnly", false) ? View.VISIBLE : View.GONE);

        findViewById(R.id.settings_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 goes as the usage limit for actions that set no time.
                send(AppAction.BLOCK, -1);
            }
        });
        findViewById(R.id.settings_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(AppAction.ALLOW, -1);
            }
        });
        findViewById(R.id.settings_save_time_limit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minutes = mTimeLimit.getText().toString().trim();
                // Only one to four digits pass, which allows 0 to 9999 minutes and keeps parseInt
                // from overflowing. For example, "90" sends 90, while "", "1.5" or "12345" show
                // the invalid dialog.
                if (!minutes.matches("\\d{1,4}")) {
                    DialogCreator.showErrorDialog(SettingsActivity.this, getString(R.string.settings_time_limit_invalid));
                    return;
                }
                send(AppAction.TIME_LIMIT, Integer.parseInt(minutes));
            }
        });
    }

    private void send(AppAction action, int usageLimit) {
        ResponseListener<AppActionsResponse> listener = new ResponseListener<AppActionsResponse>() {
            @Override
            public void onGoodResponse(AppActionsResponse response) {
                DialogCreator.showMessageDialog(SettingsActivity.this, getString(R.string.settings_saved), null);
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                DialogCreator.showErrorDialog(SettingsActivity.this, statusResponseEntity.getString(SettingsActivity.this));
            }
        };
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this);
        Intent intent = getIntent();
        // hasExtra("appId") picks the builder. With appId, the request covers that one app, and
        // the string extra is parsed to an int. Without it, the request covers all of the child's
        // apps.
        BaseRequest<AppActionsResponse> request = intent.hasExtra("appId")
                ? new AppActionsRequest.Builder<>(AppActionsResponse.class, listener, errorListener, this, BaseRequest.UrlPrefix.DEV)
                        .accountId(intent.getStringExtra("accountId")).productId(intent.getStringExtra("productId"))
                        .profileId(intent.getStringExtra("profileId")).appId(Integer.parseInt(intent.getStringExtra("appId")))
                        .action(action).usageLimit(usageLimit).build()
                : new AllAppsActionsRequest.Builder<>(AppActionsResponse.class, listener, errorListener, this, BaseRequest.UrlPrefix.DEV)
                        .accountId(intent.getStringExtra("accountId")).productId(intent.getStringExtra("productId"))
                        .profileId(intent.getStringExtra("profileId")).action(action).usageLimit(usageLimit).build();
        // Tagged with the activity's Volley tag before it is queued.
        request.setTag(getVolleyTag());
        Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
    }
}
