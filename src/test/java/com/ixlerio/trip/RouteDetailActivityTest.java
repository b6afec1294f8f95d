/*
 * Checks the line detail screen and the web page screen it links to, using lines the server
 * provides. open waits until the title is filled, which marks the detail load as done, and next
 * takes the next started intent and checks its target class. The embedded WebViews are driven by
 * calling their clients' onPageFinished and shouldOverrideUrlLoading directly, and the tests then
 * check the JavaScript loaded or the intent that follows. Call and storage permissions are granted
 * before the screens that dial or share are used.
 */
package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlerio.trip.ui.LoginActivity;
import com.ixlerio.trip.ui.RouteDetailActivity;
import com.ixlerio.trip.ui.SelectDateActivity;
import com.ixlerio.trip.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Line detail and the web page. */
public class RouteDetailActivityTest extends AppTestBase {

    /**
     * Each call consumes one started intent from the queue and fails if it targets another class.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static RouteDetailActivity open(String lineId) {
        RouteDetailActivity a = start(RouteDetailActivity.class, new Intent().putExtra("line_id", lineId));
        // A non-empty title is the sign that the line detail has arrived.
        waitUntil(() -> text(a, R.id.tv_route_title).length() > 0);
        return a;
    }

    @Test
    public void detailShowsLineAndOpensDatesSectionsCallAndShare() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RouteDetailActivity a = open("1");
        assertEquals("云南昆明大理丽江双飞6日游", text(a, R.id.tv_route_title));
        assertEquals("3299", text(a, R.id.tv_route_money));
        assertEquals("6天", text(a, R.id.tv_route_time));
        assertEquals("深圳出发", text(a, R.id.tv_route_start));
        assertEquals("国内游", text(a, R.id.tv_route_type));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_route_img)).getAdapter().getCount());
        // The date grid must hold one cell per comma-separated date in the line's time_select;
        // tapping the last cell passes that date and the line id on.
        String[] dates = api("get_line_detail", null, "line_id", "1").getAsJsonObject("data").get("time_select").getAsString().split(",");
        GridView grid = a.findViewById(R.id.gv_canSelectDate);
        assertEquals(dates.length, grid.getAdapter().getCount());
        grid.performItemClick(null, dates.length - 1, 0);
        Intent date = next(a, SelectDateActivity.class);
        assertEquals("1", date.getStringExtra("line_id"));
        assertEquals(dates[dates.length - 1], date.getStringExtra("date"));
        click(a.findViewById(R.id.btn_yuding));
        // The book button also opens the date screen and carries the start city.
        assertEquals("深圳", next(a, SelectDateActivity.class).getStringExtra("startCity"));

        WebView web = a.findViewById(R.id.webview_route);
        // Once the local show.html finishes, the screen calls its Ajax function with the quoted
        // line id.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/show.html");
        assertEquals("javascript:Ajax(\"1\")", shadowOf(web).getLastLoadedUrl());
        String section = "http://203.0.113.10/xuzhi.html?line_id=1";
        // A link clicked inside the page opens WebViewActivity instead of loading in place, with a
        // title and the service phone passed along.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, section);
        Intent page = next(a, WebViewActivity.class);
        assertEquals(section, page.getStringExtra("jump_url"));
        assertEquals("须知", page.getStringExtra("title"));
        assertEquals("0755-86660000", page.getStringExtra("service_tel"));

        click(a.findViewById(R.id.btn_callPhone));
        Intent call = shadowOf(a).getNextStartedActivity();
        // Dialling uses ACTION_DIAL with a tel: URI of the service phone.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0755-86660000", call.getDataString());
        click(a.findViewById(R.id.tv_share));
        // The share attempt is expected to end with the failure toast.
        waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouriteTurnsOnAndOffAndAsksLoginOn105() throws Exception {
        RouteDetailActivity a = open("2");
        TextView favourite = a.findViewById(R.id.tv_route_collect);
        assertEquals("未收藏", favourite.getText().toString());
        // With no login the tap starts LoginActivity for a result instead of changing the
        // favourite.
        click(favourite);
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        String token = loginNewUser();
        // The line is favourited on the server before result 1 arrives, so the label must read 已收藏
        // afterwards whether the screen reloads the state or repeats the request.
        api("favor_line", token, "line_id", "2", "favorite", "1");
        shadowOf(a).receiveResult(login, 1, null);
        waitUntil(() -> "已收藏".equals(favourite.getText().toString()));
        // Each later tap flips the label, and the server's favourite list follows: 0 after the
        // first, 1 after the second.
        click(favourite);
        waitUntil(() -> "未收藏".equals(favourite.getText().toString()));
        assertEquals(0, favourites(token));
        click(favourite);
        waitUntil(() -> "已收藏".equals(favourite.getText().toString()));
        assertEquals(1, favourites(token));
    }

    private static int favourites(String token) throws Exception {
        // An empty next_page_token asks for the first page; a missing favor_list counts as no
        // favourites.
        JsonObject data = api("my_favor_list", token, "next_page_token", "").getAsJsonObject("data");
        return data.has("favor_list") ? data.getAsJsonArray("favor_list").size() : 0;
    }

    @Test
    public void webPageLoadsJumpUrlAndCallsAndBooks() {
        // Only the call permission is needed on this screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        String url = "http://203.0.113.10/tese.html?line_id=3";
        WebViewActivity a = start(WebViewActivity.class, new Intent().putExtra("title", "产品特色").putExtra("line_id", "3")
                .putExtra("line_title", "北京故宫长城双飞5日游").putExtra("startCity", "深圳")
                .putExtra("service_tel", "0755-86660000").putExtra("jump_url", url));
        WebView web = a.findViewById(R.id.webview_detail);
        // The jump_url extra is loaded unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Finishing the page must dismiss the loading dialog.
        assertFalse(a.mDialog.isShowing());
        click(a.findViewById(R.id.btn_callPhone));
        assertEquals("tel:0755-86660000", shadowOf(a).getNextStartedActivity().getDataString());
        click(a.findViewById(R.id.btn_yuding));
        // Booking passes the line id and title on to the date screen.
        Intent book = next(a, SelectDateActivity.class);
        assertEquals("3", book.getStringExtra("line_id"));
        assertEquals("北京故宫长城双飞5日游", book.getStringExtra("line_title"));
    }
}
