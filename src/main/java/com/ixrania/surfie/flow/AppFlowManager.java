package com.ixrania.surfie.flow;

import android.app.Activity;
import android.content.Intent;

import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.interfaces.IAppFlowMediator;
import com.ixrania.surfie.utils.Authentication;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * Routes between the walk-through, the sign-in screen and the family overview that follows a good
 * sign-in. The brand
 * has no sign-up screen: sign-up leads to the sign-in screen as well.
 */
public class AppFlowManager implements IAppFlowMediator {

    public AppFlowManager(IxraNiaApplication application) {
    }

    @Override
    public void welcomeSignIn(Activity activity) {
        // The account string type comes from BrandFlowData built for this activity.
        new SignInActivity.Starter(activity).accountStringType(new BrandFlowData(activity).accountStringType()).start();
    }

    @Override
    public void welcomeSignUp(Activity activity) {
        // Sign-up opens the same sign-in screen with the same account string type.
        welcomeSignIn(activity);
    }

    /**
     * Starts the session token handshake for the signed-in account and opens the family overview.
     */
    @Override
    public void signInGood(Activity activity) {
        // Runs before startActivity, so whatever getInstance sets up has begun before the overview
        // opens.
        Authentication.getInstance();
        // Only starts the overview; the calling activity is not finished here.
        activity.startActivity(new Intent(activity, FamilyOverviewActivity.class));
    }
}
