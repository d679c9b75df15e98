/*
 * Robolectric tests that start the app at SplashActivity against the Backend started once for the
 * class, then follow each activity it starts (guide, launch ad, article page, main screen). They
 * check the preferences the splash stores, which fragment each tab shows, back-key handling and
 * the update dialogs. launch builds the splash, waits on the caller's condition for its requests
 * to be answered, then advances the main looper past its delay. next takes the intent the previous
 * screen started, checks its class, builds that activity from it and records the controller in
 * built. setConfig edits the backend's seeded config, config snapshots it once per test, and
 * tearDown destroys every built activity and puts the snapshot back.
 */
package com.obsarix.cattiger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.obsarix.cattiger.activity.AdActivity;
import com.obsarix.cattiger.activity.GuideActivity;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.MainActivity;
import com.obsarix.cattiger.activity.SplashActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.fragment.AttentionFragment;
import com.obsarix.cattiger.fragment.HomePageFragment;
import com.obsarix.cattiger.fragment.MessageFragment;
import com.obsarix.cattiger.fragment.MilitaryFragment;
import com.obsarix.cattiger.fragment.UserFragment;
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

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every controller next() builds, plus the one recreatedMainKeepsOneFragmentPerTab builds
     * itself; tearDown pauses, stops and destroys each, so a test that destroys one earlier must
     * remove it from this list.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();
    /**
     * Deep copy of the seeded config, taken on this test's first config() call; null means the
     * test never touched the config, so tearDown leaves the store alone.
     */
    private JSONObject savedConfig;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        Backend.quiet();
        for (ActivityController<?> c : built) {
            c.pause().stop().destroy();
        }
        if (savedConfig != null) {
            // Same lock setConfig takes; clear then putAll also drops any key a test added, not
            // only changed values.
            synchronized (Backend.server.store()) {
                config().clear();
                config().putAll(savedConfig);
            }
        }
    }

    @Test
    public void firstLaunchGoesThroughTheGuideToTheHomeTabAndEachTab() throws Exception {
        // No isFirstOpen flag is set (Robolectric starts each test with empty preferences), so the
        // splash goes to the guide; the wait ends once both answers have been stored.
        GuideActivity guide = next(launch(() -> !sp("home_page_scroll_img", "home").isEmpty()
                && !sp("register_agreement", "config").isEmpty()), GuideActivity.class).get();
        assertEquals("800186520", sp("service_qq", "config"));
        assertEquals("888", sp("start_id", "config"));
        assertEquals("agreement", sp("register_agreement", "config"));
        // A back press on the guide must not finish it.
        back(guide);
        assertFalse(guide.isFinishing());
        throughGuide(guide);
        ActivityController<MainActivity> c = next(guide, MainActivity.class);
        MainActivity main = c.get();
        assertTrue(guide.isFinishing());
        assertTrue(Utils.getBoolean(app, "First", "isFirstOpen"));
        assertEquals(HomePageFragment.class, shown(main));
        assertEquals(MessageFragment.class, tab(main, R.id.message_ll));
        assertEquals(MilitaryFragment.class, tab(main, R.id.military_ll));
        assertEquals(UserFragment.class, tab(main, R.id.mine_ll));
        assertEquals(HomePageFragment.class, tab(main, R.id.home_ll));
        // Without a signed-in user the attention tab keeps the home fragment and starts
        // LoginActivity instead.
        assertEquals(HomePageFragment.class, tab(main, R.id.attention_ll));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Backend.signIn("13905000001");
        // After sign-in, a pause and resume alone must bring up AttentionFragment, with no second
        // tap.
        c.pause().resume();
        Backend.waitFor(() -> shown(main) == AttentionFragment.class);
        // The first back press only shows the press-again toast; the second finishes MainActivity.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainKeepsOneFragmentPerTab() {
        Utils.setBoolean(app, "isFirstOpen", true, "First");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        built.add(c);
        tab(c.get(), R.id.message_ll);
        // shown() fails if two fragments are visible, so this catches tab fragments duplicated by
        // restoring saved state.
        MainActivity main = c.recreate().get();
        assertEquals(HomePageFragment.class, shown(main));
        assertEquals(MessageFragment.class, tab(main, R.id.message_ll));
        assertEquals(UserFragment.class, tab(main, R.id.mine_ll));
    }

    @Test
    public void laterLaunchShowsTheLaunchAdUntilSkippedOrOverOrLeft() throws Exception {
        Utils.setBoolean(app, "isFirstOpen", true, "First");
        AdActivity ad = next(launch(() -> !sp("start_ad", "config").isEmpty()), AdActivity.class).get();
        TextView label = (TextView) ad.findViewById(R.id.time_tv);
        // The countdown label starts at 5 s; clicking it skips the ad and starts MainActivity.
        Backend.waitFor(() -> label.getText().toString().equals("跳过5s"));
        Backend.click(ad, "跳过5s");
        assertTrue(ad.isFinishing());
        assertEquals(HomePageFragment.class, shown(next(ad, MainActivity.class).get()));

        AdActivity ad2 = next(launch(() -> true), AdActivity.class).get();
        ActivityController<AdActivity> left = next(launch(() -> true), AdActivity.class);
        left.get().onBackPressed();
        // destroy() returns the same controller, so this tears it down now and keeps tearDown from
        // destroying it again.
        built.remove(left.pause().stop().destroy());
        Backend.waitFor(ad2::isFinishing);
        // ad2 finishes by itself when its countdown ends, its label last reading 1 s.
        assertEquals("跳过1s", ((TextView) ad2.findViewById(R.id.time_tv)).getText().toString());
        next(ad2, MainActivity.class);
        // A real 1.5 s sleep and a looper idle give any countdown still pending in the backed-out
        // ad time to fire; it must start nothing.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void launchAdPictureOpensItsPageAndWithoutAnAdTheSplashGoesHome() throws Exception {
        Utils.setBoolean(app, "isFirstOpen", true, "First");
        // Each case is article id, expected "type" extra, expected page title; for example 888
        // must give type 9 and title 单刀赴会.
        String[][] cases = {{"888", "9", "单刀赴会"}, {"1001", "6", "详情"}};
        for (String[] k : cases) {
            setConfig(true, "article_id", k[0]);
            // The wait ends only once start_id equals this case's id, so the splash has stored the
            // new ad, not the previous case's.
            AdActivity ad = next(launch(() -> sp("start_id", "config").equals(k[0])), AdActivity.class).get();
            ad.findViewById(R.id.ad_iv).performClick();
            // Peeked, not taken, so next() below can still take the same intent.
            Intent i = shadowOf(ad).peekNextStartedActivity();
            WapActivity wap = next(ad, WapActivity.class).get();
            assertEquals(Integer.parseInt(k[1]), i.getIntExtra("type", 0));
            assertEquals(k[0], i.getStringExtra("article_id"));
            assertEquals(k[2], ((TextView) wap.findViewById(R.id.toolbar_title_tv)).getText().toString());
            back(wap);
            next(wap, MainActivity.class);
        }
        // With the ad picture "-" the splash stores "-" as start_ad and goes straight to
        // MainActivity.
        setConfig(true, "pic", "-");
        assertEquals(HomePageFragment.class, shown(next(launch(() -> sp("start_ad", "config").equals("-")),
                MainActivity.class).get()));
    }

    @Test
    public void backendDownToastsAndWritesTheDefaultsAndTheGuideChecksTheNetwork() throws Exception {
        SplashActivity[] splash = new SplashActivity[1];
        // The launch runs inside Backend.down; the splash must toast 网络异常 and store the defaults
        // checked below.
        Backend.down(() -> splash[0] = launch(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", sp("force_up", "config"));
        assertEquals("2", sp("need_up", "config"));
        assertEquals("http://gapi.app.example/pages/discover.html", sp("game_entrance", "config"));
        GuideActivity guide = next(splash[0], GuideActivity.class).get();
        ConnectivityManager cm = (ConnectivityManager) guide.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the guide's last button only toasts, starts nothing and leaves
        // isFirstOpen unset.
        shadowOf(cm).setActiveNetworkInfo(null);
        throughGuide(guide);
        assertEquals("网络异常，请检查网络！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(Utils.getBoolean(app, "First", "isFirstOpen"));
    }

    @Test
    public void forcedUpdateDialogCannotBeDismissed() throws Exception {
        Utils.setBoolean(app, "isFirstOpen", true, "First");
        setConfig(true, "pic", "-");
        // cattiger.api is the backend's base URL; the download link is resolved against it.
        String upUrl = URI.create(System.getProperty("cattiger.api")).resolve("cattiger.apk").toString();
        setConfig(false, "force_up", 1);
        setConfig(false, "up_url", upUrl);
        setConfig(false, "up_txt", "修复了一些问题");
        MainActivity main = next(launch(() -> sp("force_up", "config").equals("1")), MainActivity.class).get();
        Dialog d = updateDialogs().get(0);
        assertTrue(d.isShowing());
        assertTrue(Backend.texts(d.getWindow().getDecorView()).contains("修复了一些问题"));
        d.onBackPressed();
        assertTrue(d.isShowing());
        assertNotNull(Backend.withText(d.getWindow().getDecorView(), "关闭"));
        // Tapping update opens the link in a VIEW intent and rewrites force_up to "2", yet the
        // dialog stays up.
        Backend.withText(d.getWindow().getDecorView(), "立即更新").performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(upUrl, view.getDataString());
        assertEquals("2", sp("force_up", "config"));
        assertTrue(d.isShowing());
    }

    @Test
    public void optionalUpdateDialogShowsAtMostEveryThreeDays() throws Exception {
        Utils.setBoolean(app, "isFirstOpen", true, "First");
        setConfig(true, "pic", "-");
        setConfig(false, "need_up", 1);
        next(launch(() -> sp("need_up", "config").equals("1")), MainActivity.class);
        Dialog d = updateDialogs().get(0);
        assertTrue(d.isShowing());
        Backend.withText(d.getWindow().getDecorView(), "取消").performClick();
        assertFalse(d.isShowing());
        // Cancelling stores the current time in seconds under "time"; it must be within a minute
        // of now.
        long canceled = Long.parseLong(sp("time", "time"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - canceled) < 60);

        next(launch(() -> true), MainActivity.class);
        // ShadowDialog keeps every dialog shown in this test, so a count still at 1 means the
        // relaunch showed none.
        assertEquals(1, updateDialogs().size());
        // Three days is 3 × 86400 = 259200 s; moving the stored time back one second more makes
        // the next launch show the dialog again.
        Utils.setSP(app, "time", (canceled - 259201) + "", "time");
        next(launch(() -> true), MainActivity.class);
        assertEquals(2, updateDialogs().size());
        assertTrue(updateDialogs().get(1).isShowing());
    }

    /** Taps each guide page's button: two "下一页", then "立即体验" on the last page. */
    private static void throughGuide(GuideActivity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewPager);
        // The guide is assumed to have exactly three pages, labelled "1/3" to "3/3".
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            // The label's parent is the page now shown; ViewPager also holds neighbouring pages,
            // so searching the whole pager for a button could tap another page's.
            View shown = (View) Backend.withText(pager, (page + 1) + "/3").getParent();
            Backend.withText(shown, page < 2 ? "下一页" : "立即体验").performClick();
        }
    }

    /** The update dialogs shown so far in this test. */
    private static List<Dialog> updateDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Update dialogs are told apart from other dialogs by their 发现新版本 heading.
            if (Backend.texts(d.getWindow().getDecorView()).contains("发现新版本")) {
                out.add(d);
            }
        }
        return out;
    }

    private String sp(String key, String spName) {
        // Utils takes the preferences file name before the key, the reverse of this helper's
        // order.
        return Utils.getSPString(app, spName, key);
    }

    /** Sets a key of the stand-in's launch config (seed "config"), or of its launch ad slot; undone after the test. */
    private void setConfig(boolean launchAd, String key, Object value) throws Exception {
        synchronized (Backend.server.store()) {
            // Calling config() first snapshots the seed before this test's first change.
            JSONObject c = config();
            (launchAd ? c.getJSONArray("ads").getJSONObject(0) : c).put(key, value);
        }
    }

    private JSONObject config() throws Exception {
        JSONObject c = Backend.server.store().seed.getJSONObject("config");
        if (savedConfig == null) {
            // A JSON round trip copies nested objects too; a shallow copy would share the "ads"
            // array that setConfig edits, so tearDown could not restore it.
            savedConfig = JSON.parseObject(c.toJSONString(), Feature.OrderedField);
        }
        return c;
    }

    /** Starts the app at its splash, waits until its requests answered, then its 1 s delay. */
    private SplashActivity launch(Callable<Boolean> answered) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.waitFor(answered);
        // 100 ms beyond the splash's 1 s delay, so its posted start of the next screen has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(splash.isFinishing());
        return splash;
    }

    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls on one
        // activity see successive starts.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        // Built from the started intent so its extras reach the new activity.
        ActivityController<T> c = Robolectric.buildActivity(expected, i).setup();
        built.add(c);
        return c;
    }

    private static void back(Activity a) {
        // Only the key-down event is sent; the idle runs whatever it posts, such as the toast.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling runs the fragment transaction the click commits before shown() looks.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(main);
    }

    /** The one top-level fragment showing in MainActivity. */
    private static Class<?> shown(MainActivity main) {
        Class<?> c = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Fails when a second fragment is also visible; null is returned when none is.
                assertNull(c);
                c = f.getClass();
            }
        }
        return c;
    }
}
