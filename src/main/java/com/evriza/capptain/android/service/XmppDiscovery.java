package com.evriza.capptain.android.service;

import android.net.Uri;

import com.evriza.capptain.XmlUtils;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

/**
 * Asks the discovery address where an application's messages go. The answer is a JSON object
 * with the server's application id and the stream's host, port and service address; status 403
 * means the application is refused, 410 that it is gone.
 */
public final class XmppDiscovery
{
	/**
	 * On failure some fields may already be set, so check error, forbidden and gone before reading
	 * the rest.
	 */
	public static final class DiscoveryResult
	{
		public String appId;

		public Exception error;

		public boolean forbidden;

		public boolean gone;

		public String host;

		public int port;

		public String serviceJid;
	}

	/** Blocking: call it off the main thread. Never returns null. */
	public static DiscoveryResult queryDiscovery(final String discoveryAddress, final String username, final String channelId, final String signature)
	{
		final DiscoveryResult result = new DiscoveryResult();
		final HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
		try
		{
			// Reported through error like any other failure; nothing is thrown to the caller.
			if (discoveryAddress == null)
				throw new IOException("No discovery address set");
			// A null username is sent as an empty appId. The signature is sent through sha1Hex,
			// not as given.
			final String url = Uri.parse(discoveryAddress).buildUpon().appendQueryParameter("appId", username == null ? "" : username).appendQueryParameter("package", channelId).appendQueryParameter("signature", XmlUtils.sha1Hex(signature)).build().toString();
			// BasicResponseHandler throws HttpResponseException for any status of 300 or more;
			// that is handled below.
			final JSONObject answer = new JSONObject(httpClient.execute(new HttpGet(url), new BasicResponseHandler()));
			// A missing key or a wrong type throws JSONException, which ends up in error.
			result.appId = answer.getString("appId");
			result.host = answer.getString("host");
			result.port = answer.getInt("port");
			result.serviceJid = answer.getString("jid");
		}
		catch (final HttpResponseException e)
		{
			// 403 and 410 set their own flag and leave error null. Any other status becomes an
			// error.
			result.forbidden = e.getStatusCode() == 403;
			result.gone = e.getStatusCode() == 410;
			if (!result.forbidden && !result.gone)
				result.error = e;
		}
		catch (final Exception e)
		{
			result.error = e;
		}
		finally
		{
			// Runs on every path, so the client's connections are released even after a failure.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
