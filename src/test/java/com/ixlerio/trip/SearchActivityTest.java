/*
 * Tests the keyword search screen: searches started by its button or by the keyboard's search
 * action, the no-record view, opening a result, and the pull-to-refresh layout's refresh and
 * load-more paging against the server. A request counts as finished when the list count reaches
 * its value, the refresh header returns to 下拉刷新 or the loading dialog closes.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerio.trip.bean.SearchResultBean.DataBean.LineListBean;
import com.ixlerio.trip.pulltorefresh.PullToRefreshLayout;
import com.ixlerio.trip.ui.RouteDetailActivity;
import com.ixlerio.trip.ui.SearchActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTestBase {

    @Test
    public void searchButtonListsMatchingLinesAndATapOpensTheLine() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_searchList);
        type(activity, R.id.et_mudidi, "三亚");
        activity.findViewById(R.id.tv_search).performClick();
        // Both the adapter being set and the dialog closing are needed before the rows can be
        // read.
        waitUntil(() -> list.getAdapter() != null && !activity.mDialog.isShowing());
        assertEquals(2, list.getCount());
        LineListBean line = (LineListBean) list.getItemAtPosition(1);
        assertTrue(line.getTitle().contains("三亚"));
        // Row 1 is tapped so the line_id extra is checked against the second row, not the default
        // first.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(line.getLine_id()), detail.getStringExtra("line_id"));
    }

    @Test
    public void keyboardSearchShowsNoRecordThenPagesUntilTheLastPage() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_searchList);
        View noRecord = activity.findViewById(R.id.tv_noJiLu);
        EditText keyword = activity.findViewById(R.id.et_mudidi);
        keyword.setText("火星");
        // The IME search action alone starts the search; a keyword with no lines shows the
        // no-record view and leaves the list empty.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());

        keyword.setText("深圳");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds 5 rows, and a hit hides the no-record view again.
        waitUntil(() -> list.getCount() == 5);
        assertEquals(View.GONE, noRecord.getVisibility());
        PullToRefreshLayout refresh = activity.findViewById(R.id.searchlist_refresh);
        // The refresh is awaited until the header is back to its idle text before pulling up for
        // the next page.
        refresh.autoRefresh();
        TextView header = (TextView) refresh.getChildAt(1);
        waitUntil(() -> "下拉刷新".equals(header.getText().toString()));
        pullUp(refresh, list);
        waitUntil(() -> list.getCount() == 10); // the lines that leave from 深圳
        assertTrue(list.getFirstVisiblePosition() > 0); // the next page comes below the rows in view
        // A third page finds nothing: the toast says so and the count stays at 10. Idling the
        // looper for a second lets the toast appear without a condition to wait on.
        loadMore(refresh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getCount());
    }

    @Test
    public void aPullBeforeAnySearchListsLinesAndAFailedPullEnds() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_searchList);
        PullToRefreshLayout refresh = activity.findViewById(R.id.searchlist_refresh);
        TextView header = (TextView) refresh.getChildAt(1);
        // Even with no keyword, a refresh fills the first page of 5 rows.
        refresh.autoRefresh(); // no keyword typed yet
        waitUntil(() -> list.getCount() == 5 && "下拉刷新".equals(header.getText().toString()));

        // Offline, the failure toast appears and the header must still return to idle, so a failed
        // request ends the refresh.
        offline(() -> {
            refresh.autoRefresh(); // the network is down
            waitUntil(() -> "请求失败，检查网络".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("下拉刷新", header.getText().toString());
        });
    }
}
