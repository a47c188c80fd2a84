package com.ixrania.surfie.interfaces;

import android.app.Activity;

/**
 * Routes between the app's screens at the points the walk-through and sign-in reach.
 */
public interface IAppFlowMediator {
    /**
     * The activity passed is the screen the flow leaves from.
     */
    void welcomeSignIn(Activity activity);
    void welcomeSignUp(Activity activity);
    void signInGood(Activity activity);
}
