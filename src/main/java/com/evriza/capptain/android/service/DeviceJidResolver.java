package com.evriza.capptain.android.service;

/**
 * Finds the address of another device on the engagement stream: the device's id at the domain of
 * the stream the service is connected to. The answer comes on the main thread.
 */
public final class DeviceJidResolver
{
	public interface DeviceJidListener
	{
		void onJidResolved(String jid);
	}

	private static String domain;

	/** Set by the connection once the stream to a domain is open. */
	public static void setDomain(final String streamDomain)
	{
		domain = streamDomain;
	}

	public static void resolveJid(final String deviceId, final DeviceJidListener listener)
	{
		// Built at call time. Before setDomain, or after shutdown, the domain part is the text
		// null.
		final String jid = deviceId + "@" + domain;
		// Posted even though the jid is ready, so the listener always runs on the main thread,
		// after this method returns.
		ContextHolder.getMainHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onJidResolved(jid);
			}
		});
	}

	public static void shutdown()
	{
		domain = null;
	}
}
