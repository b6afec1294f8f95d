/*
 * Checks the favourites screen against server data. Six favourited lines come back newest first,
 * five per page, and a pull-up adds the sixth. Tapping a row opens the line for a result, and
 * returning from it reloads the list. Without a token, the screen opens login instead.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.ixlerio.trip.bean.MyFavoriteBean.DataBean.FavorListBean;
import com.ixlerio.trip.pulltorefresh.PullToRefreshLayout;
import com.ixlerio.trip.ui.LoginActivity;
import com.ixlerio.trip.ui.MyCollectionActivity;
import com.ixlerio.trip.ui.RouteDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** My favourites. */
public class MyCollectionActivityTest extends AppTestBase {

    /**
     * Reads the line id of a row from the adapter's FavorListBean item.
     */
    private static int lineId(ListView list, int row) {
        return ((FavorListBean) list.getAdapter().getItem(row)).getLine_id();
    }

    @Test
    public void listsFavouritesNextPageOpensLineAndRefreshesOnReturn() throws Exception {
        String token = loginNewUser();
        for (int id = 1; id <= 6; id++) api("favor_line", token, "line_id", "" + id, "favorite", "1");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_myCollect);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(6, lineId(list, 0));
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_favorite_title);
        assertEquals("泰国曼谷芭提雅5日游", title.getText().toString());

        PullToRefreshLayout layout = activity.findViewById(R.id.collect_refresh);
        pullsFailAndEnd(layout, list);

        pullUp(layout, list);
        // With a page size of 5 and 6 favourites, the second page adds exactly one row.
        waitUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals(1, lineId(list, 5));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        IntentForResult line = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RouteDetailActivity.class.getName(), line.intent.getComponent().getClassName());
        // line_id travels as a string extra, and the request code is 1.
        assertEquals("6", line.intent.getStringExtra("line_id"));
        assertEquals(1, line.requestCode);

        api("favor_line", token, "line_id", "7", "favorite", "1");
        shadowOf(activity).receiveResult(line.intent, 1, null);
        waitUntil(() -> lineId(list, 0) == 7);
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void withoutTokenOpensLogin() {
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // The redirect to login is not immediate, so the test waits for a started activity before
        // reading it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
