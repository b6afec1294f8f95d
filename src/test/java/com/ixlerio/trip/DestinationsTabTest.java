/*
 * Tests the destinations tab, the third pager page. Choosing a type in the left list fills the
 * right list with that type's destinations, and tapping a destination opens the line list. The
 * test then adds a fresh copy of the tab while a handler takes every request in the back end's
 * place, so it can capture the headers of the tab's first destination request.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ListView;

import com.ixlerio.trip.fragment.MuDiDiFragment;
import com.ixlerio.trip.ui.SearchListActivity;
import com.sun.net.httpserver.Headers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class DestinationsTabTest extends AppTestBase {

    @Test
    public void chosenTypeShowsItsDestinationsAndOneOpensItsLines() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        waitUntil(() -> MainActivity.vp.getAdapter() != null);
        View root = ((FragmentPagerAdapter) MainActivity.vp.getAdapter()).getItem(2).getView();
        ListView types = root.findViewById(R.id.lv_fenlei), dests = root.findViewById(R.id.lv_fenlei_content);
        // At first the first type is chosen, and its list has three rows starting with 云南.
        waitUntil(() -> dests.getCount() == 3 && "云南".equals(destName(dests, 0)));
        // The second type must replace the rows, so the wait is on the first row's name changing.
        types.performItemClick(types.getChildAt(1), 1, 1);
        waitUntil(() -> "日本".equals(destName(dests, 0)));
        assertEquals("泰国", destName(dests, 2));
        // The second destination must open the line list with its id, the chosen type and its own
        // name as the title.
        dests.getAdapter().getView(1, null, dests).performClick();
        Intent list = shadow.getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(202, list.getIntExtra("dest_id", 0));
        assertEquals(2, list.getIntExtra("main_type", 0));
        assertEquals("东京", list.getStringExtra("type_title"));
        assertEquals(4, ((List<?>) list.getSerializableExtra("mudidi")).size());

        // a new tab asks for the first type's destinations with the app's headers (taken here, unanswered)
        List<Headers> request = new CopyOnWriteArrayList<>();
        // Records headers only for the first type's destination request and closes every exchange
        // unanswered, so the new tab gets no data.
        answering(ex -> {
            if (ex.getRequestURI().toString().contains("/api/get_destination_list?main_type_id=1")) request.add(ex.getRequestHeaders());
            ex.close();
        }, () -> {
            MuDiDiFragment tab = new MuDiDiFragment();
            tab.setArguments(((FragmentPagerAdapter) MainActivity.vp.getAdapter()).getItem(2).getArguments());
            // commitNow creates the tab at once, so its request goes out while the wait below
            // polls.
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            waitUntil(() -> !request.isEmpty());
        });
        // Device-Id must carry MainActivity.imei, and Os must be android.
        assertEquals(MainActivity.imei, request.get(0).getFirst("Device-Id"));
        assertEquals("android", request.get(0).getFirst("Os"));
    }
}
