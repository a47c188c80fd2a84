/*
 * Holds one application context, the main thread and a handler on the main looper as process-wide
 * statics for the service code. init must run first, since every getter and getAppSignature depend
 * on it.
 */
package com.evriza.capptain.android.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public final class ContextHolder
{
	private static Context context;

	private static Thread mainThread;

	private static Handler mainHandler;

	public static void init(final Context c)
	{
		// Only the first call has effect, and later contexts are ignored.
		if (null != context)
			return;
		context = c.getApplicationContext();

		final Looper mainLooper = Looper.getMainLooper();
		mainThread = mainLooper.getThread();
		mainHandler = new Handler(mainLooper);
	}

	public static Context getContext()
	{
		return context;
	}

	public static Thread getMainThread()
	{
		return mainThread;
	}

	public static Handler getMainHandler()
	{
		return mainHandler;
	}

	public static String getAppSignature(final String packageName) throws PackageManager.NameNotFoundException
	{
		final PackageManager pm = context.getPackageManager();

		// may raise PackageManager.NameNotFoundException
		final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

		// Returns the package's first signing signature as a character string.
		return packageInfo.signatures[0].toCharsString();
	}
}
