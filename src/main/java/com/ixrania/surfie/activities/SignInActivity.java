/*
 * Shows account and password fields, with the hint, account text and title taken from Starter's
 * extras, and posts a sign-in request when the button is pressed. A good reply stores the
 * signed-in flag, the reply data and the credentials in IxraniaAccountManager, hands over to the
 * app flow manager and finishes. A bad reply or a network error hides the progress bar and shows a
 * dialog.
 */
package com.ixrania.surfie.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SignInRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.SignInResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;

import java.util.TimeZone;

/**
 * Sign-in with account and password. Opened as a re-login it shows why the session ended.
 */
public class SignInActivity extends BaseActivity {

    /**
     * These keys are private, so other screens set these extras only through Starter.
     */
    private static final String EXTRA_ACCOUNT_TYPE = "com.poccadotapps.ixrania.ACCOUNT_TYPE";
    private static final String EXTRA_RELOGIN = "com.poccadotapps.ixrania.RELOGIN";
    private static final String EXTRA_ACCOUNT = "com.poccadotapps.ixrania.ACCOUNT";
    private static final String EXTRA_ERROR = "com.poccadotapps.ixrania.ERROR";

    private EditText mAccountEditText;
    private EditText mPasswordEditText;
    private ProgressBar mProgressBar;

    /**
     * Opens the sign-in screen.
     */
    public static class Starter {
        /**
         * The intent is built once in the constructor and each setter adds one extra to it, so
         * setters chain in any order before start.
         */
        private final Activity mActivity;
        private final Intent mIntent;

        public Starter(Activity activity) {
            mActivity = activity;
            mIntent = new Intent(activity, SignInActivity.class);
        }

        public Starter accountStringType(String accountStringType) {
            mIntent.putExtra(EXTRA_ACCOUNT_TYPE, accountStringType);
            return this;
        }

        public Starter isRelogin(boolean isRelogin) {
            mIntent.putExtra(EXTRA_RELOGIN, isRelogin);
            return this;
        }

        public Starter account(String account) {
            mIntent.putExtra(EXTRA_ACCOUNT, account);
            return this;
        }

        public Starter errorString(String errorString) {
            mIntent.putExtra(EXTRA_ERROR, errorString);
            return this;
        }

        public void start() {
            mActivity.startActivity(mIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity);
        Intent intent = getIntent();

        mAccountEditText = (EditText) findViewById(R.id.sign_in_account);
        mPasswordEditText = (EditText) findViewById(R.id.sign_in_password);
        mProgressBar = (ProgressBar) findViewById(R.id.sign_in_progressbar);
        // The account type text becomes the field's hint.
        mAccountEditText.setHint(intent.getStringExtra(EXTRA_ACCOUNT_TYPE));
        // Prefills the account field when the extra is given.
        mAccountEditText.setText(intent.getStringExtra(EXTRA_ACCOUNT));
        ((TextView) findViewById(R.id.sign_in_title)).setText(intent.getBooleanExtra(EXTRA_RELOGIN, false)
                ? R.string.sign_in_relogin_title : R.string.sign_in_title);
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        // An error passed in is shown once the screen is built.
        String error = intent.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            DialogCreator.showErrorDialog(this, error);
        }
    }

    private void signIn() {
        // Only the account is trimmed; the password is sent exactly as typed. If either is empty,
        // a dialog is shown and no request is sent.
        final String account = mAccountEditText.getText().toString().trim();
        final String password = mPasswordEditText.getText().toString();
        if (account.isEmpty() || password.isEmpty()) {
            DialogCreator.showErrorDialog(this, getString(R.string.sign_in_empty_fields));
            return;
        }
        // Shown before the request; the good reply, the bad reply and the network error listener
        // each hide it.
        mProgressBar.setVisibility(View.VISIBLE);

        ResponseListener<SignInResponse> responseListener = new ResponseListener<SignInResponse>() {
            @Override
            public void onGoodResponse(SignInResponse data) {
                mProgressBar.setVisibility(View.GONE);
                IAccountManager accountManager = IxraniaAccountManager.getInstance();
                // Everything is stored before signInGood is called, so the flow that runs next
                // already sees the new sign-in. finish then removes this screen.
                accountManager.setIsSignedIn(true);
                accountManager.setSignInData(data.getData());
                accountManager.setAccount(account);
                accountManager.setUserNameAndPassword(account, password);
                getIxraNiaApplication().getAppFlowManager().signInGood(SignInActivity.this);
                finish();
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mProgressBar.setVisibility(View.GONE);
                DialogCreator.showErrorDialog(SignInActivity.this, statusResponseEntity.getString(SignInActivity.this));
            }
        };
        // Subclassed only to hide the progress bar after the usual error dialog.
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                mProgressBar.setVisibility(View.GONE);
            }
        };

        IxraNiaApplication application = getIxraNiaApplication();
        // Sends the cached device id and the id of the default time zone together with the
        // account, the password and the application's product and platform ids.
        SignInRequest<SignInResponse> request = new SignInRequest.Builder<SignInResponse>(SignInResponse.class, responseListener, errorListener,
                getApplicationContext(), BaseRequest.UrlPrefix.DEV)
                .productId(application.getProductId())
                .platformId(application.getPlatformId())
                .account(account)
                .password(password)
                .deviceId(application.getCachedDeviceId())
                .tzId(TimeZone.getDefault().getID())
                .build();
        request.setTag(getVolleyTag());
        Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
    }
}
