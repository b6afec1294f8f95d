package com.ixlerio.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlerio.trip.pulltorefresh.PullToRefreshLayout;
import com.ixlerio.trip.util.MD5Util;
import com.sun.net.httpserver.HttpHandler;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.TripServer;

/** Starts the back-end stand-in once, points the app at it through the proxy settings (trusting its certificate), and waits for answers. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both sides: the stand-in's TLS side is the JDK's, which fails beside Conscrypt
public abstract class AppTestBase {
    protected static TripServer server;
    private static final Random random = new Random();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = TripServer.start(0);
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        System.setProperty("javax.net.ssl.trustStore", server.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", TripServer.PASSWORD);
        System.setProperty("amap.city", "深圳市");
        System.setProperty("amap.province", "广东省");
    }

    /** Runs what a test's last click left on the main looper (ButterKnife re-enables clicks there). */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Calls the stand-in directly, as the app does (form fields, User-Token header). */
    protected static JsonObject api(String name, String token, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("https://203.0.113.10/api/" + name).openConnection();
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("User-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }

    protected static String hash(String password) {
        return MD5Util.MD5Encode(MD5Util.MD5Encode(password, "utf-8"), "utf-8");
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", random.nextInt(100000000));
    }

    /** Registers a new phone user with password 123456 and logs the app in as that user; returns the token. */
    protected static String loginNewUser() throws Exception {
        String phone = newPhone();
        api("get_sms_verify_code", null, "phone_num", phone, "types", "register");
        JsonObject data = api("register", null, "phone_num", phone, "verification_code", server.lastSmsCode(phone),
                "password", hash("123456")).getAsJsonObject("data");
        String token = data.get("token").getAsString();
        prefs().edit().putString("token", token).putString("phone", phone).putInt("model_number", 1).commit();
        return token;
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("trip", Context.MODE_PRIVATE);
    }

    /** Logs in through the back end with phone and password; returns the answer's result code. */
    protected static int loginResult(String phone, String password) throws Exception {
        return api("login", null, "login_type", "1", "phone_num", phone, "password", hash(password)).get("result").getAsInt();
    }

    /** A traveller as add_peer takes it: a man born 1990-01-01 with an ID card, unless the key-value pairs say otherwise. */
    protected static JsonObject peer(String name, String... fields) {
        JsonObject peer = new JsonObject();
        String[] defaults = {"real_name", name, "phone_num", "13800138000", "gender", "M", "birthday", "1990-01-01",
                "card_type", "sfz", "card_no", "11010519491231002X"};
        for (String[] pairs : new String[][]{defaults, fields})
            for (int i = 0; i < pairs.length; i += 2) peer.addProperty(pairs[i], pairs[i + 1]);
        return peer;
    }

    /** Adds the traveller (see peer) to the user's travellers; returns its id. */
    protected static int addPeer(String token, String name, String... fields) throws Exception {
        return api("add_peer", token, "req", URLEncoder.encode(peer(name, fields).toString(), "UTF-8"))
                .getAsJsonObject("data").get("peer_id").getAsInt();
    }

    /** Books one adult, a new traveller (see peer), on the line's team with the most places; returns the order number. */
    protected static String book(String token, String lineId, String contact, String traveller, String... fields) throws Exception {
        JsonObject peer = peer(traveller, fields), req = new JsonObject(), team = null;
        String peerId = "" + addPeer(token, traveller, fields);
        for (JsonElement t : api("get_enable_team", token, "line_id", lineId).getAsJsonObject("data").getAsJsonArray("enable_team_list"))
            if (team == null || t.getAsJsonObject().get("stock").getAsInt() > team.get("stock").getAsInt()) team = t.getAsJsonObject();
        req.add("team_id", team.get("team_id"));
        req.addProperty("adult_num", 1);
        req.addProperty("child_num", 0);
        req.addProperty("peer_id_list", peerId);
        req.addProperty("names", contact);
        for (String key : new String[]{"phone_num", "card_type", "card_no"}) req.add(key, peer.get(key));
        return api("booking_order", token, "req", URLEncoder.encode(req.toString(), "UTF-8"))
                .getAsJsonObject("data").get("order_no").getAsString();
    }

    /** Starts the activity of that class with the intent's extras. */
    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** Clicks as a finger would: ButterKnife takes the next click only once the main looper has run. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the activity's view with that id (see click(View)). */
    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Sets the text of the activity's text field with that id. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the activity's TextView with that id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id under the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks the date field, sets the date picker it opens (months from 0) and confirms. */
    protected static void pickDate(View field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The popup window shown last. */
    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The name in row i of a destination list, or null before the row is there. */
    protected static String destName(ListView dests, int i) {
        if (dests.getAdapter() == null || dests.getCount() <= i) return null;
        return text(dests.getAdapter().getView(i, null, dests), R.id.tv_mudidi_right);
    }

    /** Pulls the list up past the load-more tip, as a finger would. */
    protected static void pullUp(PullToRefreshLayout layout, ListView list) {
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        int y = layout.getHeight() - 10;
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 300}, {MotionEvent.ACTION_UP, y - 300}})
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
    }

    /** Asks the layout's listener for the next page, as a pull past the last row does. */
    protected static void loadMore(PullToRefreshLayout layout) {
        ((PullToRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onLoadMore(layout);
    }

    /** Takes the fragment's view down and makes it again, as a return from the back stack does. */
    protected static void reattach(MainActivity activity, Fragment f) {
        activity.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
    }

    /** Whether the layout is neither refreshing nor loading more. */
    protected static boolean pullDone(PullToRefreshLayout layout) {
        return ReflectionHelpers.<Integer>getField(layout, "state") == 0;
    }

    /** Runs the steps with the back end out of reach (the proxy on a closed port), as with no network. */
    protected static void offline(Runnable steps) throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", "" + closed.getLocalPort());
        }
        ((OkHttpClient) ReflectionHelpers.getStaticField(RequestCall.class, "CLIENT")).connectionPool().evictAll();
        try {
            steps.run();
        } finally {
            System.setProperty("https.proxyPort", "" + server.port());
        }
    }

    /** Pulls up, then down, with the network down: each pull ends, with the failure toast, and the rows stay. */
    protected static void pullsFailAndEnd(PullToRefreshLayout layout, ListView list) throws Exception {
        int rows = list.getAdapter().getCount();
        offline(() -> {
            pullUp(layout, list);
            waitUntil(() -> pullDone(layout));
            layout.autoRefresh();
            waitUntil(() -> pullDone(layout));
        });
        assertEquals("请求失败，检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, list.getAdapter().getCount());
    }

    /** Answers with a web page, where the app expects JSON. */
    protected static final HttpHandler NOT_JSON = ex -> {
        byte[] body = "<html>busy</html>".getBytes("UTF-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    };

    /** Runs the steps while the handler answers every request in the stand-in's place. */
    protected static void answering(HttpHandler handler, Runnable steps) {
        server.instead = handler;
        try {
            steps.run();
        } finally {
            server.instead = null;
        }
    }
}
