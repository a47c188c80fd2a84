/*
 * Handles an install referrer broadcast: it reads the referrer extra, pulls named query-style
 * parameters out of it with getParamValue, and writes them to the default shared preferences. If
 * an actcd parameter is present, its value is decrypted through Authentication and stored as
 * referrerActivationCode. Otherwise the user, chid and im parameters are stored under those same
 * keys. Each write uses commit, so values reach disk before onReceive returns, and any failure in
 * the outer block is logged rather than rethrown.
 */
package com.ixrania.surfie.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixrania.surfie.utils.Authentication;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class IG_InstallReceiver extends BroadcastReceiver
{
	/**
	 * Set again at the start of each onReceive from the receiving context; getParamValue does not
	 * touch it.
	 */
	SharedPreferences mPreferences;

	
	private static final String TAG = "PS_InstallReceiver";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");
		Log.e(TAG, "###################################################new-mbd PS_InstallReceiver ");

		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// A missing extras bundle or a null referrer throws NullPointerException inside this
		// block, from getString on null extras or URLDecoder.decode on null. The outer catch
		// swallows it, so nothing is written to preferences in that case.
		try
		{
			Bundle extras = intent.getExtras();
			String referrerString = extras.getString("referrer");
			
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + "URLDecoder " + URLDecoder.decode(referrerString));
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + "URLDecoder " + URLDecoder.decode(referrerString));
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);			
			Log.e(TAG, "*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! *********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			Log.e(TAG, "*********************************************************************************new-mbd PS_InstallReceiver referrerString: " + referrerString);
			
			
			// Yields the text after the last actcd= in the referrer, or an empty string when there
			// is none; for example user=bob&actcd=Q1w gives Q1w.
			String activationCode = getParamValue(referrerString, "actcd");
			Log.e(TAG, "activationCode: " + activationCode);

			// Stays empty if decryption throws, and that empty value is still stored below,
			// replacing any earlier code.
			String decryptActivationCode = "";
			
			
			

			// getParamValue returns its own empty literal when actcd is absent and a new non-empty
			// substring when it is found. A present code therefore takes this branch and an absent
			// one takes the else branch.
			if(activationCode != "")
			{
				try 
				{
					// Runs the Authentication routine in decrypt mode with a fixed key string. Any
					// exception is caught locally, so the store below still runs.
					byte[] keyBytes = Authentication.bk_cryptFunction(activationCode, "dblmbnydaryfsthg", Cipher.DECRYPT_MODE);
					// Decodes the bytes with the platform default charset. trim then removes
					// leading and trailing characters at or below space, which includes NUL bytes.
					decryptActivationCode = new String(keyBytes);
					decryptActivationCode = decryptActivationCode.trim();
				} 
				catch (Exception e) 
				{
					Log.e(TAG, "mReferrerActivationCode: EXCEPTION");
				}	
			
				Log.e(TAG, "decryptActivationCode: " + decryptActivationCode);
				// Stored with a synchronous commit, so the value is on disk before the receiver
				// returns.
				mPreferences.edit().putString("referrerActivationCode", decryptActivationCode).commit();				
			}
			else
			{
				// Without an activation code, the three parameters are stored separately. Each
				// absent one is stored as an empty string, overwriting any previous value under
				// that key.
				String accountLogin = getParamValue(referrerString, "user");
				mPreferences.edit().putString("user", accountLogin).commit();
				
				String recievedChildId = getParamValue(referrerString, "chid");
				mPreferences.edit().putString("chid", recievedChildId).commit();

				String installMode = getParamValue(referrerString, "im");
				mPreferences.edit().putString("im", installMode).commit();
				
				Log.e(TAG, "*********************************************************************************new-mbd PS_InstallReceiver accountLogin: " + accountLogin);
				Log.e(TAG, "*********************************************************************************new-mbd PS_InstallReceiver recievedChildId: " + recievedChildId);
				Log.e(TAG, "*********************************************************************************new-mbd PS_InstallReceiver installMode: " + installMode);
			}
		}
		catch (Exception e)
		{
			// Any failure, including a missing referrer, ends here after logging. The broadcast is
			// not retried, and commits already made in the block are not undone.
			e.printStackTrace();
			
			Log.e(TAG, "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
			Log.e(TAG, "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
			Log.e(TAG, "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
			Log.e(TAG, "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
			Log.e(TAG, "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
			Log.e(TAG, "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
			Log.e(TAG, "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
			Log.e(TAG, "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
			Log.e(TAG, "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
			Log.e(TAG, "ERRORRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR new-mbd PS_InstallReceiver referrerString: ");
			
		}
	}
	 
	/**
	 * Scans originalString for key=value pairs whose key matches the regex argument and returns
	 * the value of the last match, or an empty string when none match. The key goes into the
	 * pattern unescaped, so metacharacters in it act as regex syntax. It is not anchored at a
	 * separator, so chid also matches inside xchid=. A null originalString makes matcher throw
	 * NullPointerException.
	 */
	private String getParamValue(String originalString, String regex)
	{
		String paramValue = "";
		
		// The lazy value group stops at the first & or at end of input, but it needs at least one
		// character. For user=bob&chid=7 with key user the value is bob, while for user=&chid=7
		// the captured value runs on to &chid=7.
		Pattern p = Pattern.compile("("+regex+")=(.+?)(&|$)");
	    Matcher m = p.matcher(originalString);
	      
      
		// Every match overwrites paramValue, so with a repeated key, as in im=1&im=2, the later
		// value 2 wins.
		while (m.find())
		{
			m.group(1);
			String group2 = m.group(2);
			
			paramValue = group2; 
		}		
		
		return paramValue;
	}
}
