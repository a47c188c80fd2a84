package com.evriza.capptain.android.service;

import android.util.Log;

/**
 * Log of the service, each line with a prefix; info and debug lines only while enabled.
 */
public final class TestLogger
{
	/**
	 * Static, so it switches info and debug output for every logger at once. Warnings and errors
	 * always log.
	 */
	public static boolean enabled;

	/**
	 * One tag for every logger; the prefix tells them apart.
	 */
	private static final String TAG = "Capptain";

	private final String prefix;

	public TestLogger(final String prefix)
	{
		this.prefix = prefix;
	}

	public final void logDebug(final String message)
	{
		if (enabled)
			Log.d(TAG, prefix + message);
	}

	public final void logInfo(final String message)
	{
		if (enabled)
			Log.i(TAG, prefix + message);
	}

	public final void logWarn(final String message)
	{
		Log.w(TAG, prefix + message);
	}

	public final void logError(final String message)
	{
		Log.e(TAG, prefix + message);
	}
}
