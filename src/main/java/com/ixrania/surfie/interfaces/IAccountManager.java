/*
 * Declares an account store with paired getters and setters for sign-in state, stay-signed-in, tip
 * and geo flags, account, account id, device id, user name and password, token and product id.
 * Bulk setters take whole sign-in and account-validation response entities. The storage and the
 * application context are handed in through setSharedPreferences and setApplicationContext, while
 * the device lookups take a Context as an argument.
 */
package com.ixrania.surfie.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.SignInDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ValidateAccountResponseEntity;

/**
 * The signed-in account and its session: sign-in state, account and device ids, token and flags.
 */
public interface IAccountManager {
    void setIsSignedIn(boolean isSignedIn);
    ChildDataResponseEntity getDefaultSharedDevice(Context context);
    void clear();
    boolean getStaySignedIn();
    void setStaySignedIn(boolean staySignedIn);
    boolean wasEverSignedIn();
    boolean isSignedIn();
    boolean hasShownTip();
    void setHasShownTip(boolean hasShownTip);
    boolean hasClearGeoFlag();
    void setClearGeoFlag(boolean value);
    boolean hasGeoFlag();
    void setHasGeoFlag(boolean value);
    void setSignInData(SignInDataResponseEntity signInResponseEntity);
    void setValidateAccountData(ValidateAccountResponseEntity validateAccountResponseEntity);
    String getAccount();
    void setAccount(String account);
    void setSharedPreferences(SharedPreferences sharedPreferences);
    String getAccountId();
    void setAccountId(String accountId);
    LicenseStatus getLicenseStatus();
    int getPsDeviceId();
    void setPsDeviceId(int psDeviceId);
    boolean useTimeoutThreshold();
    void setUserName(String userName);
    void setUserNameAndPassword(String userName, String password);
    String getSignedUsername();
    String getSignedPassword();
    String getDeviceId(Context context);
    boolean hasDefaultInstalledSharedDevice(Context context);
    /**
     * The expiry is a boxed Long, so null can be passed here, while getTokenTime returns a
     * primitive long.
     */
    void setToken(String token, Long tokenValidUntil);
    long getTokenTime();
    String getTokenParamsBase();
    String getToken();
    Context getApplicationContext();
    void setApplicationContext(Context context);
    String getProductId();
    void setProductId(String productId);
}
