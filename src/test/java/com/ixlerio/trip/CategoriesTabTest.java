/*
 * Checks the categories tab against the back end that AppTestBase starts. It builds MainActivity,
 * waits for the pager, takes the view of the second page, then drives its type list and search
 * box, reading each started intent from the shadow activity.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ListView;

import com.ixlerio.trip.ui.SearchActivity;
import com.ixlerio.trip.ui.SearchListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class CategoriesTabTest extends AppTestBase {

    @Test
    public void typeRowOpensItsLinesAndSearchBoxOpensSearch() {
        ShadowActivity shadow = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The adapter is set only after work on the main looper, so the test polls until it
        // exists.
        waitUntil(() -> MainActivity.vp.getAdapter() != null);
        View root = ((FragmentPagerAdapter) MainActivity.vp.getAdapter()).getItem(1).getView();
        ListView types = root.findViewById(R.id.lv_type);
        assertEquals(4, types.getCount());
        // The third row must open the line list with main_type 3, its title and the four-entry
        // destination list as extras.
        types.performItemClick(types.getChildAt(2), 2, 2);
        Intent list = shadow.getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("main_type", 0));
        assertEquals("周边游", list.getStringExtra("type_title"));
        assertEquals(4, ((List<?>) list.getSerializableExtra("mudidi")).size());

        click(root.findViewById(R.id.tv_fenlei_search));
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
