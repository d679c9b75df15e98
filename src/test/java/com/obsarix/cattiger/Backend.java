package com.obsarix.cattiger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in, started once per test run before the app's classes read its address,
 * and the waits and reads the tests share.
 */
public class Backend {
    public static StubServer server;

    /** Call from a test class's static initializer. */
    public static synchronized void start() throws java.io.IOException {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("cattiger.api", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    /** Runs the steps with the stand-in unreachable (requests fail on the network), then starts it again with its state. */
    public static void down(Runnable steps) throws Exception {
        int port = server.port();
        server.stop();
        try {
            steps.run();
        } finally {
            server = StubServer.start(port, server.store());
        }
    }

    /** Answers the stand-in's JSON for a path and query. */
    public static JSONObject get(String pathAndQuery) throws Exception {
        return JSON.parseObject(page(URL.BASE + pathAndQuery));
    }

    /** The text that the stand-in serves at a whole URL, such as an article page that a screen loads. */
    public static String page(String url) throws Exception {
        try (InputStream in = new java.net.URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Registers the phone at the stand-in (password abc123) and answers "user_id=..&token=..". */
    public static String register(String phone) throws Exception {
        get("get_validate_code?phone=" + phone + "&type=1");
        JSONObject r = get("register?phone=" + phone + "&user_name=&password=abc123&code="
                + server.store().smsCodes.get("1:" + phone) + "&device_name=test");
        assertEquals(r.getString("message"), 0, r.getIntValue("status"));
        return "user_id=" + r.getJSONObject("data").getString("user_id") + "&token=" + r.getJSONObject("data").getString("token");
    }

    /** A registered phone, logged in on this app as LoginActivity stores it; answers its user_id. */
    public static String signIn(String phone) throws Exception {
        String[] login = register(phone).split("&");
        Context app = RuntimeEnvironment.getApplication();
        Utils.setSP(app, "user_id", login[0].substring("user_id=".length()), "user_info");
        Utils.setSP(app, "token", login[1].substring("token=".length()), "user_info");
        Utils.setBoolean(app, "isLogin", true, "");
        return login[0].substring("user_id=".length());
    }

    /** Recharges the user's balance: an order paid here, by the test, as a real payment would be. */
    public static void credit(String userId, int totalFee) throws Exception {
        Store.Account a = server.store().accounts.get(userId);
        String orderId = get("user_recharge?user_id=" + userId + "&token=" + a.token + "&type=5&total_fee=" + totalFee)
                .getJSONObject("request_params").getString("order_id");
        synchronized (server.store()) {
            Store.Order o = server.store().orders.get(orderId);
            o.paid = true;
            a.fish += o.fish;
        }
    }

    /** The first shown view under root whose text is exactly the given one. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with that text. */
    public static void click(Activity activity, String text) {
        View v = withText(activity.getWindow().getDecorView(), text);
        if (v == null) {
            fail("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        v.performClick();
    }

    /** Runs the main looper until the condition holds (answers arrive on loopj's threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    settle(deadline);
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until no request is in flight and every answer has run: each test ends so, before its screens close. */
    public static void quiet() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Utils.getClient().getThreadPool();
        int[] calm = {0};
        waitFor(() -> (calm[0] = pool.getActiveCount() == 0 ? calm[0] + 1 : 0) > 5);
    }

    /** Lets the answers in flight finish, onFinish included, so the next tap is taken. */
    private static void settle(long deadline) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Utils.getClient().getThreadPool();
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " but got " + next);
        }
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        return c.get();
    }

    /** Every text shown under the view, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
