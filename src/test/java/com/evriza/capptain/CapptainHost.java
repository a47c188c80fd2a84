package com.evriza.capptain;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.android.service.ContextHolder;
import com.evriza.capptain.utils.CapptainUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The Android system's part for the engagement service under Robolectric: it signs the app's
 * package, creates the service, hands its binder to the client, and runs the main looper.
 */
final class CapptainHost implements AutoCloseable {

    final Application app = RuntimeEnvironment.getApplication();
    final String packageName = app.getPackageName();
    /** The intent an app binds with: the service's, with the app's package as data host. */
    final Intent intent = CapptainUtils.resolveCapptainService(app)
            .setData(Uri.parse("capptain://" + packageName));
    ServiceController<CapptainService> controller;

    CapptainHost(String discoveryUrl, String ipToCountryUrl) throws Exception {
        // Both properties are set before the service exists. A null clears the property, so a
        // value from an earlier test does not carry over.
        setProperty("capptain.discovery.url", discoveryUrl);
        setProperty("capptain.ipToCountry.url", ipToCountryUrl);
        // Set before service() first creates the service, so that the service finds this package
        // signed with one fixed signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(packageName).signatures =
                new Signature[] { new Signature("30820122300d06092a864886f70d01010105000382010f00") };
        // The SDK keeps the application context in statics, as one process would: a new test is
        // a new process.
        Field context = ContextHolder.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        // Posts the channel's work to this test's main looper, which waitFor and advance run.
        Channel.handler = new Handler(Looper.getMainLooper());
    }

    static void setProperty(String name, String value) {
        // System.setProperty throws on a null value, so null means clearing the property instead.
        if (value == null)
            System.clearProperty(name);
        else
            System.setProperty(name, value);
    }

    CapptainService service() {
        // The service is created once, on first use by bind, unbind, stoppedBySelf, channel or the
        // test itself.
        if (controller == null)
            controller = Robolectric.buildService(CapptainService.class, intent).create();
        return controller.get();
    }

    ICapptainService bind() {
        return ICapptainService.Stub.asInterface(service().onBind(intent));
    }

    void unbind() {
        service().onUnbind(intent);
    }

    /** The system destroys the service when the test ends. */
    @Override
    public void close() {
        // Nothing to destroy if the test never touched the service.
        if (controller != null)
            controller.destroy();
    }

    boolean stoppedBySelf() {
        return shadowOf(service()).isStoppedBySelf();
    }

    /** Runs the main looper until the condition holds, while the background threads work. */
    void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The bound is ten seconds of wall-clock time. Each round idles the looper before
        // checking, so posted work is seen.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // Lets the background threads run between rounds.
            Thread.sleep(10);
        }
        fail("Timed out waiting for " + what);
    }

    /** Waits until no AsyncTask is running, then runs what they posted. */
    void waitForTasks() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Both checks are needed: a task still waiting in the queue is not counted as active.
        waitFor("background tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
    }

    /** Lets time pass on the main looper, in steps so that background answers are handled. */
    void advance(Duration duration) throws InterruptedException {
        // Only whole seconds pass: 1.5 s advances one step, and less than 1 s advances nothing.
        for (long step = 0; step < duration.getSeconds(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Gives the background threads real time to answer, then handles what they posted for
            // that second.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's channel, as the service holds it. */
    Channel channel() throws Exception {
        Field connections = CapptainService.class.getDeclaredField("connections");
        connections.setAccessible(true);
        // Needs the app bound: without an entry, binder is null and reading sender throws.
        Object binder = ((java.util.Map<?, ?>) connections.get(service())).get(packageName);
        Field sender = SessionBinder.class.getDeclaredField("sender");
        sender.setAccessible(true);
        return (Channel) sender.get(binder);
    }

    /** The XML of the rows spooled for the app's channel, oldest first. */
    List<String> spool() {
        List<String> rows = new ArrayList<>();
        String path = app.getDatabasePath("capptain.channel." + packageName + ".db").getPath();
        // Opened read-only, so the database must already exist; it is never created here.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                Cursor cursor = db.rawQuery("SELECT xml FROM spool ORDER BY id", null)) {
            while (cursor.moveToNext())
                rows.add(cursor.getString(0));
        }
        return rows;
    }

    /** Element names of the spooled rows. */
    List<String> spooledNames() {
        List<String> names = new ArrayList<>();
        for (String xml : spool())
            names.add(xml.substring(1, xml.indexOf(' ')));
        return names;
    }

}
