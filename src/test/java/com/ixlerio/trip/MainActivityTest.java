/*
 * Starts MainActivity and checks the tab pager and the stored city. It then checks that tearing
 * the screen down while two tabs' requests are still pending crashes nothing. The second test
 * reads the HTTP library's shared OkHttpClient to detect when calls are idle, routes HTTPS through
 * a local socket that accepts connections and never answers, and restores the proxy port
 * afterwards.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;

import com.zhy.http.okhttp.request.RequestCall;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startBuildsTabsFromTypesAndStoresCity() {
        // Location permissions are granted first so the startup path that stores curCity can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // vp is static on MainActivity, so it is read straight off the class. Both the adapter and
        // curCity arrive asynchronously.
        waitUntil(() -> MainActivity.vp.getAdapter() != null && prefs().contains("curCity"));
        assertEquals(4, MainActivity.vp.getAdapter().getCount());
        assertEquals("深圳市", prefs().getString("curCity", ""));
        assertEquals(0, prefs().getInt("zhuanjiaStatus", -1));
    }

    /** Leaves the main screen while the home and destinations tabs wait for their answers, which then fail. */
    @Test
    public void leavingBeforeTheTabsAreAnsweredCrashesNothing() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // CLIENT is a private static field of RequestCall, so it is read through reflection.
        OkHttpClient client = ReflectionHelpers.getStaticField(RequestCall.class, "CLIENT");
        // Waits for the startup requests to end, so that only the reattached tabs' requests meet
        // the silent socket.
        waitUntil(() -> MainActivity.vp.getAdapter() != null && client.dispatcher().runningCallsCount() == 0);
        String port = System.getProperty("https.proxyPort");
        try (ServerSocket held = new ServerSocket(0)) { // takes the requests and answers none
            System.setProperty("https.proxyPort", String.valueOf(held.getLocalPort()));
            // Evicts pooled connections so the new calls go through the changed proxy port instead
            // of reusing earlier sockets.
            client.connectionPool().evictAll();
            for (int tab : new int[]{0, 2}) reattach(main.get(), ((FragmentPagerAdapter) MainActivity.vp.getAdapter()).getItem(tab));
            main.pause().stop().destroy();
            // Closing the socket makes the hanging calls fail after the activity has already been
            // destroyed.
            held.close();
            waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
            // Drains the main-looper callbacks posted by those failures. Any exception thrown
            // there fails the test.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Puts the previous proxy port back even when the body throws.
            System.setProperty("https.proxyPort", port);
        }
    }
}
