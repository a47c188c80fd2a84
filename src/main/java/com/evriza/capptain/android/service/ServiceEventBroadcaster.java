package com.evriza.capptain.android.service;

import android.content.Intent;

/**
 * Sends the service's events to the client applications, each intent to one package.
 */
public final class ServiceEventBroadcaster
{
	public static void broadcastIntent(final Intent intent, final String packageName, final boolean ordered)
	{
		// The intent is modified in place. Naming the package limits delivery to that one
		// application.
		intent.setPackage(packageName);
		// An ordered broadcast reaches receivers one at a time.
		if (ordered)
			ContextHolder.getContext().sendOrderedBroadcast(intent, null);
		else
			ContextHolder.getContext().sendBroadcast(intent);
	}

	/** Tells a client that the service has accepted its binding. */
	public final void sendConnectedTo(final String packageName)
	{
		broadcastIntent(new Intent("com.evriza.capptain.intent.action.CONNECTED"), packageName, false);
	}
}
