/*
 * Records one hosting package's analytics session and turns its remote calls (activities, jobs,
 * events, errors, crashes, app info, messages, push tokens) into XmlElement events passed to a
 * Channel. A set of BinderState objects (New, Closed, Closing, Bound, Unbound) decides when the
 * session opens, goes idle and closes. Each public trigger does state = state.onX(), driven by
 * intent registration, backgrounding, channel flush and kill. Idle and end timers run on a
 * per-package Scheduler, while the unbind delay is posted on the shared main handler. Per-package
 * SharedPreferences keep running jobs and configuration, and ValueChangeTracker stops an unchanged
 * info or location id from being sent twice. Every remote call goes through runSafely, which
 * checks that the calling uid owns the package and runs the work on the main thread.
 */
package com.evriza.capptain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.android.service.ContextHolder;
import com.evriza.capptain.android.service.Md5Digester;
import com.evriza.capptain.android.service.TestLogger;
import com.evriza.capptain.utils.BundleToJSON;
import com.evriza.capptain.utils.CapptainUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This is not thread safe and should only be touched from the Main UI thread
 */
@SuppressWarnings("boxing")
public final class SessionBinder extends ICapptainService.Stub implements ChannelListener {

    /**
     * Floor for sessionTimeout. openSession clamps the metadata value to at least this many
     * milliseconds.
     */
    private static final long MIN_SESSION_TIMEOUT = 1000;
    /**
     * Static, so it is shared by every binder. It carries the unbind delay and the remote calls
     * that runSafely re-posts from binder threads.
     */
    private static final Handler mainHandler = ContextHolder.getMainHandler();

    private final TestLogger logger;
    private final String packageName;
    private final String deviceId;
    private final Bundle initialExtras;
    /**
     * Replaced by onNetworkStateUpdated. updateInfo merges it over initialExtras with putAll, so a
     * network key overwrites an initial key of the same name.
     */
    private Bundle networkExtras;
    /**
     * Persistent per-package record of the last infoid and locid sent for the channel's username.
     * A value is sent only when shouldRecord reports it as new.
     */
    private final ValueChangeTracker idTracker;

    /**
     * sender, registry and scheduler stay set until closeResources nulls them. No code path
     * reopens the binder after that.
     */
    private Channel sender;
    private ConnectionListener registry;
    private Scheduler scheduler;
    /**
     * Current lifecycle state. It is never read directly for decisions; each event delegates to it
     * and stores the state it returns.
     */
    private BinderState state;

    /**
     * Built only by updateInfo and copied out by getInfo. It stays null until the first updateInfo
     * call.
     */
    private Bundle sessionInfo;
    /**
     * MD5 hex of the sessionInfo values. Setting it to null forces the next updateInfo to treat
     * the info as changed and offer it for sending.
     */
    private String infoId;
    private String appId;
    /**
     * Null until openSession reads the package version, or 0 when that lookup fails. A non-null
     * value that differs from the newly read code triggers endAllSessions.
     */
    private Integer appVersionCode;
    private String appVersionName;

    /**
     * Null while no session is running. startActivity creates it and resetSession clears it, and
     * the timers and session-scoped calls check it first.
     */
    private String sessionId;
    /**
     * Whether the hosting application declared a persistent session in its
     * metadata.
     */
    private boolean persistentSession;
    /**
     * Null when no activity is recorded, and "" after the idle event. With "", a later
     * startActivity with the same name compares unequal and sends a fresh activity event.
     */
    private String activityName;
    private Bundle activityParams;
    /**
     * Keys of the currently registered intents. An empty set after a removal is what makes Bound
     * treat the binder as having no activity left.
     */
    private final Set<IntentKey> intentKeys = new HashSet<IntentKey>();

    /**
     * Maps job name to job id and survives process restarts. endAllSessions sends endJob for each
     * entry and clears it. A change of app id in applyMetaData clears it without sending anything.
     */
    private final SharedPreferences jobPrefs;
    /**
     * Holds versionCode and appId written by configure, and lastAppId written by applyMetaData.
     * openSession clears it when the stored versionCode differs from the package's.
     */
    private final SharedPreferences configPrefs;

    /**
     * Pending location is stored without being sent. addLocationToEvent reports it and attaches
     * its id only when no lazily enabled last location exists.
     */
    private GeolocExtension pendingLocation;
    private String pendingLocationId;
    /**
     * Last location known to the binder. It is sent immediately only when lazy location reporting
     * is enabled, and re-sent by openSession and applyMetaData.
     */
    private GeolocExtension lastLocation;
    private String lastLocationId;
    // Set from the declared metadata of the hosting application
    private boolean lazyLocationEnabled;

    // ms to wait before an idle session is ended.
    private long sessionTimeout = Math.max(10000, MIN_SESSION_TIMEOUT);
    private boolean sessionIdle = false;
    /**
     * Scheduled 1000 ms after startIdleTimers. It sends the idle event and blanks the activity,
     * unless startActivity cleared sessionIdle or endSessionTask already ended the session.
     */
    private final Timeout idleTimeoutTask = new Timeout() {
        @Override
        public void run() {
            // Do not send idled if the session already ended or resumed
            if (!sessionIdle || sessionId == null) {
                return;
            }

            activityName = "";
            activityParams = null;

            XmlElement el = new XmlElement("idle");
            el.setAttribute("id", generateId());
            el.setAttribute("sid", sessionId);

            logger.logInfo("Session idled");
            sender.send(el);
        }
    };

    /**
     * Scheduled sessionTimeout ms after startIdleTimers. It ends the session unless another path
     * already did, and sendEndSession then clears sessionId.
     */
    private final Timeout endSessionTask = new Timeout() {
        @Override
        public void run() {
            if (sessionId != null) {
                sendEndSession();
            }
        }
    };
    /**
     * Posted on the main handler rather than the Scheduler. Unbound.onIntentRegistered removes it
     * when an activity comes back before the delay runs out.
     */
    private final Runnable unbindTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // State could have changed if a new activity bound
            if (state == stateUnbound) {
                // Closing is entered before the end event is sent. Unregistering then waits for
                // the channel's onChannelUnboundAndFlushed.
                state = stateClosing;
                if (sessionId != null) {
                    sendEndSession();
                }
                sender.unbind();
            }
        }
    };

    private final BinderState stateNew = new NoOpBinderState();

    /**
     * Reached after unregisterSession has told the registry the connection closed. A new
     * registration therefore first reopens the registry connection, then the session. kill only
     * releases resources, since unregistering already happened.
     */
    private final BinderState stateClosed = new NoOpBinderState() {
        @Override
        public BinderState onIntentRegistered() {
            registry.onConnectionReopened(SessionBinder.this);
            return openSession();
        }

        @Override
        public BinderState onIntentUnregistered() {
            Assert.fail("Cannot unregister intent when binder closed");
            return this;
        }

        @Override
        public BinderState kill() {
            return closeResources();
        }

        @Override
        public String toString() {
            return "Closed";
        }
    };

    /**
     * Entered by unbindTimeoutTask once the end event is queued and the channel unbind is
     * requested. The registry is still connected here, so a new registration reopens the session
     * without notifying it.
     */
    private final BinderState stateClosing = new NoOpBinderState() {
        @Override
        public BinderState onIntentRegistered() {
            return openSession();
        }

        @Override
        public BinderState onIntentUnregistered() {
            Assert.fail("Cannot unregister intent when binder closing");
            return this;
        }

        @Override
        public BinderState onChannelUnboundAndFlushed() {
            // The channel has flushed the end event, so the registry is told the connection
            // closed, leading to Closed.
            return unregisterSession();
        }

        @Override
        public BinderState kill() {
            // Killed before the flush arrived, so the registry is unregistered here before
            // resources are dropped.
            unregisterSession();
            return closeResources();
        }

        @Override
        public String toString() {
            return "Closing";
        }
    };

    private final BinderState stateBound = new NoOpBinderState() {

        // onIntentUnregistered removes the key before delegating, so an empty set means the
        // activity just removed was the last one.
        @Override
        public BinderState onIntentUnregistered() {
            if (intentKeys.isEmpty()) {
                if (persistentSession) {
                    // Stay bound
                } else {
                    // This is the last activity to unbind, we wait at least 30s
                    // in case another activity from the same app starts. If no
                    // new activity binds before timeout, then we'll close the
                    // session
                    long timeout = 30000;
                    if (sessionId != null) {
                        timeout = Math.max(timeout, sessionTimeout);
                    }
                    mainHandler.postDelayed(unbindTimeoutTask, timeout);
                }

                // Skipped when endActivity already started the idle timers, so they are not
                // scheduled twice.
                if (sessionId != null && !sessionIdle) {
                    startIdleTimers();
                }

                return stateUnbound;
            }
            // Nothing to do
            return this;
        }

        @Override
        public BinderState onNetworkStateUpdated() {
            updateInfo();
            return this;
        }

        @Override
        public BinderState onLocationChanged(GeolocExtension lastLocation, String lastLocId) {
            // Only a locid not already recorded for this username is sent. A repeated location id
            // produces no event.
            if (idTracker
                    .shouldRecord(sender.getUsername(), "locid",
                            lastLocId)) {
                XmlElement locationEl = new XmlElement("location");
                locationEl.setAttribute("id", generateId());
                locationEl.setAttribute("locid", lastLocId);
                locationEl.setText(lastLocation.toXml());
                if (TestLogger.enabled) {
                    String countryCode = lastLocation.getCountryCode();
                    String region = lastLocation.getRegion();
                    String locality = lastLocation.getLocality();
                    logger.logInfo("Location triggered: countryCode=" + countryCode + " region="
                            + region + " locality=" + locality);
                }
                sender.send(locationEl);
            }
            return this;
        }

        @Override
        public BinderState kill() {
            unregisterSession();
            return closeResources();
        }

        @Override
        public String toString() {
            return "Bound";
        }
    };

    /**
     * Initial state. It is also entered from Bound once the last intent is gone and the unbind
     * delay is pending.
     */
    private final BinderState stateUnbound = new NoOpBinderState() {

        @Override
        public BinderState onIntentRegistered() {
            // Unbound is entered only with an empty key set, so the key added just before this
            // call must be the only one.
            Assert.assertEquals(1, intentKeys.size());
            mainHandler.removeCallbacks(unbindTimeoutTask);
            return openSession();
        }

        @Override
        public BinderState onIntentUnregistered() {
            Assert.fail("Cannot unregister intent when binder unbound.");
            return this;
        }

        @Override
        public BinderState onNetworkStateUpdated() {
            // Only update info while unbound for persistent sessions
            if (persistentSession) {
                // For a non-persistent session the new network extras are only stored and are used
                // by the next updateInfo, for example at openSession.
                updateInfo();
            }
            return this;
        }

        @Override
        public BinderState onLocationChanged(GeolocExtension lastLocation, String lastLocId) {
            // A non-persistent unbound binder drops location updates. They are not queued, though
            // lastLocation still holds the value.
            if (!persistentSession) {
                return this;
            }

            if (idTracker
                    .shouldRecord(sender.getUsername(), "locid",
                            lastLocId)) {
                XmlElement locationEl = new XmlElement("location");
                locationEl.setAttribute("id", generateId());
                locationEl.setAttribute("locid", lastLocId);
                locationEl.setText(lastLocation.toXml());
                if (TestLogger.enabled) {
                    String countryCode = lastLocation.getCountryCode();
                    String region = lastLocation.getRegion();
                    String locality = lastLocation.getLocality();
                    logger.logInfo("Location triggered: countryCode=" + countryCode + " region="
                            + region + " locality=" + locality);
                }
                sender.send(locationEl);
            }
            return this;
        }

        @Override
        public BinderState onBackground() {
            // A persistent session stays Unbound without a pending unbind. Backgrounding posts the
            // same delay Bound would have, and the caller then clears persistentSession.
            if (persistentSession) {
                // Schedule the unbind timeout, as for a non persistent session
                long timeout = 30000;
                if (sessionId != null) {
                    timeout = Math.max(timeout, sessionTimeout);
                }
                mainHandler.postDelayed(unbindTimeoutTask, timeout);
            }
            return this;
        }

        @Override
        public BinderState kill() {
            // Unbound still holds a registry connection, so it unregisters before releasing
            // resources.
            unregisterSession();
            return closeResources();
        }

        @Override
        public String toString() {
            return "Unbound";
        }

    };

    /* **** PUBLIC FEATURES *************************************************** */

    /**
     * Constructor for new created binder, in stateUnbound
     */
    public SessionBinder(String packageName, String appId, String deviceId, Bundle initialExtras,
            Bundle networkExtras, Connection connection, ConnectionListener registry) {
        // The binder starts Unbound and opens no session. The first onIntentRegistered calls
        // openSession, which reads the metadata and binds the channel.
        this.packageName = packageName;
        this.appId = appId;
        this.logger = new TestLogger(this.packageName + ": ");
        this.registry = registry;
        this.state = stateUnbound;
        this.deviceId = deviceId;
        this.initialExtras = initialExtras;
        this.networkExtras = networkExtras;

        Context context = ContextHolder.getContext();
        // Preferences, id tracker and scheduler are all named after the package name, so binders
        // for different packages never share stored jobs, config or recorded ids.
        this.scheduler = new Scheduler(context, "binder:" + this.packageName);
        this.configPrefs =
                context.getSharedPreferences("capptain.configuration." + this.packageName,
                        Context.MODE_PRIVATE);
        this.jobPrefs =
                context.getSharedPreferences("capptain.jobs." + this.packageName,
                        Context.MODE_PRIVATE);
        this.idTracker =
                new ValueChangeTracker(context, "capptain.ids." + this.packageName);
        // Created last and given this binder as its ChannelListener. It can call back
        // onChannelUnboundAndFlushed on a binder whose fields are all set.
        this.sender = connection.createChannel(packageName, appId, this);
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The key is added before delegating, so the state sees the updated set. Adding an equal key
     * again leaves the set unchanged but still calls onIntentRegistered.
     */
    public void onIntentRegistered(Intent registeredIntent) {
        intentKeys.add(new IntentKey(registeredIntent));
        state = state.onIntentRegistered();
    }

    public void onIntentUnregistered(Intent unregisteredIntent) {
        intentKeys.remove(new IntentKey(unregisteredIntent));
        state = state.onIntentUnregistered();
    }

    public boolean isLazyLocationEnabled() {
        return lazyLocationEnabled;
    }

    /**
     * The location is always stored, but reported right away only when lazy reporting is enabled.
     * Otherwise openSession or applyMetaData may report it later.
     */
    public void setLocation(GeolocExtension location, String locId) {
        this.lastLocation = location;
        this.lastLocationId = locId;
        if (lazyLocationEnabled) {
            reportLocation(location, locId);
        }
    }

    /**
     * Only stored. The next event that calls addLocationToEvent, unless a lazy last location takes
     * precedence, reports it and tags the event with its id.
     */
    public void setPendingLocation(GeolocExtension location, String locId) {
        this.pendingLocation = location;
        this.pendingLocationId = locId;
    }

    private void reportLocation(GeolocExtension location, String locId) {
        this.state = this.state.onLocationChanged(location, locId);
    }

    /**
     * Lazy mode attaches the last location id without reporting again, since setLocation already
     * reported it. Otherwise a pending location is reported through the current state and then
     * attached. With neither, the event gets no locid.
     */
    private void addLocationToEvent(XmlElement event) {
        if (lastLocation != null && lazyLocationEnabled) {
            // Only use last recorded location if enabled by the container
            // process.
            event.setAttribute("locid", lastLocationId);
        } else if (pendingLocation != null) {
            reportLocation(pendingLocation, pendingLocationId);
            event.setAttribute("locid", pendingLocationId);
        }
    }

    public void reportCrash(String trace, String reason, String frame) {
        // The same trace and reason always hash to the same crashid, so repeated crashes group
        // together. A null reason hashes the trace alone.
        String crashId = Md5Digester.md5Hex(reason == null ? trace : trace + reason);
        // Example: a 5000-character frame keeps its first 4093 characters plus "...", exactly 4096
        // in all.
        if (frame.length() > 4096) {
            frame = frame.substring(0, 4093) + "...";
        }
        XmlElement crashElt = new XmlElement("crash");
        crashElt.setAttribute("id", generateId());
        crashElt.setAttribute("infoid", infoId);
        crashElt.setAttribute("sid", sessionId);
        crashElt.setAttribute("crashid", crashId);
        crashElt.setRawText(frame);
        logger.logInfo("Crash triggered:\n" + frame);
        sender.send(crashElt);

        // A crash while the session is active starts the idle and end timers, as endActivity
        // would. An already idle session keeps its running timers.
        if (sessionId != null && !sessionIdle) {
            startIdleTimers();
        }
    }

    public void onBackground() {
        // The state is told before persistentSession is cleared, so its onBackground still sees a
        // persistent session and schedules the close.
        state = state.onBackground();
        persistentSession = false;
    }

    public void kill() {
        state = state.kill();
    }

    /* **** PRIVATE FEATURES ************************************************** */

    private BinderState unregisterSession() {
        // Tells the registry the connection is gone. The caller then either releases resources or
        // stays Closed until a new intent registers.
        registry.onConnectionClosed(this);
        return stateClosed;
    }

    /**
     * Timers are cancelled so no idle or end task later runs against the nulled sender. The unbind
     * task on the main handler is not removed here.
     */
    private BinderState closeResources() {
        // After this the binder holds no sender, scheduler or registry. The returned state ignores
        // every further event.
        registry = null;
        sender = null;
        scheduler = null;
        cancelTimers();
        return stateNew;
    }

    private BinderState openSession() {
        // The state is switched to Bound before anything else, so every reportLocation call made
        // later in this method is handled by the Bound state and is sent even for a non
        // persistent session.
        state = stateBound;
        sender.bind();

        Context context = ContextHolder.getContext();
        Bundle md = CapptainUtils.getMetaData(context, packageName);

        PackageInfo pi;
        try {
            pi = ContextHolder.getContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (Exception e) {
            appVersionCode = 0;
            if (lazyLocationEnabled && lastLocationId != null) {
                // retry reporting last known location
                reportLocation(lastLocation, lastLocationId);
            }
            return state;
        }

        int code = pi.versionCode;
        // A version change ends the old session and every stored job before the new version's data
        // is recorded. Both events go out through the just-bound sender.
        if (appVersionCode != null && code != appVersionCode) {
            endAllSessions();
        }
        this.appVersionCode = code;
        this.appVersionName = pi.versionName;

        // If version has changed, then previous config is not trusted
        if (code != configPrefs.getInt("versionCode", 0)) {
            configPrefs.edit().clear().commit();
        }
        // applyMetaData runs while lazyLocationEnabled still holds its previous value. Any
        // location re-send it does follows the old setting.
        applyMetaData(md);
        boolean lazyEnabled = md.getBoolean("capptain:locationReport:lazyArea", false);
        // The last location is reported only when lazy mode switches from off to on. An already
        // enabled binder reports it again at the end of this method instead.
        if (!lazyLocationEnabled && lazyEnabled && lastLocation != null) {
            reportLocation(lastLocation, lastLocationId);
        }
        lazyLocationEnabled = lazyEnabled;

        // Example: a metadata value of -5 becomes 10000, and 500 is raised to the 1000 ms floor.
        // Without the key the default 10000 applies.
        long sessionTimeoutMd = md.getInt("capptain:sessionTimeout", 10000);
        if (sessionTimeoutMd < 0) {
            sessionTimeoutMd = 10000;
        }
        sessionTimeout = Math.max(MIN_SESSION_TIMEOUT, sessionTimeoutMd);

        long burstThreshold = md.getInt("capptain:burstThreshold", 0);
        sender.setBurstThreshold(burstThreshold);

        long connectionDelay = md.getInt("capptain:connection:delay", 0);
        sender.setConnectionDelay(connectionDelay);

        persistentSession = md.getBoolean("capptain:persistent", false);
        SharedPreferences.Editor preferences =
                context.getSharedPreferences(CapptainService.class.getName(),
                        Context.MODE_PRIVATE).edit();
        // The persistent flag is mirrored into the service-wide preferences under the package
        // name. It is removed again when the package is no longer persistent.
        if (persistentSession) {
            preferences.putString(packageName, "");
        } else {
            preferences.remove(packageName);
        }
        preferences.commit();

        // The registry is asked to refresh location requests only after the persistent and lazy
        // flags are updated.
        registry.refreshLocationRequests();

        String appId = null;
        try {
            appId = ContextHolder.getAppSignature(packageName);
        } catch (Exception e) {
            // Ignored, keep the current app id
        }

        // A new signature replaces the app id and notifies the channel. infoId is cleared so the
        // updateInfo right after offers the info under the new id.
        if (appId != null && !this.appId.equals(appId)) {
            this.appId = appId;
            sender.onSignatureChanged(appId);
            infoId = null; // Trigger info-update right after
        }
        updateInfo();

        if (lazyLocationEnabled && lastLocationId != null) {
            // retry reporting last known location
            reportLocation(lastLocation, lastLocationId);
        }
        return state;
    }

    /**
     * Carries no id attribute, unlike most events. It references the current infoId, so the info
     * has to be known for the server to link it.
     */
    private void sendStartSession() {
        XmlElement elt = new XmlElement("startSession");
        elt.setAttribute("infoid", infoId);
        elt.setAttribute("sid", sessionId);
        sender.send(elt);
    }

    private void sendActivity() {
        XmlElement elt = new XmlElement("activity");
        elt.setAttribute("id", generateId());
        elt.setAttribute("sid", sessionId);
        elt.setAttribute("name", activityName);
        // Activity parameter keys are validated here. A bad key throws before the event is sent.
        addBundle("startActivity", elt, activityParams);
        sender.send(elt);
    }

    private void sendEndSession() {
        XmlElement elt = new XmlElement("endSession");
        // sessionId is read before resetSession clears it. resetSession also turns fine location
        // off for the package.
        elt.setAttribute("sid", sessionId);
        addLocationToEvent(elt);
        logger.logInfo("Session ended");
        sender.send(elt);

        resetSession();
    }

    /**
     * Timers are not cancelled here. Callers that need them gone call cancelTimers, and the timer
     * tasks guard on sessionId and sessionIdle.
     */
    private void resetSession() {
        RealTimeLocationReporter.getInstance().disableFineLocation(packageName);
        sessionId = null;
        activityName = null;
        activityParams = null;
        sessionIdle = false;
    }

    private void sendEndJob(String jobId) {
        XmlElement elt = new XmlElement("endJob");
        // The job id comes from jobPrefs. Callers remove the entry themselves, either one job or
        // the whole map in endAllSessions.
        elt.setAttribute("jobid", jobId);

        // Add last known location
        addLocationToEvent(elt);

        sender.send(elt);
    }

    /**
     * Timers are cancelled before the end event so a pending idle or end task cannot send a second
     * event for the same session. Every stored job then gets an endJob before the map is cleared.
     */
    private void endAllSessions() {
        if (sessionId != null) {
            cancelTimers();
            sendEndSession();
        }
        for (Map.Entry<String, ?> entry : jobPrefs.getAll().entrySet()) {
            logger.logInfo("Job " + entry.getKey() + " ended");
            sendEndJob(entry.getValue().toString());
        }
        jobPrefs.edit().clear().commit();
    }

    private void cancelTimers() {
        // The end task is cancelled when scheduled, unlike startActivity, which cancels it without
        // checking.
        if (idleTimeoutTask.isScheduled()) {
            idleTimeoutTask.cancel();
        }
        if (endSessionTask.isScheduled()) {
            endSessionTask.cancel();
        }
    }

    private void runSafely(final Runnable task) {
        try {
            // Caller pid and uid are read on the binder thread before any re-posting, while they
            // still describe the remote caller.
            final int pid = getCallingPid();
            final int uid = getCallingUid();
            // Calls that arrive off the main thread are re-posted to it, because the binder's
            // state may only be touched there. A caller check or task failure on either path is
            // logged, not thrown back to the caller; a FutureTask that did not run is cancelled, so
            // its get() returns.
            if (Thread.currentThread() != ContextHolder.getMainThread()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            checkCaller(uid, pid);
                            task.run();
                        } catch (RuntimeException e) {
                            logger.logError(e.getMessage());
                            if (task instanceof FutureTask)
                                ((FutureTask) task).cancel(false);
                        }
                    }
                });
            } else {
                checkCaller(uid, pid);
                task.run();
            }
        } catch (RuntimeException e) {
            logger.logError(e.getMessage());
            if (task instanceof FutureTask)
                ((FutureTask) task).cancel(false);
        }
    }

    private void checkCaller(int uid, int pid) {
        // On each path runSafely takes, this runs on the main thread. The uid must map to at least
        // one package equal to this binder's package, or a SecurityException goes to runSafely's
        // handler.
        Assert.assertEquals(ContextHolder.getMainThread(), Thread.currentThread());
        String[] packages =
                ContextHolder.getContext().getPackageManager().getPackagesForUid(uid);
        for (String pkg : packages) {
            if (pkg.equals(packageName)) {
                return;
            }
        }
        throw new SecurityException("Invalid caller pid=" + pid + " uid=" + uid);
    }

    private void updateInfo() {
        // Network extras are laid over a copy of the initial extras, then version code and name
        // are added.
        sessionInfo = new Bundle(initialExtras);
        sessionInfo.putAll(networkExtras);
        sessionInfo.putInt("applicationVersionCode", appVersionCode);
        sessionInfo.putString("applicationVersionName", appVersionName);

        // Only the values are concatenated, in keySet order, to form the hash input. Two bundles
        // with the same values in the same order give the same infoId even when their keys differ.
        StringBuilder builder = new StringBuilder();
        for (String key : sessionInfo.keySet()) {
            builder.append(sessionInfo.get(key));
        }
        String newInfoId = Md5Digester.md5Hex(builder.toString());
        // infoId changes whenever the hash changes, even when the tracker says this value was
        // already sent for the username. In that case no info event is sent.
        if (!newInfoId.equals(infoId)) {
            infoId = newInfoId;
            if (idTracker
                    .shouldRecord(sender.getUsername(), "infoid",
                            newInfoId)) {
                XmlElement infoEl = new XmlElement("info");
                infoEl.setAttribute("id", generateId());
                infoEl.setAttribute("infoid", newInfoId);
                infoEl.setRawText(BundleToJSON.toString(sessionInfo));
                sender.send(infoEl);
            }
        }
    }

    private void applyMetaData(Bundle md) {
        // An appId saved by configure takes precedence over the capptain:appId metadata. The
        // result is passed to the channel on every call.
        String appId = configPrefs.getString("appId", null);
        if (appId == null) {
            appId = md.getString("capptain:appId");
        }
        sender.onAppIdConfigured(appId);

        String lastAppId = configPrefs.getString("lastAppId", null);
        // When the app id differs from the one last applied, the info, location and running
        // session are resent under the new id. The stored jobs are dropped without endJob events.
        // No switch happens on the first call, when lastAppId is null.
        if (lastAppId != null && !lastAppId.equals(appId)) {
            // Send info with new app id
            infoId = null;
            updateInfo();

            // Send last recorded location with new app id
            if (lazyLocationEnabled && lastLocationId != null) {
                reportLocation(lastLocation, lastLocationId);
            }

            // An idle session is not restarted under the new app id. Its timers are cancelled and
            // it is reset without an endSession event.
            if (sessionIdle) {
                cancelTimers();
                resetSession();
            } else if (sessionId != null) {
                sendStartSession();
                if (activityName != null) {
                    sendActivity();
                }
            }

            jobPrefs.edit().clear().commit();
        }

        // lastAppId is saved on every call, so the switch block runs once per app id change.
        configPrefs.edit().putString("lastAppId", appId).commit();
    }

    private static String generateId() {
        // A random UUID without dashes gives a 32-character hex id.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    private static void checkName(String name, String commandName, boolean mandatory) {
        // Null is allowed only for an optional name, such as startActivity's default activity. A
        // non-null name must be 1 to 64 characters.
        if (name == null) {
            if (mandatory) {
                throw new IllegalArgumentException(commandName + ": name cannot be null");
            }
            return;
        }
        int length = name.length();
        if (length == 0) {
            throw new IllegalArgumentException(commandName + ": name cannot be empty");
        } else if (length > 64) {
            throw new IllegalArgumentException(commandName
                    + ": name cannot exceed 64 characters");
        }
    }

    private static void checkKeys(String commandName, Bundle params) {
        if (params != null) {
            for (String s : params.keySet()) {
                // A key must start with a letter and contain only letters, digits and underscores.
                // For example "score_1" passes, while "1score" and "my-key" throw.
                if (!s.matches("^[a-zA-Z][a-zA-Z_0-9]*$")) {
                    throw new IllegalArgumentException(commandName + ": invalid key '" + s
                            + "', keys must match '^[a-zA-Z][a-zA-Z_0-9]*$'");
                }
            }
        }
    }

    private static void addBundle(String commandName, XmlElement elt, Bundle params) {
        checkKeys(commandName, params);
        elt.setExtras(params);
    }

    private void startIdleTimers() {
        // The end task uses sessionTimeout and the idle task a fixed 1000 ms. With the default
        // 10000 ms the idle event comes 1 s after the activity ends and the end event 10 s after.
        scheduler.schedule(endSessionTask, sessionTimeout);

        // Marked idle before the idled event is sent; startActivity cancels
        // these timers if an activity starts again
        sessionIdle = true;
        scheduler.schedule(idleTimeoutTask, 1000);
        logger.logDebug("Session will be idle in " + 1000 + " ms");
        logger.logDebug("Session will be ended in " + sessionTimeout + " ms");
    }

    /* **** PUBLIC FEATURES - PUSH CHANNEL **************************************** */

    @Override
    public void startActivity(final String name, final Bundle params) {
        // Resuming an idle session cancels both timers and keeps the same session. Only a missing
        // session gets a new id, a startSession event and fine location turned on.
        runSafely(new Runnable() {
            @Override
            public void run() {
                checkName(name, "startActivity", false);

                if (sessionIdle) {
                    logger.logDebug("Session resumed");
                    if (idleTimeoutTask.isScheduled()) {
                        idleTimeoutTask.cancel();
                    }
                    endSessionTask.cancel();
                    sessionIdle = false;
                }

                if (sessionId == null) {
                    sessionId = generateId();
                    sendStartSession();
                    if (name == null) {
                        logger.logInfo("Session started (default activity)");
                    } else {
                        logger.logInfo("Session started");
                    }
                    RealTimeLocationReporter.getInstance().enableFineLocation(packageName);
                }

                String currentParams = activityParams == null ? null : BundleToJSON.toString(
                        activityParams);
                String newParams = params != null ? BundleToJSON
                        .toString(params) : null;
                // String.valueOf lets null names and params compare as "null". Calling with the
                // same name and params twice sends one activity event; changing only the params
                // sends another.
                if (!String.valueOf(name).equals(String.valueOf(activityName))
                        || !String.valueOf(newParams).equals(String.valueOf(currentParams))) {
                    activityName = name;
                    activityParams = params;
                    sendActivity();
                    logger.logInfo("Activity '"
                            + (name == null ? "default" : name)
                            + "' started");
                }
            }
        });
    }

    /**
     * Ending without a session, or while already idle, throws IllegalStateException. runSafely
     * logs it and nothing is sent.
     */
    @Override
    public void endActivity() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                if (sessionId == null) {
                    throw new IllegalStateException("Cannot end activity, no activity started");
                } else if (sessionIdle) {
                    throw new IllegalStateException(
                            "Activity already ended (session is idle), this is not an error if you see this when leaving a tab activity.");
                }
                startIdleTimers();
            }
        });
    }

    /**
     * Starting a job whose name is already stored overwrites its id. The earlier id is never
     * ended.
     */
    @Override
    public void startJob(final String jobName, final Bundle params) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                checkName(jobName, "startJob", true);
                String jobId = generateId();

                XmlElement elt = new XmlElement("startJob");
                elt.setAttribute("infoid", infoId);
                elt.setAttribute("jobid", jobId);
                elt.setAttribute("name", jobName);
                addBundle("startJob", elt, params);

                jobPrefs.edit().putString(jobName, jobId).commit();
                logger.logInfo("Job '" + jobName + "' started");
                sender.send(elt);
            }
        });
    }

    /**
     * An unknown job name throws IllegalArgumentException, logged by runSafely. Otherwise the job
     * is removed from storage before endJob is sent.
     */
    @Override
    public void endJob(final String jobName) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                String jobId = jobPrefs.getString(jobName, null);
                if (jobId == null) {
                    throw new IllegalArgumentException("Cannot end job '" + jobName
                            + "' : not started");
                }
                jobPrefs.edit().remove(jobName).commit();
                logger.logInfo("Job '" + jobName + "' ended");
                sendEndJob(jobId);
            }
        });
    }

    /**
     * Not tied to a session or job, so it is sent even with no session running.
     */
    @Override
    public void sendEvent(final String name, final Bundle params) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                checkName(name, "sendEvent", true);
                XmlElement elt = new XmlElement("event");
                elt.setAttribute("id", generateId());
                elt.setAttribute("infoid", infoId);

                addLocationToEvent(elt);

                elt.setAttribute("name", name);
                addBundle("sendEvent", elt, params);
                logger.logInfo("Event '" + name + "' triggered");
                sender.send(elt);
            }
        });
    }

    /**
     * Requires a running session, idle or not, and tags the event with its id.
     */
    @Override
    public void sendSessionEvent(final String name, final Bundle params) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                checkName(name, "sendSessionEvent", true);
                if (sessionId == null) {
                    throw new IllegalStateException(
                            "Cannot send session event: session not started");
                }
                XmlElement elt = new XmlElement("event");
                elt.setAttribute("id", generateId());
                elt.setAttribute("infoid", infoId);

                addLocationToEvent(elt);

                elt.setAttribute("sid", sessionId);
                elt.setAttribute("name", name);
                addBundle("sendSessionEvent", elt, params);
                logger.logInfo("Event '" + name + "' (for Session) triggered");
                sender.send(elt);
            }
        });
    }

    /**
     * Send a new job event to the server
     */
    @Override
    public void sendJobEvent(final String name, final String jobName, final Bundle params) {
        // The job must be present in jobPrefs. The event carries the stored job id, not the name.
        runSafely(new Runnable() {
            @Override
            public void run() {
                checkName(name, "sendJobEvent", true);
                String jobId = jobPrefs.getString(jobName, null);
                if (jobId == null) {
                    throw new IllegalArgumentException(
                            "Cannot send job event, no such job: '" + jobName + "'");
                }
                XmlElement elt = new XmlElement("event");
                elt.setAttribute("id", generateId());
                elt.setAttribute("infoid", infoId);

                addLocationToEvent(elt);

                elt.setAttribute("jobid", jobId);
                elt.setAttribute("name", name);
                addBundle("sendJobEvent", elt, params);
                logger.logInfo("Event '" + name + "' (for Job '" + jobName + "') triggered");
                sender.send(elt);
            }
        });
    }

    /**
     * Like sendEvent but sent as an error element, with no session or job link.
     */
    @Override
    public void sendError(final String name, final Bundle params) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                checkName(name, "sendError", true);
                XmlElement elt = new XmlElement("error");
                elt.setAttribute("id", generateId());
                elt.setAttribute("infoid", infoId);

                addLocationToEvent(elt);

                elt.setAttribute("name", name);
                addBundle("sendError", elt, params);
                logger.logInfo("Error '" + name + "' triggered");
                sender.send(elt);
            }
        });
    }

    /**
     * Requires a running session, as sendSessionEvent does.
     */
    @Override
    public void sendSessionError(final String name, final Bundle params) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                checkName(name, "sendSessionError", true);
                if (sessionId == null) {
                    throw new IllegalStateException(
                            "Cannot send session error: session not started");
                }
                XmlElement elt = new XmlElement("error");
                elt.setAttribute("id", generateId());
                elt.setAttribute("infoid", infoId);

                addLocationToEvent(elt);

                elt.setAttribute("sid", sessionId);
                elt.setAttribute("name", name);
                addBundle("sendSessionError", elt, params);
                logger.logInfo("Error '" + name + "' (for Session) triggered");
                sender.send(elt);
            }
        });
    }

    /**
     * Fails for an unknown job name, as sendJobEvent does.
     */
    @Override
    public void sendJobError(final String name, final String jobName, final Bundle params) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                checkName(name, "sendJobError", true);
                String jobId = jobPrefs.getString(jobName, null);
                if (jobId == null) {
                    throw new IllegalArgumentException("Cannot send job error, no such job: '"
                            + jobName + "'");
                }
                XmlElement elt = new XmlElement("error");
                elt.setAttribute("id", generateId());
                elt.setAttribute("infoid", infoId);

                addLocationToEvent(elt);

                elt.setAttribute("jobid", jobId);
                elt.setAttribute("name", name);
                addBundle("sendJobError", elt, params);
                logger.logInfo("Error '" + name + "' (for Job '" + jobName + "') triggered");
                sender.send(elt);
            }
        });
    }

    /**
     * Only "to" is required. An unknown type string is ignored and the type is not set by this
     * code. An extension that fails to parse throws IllegalArgumentException, so the message is
     * not sent.
     */
    @Override
    public void sendXMPPMessage(final Bundle extras) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                if (!extras.containsKey("to")) {
                    throw new IllegalArgumentException(
                            "sendMessage: missing 'to' parameter");
                }
                XmppMessage msg = new XmppMessage(extras.getString("to"));
                msg.setId(extras.getString("id"));
                msg.setSubject(extras.getString("subject"));
                msg.setThread(extras.getString("thread"));
                msg.setBody(extras.getString("body"));
                try {
                    msg.setType(XmppMessage.XmppMessageType.fromString(extras.getString("type")));
                } catch (RuntimeException e) {
                    // Ignored => invalid type
                }
                Bundle xmlExtensions = extras.getBundle("extensions");
                if (xmlExtensions != null) {
                    for (String name : xmlExtensions.keySet()) {
                        try {
                            msg.addExtension(new XmlExtension(
                                    xmlExtensions.getString(name)));
                        } catch (XmlPullParserException e) {
                            throw new IllegalArgumentException(e);
                        } catch (IOException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                }
                sender.sendMessage(msg);
            }
        });
    }

    /**
     * Passed to the channel unchanged. Beyond runSafely's caller check, the arguments are not
     * validated here.
     */
    @Override
    public void sendMessageToDevice(final String deviceId, final String channel,
            final String data) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                sender.sendToDevice(deviceId, channel, data);
            }
        });
    }

    /**
     * Returned directly, without runSafely or a thread switch, because deviceId never changes.
     */
    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The JSON length is checked before the keys. Example: a 1500-character JSON is rejected for
     * length even if every key is valid.
     */
    @Override
    public void sendAppInfo(final Bundle data) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                XmlElement element = new XmlElement("appInfo");
                String json = BundleToJSON.toString(data);
                if (json.length() > 1024) {
                    throw new IllegalArgumentException(
                            "appInfo data is limited to 1024 characters.");
                }
                checkKeys("sendAppInfo", data);
                element.setRawText(json);
                logger.logInfo("AppInfo triggered: " + json);
                sender.send(element);
            }
        });
    }

    @Override
    public Bundle getInfo() {
        final Bundle result = new Bundle();
        // The copy of sessionInfo is taken on the main thread. get() blocks until that run
        // completes, or is cancelled when the caller check fails, and it runs inline when getInfo
        // is itself called on the main thread.
        FutureTask<Bundle> copyMainThread = new FutureTask<Bundle>(new Runnable() {
            @Override
            public void run() {
                // If sessionInfo is still null because no updateInfo has run, this throws.
                // runSafely then cancels the task, and getInfo returns the empty result.
                result.putAll(sessionInfo);
            }
        }, result);
        runSafely(copyMainThread);
        try {
            return copyMainThread.get();
        } catch (Exception e) {
            // On an interrupted, failed or cancelled wait, whatever has been copied so far is
            // returned, possibly an empty bundle.
            return result;
        }
    }

    /**
     * Wraps the id as a GCM or C2DM token and goes through registerNativePush for validation and
     * thread handling.
     */
    @Override
    public void sendC2DMRegistrationId(String deviceId, boolean isGCM) {
        CapptainNativePushToken token = new CapptainNativePushToken(deviceId,
                isGCM ? CapptainNativePushToken.Type.GCM : CapptainNativePushToken.Type.C2DM);

        registerNativePush(token);
    }

    /**
     * Extras are optional. Without them the element has no text and the log shows extras=null.
     */
    @Override
    public void sendReachFeedback(final String kind, final String contentId,
            final String status, final Bundle extras) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                XmlElement element = new XmlElement("reach");
                element.setAttribute("kind", kind);
                element.setAttribute("contentid", contentId);
                element.setAttribute("status", status);
                String json = null;
                if (extras != null) {
                    json = BundleToJSON.toString(extras);
                    element.setRawText(json);
                }
                logger.logInfo("Reach feedback: kind=" + kind + " contentid=" + contentId
                        + " status=" + status + " extras=" + json);
                sender.send(element);
            }
        });
    }

    /**
     * Storing the current versionCode makes openSession keep this config while the version stays
     * the same. A null config removes the saved appId so the metadata value applies again.
     */
    @Override
    public void configure(final CapptainConfiguration config) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = configPrefs.edit();
                editor.putInt("versionCode", appVersionCode);
                if (config != null) {
                    editor.putString("appId", config.getAppId());
                } else {
                    editor.remove("appId");
                }
                editor.commit();

                applyMetaData(CapptainUtils.getMetaData(ContextHolder.getContext(),
                        packageName));
            }
        });
    }

    /**
     * An empty token or a null type is rejected before anything reaches the channel.
     */
    @Override
    public void registerNativePush(final CapptainNativePushToken token) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token.getToken())) {
                    throw new IllegalArgumentException("token value must not be empty.");
                }
                if (token.getType() == null) {
                    throw new IllegalArgumentException("token type is invalid.");
                }
                sender.registerNativePush(token);
            }
        });
    }

    @Override
    protected void finalize() {
    }

    //
    //
    // ---- from ChannelListener
    //

    @Override
    public void onChannelUnboundAndFlushed() {
        // Only Closing acts on the flush and moves on to unregistering. The other states keep
        // their NoOpBinderState behaviour.
        state = state.onChannelUnboundAndFlushed();
    }

    /**
     * The extras are stored before delegating, so updateInfo in Bound, or in a persistent Unbound,
     * hashes the new values.
     */
    public void onNetworkStateUpdated(Bundle networkExtras) {
        this.networkExtras = networkExtras;
        state = state.onNetworkStateUpdated();
    }

    /**
     * Ends the session and every stored job on the current sender, whatever the state.
     */
    public void flush() {
        endAllSessions();
    }

}
