package com.evriza.capptain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.evriza.capptain.server.EngagementServer;
import com.ixrania.surfie.AppTestBase;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * Example of the engagement SDK (mvn -q test -Dtest=CapptainExample): an app binds the service,
 * runs a session with an event and a job, and unbinds; then it prints what the engagement
 * stand-in received and whether the service stopped itself.
 */
public class CapptainExample extends AppTestBase {

    @Test
    public void run() throws Exception {
        try (EngagementServer server = new EngagementServer(Collections.singletonMap("127.", "FR"),
                "ixrania");
                CapptainHost host = new CapptainHost(server.discoveryUrl(), server.ipToCountryUrl())) {
            Application app = host.app;
            // The system's part, which Robolectric leaves to the host: create the service and
            // hand the binder it returns to the client that binds.
            IBinder binder = host.service().onBind(host.intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(host.intent,
                    host.intent.getComponent(), binder);

            // The app's part.
            AtomicReference<ICapptainService> capptain = new AtomicReference<>();
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Connection may arrive through the looper after bindService returns, hence
                    // the wait below.
                    capptain.set(ICapptainService.Stub.asInterface(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            app.bindService(host.intent, connection, Context.BIND_AUTO_CREATE);
            host.waitFor("the binding", () -> capptain.get() != null);
            // Lets the service's start-up tasks finish before the app starts calling.
            host.waitForTasks();
            Bundle params = new Bundle();
            params.putString("child", "Maya");
            capptain.get().startActivity("ChildDashboard", params);
            capptain.get().sendEvent("locationRefresh", params);
            capptain.get().startJob("syncAlerts", null);
            capptain.get().sendJobEvent("alertsFetched", "syncAlerts", null);
            capptain.get().endJob("syncAlerts");
            capptain.get().endActivity();
            // Waits until endJob has reached the server before unbinding, so the whole session is
            // sent.
            host.waitFor("the job end", () -> server.entries("endJob").size() == 1);
            app.unbindService(connection);
            // Both the app's connection and the host's binding are released before time is
            // advanced.
            host.unbind();
            // The same 31 seconds the forbidden-discovery test waits after unbinding before
            // checking stoppedBySelf.
            host.advance(Duration.ofSeconds(31));
            host.waitFor("the service to stop itself", host::stoppedBySelf);

            System.out.println("Engagement stand-in received:");
            System.out.println("  discovery for " + server.discoveries());
            for (EngagementServer.Element registration : server.registrations())
                System.out.println("  registration " + registration);
            for (EngagementServer.Element entry : server.entries())
                System.out.println("  log " + entry);
            // Rows stay in the spool until they are acked, so this count is what the server never
            // acknowledged.
            System.out.println("Spool left on the device: " + host.spool().size() + " rows");
            System.out.println("Service stopped itself: " + host.stoppedBySelf());
        }
    }

}
