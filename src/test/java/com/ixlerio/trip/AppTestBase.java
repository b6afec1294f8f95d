package com.ixlerio.trip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlerio.trip.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TripServer;

/** Starts the back-end stand-in once, points the app at it through the proxy setting, and waits for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static TripServer server;
    private static final Random random = new Random();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = TripServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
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
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + name).openConnection();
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
}
