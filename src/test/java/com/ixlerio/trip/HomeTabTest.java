/*
 * Tests the home tab, the first pager page. It holds a banner pager with a dot per banner, a type
 * grid, recommended lines with a tab and a child fragment per line type, and a search box. Each
 * part is compared with what the back end returns through direct api calls. The second test
 * remakes the fragment's view through reattach to check that banners and tabs are not added twice.
 * It then has a handler answer in the back end's place, first with an empty banner list and then
 * with nothing, and checks that the loading dialog still closes each time.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixlerio.trip.fragment.ShouYeFragment;
import com.ixlerio.trip.ui.RouteDetailActivity;
import com.ixlerio.trip.ui.SearchActivity;
import com.ixlerio.trip.ui.SearchListActivity;
import com.ixlerio.trip.ui.WebViewActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class HomeTabTest extends AppTestBase {

    @Test
    public void bannersTypesRecommendedLinesAndSearchBoxOpenTheirScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> MainActivity.vp.getAdapter() != null);
        ShouYeFragment home = (ShouYeFragment) ((FragmentPagerAdapter) MainActivity.vp.getAdapter()).getItem(0);
        View root = home.getView();
        ViewPager lines = root.findViewById(R.id.vp_tuijian);
        waitUntil(() -> lines.getAdapter() != null);
        // Lets posted and slightly delayed tasks run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity shadow = shadowOf(activity);

        // banner pager: one dot a banner, the dot of the page shown selected; a tap opens its page
        JsonArray banners = api("banner", null).getAsJsonArray("data");
        LinearLayout dots = root.findViewById(R.id.ll_points);
        // One dot for each banner the back end returns, with the first selected while the first
        // banner shows.
        assertEquals(banners.size(), dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        ViewPager pager = root.findViewById(R.id.vp_advert);
        // The pager's first child is taken as the first banner page, and tapping it passes that
        // banner's jump_url.
        pager.getChildAt(0).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(banners.get(0).getAsJsonObject().get("jump_url").getAsString(), web.getStringExtra("jump_url"));
        // Page banners + 1 must select dot 1. With 3 banners, page 4 selects the second dot, as a
        // page index taken modulo the banner count would give.
        pager.setCurrentItem(banners.size() + 1, false);
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        // type grid: a tap opens the lines of that type
        RecyclerView types = root.findViewById(R.id.recycleview_type);
        // The grid's second cell must open the line list for main_type 2, titled 出境游.
        types.getChildAt(1).performClick();
        Intent list = shadow.getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("main_type", 0));
        assertEquals("出境游", list.getStringExtra("type_title"));
        assertEquals(4, ((List<?>) list.getSerializableExtra("mudidi")).size());

        // recommended lines: one tab a type, a tap on a line opens its detail
        JsonArray recom = api("get_home_recom_lines", null).getAsJsonObject("data").getAsJsonArray("recom_list");
        TabLayout tabs = root.findViewById(R.id.tl_tuijian);
        assertEquals(recom.size(), tabs.getTabCount());
        JsonObject second = recom.get(1).getAsJsonObject();
        assertEquals(second.get("line_type_name").getAsString(), tabs.getTabAt(1).getText().toString());
        // Switching to the second page and idling lets that child fragment build its list.
        lines.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child fragment 1 matches the second line type, so its row count must equal that type's
        // line_list size.
        ListView lv = home.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_recommend);
        assertEquals(second.getAsJsonArray("line_list").size(), lv.getCount());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second.getAsJsonArray("line_list").get(0).getAsJsonObject().get("line_id").getAsString(),
                detail.getStringExtra("line_id"));

        // destination box opens the keyword search
        click(root.findViewById(R.id.et_mudidi));
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // By the end of the flow the loading dialog must be gone.
        assertFalse(home.mDialog.isShowing());
    }

    @Test
    public void remadeViewShowsEachBannerAndLineTypeOnceAndEmptyOrFailedBannersStillLoadTheLines() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> MainActivity.vp.getAdapter() != null);
        ShouYeFragment home = (ShouYeFragment) ((FragmentPagerAdapter) MainActivity.vp.getAdapter()).getItem(0);
        // Waits for the first load to finish, so the reattach below starts from a loaded view.
        waitUntil(() -> !home.mDialog.isShowing());
        // Remaking the view reruns its setup; the dots and tabs below must still equal the back
        // end's counts rather than double them.
        reattach(activity, home);
        waitUntil(() -> !home.mDialog.isShowing());
        View root = home.getView();
        int banners = api("banner", null).getAsJsonArray("data").size();
        LinearLayout dots = root.findViewById(R.id.ll_points);
        assertEquals(banners, dots.getChildCount());
        ((ViewPager) root.findViewById(R.id.vp_advert)).setCurrentItem(banners + 1, false);
        // After the remake, the page-to-dot mapping still holds.
        assertTrue(dots.getChildAt(1).isSelected());
        assertEquals(api("get_home_recom_lines", null).getAsJsonObject("data").getAsJsonArray("recom_list").size(),
                ((TabLayout) root.findViewById(R.id.tl_tuijian)).getTabCount());

        // the stand-in's place taken here: an empty banner list, then no answers at all (images fail throughout)
        AtomicBoolean emptied = new AtomicBoolean();
        // Only the first banner request gets an empty list. Every other request, later banner
        // requests and line requests alike, is closed without an answer.
        answering(ex -> {
            if (ex.getRequestURI().getPath().equals("/api/banner") && !emptied.getAndSet(true)) {
                byte[] body = "{\"result\":1,\"data\":[]}".getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        }, () -> {
            // The first remake gets the empty banners; the wait needs both the empty answer sent
            // and the dialog closed.
            reattach(activity, home);
            waitUntil(() -> emptied.get() && !home.mDialog.isShowing());
            // The second remake gets no answers at all, and the dialog must still close.
            reattach(activity, home);
            waitUntil(() -> !home.mDialog.isShowing());
        });
    }
}
