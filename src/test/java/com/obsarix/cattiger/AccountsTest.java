/*
 * Robolectric tests that drive the account screens against the local HTTP backend in Backend,
 * started once before the class. Each test seeds an account through Backend, fills fields and taps
 * buttons, waits for the toast the screen shows, then checks the login values saved in
 * SharedPreferences and the accounts in the backend store. Screens started for a result are
 * chained by hand with back, and after every test close waits for requests to end before tearing
 * screens down.
 */
package com.obsarix.cattiger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obsarix.cattiger.activity.ExchangePasswordActivity;
import com.obsarix.cattiger.activity.ExchangePhoneActivity;
import com.obsarix.cattiger.activity.FindPasswordActivity;
import com.obsarix.cattiger.activity.FindPasswordActivity1;
import com.obsarix.cattiger.activity.FindPasswordActivity2;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.MainActivity;
import com.obsarix.cattiger.activity.RegisterActivity;
import com.obsarix.cattiger.activity.UserSettingActivity;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.utils.Utils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: log in, register, find password, log out, logged in elsewhere, change password and phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The same context Utils reads and writes preferences through, so checks see what the screens
     * stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so close can destroy it; stays null in tests that never build MainActivity through
     * mine().
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void backend() throws Exception {
        // Backend.start only creates the server if none exists, so a second test class reuses the
        // one running.
        Backend.start();
    }

    @After
    public void close() {
        // Waits first so no late answer runs after its activity has been destroyed.
        Backend.quiet();
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Closes a dialog left open, such as the offline dialog or the logout confirmation.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) {
            d.dismiss();
        }
    }

    /** MainActivity on the 我的 tab; with a login, waits until the profile has loaded. */
    private MainActivity mine() {
        // Stored before setup so the flag is in place when MainActivity is created.
        Utils.setBoolean(app, "isFirstOpen", true, "First");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.mine_ll).performClick();
        // Runs the work the tab click posted before reading the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Only with a login does phone_tv become a phone number; logged out it shows the login
        // prompt, which isPhone rejects, so waiting there would time out.
        if (Utils.isLogin(app)) {
            Backend.waitFor(() -> Utils.isPhone(phoneTv()));
        }
        return main.get();
    }

    private String phoneTv() {
        return ((TextView) main.get().findViewById(R.id.phone_tv)).getText().toString();
    }

    /**
     * setText on the TextView type also fills EditText fields, which extend it.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void toast(String text) {
        // Fails via Backend.waitFor's 20-second deadline if that text never becomes the latest
        // toast.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands the child's result back to the screen that started it for a result. */
    private static void back(Activity parent, Activity child) {
        // The parent receives the child's result code with null data, so its onActivityResult
        // runs; e.g. the register screen's code 2 makes LoginActivity finish.
        shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(), null);
    }

    /** Runs the steps; no request line that the app sent meanwhile carries a password or a code. */
    private static void noSecretInUrls(Runnable steps) {
        // Synchronized because the interceptor runs on the client's pool threads while this thread
        // reads the list.
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        // The interceptor goes on the shared client from Utils.getClient, so it sees every request
        // the screens send.
        DefaultHttpClient http = (DefaultHttpClient) Utils.getClient().getHttpClient();
        HttpRequestInterceptor seen = (request, context) -> lines.add(request.getRequestLine().toString());
        http.addRequestInterceptor(seen);
        try {
            steps.run();
        } finally {
            http.removeRequestInterceptorByClass(seen.getClass());
        }
        // Exactly one request must have gone out, and its line (method, URI, protocol) must hold
        // no "password=" or "code="; e.g. "GET /login?phone=..&password=abc123" fails.
        assertTrue(lines.toString(), lines.size() == 1 && !lines.get(0).matches(".*(password|code)=.*"));
    }

    /**
     * Codes are keyed "type:phone"; these tests use type 1 for register, 2 for finding a password
     * and 4 for changing the phone.
     */
    private static String code(String type, String phone) {
        return Backend.server.store().smsCodes.get(type + ":" + phone);
    }

    /** Logs in on a fresh LoginActivity; answers the toast it shows. */
    private static String logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Cleared so a toast from an earlier step can't satisfy the wait below.
        ShadowToast.reset();
        type(login, R.id.look_phone, phone);
        type(login, R.id.phone_pwd, password);
        tap(login, R.id.login_button);
        // Any toast ends the wait, so the answer is the first message shown after the tap.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logInFromTheMyTab() throws Exception {
        Backend.register("13906000001");
        MainActivity m = mine();
        Backend.click(m, "登录/注册");
        LoginActivity login = Backend.follow(m, LoginActivity.class);
        type(login, R.id.look_phone, "13906000001");
        type(login, R.id.phone_pwd, "abc123");
        noSecretInUrls(() -> {
            tap(login, R.id.login_button);
            toast("登录成功");
        });
        // A successful login finishes the screen with RESULT_OK for the tab that started it.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(Utils.isLogin(app));
        String userId = Utils.getSPString(app, "user_info", "user_id");
        // The token saved on the device must equal the one the backend holds for that user_id.
        assertEquals(Backend.server.store().accounts.get(userId).token, Utils.getSPString(app, "user_info", "token"));
        // Pausing and resuming runs MainActivity's resume path, after which the tab shows the
        // phone.
        main.pause().resume();
        Backend.waitFor(() -> phoneTv().equals("13906000001"));
    }

    @Test
    public void registerWithTheSmsCode() {
        MainActivity m = mine();
        Backend.click(m, "登录/注册");
        LoginActivity login = Backend.follow(m, LoginActivity.class);
        tap(login, R.id.register_tv);
        RegisterActivity reg = Backend.follow(login, RegisterActivity.class);
        type(reg, R.id.look_phone, "13906000002");
        tap(reg, R.id.send_code);
        toast("验证码发送成功");
        TextView send = (TextView) reg.findViewById(R.id.send_code);
        // The countdown starts at 60s once the code is sent.
        assertEquals("60s", send.getText().toString());
        type(reg, R.id.phone_pwd, "abc123");
        type(reg, R.id.phone_code, code("1", "13906000002"));
        noSecretInUrls(() -> {
            tap(reg, R.id.register_button);
            toast("注册成功");
        });
        // The register screen reports success with result code 2, not RESULT_OK.
        assertEquals(2, shadowOf(reg).getResultCode());
        back(login, reg);
        assertTrue(login.isFinishing());
        assertTrue(Utils.isLogin(app));
        // Advances the looper 60 seconds of virtual time so the countdown ends and the button
        // offers to resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", send.getText().toString());
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() throws Exception {
        Backend.register("13906000003");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.find_password_tv);
        FindPasswordActivity1 f1 = Backend.follow(login, FindPasswordActivity1.class);
        type(f1, R.id.name_edit_text, "13906000003");
        tap(f1, R.id.next_button);
        // The next button waits on a request before starting the next screen, so its start is
        // awaited here.
        Backend.waitFor(() -> shadowOf(f1).peekNextStartedActivity() != null);
        FindPasswordActivity2 f2 = Backend.follow(f1, FindPasswordActivity2.class);
        String ways = Backend.texts(f2.getWindow().getDecorView());
        // This account has no security question, so only the SMS option is shown.
        assertTrue(ways, ways.contains("通过手机验证码找回") && !ways.contains("通过密保问题找回"));
        Backend.click(f2, "通过手机验证码找回");
        FindPasswordActivity f = Backend.follow(f2, FindPasswordActivity.class);
        type(f, R.id.look_phone, "13906000003");
        tap(f, R.id.send_code);
        toast("验证码发送成功");
        type(f, R.id.phone_code, code("2", "13906000003"));
        type(f, R.id.phone_pwd, "new456");
        type(f, R.id.phone_pwd_resure, "new456");
        // With the server stopped the first submit must fail with the connection error toast; the
        // server then restarts with the same store, so the SMS code still works for the retry
        // below.
        Backend.down(() -> {
            tap(f, R.id.commit_pwd);
            toast("服务器连接异常，请稍后重试");
        });
        noSecretInUrls(() -> {
            tap(f, R.id.commit_pwd);
            toast("密码修改成功");
        });
        assertEquals(2, shadowOf(f).getResultCode());
        back(f2, f);
        back(f1, f2);
        // Result code 2 from the last screen closes both earlier steps in turn, and f1 passes 2 on
        // to the login screen, which stays open.
        assertTrue(f1.isFinishing() && f2.isFinishing());
        assertEquals(2, shadowOf(f1).getResultCode());
        back(login, f1);
        assertFalse(login.isFinishing());
        // The old password is refused and the new one accepted.
        assertEquals("账号或密码错误", logIn("13906000003", "abc123"));
        assertEquals("登录成功", logIn("13906000003", "new456"));
    }

    @Test
    public void logOutFromTheSettings() throws Exception {
        // signIn writes user_id, token and the isLogin flag directly, skipping the login screen.
        Backend.signIn("13906000004");
        MainActivity m = mine();
        tap(m, R.id.setting_rl);
        UserSettingActivity set = Backend.follow(m, UserSettingActivity.class);
        // MainActivity is paused while settings covers it and resumed after logout, so it redraws
        // in the logged-out state.
        main.pause();
        Backend.click(set, "退出登录");
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", shadowOf(d).getMessage().toString());
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set.isFinishing());
        assertFalse(Utils.isLogin(app));
        // Logging out clears the stored token as well as the flag.
        assertEquals("", Utils.getSPString(app, "user_info", "token"));
        main.resume();
        assertEquals("登录/注册", phoneTv());
        // Logged out, the attention tab sends the user to LoginActivity.
        tap(m, R.id.attention_ll);
        Backend.follow(m, LoginActivity.class);
    }

    @Test
    public void loggedInElsewhereShowsTheOfflineDialog() throws Exception {
        String userId = Backend.signIn("13906000005");
        // A second login with another device name makes the app's stored token stale; on start
        // MainActivity shows the offline dialog with that device and the last login time.
        Backend.get("login?phone=13906000005&password=abc123&device_name=OtherPhone");
        Utils.setBoolean(app, "isFirstOpen", true, "First");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        Backend.waitFor(() -> offline() != null);
        Dialog d = offline();
        String text = ((TextView) d.findViewById(R.id.text)).getText().toString();
        String time = Backend.server.store().accounts.get(userId).last_login_time;
        // The dialog text must name the backend's recorded login time and the other device.
        assertTrue(text, text.contains(time) && text.contains("OtherPhone") && text.contains("被迫下线"));
        // By the time the dialog shows, the local login has already been cleared.
        assertFalse(Utils.isLogin(app));
        assertEquals("", Utils.getSPString(app, "user_info", "token"));
        d.findViewById(R.id.dialog_close).performClick();
        Backend.follow(m, LoginActivity.class);
    }

    private static Dialog offline() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Identified by having a dialog_close view and still showing.
            if (d.isShowing() && d.findViewById(R.id.dialog_close) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void changePasswordInTheSettings() throws Exception {
        Backend.signIn("13906000006");
        MainActivity m = mine();
        tap(m, R.id.setting_rl);
        UserSettingActivity set = Backend.follow(m, UserSettingActivity.class);
        tap(set, R.id.exchange_password_rl);
        ExchangePasswordActivity ex = Backend.follow(set, ExchangePasswordActivity.class);
        // The screen fills in the current phone on its own.
        assertEquals("13906000006", ((TextView) ex.findViewById(R.id.user_phone_tv)).getText().toString());
        type(ex, R.id.old_ps_edt, "abc123");
        type(ex, R.id.new_ps_edt, "xyz789");
        type(ex, R.id.new_review_ps_edt, "xyz789");
        noSecretInUrls(() -> {
            tap(ex, R.id.save_tv);
            toast("密码修改成功");
        });
        assertTrue(ex.isFinishing());
        // The new password now logs in.
        assertEquals("登录成功", logIn("13906000006", "xyz789"));
    }

    @Test
    public void changePhoneFromTheMyTab() throws Exception {
        Backend.signIn("13906000007");
        MainActivity m = mine();
        tap(m, R.id.phone_rl);
        ExchangePhoneActivity ex = Backend.follow(m, ExchangePhoneActivity.class);
        assertEquals("13906000007", ((TextView) ex.findViewById(R.id.account_name_tv)).getText().toString());
        type(ex, R.id.look_phone, "13906000070");
        tap(ex, R.id.send_code);
        toast("验证码发送成功");
        type(ex, R.id.phone_code, code("4", "13906000070"));
        tap(ex, R.id.bind_button);
        toast("修改成功");
        assertTrue(ex.isFinishing());
        assertEquals("账号或密码错误", logIn("13906000007", "abc123"));
        // The login now belongs to the new phone, with the password unchanged.
        assertEquals("登录成功", logIn("13906000070", "abc123"));
    }

    /**
     * EventBus finds onEventMainThread by name and calls it on the main thread; it records
     * position and content joined, e.g. 3001 with "登录" gives "3001登录".
     */
    public static class Listener {
        final List<String> events = new ArrayList<>();

        public void onEventMainThread(EventBusBean e) {
            events.add(e.getPosition() + e.getContent());
        }
    }

    /** The login's listeners: 3001 for every login, 10093 (military list) when started from the unlock. */
    @Test
    public void loginTellsItsListeners() throws Exception {
        Backend.register("13906000008");
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            // The extra military = 1 makes the login also post 10093; its content is empty, so it
            // appears as just "10093".
            Intent i = new Intent(app, LoginActivity.class).putExtra("military", 1);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
            type(login, R.id.look_phone, "13906000008");
            type(login, R.id.phone_pwd, "abc123");
            tap(login, R.id.login_button);
            Backend.waitFor(login::isFinishing);
            // Order matters: the 3001 event has to come before 10093.
            assertEquals("[3001登录, 10093]", listener.events.toString());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void refusals() throws Exception {
        Backend.register("13906000009");
        // Phone and password checks are each answered by their own toast, in this order: empty
        // phone, malformed phone, empty password, wrong password.
        assertEquals("请输入手机号", logIn("", "abc123"));
        assertEquals("手机号码格式有误", logIn("1390600", "abc123"));
        assertEquals("请输入密码", logIn("13906000009", ""));
        assertEquals("账号或密码错误", logIn("13906000009", "wrong1"));

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.look_phone, "13906000009");
        tap(reg, R.id.send_code);
        toast("该手机号已注册");
        type(reg, R.id.look_phone, "13906000010");
        tap(reg, R.id.send_code);
        toast("验证码发送成功");
        type(reg, R.id.phone_pwd, "abc123");
        type(reg, R.id.phone_code, "x");
        tap(reg, R.id.register_button);
        toast("验证码错误或已失效");
        // A failed registration leaves the screen open and nothing logged in.
        assertFalse(reg.isFinishing() || Utils.isLogin(app));

        FindPasswordActivity1 f1 = Robolectric.buildActivity(FindPasswordActivity1.class).setup().get();
        type(f1, R.id.name_edit_text, "13906999999");
        tap(f1, R.id.next_button);
        toast("该账号不存在");
        FindPasswordActivity f = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(f, R.id.look_phone, "13906000009");
        type(f, R.id.phone_pwd, "new456");
        type(f, R.id.phone_pwd_resure, "new457");
        tap(f, R.id.commit_pwd);
        toast("两次输入的密码不一致");

        Backend.signIn("13906000011");
        ExchangePasswordActivity ep = Robolectric.buildActivity(ExchangePasswordActivity.class).setup().get();
        type(ep, R.id.old_ps_edt, "wrong1");
        type(ep, R.id.new_ps_edt, "xyz789");
        type(ep, R.id.new_review_ps_edt, "xyz789");
        tap(ep, R.id.save_tv);
        toast("原密码错误");
        // The old password is still the wrong one, but with the confirmation now different the
        // expected toast is the mismatch one.
        type(ep, R.id.new_review_ps_edt, "xyz788");
        tap(ep, R.id.save_tv);
        toast("密码输入有误");
        ExchangePhoneActivity eph = Robolectric.buildActivity(ExchangePhoneActivity.class).setup().get();
        type(eph, R.id.look_phone, "13906000009");
        tap(eph, R.id.send_code);
        toast("该手机号已被其他账号绑定");
        type(eph, R.id.look_phone, "13906000012");
        type(eph, R.id.phone_code, "");
        tap(eph, R.id.bind_button);
        toast("验证码错误或已失效");
        // The refused change leaves the account's phone as it was.
        assertEquals("13906000011", Backend.server.store().accounts.get(Utils.getSPString(app, "user_info", "user_id")).phone);
    }
}
