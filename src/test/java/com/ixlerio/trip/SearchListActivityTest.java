/*
 * Tests the list of lines for one main type, with its sort, days, date-range and destination
 * pickers, keyword search, paging and non-JSON answers. open fetches the type list from the
 * server, starts the screen with the extras the categories tab gives and waits until the first
 * list is shown. It sets the activity and list fields, and every test calls it first. Each picker
 * choice is judged finished once the loading dialog closes, and rows are read back through line.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlerio.trip.bean.SearchResultBean.DataBean.LineListBean;
import com.ixlerio.trip.bean.TypeBean;
import com.ixlerio.trip.pulltorefresh.PullToRefreshLayout;
import com.ixlerio.trip.ui.RouteDetailActivity;
import com.ixlerio.trip.ui.SearchListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.ToIntFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchListActivityTest extends AppTestBase {
    /**
     * Set by open for the test that follows.
     */
    private SearchListActivity activity;
    private ListView list;

    @Test
    public void typeListShowsItsLinesAndATapOpensTheLine() throws Exception {
        open(1);
        assertEquals("国内游", text(activity, R.id.tv_line_title));
        assertEquals(3, list.getCount());
        // The third row is tapped; the line_id extra must match that row's line.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(line(2).getLine_id()), detail.getStringExtra("line_id"));
    }

    @Test
    public void eachSortRowOrdersTheListAsItsLabelSays() throws Exception {
        open(1);
        // rows: price up, price down, first departure date up, down, days up, down
        ToIntFunction<LineListBean> price = LineListBean::getPrice, days = LineListBean::getDays,
                date = l -> Integer.parseInt(Collections.min(Arrays.asList(l.getTime_select().split(","))).replace("-", ""));
        // One key per row, each used twice, in the order of the sort popup's rows.
        ToIntFunction<LineListBean>[] keys = new ToIntFunction[] {price, price, date, date, days, days};
        for (int row = 0; row < 6; row++) {
            // The sort popup is opened anew for each row.
            activity.findViewById(R.id.tv_shaixuan_shaixuan).performClick();
            ListView sorts = popup().getContentView().findViewById(R.id.lv_shaixuan);
            sorts.performItemClick(null, row, row);
            waitUntil(() -> !activity.mDialog.isShowing());
            assertEquals(3, list.getCount());
            for (int i = 0; i + 1 < list.getCount(); i++) {
                int a = keys[row].applyAsInt(line(i)), b = keys[row].applyAsInt(line(i + 1));
                // Even rows must strictly rise and odd rows strictly fall, which also needs the
                // three lines to have distinct keys for every sort.
                assertTrue("sort row " + row, row % 2 == 0 ? a < b : a > b);
            }
        }
    }

    @Test
    public void daysDateRangeAndDestinationPickersFilterTheList() throws Exception {
        open(1);
        activity.findViewById(R.id.tv_shaixuan_days).performClick();
        View pop = popup().getContentView();
        // At the lowest days count minus is refused with a toast; four plus taps then reach a
        // count that leaves one 4-day line.
        pop.findViewById(R.id.tv_shaixuan_days_jian).performClick();
        assertEquals("不能再少了呢", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) pop.findViewById(R.id.tv_shaixuan_days_jia).performClick();
        confirm(pop);
        assertEquals(1, list.getCount());
        assertEquals(4, line(0).getDays());

        activity.findViewById(R.id.tv_shaixuan_days).performClick();
        // Months are zero-based here as in Calendar: 3 is April, as the toast's 2027-04-01 shows.
        // An end before the start is refused and its field left empty.
        pickDate(pop.findViewById(R.id.tv_shaixuan_days_start), 2027, 3, 1);
        pickDate(pop.findViewById(R.id.tv_shaixuan_days_end), 2027, 2, 1);
        assertEquals("请选择晚于2027-04-01的日期", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(pop, R.id.tv_shaixuan_days_end));
        pickDate(pop.findViewById(R.id.tv_shaixuan_days_start), 2027, 3, 2); // the refused end is not kept
        assertEquals("2027-04-02", text(pop, R.id.tv_shaixuan_days_start));
        pickDate(pop.findViewById(R.id.tv_shaixuan_days_end), 2027, 3, 30);
        // Four minus taps bring the days count back down before confirming.
        for (int i = 0; i < 4; i++) pop.findViewById(R.id.tv_shaixuan_days_jian).performClick();
        confirm(pop);
        assertEquals(1, list.getCount()); // of the type's lines only one has a team in April
        assertTrue(line(0).getTime_select().contains("2027-04-"));

        activity.findViewById(R.id.tv_shaixuan_mudidi).performClick();
        ListView dests = pop.findViewById(R.id.lv_mudidi_city);
        ((ListView) pop.findViewById(R.id.lv_mudidi)).performItemClick(null, 1, 1);
        waitUntil(() -> dests.getCount() == 3 && "泰国".equals(destName(dests, 2)));
        // Clicking the view the adapter builds for the third destination selects it and retitles
        // the list.
        dests.getAdapter().getView(2, null, dests).performClick();
        waitUntil(() -> !activity.mDialog.isShowing());
        assertEquals("泰国", text(activity, R.id.tv_line_title));
        assertEquals(0, list.getCount()); // its one line has no bookable team in April
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noJiLu).getVisibility());
    }

    @Test
    public void keywordSearchPagesToTheLastPageAndRefreshStartsAgain() throws Exception {
        open(1);
        // Keyword results come 5 at a time; 10 lines match, so the third page is empty and a
        // refresh goes back to the first 5.
        type(activity, R.id.et_mudidi, "深圳");
        activity.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> list.getCount() == 5);
        PullToRefreshLayout refresh = activity.findViewById(R.id.searchlist_refresh);
        loadMore(refresh);
        waitUntil(() -> list.getCount() == 10); // the lines that leave from 深圳
        loadMore(refresh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getCount());
        refresh.autoRefresh();
        waitUntil(() -> list.getCount() == 5);
    }

    @Test
    public void answersThatAreNotJsonEndTheRefreshAndTheLoadingDialog() throws Exception {
        open(1);
        PullToRefreshLayout refresh = activity.findViewById(R.id.searchlist_refresh);
        TextView header = (TextView) refresh.getChildAt(1);
        // Every request inside the block gets an answer that is not JSON; the refresh and the
        // keyword search must both still end, shown by the idle header and the closed dialog.
        answering(NOT_JSON, () -> {
            refresh.autoRefresh(); // the type's filtered list
            waitUntil(() -> "下拉刷新".equals(header.getText().toString()));
            type(activity, R.id.et_mudidi, "深圳");
            activity.findViewById(R.id.tv_search).performClick();
            waitUntil(() -> !activity.mDialog.isShowing());
        });
    }

    /** Opens the lines of a main type with the extras the categories tab gives. */
    private void open(int type) throws Exception {
        // The types come from the same API the app reads; type is one-based, so type 1 takes the
        // first entry's name.
        ArrayList<TypeBean.DataBean> types = new Gson().fromJson(api("get_travel_main_type", null).get("data"),
                new TypeToken<ArrayList<TypeBean.DataBean>>() {}.getType());
        activity = start(SearchListActivity.class, new Intent().putExtra("mudidi", types)
                .putExtra("main_type", type).putExtra("type_title", types.get(type - 1).getType_name()));
        list = activity.findViewById(R.id.lv_searchList);
        waitUntil(() -> list.getAdapter() != null && !activity.mDialog.isShowing());
    }

    private LineListBean line(int i) {
        // Rows are read from the adapter by position, not from laid-out views.
        return (LineListBean) list.getItemAtPosition(i);
    }

    private void confirm(View pop) {
        // Confirming a picker starts a filtered load, awaited by the dialog closing.
        pop.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> !activity.mDialog.isShowing());
    }
}
