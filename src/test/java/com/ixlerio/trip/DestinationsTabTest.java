package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ListView;

import com.ixlerio.trip.fragment.MuDiDiFragment;
import com.ixlerio.trip.ui.SearchListActivity;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

public class DestinationsTabTest extends AppTestBase {

    @Test
    public void chosenTypeShowsItsDestinationsAndOneOpensItsLines() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        waitUntil(() -> MainActivity.vp.getAdapter() != null);
        View root = ((FragmentPagerAdapter) MainActivity.vp.getAdapter()).getItem(2).getView();
        ListView types = root.findViewById(R.id.lv_fenlei), dests = root.findViewById(R.id.lv_fenlei_content);
        waitUntil(() -> dests.getCount() == 3 && "云南".equals(destName(dests, 0)));
        types.performItemClick(types.getChildAt(1), 1, 1);
        waitUntil(() -> "日本".equals(destName(dests, 0)));
        assertEquals("泰国", destName(dests, 2));
        dests.getAdapter().getView(1, null, dests).performClick();
        Intent list = shadow.getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(202, list.getIntExtra("dest_id", 0));
        assertEquals(2, list.getIntExtra("main_type", 0));
        assertEquals("东京", list.getStringExtra("type_title"));
        assertEquals(4, ((List<?>) list.getSerializableExtra("mudidi")).size());

        // a new tab asks for the first type's destinations with the app's headers (a socket here takes the request)
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket here = new ServerSocket(0)) {
            here.setSoTimeout(15000);
            System.setProperty("http.proxyPort", String.valueOf(here.getLocalPort()));
            ((OkHttpClient) ReflectionHelpers.getStaticField(RequestCall.class, "CLIENT")).connectionPool().evictAll();
            MuDiDiFragment tab = new MuDiDiFragment();
            tab.setArguments(((FragmentPagerAdapter) MainActivity.vp.getAdapter()).getItem(2).getArguments());
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            List<String> request = new ArrayList<>();
            while (request.isEmpty() || !request.get(0).contains("/api/get_destination_list?main_type_id=1")) {
                request.clear();
                try (Socket client = here.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) request.add(line);
                }
            }
            assertTrue(request.contains("Device-Id: " + MainActivity.imei));
            assertTrue(request.contains("Os: android"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
