/*
 * Shared helpers for opening a child's dashboard and reading what it shows. The first open in a
 * test registers a listener on the Volley request queue. That listener records the URL of every
 * request that finishes without being cancelled. showTab uses those URLs to wait until a tab's
 * fetch has been answered. row, views and text locate views and their texts for the assertions.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.views.mobile.MobileAppView;
import com.poccadotapps.ixrania.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens a child's dashboard after signing in, as the family overview's card does, and reads what it
 * shows.
 */
public abstract class DashboardTestBase extends AppTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();
    /** The requests whose answers the app has had, as their addresses. */
    private final List<String> answered = Collections.synchronizedList(new ArrayList<>());

    /**
     * Signs in through the family overview once, and opens the child's dashboard by tapping the
     * child's card.
     */
    ChildDashboardActivity open(String profileId) {
        // An empty token means nobody has signed in yet. The check runs before tapChildCard, which
        // signs in, so only the first open in a test registers the listener and later opens do not
        // record each answer twice.
        boolean first = IxraniaAccountManager.getInstance().getToken().isEmpty();
        Intent intent = tapChildCard(profileId);
        if (first) {
            Communicator.getInstance(context).getRequestQueue().addRequestEventListener((request, event) -> {
                // Only finished requests that were not cancelled count as answered.
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && !request.isCanceled()) {
                    answered.add(request.getUrl());
                }
            });
        }
        return Robolectric.buildActivity(ChildDashboardActivity.class, intent).setup().get();
    }

    /** Taps a tab (the tab shown fetches anew) and waits until the stand-in's answer is shown. */
    List<String> showTab(Activity dashboard, int tab, String method) {
        // The count is taken before the tap, so an earlier answer for the same method does not end
        // the wait.
        int before = answered(method);
        dashboard.findViewById(tab).performClick();
        waitFor(() -> answered(method) > before);
        return StartApp.texts(dashboard.findViewById(R.id.dashboard_tab_content));
    }

    private int answered(String method) {
        int count = 0;
        // The listener may add URLs from another thread. Iterating a synchronizedList requires
        // holding its lock.
        synchronized (answered) {
            for (String url : answered) {
                // A method is matched by its path segment; for example, "GetChildWebActivity"
                // matches any URL containing "/GetChildWebActivity.py".
                count += url.contains("/" + method + ".py") ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Returns the first app row in the tab content whose top text equals name. If none matches,
     * the test fails with an AssertionError naming the row.
     */
    static View row(Activity activity, String name) {
        for (View row : views(activity.findViewById(R.id.dashboard_tab_content), MobileAppView.class)) {
            if (name.equals(text(row, R.id.top_text))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Depth-first and parents before children: the root comes first when it matches, then each
     * child's subtree in child order.
     */
    static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /**
     * parent may be an Activity or a View. The view found must be a TextView, or the cast fails.
     */
    static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
