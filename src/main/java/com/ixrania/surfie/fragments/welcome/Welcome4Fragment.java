/*
 * Last walkthrough page, where the user leaves the walkthrough. Get Started either signs in at
 * once with a user name saved in default shared preferences, or reveals sign-up and log-in
 * choices, or hands over to the app flow manager's log-in screen, depending on brand resources.
 * The direct sign-in builds a SignInRequest and shows a progress bar until a response arrives. On
 * success it stores the result in the account manager and finishes the activity; on a bad response
 * it reopens the sign-in screen with the server's message.
 */
package com.ixrania.surfie.fragments.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SignInRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.SignInResponse;
import com.ixrania.surfie.flow.BrandFlowData;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import java.util.TimeZone;

public class Welcome4Fragment extends Fragment{
	private Button mGetStartedButton;
	private RelativeLayout mActionButtonsLayout;
	private RelativeLayout mLogInLayout;
	/**
	 * Duration in milliseconds for both the button shrink animation and the action layout grow
	 * animation.
	 */
	private final int ANIM_DURATION = 300;
	/**
	 * Assigned only when signIn runs.
	 */
	protected Communicator mCommunicator;
	private SharedPreferences mPreferences;
	private ProgressBar mProgressBar;
	private TextView mSignUp;
	private TextView mSignUpLower;
	private TextView mLogIn;
	private TextView mLogInLower;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.walk_through_screen4, container, false);
		mActionButtonsLayout = (RelativeLayout) view.findViewById(R.id.welcome_action_buttons_layout);
		mGetStartedButton = (Button) view.findViewById(R.id.welcom_get_started_button);
		mSignUp = (TextView) view.findViewById(R.id.welcom_sign_up);
		mSignUpLower =(TextView) view.findViewById(R.id.welcom_sign_up_lower);
		mLogIn = (TextView)view.findViewById(R.id.welcom_log_in);
		mLogInLower =(TextView) view.findViewById(R.id.welcom_log_in_lower);
		mLogInLayout = (RelativeLayout)view.findViewById(R.id.relative_layout1);

		mGetStartedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getStarted();
			}
		});
		mSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signUp();
			}
		});
		mLogIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logIn();
			}
		});
		mProgressBar = (ProgressBar) view.findViewById(R.id.walk_thru_progressbar);
		// Read in getStarted for the saved user name.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());

		setLayers(view);

		String languageId = getString(R.string.language_id);

		if (languageId.equals("13") || languageId.equals("1")) {
			TextView tv = (TextView) view.findViewById(R.id.textView1);
			tv.setGravity(Gravity.RIGHT);
	    }

		return view;
    }
	
	private void setLayers(View view) {
		Bundle arguments = getArguments();
		if (null == arguments) {
			return;
		}
		
		if (!arguments.getBoolean("WALK_THROUGH_WELCOME_ACTIVITY_IS_LOW_MEM", true)) {
			view.findViewWithTag("bottom").setBackgroundResource(R.drawable.d3);		

			view.findViewWithTag("middle").setBackgroundResource(R.drawable.d2);

			view.findViewWithTag("top").setBackgroundResource(R.drawable.d1);
		}
	}
	/**
	 * get Started button transition:
	 */
	private void getStarted() {

		// The empty default makes a missing entry take the same path as an empty one, falling
		// through to the choice screens.
		String user = mPreferences.getString("user","");
		if ((user != null) && !user.isEmpty()){
			if (getActivity().getApplicationContext().getApplicationContext().getResources().getBoolean(R.bool.enable_segment) ){
				// The Segment identity is the account id and product id joined by an underscore,
				// so account 123 and product 7 give 123_7, with the saved user as the name trait.
				String accountId = IxraniaAccountManager.getInstance().getAccountId() + "_" + ((IxraNiaApplication) getActivity().getApplication()).getProductId();
				Analytics.with(getActivity().getApplicationContext()).identify(accountId,new Traits().putName(user), null);
			}
			// This literal string is sent as the password and is also stored by
			// setUserNameAndPassword on success.
			signIn(user,"__NoNeedPassword__");
		}
		else{
			// A non-zero skip setting goes straight to the log-in flow without showing any
			// choices.
			if (getResources().getInteger(R.integer.skip_sign_in_up_options) == 0) {
				if (getString(R.string.skip_hide_sign_up).equals("0")) { //hide sign up button option is disabled
					// This shrinks and fades the button. Only after the animation ends is the
					// button removed and the action layout revealed, so the two never animate at
					// once.
					mGetStartedButton.animate().alpha(0f).scaleY(0f).scaleX(0f).setDuration(ANIM_DURATION)
							.setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animator) {
							mGetStartedButton.setVisibility(View.GONE);
							showActionButtonsLayout();
						}
					}).start();
				} else {
					logIn();
				}
			}
			else
				logIn();

		}
	 }
	/**
	 * Show action buttons layout -
	 */
	private void showActionButtonsLayout() {
		if(getString(R.string.skip_hide_sign_up).equals("1")){//hide sign up button option is enabled
			mSignUp.setVisibility(View.GONE);
			mSignUpLower.setVisibility(View.GONE);

			// With sign-up hidden, the log-in block spans the full width with no left margin, and
			// both of its labels are centered horizontally.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLogInLayout.getLayoutParams();
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.leftMargin = 0;
			mLogInLayout.setLayoutParams(params);

			RelativeLayout.LayoutParams logInParams = (RelativeLayout.LayoutParams) mLogIn.getLayoutParams();
			logInParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mLogIn.setLayoutParams(logInParams);

			RelativeLayout.LayoutParams logInLowerParams = (RelativeLayout.LayoutParams) mLogInLower.getLayoutParams();
			logInLowerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mLogInLower.setLayoutParams(logInLowerParams);
		}
		// onAnimationStart forces alpha and scale to zero and makes the layout visible, so it
		// grows from nothing to full size whatever its earlier state.
		mActionButtonsLayout.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				mActionButtonsLayout.setAlpha(0);
				mActionButtonsLayout.setScaleX(0);
				mActionButtonsLayout.setScaleY(0);
				mActionButtonsLayout.setVisibility(View.VISIBLE);
			}
		}).start();
	}
	/**
	 * Log in button
	 */
	private void logIn() {

		((IxraNiaApplication)getActivity().getApplication()).getAppFlowManager().welcomeSignIn(getActivity());

	}

	/**
	 * signup button
	 */
    private void signUp() {

		((IxraNiaApplication)getActivity().getApplication()).getAppFlowManager().welcomeSignUp(getActivity());

	}

	/**
	 * sign in
	 */
	private void signIn(final String account, final String password) {

		// The device's default time zone id is sent with the request.
		final String tzId = TimeZone.getDefault().getID();
		mCommunicator = Communicator.getInstance(getActivity().getApplicationContext());

		// The progress bar is hidden again in each of the three callbacks, good, bad and network
		// error.
		mProgressBar.setVisibility(View.VISIBLE);

		// define login response listener
		ResponseListener<SignInResponse> responseListener = new ResponseListener<SignInResponse>() {
			@Override
			public void onGoodResponse(SignInResponse data) {
				mProgressBar.setVisibility(View.GONE);
				IAccountManager accountManager = IxraniaAccountManager.getInstance();
				accountManager.setIsSignedIn(true);
				// Sign-in state, server data, the account and the credentials are all stored
				// before the flow manager is told, and the hosting activity finishes after that.
				accountManager.setSignInData(data.getData());
				accountManager.setAccount(account);
				// set user name and password:
				accountManager.setUserNameAndPassword(account, password);
				((IxraNiaApplication)getActivity().getApplication()).getAppFlowManager().signInGood(getActivity());

				getActivity().finish();

			}

			@Override
			public void onBadResponse(StatusResponseEntity statusResponseEntity) {
				mProgressBar.setVisibility(View.GONE);

				// A bad response opens the sign-in screen in relogin mode, with the account filled
				// in and the server's error text, instead of staying on this page.
				BrandFlowData brandFlowData = new BrandFlowData(getActivity());
				new SignInActivity.Starter(getActivity())
						.accountStringType(brandFlowData.accountStringType())
						.isRelogin(true)
						.account(account).errorString(statusResponseEntity.getString(getActivity())).start();
			}
		};

		// error listener
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(getActivity()){
			@Override
			public void onErrorResponse(VolleyError volleyError){
				// The parent listener's handling runs first, then the progress bar is hidden.
				super.onErrorResponse(volleyError);
				mProgressBar.setVisibility(View.GONE);
			}
		};

		//prepare the request:
		IxraNiaApplication application = (IxraNiaApplication)getActivity().getApplication();
		String productId = application.getProductId();
		int platformId = application.getPlatformId();
		// Product, platform and cached device ids all come from the application object.
		String deviceId = application.getCachedDeviceId();

		SignInRequest request = new SignInRequest.Builder<SignInResponse>(SignInResponse.class, responseListener, errorListener,
				getActivity().getApplicationContext(), BaseRequest.UrlPrefix.DEV)
				.productId(productId)
				.platformId(platformId)
				.account(account)
				.password(password)
				.deviceId(deviceId)
				.tzId(tzId)
				.build();

		request.setTag(getTag());

		// Adding request to request queue
		mCommunicator.addToRequestQueue(request.getRequest());
	}
}
