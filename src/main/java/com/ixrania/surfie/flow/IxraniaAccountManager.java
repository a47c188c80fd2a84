/*
 * Keeps signed-in account state in one process-wide instance: sign-in flags, account and device
 * identifiers, license status, UI flags, and an access token with its expiry, mostly persisted in
 * a SharedPreferences object supplied by the caller. setSharedPreferences and
 * setApplicationContext must be called on the instance from getInstance before other methods.
 * While preferences are unset, most getters fall back to defaults and most setters do nothing, but
 * setAccountId, setPsDeviceId, the username methods and the token methods dereference preferences
 * or context directly. The password lives only in memory, and the token is tied to the product,
 * account and device it was saved for.
 */
package com.ixrania.surfie.flow;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.IG_PermissionsUtils;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.SignInDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ValidateAccountResponseEntity;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.utils.Logger;

import java.util.Locale;

public final class IxraniaAccountManager implements IAccountManager
{
	private final static String TAG = "IxraniaAccountManager";

	private final static String EMPTY_STRING = "";

	/**
	 * Mirrors the last value passed to setIsSignedIn and is never read back from preferences. It
	 * is false after process start until setIsSignedIn(true) runs.
	 */
	private boolean mUseTimeoutThreshold = false;
	private SharedPreferences mSharedPreferences;
	private Context mContext;
	private static IxraniaAccountManager sInstance = null;
	private String mUsername;
	private String mPassword;
	private String mProductId;
	
	private IxraniaAccountManager()
	{
		
	}

	/**
	 * Lazy singleton, synchronized so that concurrent first calls create only one instance. The
	 * new instance has no preferences and no context attached.
	 */
	public final static synchronized IAccountManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new IxraniaAccountManager();
		}
		return sInstance;
	}
	@Override
	public void setIsSignedIn(boolean isSignedIn)
	{
		if (mSharedPreferences == null)
		{
			return;
		}
		// Writes SIGNED_IN and always sets WAS_EVER_SIGNED_IN to true, even on sign-out.
		// wasEverSignedIn therefore stays true after signing out, and only clear resets it.
		mSharedPreferences.edit().putBoolean("com.poccadotapps.ixrania.SIGNED_IN", isSignedIn).putBoolean("com.puresightqa.surfie.parentapp.WAS_EVER_SIGNED_IN", true).commit();		

		Logger.d(TAG, "Is signed in = " + false + ".");

		mUseTimeoutThreshold = isSignedIn;
		// Signing out drops the in-memory credentials. getSignedUsername then falls back to the
		// stored signedUser value, while the password is gone.
		if (!isSignedIn)
		{
			mUsername = null;
			mPassword = null;
		}		
	}
	@Override
	public ChildDataResponseEntity getDefaultSharedDevice(Context context)
	{
		return ChildDataDbHelper.getInstance(context.getApplicationContext()).getDefaultSharedDevice();
	}

	@Override
	public void clear()
	{
		if (mSharedPreferences == null)
		{
			return;
		}	
		
		SharedPreferences.Editor prefEditor = mSharedPreferences.edit();
		// Removes every key in this preferences file, not only those this class writes, before the
		// flags below are written back.
		prefEditor.clear().apply();
		prefEditor.commit();
		
		mSharedPreferences.getBoolean("com.puresightqa.surfie.parentapp.WAS_EVER_SIGNED_IN", false);
		// After the wipe, both sign-in flags are written back explicitly as false, so they exist
		// with that value instead of being absent.
		mSharedPreferences.edit().putBoolean("com.poccadotapps.ixrania.SIGNED_IN", false).putBoolean("com.puresightqa.surfie.parentapp.WAS_EVER_SIGNED_IN", false).commit();		
		mSharedPreferences.getBoolean("com.puresightqa.surfie.parentapp.WAS_EVER_SIGNED_IN", false);
		
		// firstrun is stored as false rather than left absent, so a reader with a true default
		// sees false after clear.
		mSharedPreferences.edit().putBoolean("firstrun", false).commit();
	}

	@Override
	public boolean getStaySignedIn()
	{
		if (mSharedPreferences == null)
		{
			return false;
		}	
		// Defaults to true when never set, but returns false when no preferences are attached.
		return mSharedPreferences.getBoolean("com.puresightqa.surfie.parentapp.STAY_SIGNEDIN", true);
	}

	@Override
	public void setStaySignedIn(boolean staySignedIn)
	{
		if (mSharedPreferences == null)
		{
			return;
		}	
		
		mSharedPreferences.edit().putBoolean("com.puresightqa.surfie.parentapp.STAY_SIGNEDIN", staySignedIn).commit();		
	}
	@Override
	public boolean wasEverSignedIn()
	{
		if (mSharedPreferences == null)
		{
			return false;
		}	
		mSharedPreferences.getBoolean("com.puresightqa.surfie.parentapp.WAS_EVER_SIGNED_IN", false);
		return mSharedPreferences.getBoolean("com.puresightqa.surfie.parentapp.WAS_EVER_SIGNED_IN", false);
	}	
	@Override
	public boolean isSignedIn()
	{
		if (mSharedPreferences == null)
		{
			return false;
		}	
		return mSharedPreferences.getBoolean("com.poccadotapps.ixrania.SIGNED_IN", false);		
	}
	@Override
	public boolean hasShownTip()
	{
		if (mSharedPreferences == null)
		{
			return false;
		}	
		
		return mSharedPreferences.getBoolean("com.poccadotapps.ixrania.HAS_SHOWN_TIP", false);		
	}
	@Override
	public void setHasShownTip(boolean hasShownTip)
	{
		if (mSharedPreferences == null)
		{
			return;
		}		
		
		mSharedPreferences.edit().putBoolean("com.poccadotapps.ixrania.HAS_SHOWN_TIP", hasShownTip).commit();
	}
	@Override
	public boolean hasClearGeoFlag()
	{
		if (mSharedPreferences == null)
		{
			return false;
		}
		return mSharedPreferences.getBoolean("com.poccadotapps.ixrania.GEO_CLEAR", false);
		
	}
	@Override
	public void setClearGeoFlag(boolean value)
	{
		if (mSharedPreferences == null)
		{
			return;
		}
		mSharedPreferences.edit().putBoolean("com.poccadotapps.ixrania.GEO_CLEAR", value).commit();
				
	}
	@Override
	public boolean hasGeoFlag()
	{
		if (mSharedPreferences == null)
		{
			return false;
		}
		return mSharedPreferences.getBoolean("com.poccadotapps.ixrania.GEO_MENU_SHOWN", false);
		
	}
	@Override
	public void setHasGeoFlag(boolean value)
	{
		if (mSharedPreferences == null)
		{
			return;
		}
		mSharedPreferences.edit().putBoolean("com.poccadotapps.ixrania.GEO_MENU_SHOWN", value).commit();
				
	}

	@Override
	public void setSignInData(SignInDataResponseEntity signInResponseEntity)
	{
		// Nothing is stored unless an account id is present. All three values go through one
		// editor, so the first commit already writes them together.
		if (mSharedPreferences == null || signInResponseEntity == null || signInResponseEntity.getAccountId() == null)
		{
			return;
		}

		SharedPreferences.Editor editor = mSharedPreferences.edit();

		// Stores the enum's integer key; getLicenseStatus maps it back with fromkey.
		editor.putInt("com.poccadotapps.ixrania.LICENSE_STATUS", signInResponseEntity.getLicenseStatus().getKey());
		editor.putInt("com.poccadotapps.ixrania.PS_DEVICE_ID", signInResponseEntity.getIxraNiaDeviceId());
		editor.putString("com.poccadotapps.ixrania.ACCOUNT_ID", signInResponseEntity.getAccountId()).commit();

		editor.commit();
	}

	@Override
	public void setValidateAccountData(ValidateAccountResponseEntity validateAccountResponseEntity)
	{
		// Only the device id is taken from a validation response, yet a null account id still
		// makes the whole call a no-op.
		if (mSharedPreferences == null || validateAccountResponseEntity == null || validateAccountResponseEntity.getAccountId() == null)
		{
			return;
		}

		SharedPreferences.Editor editor = mSharedPreferences.edit();

		editor.putInt("com.poccadotapps.ixrania.PS_DEVICE_ID", validateAccountResponseEntity.getIxraNiaDeviceId());

		editor.commit();
	}	
	
	@Override
	public String getAccount()
	{
		if (mSharedPreferences == null)
		{
			return null;
		}
		return mSharedPreferences.getString("com.poccadotapps.ixrania.ACCOUNT", null);
	}

	@Override
	public void setAccount(String account)
	{
		if (mSharedPreferences == null)
		{
			return;
		}	
		
		mSharedPreferences.edit().putString("com.poccadotapps.ixrania.ACCOUNT", account).commit();		
	}

	@Override
	public void setSharedPreferences(SharedPreferences sharedPreferences)
	{
		mSharedPreferences = sharedPreferences;
	}

	@Override
	public String getAccountId()
	{
		if (mSharedPreferences == null)
		{
			return EMPTY_STRING;
		}
		return this.mSharedPreferences.getString("com.poccadotapps.ixrania.ACCOUNT_ID", EMPTY_STRING);
	}

	@Override
	public void setAccountId(String accountId)
	{
		// Only a null id is rejected. Unlike the getter, this dereferences the preferences without
		// a null check, so they must already be set.
		if (accountId == null)
		{
			return;
		}
		mSharedPreferences.edit().putString("com.poccadotapps.ixrania.ACCOUNT_ID", accountId).commit();
	}

	@Override
	public LicenseStatus getLicenseStatus()
	{
		if (mSharedPreferences == null)
		{
			return LicenseStatus.UNKNOWN;
		}
		// A missing status is read as -1 and passed to fromkey, while unset preferences give
		// UNKNOWN directly.
		return LicenseStatus.fromkey(this.mSharedPreferences.getInt("com.poccadotapps.ixrania.LICENSE_STATUS", -1));
	}

	@Override
	public int getPsDeviceId()
	{
		if (mSharedPreferences == null)
		{
			return -1;
		}
		return this.mSharedPreferences.getInt("com.poccadotapps.ixrania.PS_DEVICE_ID", -1);
	}

	@Override
	public void setPsDeviceId(int psDeviceId)
	{
		// Requires preferences to be set; there is no null guard here.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("com.poccadotapps.ixrania.PS_DEVICE_ID", psDeviceId);
		editor.commit();
	}

	@Override
	public boolean useTimeoutThreshold()
	{
		return mUseTimeoutThreshold;
	}

	@Override
	public void setUserName(String userName)
	{
		mUsername = userName;
		// Persists only the username, under signedUser. The password passed to
		// setUserNameAndPassword stays in memory only.
		mSharedPreferences.edit().putString("signedUser", mUsername).commit();	
	}
	@Override
	public void setUserNameAndPassword(String userName, String password)
	{
		mUsername = userName;
		mPassword = password;
		mSharedPreferences.edit().putString("signedUser", mUsername).commit();	
	}	
	@Override
	public String getSignedUsername()
	{
		// When no username is held in memory, such as after a process restart or sign-out, falls
		// back to the stored signedUser value, or an empty string if none is stored. Preferences
		// must be set for this fallback.
		if ((mUsername == null || mUsername == "") )
		{
			return mSharedPreferences.getString("signedUser", "");
		}
		return mUsername;

	}
	@Override
	public String getSignedPassword()
	{
		// Held only in memory, so it is null after sign-out or in a new process.
		return mPassword;
	}	
	@Override
	public String getDeviceId(Context context)
	{		
		String deviceId = "";
		// Returns an empty string when permission is not approved or no telephony service exists.
		if (IG_PermissionsUtils.isApprovedPermission(context))
		{
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			  	
			if (telephonyManager != null)
			{	        
				// Prefers the telephony device id and falls back to the ANDROID_ID setting when
				// that id is null.
				if (telephonyManager.getDeviceId() != null)
				{					
					deviceId = telephonyManager.getDeviceId();
				}
				else
				{
					deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			}
			// Upper-cased with Locale.US so the result does not depend on the device locale, for
			// example the Turkish dotted i.
			deviceId = deviceId.toUpperCase(Locale.US);
		}
		return deviceId;
	}

	@Override
	public boolean hasDefaultInstalledSharedDevice(Context context)
	{
		return getDefaultSharedDevice(context.getApplicationContext()) != null;
	}

	@Override
	public void setToken(String token, Long tokenValidUntil) 
	{
		if (mSharedPreferences == null)
		{
			return;
		}
		
		// Tags the token with product-account-device, for example abc-42-7 for product abc,
		// account 42 and device 7, and getTokenTime compares against this tag. mContext is
		// dereferenced here, so setApplicationContext must have run.
		String tokenBaseParams = mContext.getString(R.string.brand_product_id) + "-" + getInstance().getAccountId() + "-" + getInstance().getPsDeviceId();
		
		mSharedPreferences.edit().putString("com.poccadotapps.ixrania.TOKEN", token).commit();	
		mSharedPreferences.edit().putLong("com.poccadotapps.ixrania.TOKEN_VALID_UNTIL", tokenValidUntil).commit();		
		mSharedPreferences.edit().putString("com.poccadotapps.ixrania.TOKEN_BASE_PARAMS", tokenBaseParams).commit();		
		
	}

	@Override
	public long getTokenTime() 
	{		
		if (mSharedPreferences == null)
		{
			return 0;
		}
		
		String tokenParamsBaseOn = getTokenParamsBase();
		String currentParamsBaseOn = mContext.getString(R.string.brand_product_id) + "-" + getInstance().getAccountId() + "-" + getInstance().getPsDeviceId();
		
		// A tag mismatch, such as a switch from account 42 to 43, reports expiry 0, the same
		// result as having no stored token at all.
		if (!tokenParamsBaseOn.equals(currentParamsBaseOn))
		{
			return 0;
		}
		
		return mSharedPreferences.getLong("com.poccadotapps.ixrania.TOKEN_VALID_UNTIL", 0);
	
	}

	@Override
	public String getTokenParamsBase() 
	{
		if (mSharedPreferences == null)
		{
			return EMPTY_STRING;
		}
		
		return mSharedPreferences.getString("com.poccadotapps.ixrania.TOKEN_BASE_PARAMS", EMPTY_STRING);
	}

	@Override
	public String getToken() {
		if (mSharedPreferences == null)
		{
			return null;
		}
		
		// A missing token gives an empty string, while missing preferences give null, so callers
		// must handle both.
		return mSharedPreferences.getString("com.poccadotapps.ixrania.TOKEN", EMPTY_STRING);
	}

	@Override
	public Context getApplicationContext() {
		return mContext;
	}
	@Override
	public void setApplicationContext(Context context)
	{
		mContext = context;
	}
	@Override
	public String getProductId()
	{
		return mProductId;
	}
	@Override
	public void setProductId(String productId)
	{
		mProductId = productId;
}

	
}
