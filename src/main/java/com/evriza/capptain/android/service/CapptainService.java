/*
 * Runs a bound service that keeps one SessionBinder per client package, keyed by the host of the
 * binding intent's data URI, and hands each binder a shared ApiClient, a device ID, a device-info
 * bundle and a network-info bundle. Broadcast receivers track connectivity, shutdown, package
 * changes and media mounting, and each change is pushed to every binder in the connections map. A
 * lazy network-location request is held while an open connection wants it. Fixes are geocoded in
 * the background, or the country comes from an IP lookup when the carrier reports none, and the
 * resulting place is given to current and future binders. The service stops itself when no
 * connection exists 30 s after creation, or when every connection has reported closed.
 */
package com.evriza.capptain.android.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.evriza.capptain.ApiClient;
import com.evriza.capptain.ConnectionListener;
import com.evriza.capptain.GeolocExtension;
import com.evriza.capptain.RealTimeLocationReporter;
import com.evriza.capptain.SessionBinder;
import com.evriza.capptain.utils.CapptainUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import junit.framework.Assert;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public final class CapptainService extends Service implements ConnectionListener
{
	/**
	 * Handles package installs and removals. On an install, every binder is sent to background
	 * unless the Capptain service resolved for the device still belongs to this package. Any other
	 * action can only be a removal, given the filter built in onCreate, and it backgrounds just
	 * that package's binder.
	 */
	private final BroadcastReceiver packageReceiver = new BroadcastReceiver()
	{
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			// For a "package:" data URI, the scheme-specific part is the bare package name.
			final String packageName = intent.getData().getSchemeSpecificPart();

			// Package installed
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
			{
				// If the resolved Capptain service is not this package's one, send all connections to background
				final Intent capptainServiceIntent = CapptainUtils.resolveCapptainService(CapptainService.this);
				if (capptainServiceIntent == null || !capptainServiceIntent.getComponent().getPackageName().equals(getPackageName()))
				{
					for (final SessionBinder sessionBinder : (Collection<SessionBinder>) connections.values())
						sessionBinder.onBackground();
				}
			}
			// Uninstalling package
			else
			{
				final SessionBinder sessionBinder = (SessionBinder) connections.get(packageName);
				if (sessionBinder != null)
					sessionBinder.onBackground();
			}
		}
	};

	/**
	 * Shared by every instance in the process: it is incremented in onCreate before ApiClient is
	 * built and decremented at the end of onDestroy.
	 */
	private static int instanceCount = 0;

	/**
	 * Maps each package name to its SessionBinder. Entries are added only by getConnection and
	 * removed only when onDestroy clears the map.
	 */
	private Map connections;

	/**
	 * Holds the connections that reported closed, keyed the same way. When its size equals that of
	 * connections, every session is closed.
	 */
	private Map closedConnections;

	private ApiClient apiClient;

	private ConnectivityReceiver connectivityReceiver;

	private ShutdownReceiver shutdownReceiver;

	private ServiceEventBroadcaster clientNotifier;

	private DeviceIdReceiver deviceIdReceiver;

	private ConnectivityManager connectivityManager;

	private TelephonyManager telephony;

	/**
	 * Records whether WAKE_LOCK is granted, and so also whether wifiLock exists and must be
	 * released in onDestroy.
	 */
	private boolean hasWakeLock;

	private WifiManager.WifiLock wifiLock;

	/**
	 * Set by onStart. onBind checks it so the service is started once, as well as bound.
	 */
	private boolean started;

	private Runnable cleanupTask;

	private Bundle deviceInfo;

	private Bundle networkInfo;

	private boolean networkConnected;

	private String deviceId;

	/**
	 * The carrier's ISO country. When it is empty, an IP-based country lookup is tried instead.
	 */
	private String carrierCountry;

	private IpCountryTask ipCountryTask;

	/**
	 * Country found by the IP lookup, given to binders as a pending location. ipPlaceKey is the
	 * MD5 of its XML.
	 */
	private GeolocExtension ipPlace;

	private String ipPlaceKey;

	/**
	 * Last geocoded place and the MD5 of its XML. A new geocode result is applied only when its
	 * key differs from this one.
	 */
	private GeolocExtension currentPlace;

	private String currentPlaceKey;

	private GeocodeTask geocodeTask;

	/**
	 * Time of the newest fix accepted. A fix whose time is equal or older is ignored.
	 */
	private long lastLocationTime;

	private PendingIntent lazyLocationIntent;

	private boolean locationRequested;

	private LocationManager locationManager;

	@Override
	public final void onCreate()
	{
		// Incremented before ApiClient is built, so the first live instance passes 1.
		++instanceCount;

		// Only Exception is caught here, for example a NameNotFoundException. A failed assertion
		// throws an Error, which escapes and aborts onCreate.
		try
		{
			final ComponentName service = new ComponentName(this, CapptainService.class);
			final PackageManager pm = getPackageManager();
			ServiceInfo si;
			si = pm.getServiceInfo(service, PackageManager.GET_META_DATA);

			// Check mandatory parameters in case service is exported
			if (si.exported)
			{
				final Bundle metaData = si.metaData;
				Assert.assertNotNull("Missing API level and API ID in AndroidManifest.xml", metaData);
				Assert.assertEquals("Declared API level must match service implementation, you MUST correct it in your AndroidManifest.xml", 25, metaData.getInt("capptain:api:level"));
				Assert.assertEquals("Declared API ID must match service implementation, you MUST correct it in your AndroidManifest.xml", "b6a5b1113175bf391e442a8653876b84", metaData.getString("capptain:api:id"));
			}
		}
		catch (final Exception ignored)
		{
		}

		// This must run before anything that uses ContextHolder: the service package, the cleanup
		// posting, getConnection and geocoding.
		ContextHolder.init(getApplicationContext());

		connections = new HashMap();
		closedConnections = new HashMap();

		deviceInfo = new Bundle();
		deviceInfo.putString("firmwareVersion", Build.VERSION.RELEASE);
		deviceInfo.putInt("androidAPILevel", Build.VERSION.SDK_INT);
		deviceInfo.putString("firmwareName", Build.ID);
		deviceInfo.putString("phoneModel", Build.MODEL);
		deviceInfo.putString("phoneManufacturer", Build.MANUFACTURER);
		deviceInfo.putString("locale", Locale.getDefault().getLanguage());
		// The offset comes in milliseconds at the current instant and is turned into minutes. For
		// example, UTC+2 gives 7200000 / 60 / 1000 = 120, and zones west of UTC give negative
		// values.
		final int tzCode = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60 / 1000;
		deviceInfo.putInt("timeZoneOffset", tzCode);

		try
		{
			final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			int width, height;

			// The size is reported in the display's natural orientation. A display read as 800
			// wide and 480 high at ROTATION_90 is stored as "480x800".
			final int rotation = display.getRotation();
			if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
			{
				width = display.getHeight();
				height = display.getWidth();
			}
			else
			{
				width = display.getWidth();
				height = display.getHeight();
			}
			deviceInfo.putString("screenSize", width + "x" + height);
		}
		catch (final Throwable ignored)
		{
		}

		deviceInfo.putString("servicePackage", ContextHolder.getContext().getPackageName());
		deviceInfo.putString("serviceVersion", "2.5.0");

		telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// Needs telephony and connectivityManager already set. It fills networkConnected, which
		// ApiClient reads just below. Its IP lookup cannot start yet because connections is still
		// empty.
		updateNetworkInfo();

		// The device ID must exist before ApiClient and RealTimeLocationReporter receive it.
		deviceId = loadDeviceId();

		clientNotifier = new ServiceEventBroadcaster();
		apiClient = new ApiClient(deviceId, instanceCount, clientNotifier);
		apiClient.setNetworkConnected(networkConnected);

		hasWakeLock = checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED;
		if (hasWakeLock)
		{
			final WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// A full Wi-Fi lock is held for the whole life of the service and released in
			// onDestroy.
			wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "capptain-service");

			if (hasWakeLock)
			{
				if (!wifiLock.isHeld())
				{
					wifiLock.acquire();
				}
			}
		}

		connectivityReceiver = new ConnectivityReceiver();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		locationManager = ((LocationManager) getSystemService(LOCATION_SERVICE));

		// Register device for real time location updates
		RealTimeLocationReporter.getInstance().setDeviceId(deviceId);

		shutdownReceiver = new ShutdownReceiver();
		registerReceiver(shutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));

		// Listen to package added and removed
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);

		// Restore connections of packages stored in preferences, forget the ones that cannot be restored
		final SharedPreferences p = getSharedPreferences(CapptainService.class.getName(), 0);
		final SharedPreferences.Editor editor = p.edit();
		// Each key stored under this class name is a package with an earlier connection. A package
		// whose signature can no longer be read (getConnection returns null) is removed from the
		// preferences.
		for (final String packageName : p.getAll().keySet())
		{
			final SessionBinder connection = getConnection(packageName);
			if (connection == null)
			{
				editor.remove(packageName);
			}
			else
			{
				// Fake an intent connection to reset package database internal status in case of manual service restart
				final Intent intent = new Intent(this, CapptainService.class);
				// Registering and then unregistering the same intent takes the binder through a
				// full attach/detach cycle without a real client.
				connection.onIntentRegistered(intent);
				connection.onIntentUnregistered(intent);
			}
		}
		editor.commit();

		// Cleanup task, cancelled when a connection is added: with no connections, the service stops itself
		cleanupTask = new Runnable()
		{
			@Override
			public final void run()
			{
				// Any restored or newly bound connection keeps the service alive. getConnection
				// also removes this callback when a connection is created.
				if (connections.isEmpty())
				{
					stopSelf();
				}
			}
		};
		// Checks once, 30 s after creation, whether any connection exists.
		ContextHolder.getMainHandler().postDelayed(cleanupTask, 30 * 1000);
	}

	@Override
	public final void onDestroy()
	{
		// The IP lookup is cancelled first so that its onPostExecute cannot push a place to
		// binders that are about to be killed.
		if (ipCountryTask != null)
		{
			ipCountryTask.cancel(true);
			ipCountryTask = null;
		}

		stopLocationUpdates();

		// Binders are killed before apiClient is closed, and both maps are emptied.
		for (final SessionBinder connection : (Collection<SessionBinder>) connections.values())
			connection.kill();
		connections.clear();
		closedConnections.clear();

		apiClient.close();

		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(shutdownReceiver);
		unregisterReceiver(packageReceiver);

		// The media-mounted receiver exists only while a device ID is waiting to be written, so it
		// goes through the helper that checks for null.
		unregisterDeviceIdReceiver();

		if (hasWakeLock)
			wifiLock.release();

		DeviceJidResolver.shutdown();

		--instanceCount;
	}

	@Override
	public final void onStart(final Intent intent, final int startId)
	{
		// A null intent returns before started is set.
		if (intent == null)
			return;

		// Intents with this action come from the PendingIntent built in updateLocationRequests.
		if ("com.evriza.capptain.intent.action.LOCATION_LAZY_CHANGED".equals(intent.getAction()))
		{
			final Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
			if (location != null)
				onNewLocation(location);
		}
		else if ("com.evriza.capptain.intent.action.LOCATION_REAL_TIME_CHANGED".equals(intent.getAction()))
		{
			final Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
			if (location != null)
				RealTimeLocationReporter.getInstance().onNetworkLocation(location);
		}
		else
		{
			// Any other intent is treated as a crash report for the package named by its data URI
			// host. Type and stack trace are required, and the crash location may be null.
			final String packageName = getConnectionHost(intent);
			if (packageName != null)
			{
				final SessionBinder conn = getConnection(packageName);
				if (conn != null)
				{
					final String type = intent.getStringExtra("com.evriza.capptain.intent.extra.CRASH_TYPE");
					final String location = intent.getStringExtra("com.evriza.capptain.intent.extra.CRASH_LOCATION");
					final String data = intent.getStringExtra("com.evriza.capptain.intent.extra.CRASH_STACK_TRACE");
					if (type != null && data != null)
					{
						// The report is wrapped in a temporary register/unregister pair, as in
						// onCreate, so the binder sees an attached intent while reporting.
						final Intent tmpIntent = new Intent(this, CapptainService.class);
						conn.onIntentRegistered(tmpIntent);
						conn.reportCrash(type, location, data);
						conn.onIntentUnregistered(tmpIntent);
					}
				}
			}
		}

		started = true;
	}

	@Override
	public final IBinder onBind(final Intent intent)
	{
		// Returns null when the intent has no host or the package signature cannot be read, so
		// such a bind receives no binder.
		SessionBinder binder = null;
		final String packageName = getConnectionHost(intent);
		if (packageName != null)
		{
			binder = getConnection(packageName);
			if (binder != null)
				binder.onIntentRegistered(intent);
		}

		if (binder != null)
		{
			// If nothing has started the service yet, it starts itself here. This routes an intent
			// through onStart, which sets started.
			if (!started)
				// Simulate intent sent to onStart() if not already done
				startService(new Intent(this, CapptainService.class));

			// Look up the country from IP on first connection only
			if (connections.size() == 1)
				startIpCountryLookup();

			clientNotifier.sendConnectedTo(binder.getPackageName());
		}

		return binder;
	}

	@Override
	public final void onRebind(final Intent intent)
	{
		// Uses the map directly rather than getConnection, so a rebind never creates a new binder.
		final String packageName = getConnectionHost(intent);
		if (packageName != null)
		{
			final SessionBinder connection = (SessionBinder) connections.get(packageName);
			if (connection != null)
			{
				connection.onIntentRegistered(intent);
				clientNotifier.sendConnectedTo(packageName);
			}
		}
	}

	@Override
	public final boolean onUnbind(final Intent intent)
	{
		final String packageName = getConnectionHost(intent);
		if (packageName != null)
		{
			final SessionBinder connection = (SessionBinder) connections.get(packageName);
			if (connection != null)
				connection.onIntentUnregistered(intent);
		}

		// Returning true makes Android call onRebind for later binds of the same intent.
		return true;
	}

	/**
	 * Returns the host of the intent's data URI, which is taken as the client package name, or
	 * null when there is no data URI.
	 */
	private static String getConnectionHost(final Intent intent)
	{
		final Uri uri = intent.getData();
		return uri == null ? null : uri.getHost();
	}

	/**
	 * Creates the binder lazily on first use. When the signature cannot be read, nothing is cached
	 * and null is returned, so a later call tries again.
	 */
	private SessionBinder getConnection(final String packageName)
	{
		SessionBinder conn = (SessionBinder) connections.get(packageName);

		if (conn == null)
		{
			// The connection is created with the signature of the package
			String signature;
			try
			{
				signature = ContextHolder.getAppSignature(packageName);
			}
			catch (final PackageManager.NameNotFoundException e)
			{
				return null;
			}
			catch (final RuntimeException e)
			{
				return null;
			}

			conn = new SessionBinder(packageName, signature, deviceId, deviceInfo, networkInfo, apiClient, this);
			connections.put(packageName, conn);

			// Prevent service to kill itself if there is a connection again
			ContextHolder.getMainHandler().removeCallbacks(cleanupTask);

			// New binders get the last geocoded place and the IP-based place at once, without
			// waiting for the next update.
			if (null != currentPlace)
				conn.setLocation(currentPlace, currentPlaceKey);
			if (null != ipPlace)
				conn.setPendingLocation(ipPlace, ipPlaceKey);
		}

		return conn;
	}

	/**
	 * Prefers the hashed ANDROID_ID. That needs a model other than google_sdk, an ID not in the
	 * rejected list, and the package checked below to be installed. Otherwise it uses an ID from a
	 * file on external storage, then from app preferences, and last of all a new random UUID.
	 */
	private String loadDeviceId()
	{
		String id = null;

		if (!Build.MODEL.equals("google_sdk"))
		{
			id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		// Ignore known invalid values
		if ("dead00beef".equals(id))
			id = null;

		if ("9774d56d682e549c".equals(id))
			id = null;

		// Make sure google market is installed
		if (id != null)
		{
			try
			{
				getPackageManager().getPackageInfo("com.android.vending", 0);
			}
			catch (final PackageManager.NameNotFoundException ignored)
			{
				id = null;
			}
			catch (final RuntimeException ignored)
			{
				id = null;
			}
		}

		// The ID is an MD5 hex digest of brand + model + ANDROID_ID.
		if (id != null)
		{
			// Hash ANDROID_ID together with brand and model
			id = Md5Digester.md5Hex(Build.BRAND + Build.MODEL + id);
		}
		else
		{
			// No usable ANDROID_ID: fall back to a stored or generated ID

			// Try to get ID from device storage first
			final File storedFile = getDeviceIdFile();
			// Only a file whose first line is a lowercase UUID counts as a stored ID.
			final String storedId = readDeviceId(storedFile);
			String backupId = null;
			id = storedId;

			// If no ID stored in device storage, generate it
			if (storedId == null)
			{
				backupId = UUID.randomUUID().toString();
				// The result is the UUID when the write succeeds and null when it fails.
				id = writeDeviceId(backupId, storedFile);
			}

			final SharedPreferences p = getSharedPreferences("capptain.deviceid", 0);

			// Reached only when no stored ID existed, so backupId was generated and is never null
			// at this point.
			if (id == null)
			{
				// If no ID stored in device storage, get ID from app storage
				id = p.getString("deviceID", null);

				// If not stored in app storage either, save and use the generated backup ID
				if (id == null)
				{
					saveDeviceId(backupId, p);
					id = backupId;
				}

				// Listen to MEDIA_MOUNTED broadcast in order to store device ID
				final IntentFilter mediaMountedFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
				mediaMountedFilter.addDataScheme("file");
				deviceIdReceiver = new DeviceIdReceiver();
				registerReceiver(deviceIdReceiver, mediaMountedFilter);
			}
			else
			{
				// Now that ID is found in device storage, make sure it is stored in app storage too!
				saveDeviceId(id, p);
			}
		}

		return id;
	}

	private static File getDeviceIdFile()
	{
		return new File(Environment.getExternalStorageDirectory() + "/.genemoid");
	}

	// Return device id or null if not available
	private static String readDeviceId(final File file)
	{
		// Reads only the first line and requires the 8-4-4-4-12 hex pattern. A missing file, an
		// empty file or any other content all give null.
		final String id;
		try
		{
			final BufferedReader r = new BufferedReader(new FileReader(file));
			id = r.readLine();
			r.close();
			if (id == null || !id.matches("[a-f0-9]{8}-([a-f0-9]{4}-){3}[a-f0-9]{12}"))
				throw new IOException(id + " is not a 128bits UUID");
			return id;
		}
		catch (final IOException e)
		{
			return null;
		}
	}

	// Return the effective device id written, or null if writing failed
	private static String writeDeviceId(final String backupOrId, final File file)
	{
		// Creates the file if needed, then overwrites it. It returns the written value so that the
		// caller can use it as the ID.
		try
		{
			file.createNewFile();
			final FileWriter writer = new FileWriter(file);
			try
			{
				writer.write(backupOrId);
			}
			finally
			{
				writer.close();
			}

			return backupOrId;
		}
		catch (final IOException e)
		{
			return null;
		}
	}

	private static void saveDeviceId(final String deviceId, final SharedPreferences p)
	{
		// commit() writes synchronously.
		p.edit().putString("deviceID", deviceId).commit();
	}

	private void unregisterDeviceIdReceiver()
	{
		if (deviceIdReceiver != null)
		{
			unregisterReceiver(deviceIdReceiver);
			deviceIdReceiver = null;
		}
	}

	private void updateNetworkInfo()
	{
		// A fresh bundle is built on each call rather than edited in place, so
		// ConnectivityReceiver can compare the old instance with the new one.
		final NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

		networkConnected = activeInfo != null && activeInfo.getState() == NetworkInfo.State.CONNECTED;

		networkInfo = new Bundle();

		if (!networkConnected)
		{
			networkInfo.putString("networkType", "NONE");
		}
		else
		{
			final String networkType = activeInfo.getTypeName();
			networkInfo.putString("networkType", networkType);

			// Subtype names are added only for cellular-style networks, and not for WIFI or WIMAX.
			if (!"WIFI".equals(networkType) && !"WIMAX".equals(networkType))
			{
				final String subtype = activeInfo.getSubtypeName();
				if (subtype != null && subtype.length() > 0)
					networkInfo.putString("networkSubtype", activeInfo.getSubtypeName());
			}
		}

		final String operatorName = telephony.getNetworkOperatorName();
		if (!TextUtils.isEmpty(operatorName))
			networkInfo.putString("carrierName", operatorName);

		carrierCountry = telephony.getNetworkCountryIso();

		// With no carrier country, the IP lookup is attempted. It may be skipped by the conditions
		// in startIpCountryLookup.
		if (!TextUtils.isEmpty(carrierCountry))
			networkInfo.putString("carrierCountry", carrierCountry);
		else
			startIpCountryLookup();
	}

	private void startIpCountryLookup()
	{
		// The lookup runs only when there is no carrier country, the network is connected, no IP
		// place exists yet, at least one client is connected, and no lookup is already running.
		if (TextUtils.isEmpty(carrierCountry) && networkConnected && ipPlace == null && !connections.isEmpty() && ipCountryTask == null)
		{
			ipCountryTask = new IpCountryTask();
			ipCountryTask.execute();
		}
	}

	private final class ConnectivityReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			// Keeps the previous bundle and state, because updateNetworkInfo replaces both.
			final Bundle lastNetworkInfo = networkInfo;
			final boolean lastNetworkConnected = networkConnected;

			updateNetworkInfo();
			// A key present in only one bundle shows up either as a size difference or as a null
			// lookup in the old bundle, and both count as a change.
			boolean infoChanged = lastNetworkInfo.size() != networkInfo.size();
			if (!infoChanged)
			{
				for (final String key : networkInfo.keySet())
					if (!networkInfo.get(key).equals(lastNetworkInfo.get(key)))
					{
						infoChanged = true;
						break;
					}
			}
			if (infoChanged)
			{
				// For a change between two connected states, for example WIFI to MOBILE, the
				// client is set to disconnected and then connected again so it drops its old
				// connection.
				if (networkConnected && lastNetworkConnected)
				{
					// Force connector to disconnect
					apiClient.setNetworkConnected(false);
				}

				apiClient.setNetworkConnected(networkConnected);

				for (final Object element : connections.values())
					((SessionBinder) element).onNetworkStateUpdated(networkInfo);
			}
		}
	}

	private final class ShutdownReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			// On device shutdown, each binder flushes its pending data.
			for (final Object element : connections.values())
			{
				final SessionBinder connection = (SessionBinder) element;
				connection.flush();
			}
		}
	}

	private final class DeviceIdReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			// Writes this instance's ID to the file if the file holds no valid ID. If the file
			// holds a different ID, that ID goes into preferences for later starts, and the
			// in-memory deviceId is left unchanged. The receiver then unregisters after a single
			// broadcast, even if the write failed.
			final File file = getDeviceIdFile();
			final String existingId = readDeviceId(file);
			if (existingId == null)
				writeDeviceId(deviceId, file);
			else if (!existingId.equals(deviceId))
			{
				saveDeviceId(existingId, getSharedPreferences("capptain.deviceid", 0));
			}

			unregisterDeviceIdReceiver();
		}
	}

	private final class IpCountryTask extends AsyncTask
	{
		@Override
		protected final Object doInBackground(final Object[] params)
		{
			return fetchCountryCode();
		}

		@Override
		protected final void onPostExecute(final Object obj)
		{
			final GeolocExtension placeTag = (GeolocExtension) obj;
			// This runs on the main thread. A failed lookup sets ipPlace to null, which lets
			// startIpCountryLookup try again later.
			ipPlace = placeTag;

			if (null != placeTag)
			{
				ipPlaceKey = Md5Digester.md5Hex(placeTag.toXml());
			}

			// Clearing the field allows another lookup to start.
			ipCountryTask = null;

			for (final Object element : connections.values())
				((SessionBinder) element).setPendingLocation(ipPlace, ipPlaceKey);
		}

		private GeolocExtension fetchCountryCode()
		{
			GeolocExtension place = null;

			final HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
			// The endpoint can be overridden with the system property capptain.ipToCountry.url.
			final HttpGet httpGet = new HttpGet(System.getProperty("capptain.ipToCountry.url", "https://api.prod.analytics.example/ip-to-country"));
			try
			{
				final ResponseHandler responseHandler = new BasicResponseHandler();
				final String response = (String) httpClient.execute(httpGet, responseHandler);
				// A missing countryCode field throws, which yields null. A JSON null value leaves
				// place null.
				final Object countryCode = new JSONObject(response).get("countryCode");
				if (countryCode != JSONObject.NULL)
				{
					place = new GeolocExtension();
					place.setCountryCode(countryCode.toString());
				}
			}
			catch (final Exception e)
			{
				return null;
			}
			finally
			{
				// The connection manager is shut down on success and on failure alike.
				httpClient.getConnectionManager().shutdown();
			}
			return place;
		}
	}

	private void onNewLocation(final Location location)
	{
		// Only strictly newer fixes are geocoded, and a newer fix cancels any geocode still
		// running.
		if (location.getTime() > lastLocationTime)
		{
			lastLocationTime = location.getTime();
			if (null != geocodeTask)
			{
				geocodeTask.cancel(true);
			}
			geocodeTask = new GeocodeTask();
			geocodeTask.execute(new Location[] { location });
		}
	}

	private final class GeocodeTask extends AsyncTask
	{
		@Override
		protected final Object doInBackground(final Object[] params)
		{
			return geocodeLocation((Location[]) params);
		}

		@Override
		protected final void onPostExecute(final Object obj)
		{
			final GeolocExtension placeTag = (GeolocExtension) obj;
			if (null != placeTag)
			{
				placeTag.getCountryCode();
				placeTag.getRegion();
				placeTag.getLocality();

				// Places are compared by the MD5 of their XML. Binders are notified only when the
				// place changes.
				final String key = Md5Digester.md5Hex(placeTag.toXml());
				if (!key.equals(currentPlaceKey))
				{
					currentPlace = placeTag;
					currentPlaceKey = key;

					for (final Object element : connections.values())
						((SessionBinder) element).setLocation(placeTag, key);
				}
			}
		}

		private GeolocExtension geocodeLocation(final Location... loc)
		{
			// Accepts only the first Location and returns null when none is given.
			if (0 == loc.length || null == loc[0])
				return null;

			final double latitude = loc[0].getLatitude();
			final double longitude = loc[0].getLongitude();
			// Asks for a single address in English. Any exception, or an address without a country
			// code, gives null.
			final Geocoder geocoder = new Geocoder(ContextHolder.getContext(), Locale.ENGLISH);
			try
			{
				final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
				if (0 != addresses.size())
				{
					final GeolocExtension placeTag = new GeolocExtension();
					final Address address = addresses.iterator().next();
					final String countryCode = address.getCountryCode();
					if (null == countryCode)
						return null;
					placeTag.setCountryCode(countryCode);
					placeTag.setRegion(address.getAdminArea());
					placeTag.setLocality(address.getLocality());
					return placeTag;
				}
			}
			catch (final Exception e)
			{
			}
			return null;
		}
	}

	private void stopLocationUpdates()
	{
		// Does nothing unless updates were requested. Otherwise it cancels the PendingIntent,
		// removes the location updates and stops any running geocode.
		if (!locationRequested)
			return;
		locationRequested = false;
		if (null != lazyLocationIntent)
		{
			lazyLocationIntent.cancel();
			locationManager.removeUpdates(lazyLocationIntent);
			lazyLocationIntent = null;
		}
		if (null != geocodeTask)
		{
			geocodeTask.cancel(true);
			geocodeTask = null;
		}
	}

	private void updateLocationRequests()
	{
		// Updates are needed while at least one connection is not closed and has lazy location
		// enabled.
		boolean lazyLocationRequired = false;
		for (final Object element : connections.values())
		{
			final SessionBinder si = (SessionBinder) element;
			if (!closedConnections.containsKey(si.getPackageName()) && si.isLazyLocationEnabled())
			{
				lazyLocationRequired = true;
				break;
			}
		}
		if (!lazyLocationRequired)
			stopLocationUpdates();
		else
		{
			// If permission or the network provider is missing, locationRequested stays false, so
			// a later call tries again.
			if (!locationRequested)
			{
				if (checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED || checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
				{
					// Only request updates if the "network" provider is available
					if (null != locationManager.getProvider(LocationManager.NETWORK_PROVIDER))
					{
						locationRequested = true;

						// A last known fix is geocoded at once rather than waiting for the first
						// update.
						final Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (null != lastKnownLocation)
							onNewLocation(lastKnownLocation);

						final Intent lazyLocationWakeIntent = new Intent(this, CapptainService.class);
						lazyLocationWakeIntent.setAction("com.evriza.capptain.intent.action.LOCATION_LAZY_CHANGED");
						lazyLocationIntent = PendingIntent.getService(this, 0, lazyLocationWakeIntent, 0 /* flags */);

						// Asks for updates no more often than every 10 minutes (600000 ms) and
						// only after a move of 1000 m. They arrive in onStart as
						// LOCATION_LAZY_CHANGED.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60 * 10 /* minTime (ms) */, 1000 /* minDistance (m) */, lazyLocationIntent);
					}
				}
			}
		}
	}

	@Override
	public final void onConnectionClosed(final SessionBinder connection)
	{
		final String packageName = connection.getPackageName();
		// The closed binder must be the one registered for its package.
		Assert.assertEquals(connection, connections.get(packageName));

		closedConnections.put(packageName, connection);

		// Start or stop lazy location updates depending on remaining connections
		updateLocationRequests();

		// All connections are closed, stop service
		if (connections.size() == closedConnections.size())
		{
			stopSelf();
		}
	}

	@Override
	public final void onConnectionReopened(final SessionBinder connection)
	{
		// The remove runs inside the assertion and must return this same binder.
		Assert.assertEquals(connection, closedConnections.remove(connection.getPackageName()));
	}

	@Override
	public final void refreshLocationRequests()
	{
		// Binders call this when their location needs change, so the request is recomputed over
		// all open connections.
		updateLocationRequests();
	}

	@Override
	protected final void finalize()
	{
	}
}
