package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ListView;

import com.ixlerio.trip.ui.SearchListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class DestinationsTabTest extends AppTestBase {

    @Test
    public void chosenTypeShowsItsDestinationsAndOneOpensItsLines() {
        ShadowActivity shadow = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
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
    }
}
