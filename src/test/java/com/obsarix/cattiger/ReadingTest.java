/*
 * Drives the app end to end under Robolectric against a Backend started once for the class. Each
 * test boots the splash screen, waits until it has cached config and banner data in shared
 * preferences, then opens the home screen and waits for its lists. The helpers act like a user:
 * they tap text found by scrolling a RecyclerView, drag a SmartRefreshLayout and read the intent
 * an activity started, while until() advances the main looper between Backend.waitFor polls.
 * Activities built through open() are kept in opened and torn down after each test, once
 * Backend.quiet() has run. Assertions check started screens, extras, loaded URLs, toasts, dialogs
 * and state read back from the backend.
 */
package com.obsarix.cattiger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obsarix.cattiger.activity.BettingExperienceActivity;
import com.obsarix.cattiger.activity.ExpertDetailActivity;
import com.obsarix.cattiger.activity.ExpertSummaryActivity;
import com.obsarix.cattiger.activity.FootballMatchDetailActivity;
import com.obsarix.cattiger.activity.FreeRecommendActivity;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.MainActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.activity.SplashActivity;
import com.obsarix.cattiger.activity.SuperComputerDetailActivity;
import com.obsarix.cattiger.activity.TwoPriceActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.activity.WapActivity2;
import com.obsarix.cattiger.fragment.MessageFragment;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Controllers of the activities built through open(), kept so close() can take each one
     * through pause, stop and destroy. Activities built directly with Robolectric, such as the
     * splash in main(), are not in this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The Robolectric application, used for shared-preference reads and writes and for building
     * intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test in the class, so every test talks to the same backend.
        Backend.start();
    }

    @After
    public void close() {
        // Backend.quiet() runs before teardown. Then each activity this test opened is taken down
        // in the order it was opened.
        Backend.quiet();
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and findViewById works right after this call.
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        opened.add(c);
        return c.get();
    }

    /** The app from its start: the splash caches the config and the banner list, then the home screen. */
    private MainActivity main() {
        // Stores true under isFirstOpen in the First preferences before the splash starts, so each
        // test begins the splash from the same flag.
        Utils.setBoolean(app, "isFirstOpen", true, "First");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is ready once both cached values are non-empty: the banner images and
        // link_us. articlePageLoadsEachTypeWithItsTitle later reads link_us back as an article id.
        until(() -> !Utils.getSPString(app, "home", "home_page_scroll_img").isEmpty()
                && !Utils.getSPString(app, "config", "link_us").isEmpty());
        MainActivity m = open(MainActivity.class, null);
        // Home counts as loaded once the recommend list holds exactly one page of 10 rows and the
        // expert strip holds at least one row.
        until(() -> rows(m, R.id.home_recommend_list) == 10 && rows(m, R.id.home_expert_list) > 0);
        return m;
    }

    /** Runs the app until the condition holds, then lets the answer's last callbacks (onFinish) run. */
    private static void until(Callable<Boolean> c) {
        // Each poll advances 20 ms of looper time and then checks the condition. Returning false
        // lets Backend.waitFor poll again.
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!c.call()) {
                return false;
            }
            // When the condition holds, the poll waits 50 ms of real time and drains the looper
            // once more. This lets callbacks queued after the rows were bound run before the test
            // goes on.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        });
    }

    private static int rows(Activity a, int list) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(list)).getAdapter();
        // An adapter that is not set yet counts as zero rows, so polls keep waiting instead of
        // failing while the list is unbound.
        return ad == null ? 0 : ad.getItemCount();
    }

    private static String shown(Activity a, int id) {
        // Tests compare this with strings where each text ends in a newline; a single title reads
        // as, for example, "详情\n".
        return Backend.texts(a.findViewById(id));
    }

    /** The intent the activity started last, of the expected screen. */
    private static Intent next(Activity from, Class<?> cls) {
        // The shadow removes the intent it returns. A second call for the same start therefore
        // sees an older intent or null, and the last test relies on that null.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The view showing that text, scrolling a list through its rows to find it. */
    private static View find(Activity a, int id, String text) {
        View root = a.findViewById(id), v;
        boolean list = root instanceof RecyclerView;
        if (list) {
            // A list is first scrolled up by 2^20 px (1,048,576) so the search starts at row 0.
            root.scrollBy(0, -(1 << 20));
        }
        // If the text is not among the bound rows, the list moves down half its height and looks
        // again, until the text turns up or the list reaches its end. A view that is not a list is
        // searched once, and null means the text was not found.
        while ((v = Backend.withText(root, text)) == null && list && root.canScrollVertically(1)) {
            root.scrollBy(0, root.getHeight() / 2);
        }
        return v;
    }

    /** A finger tap on that text: the nearest view that takes clicks gets it. */
    private static void tap(Activity a, int root, String text) {
        View v = find(a, root, text);
        assertNotNull("no " + text, v);
        // Row texts seldom have their own listener, so the click goes to the nearest ancestor that
        // has one, as a real touch would.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** A finger drag on the list's refresh layout (down at the top refreshes, up at the end loads more); waits for n rows. */
    private static void pull(Activity a, int list, boolean down, int n) {
        View layout = a.findViewById(list);
        // Climbs from the list to the SmartRefreshLayout that wraps it, because the gesture must
        // reach that layout.
        while (!(layout instanceof SmartRefreshLayout)) {
            layout = (View) layout.getParent();
        }
        ((ViewGroup) layout).getChildAt(0).scrollBy(0, down ? -(1 << 20) : 1 << 20);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Four events 20 ms apart. When pulling down, y goes 200 (down), 275, 350, 350 (up);
            // when pulling up, it goes 200, 125, 50, 50. Math.min caps the travel at 150 px.
            MotionEvent e = MotionEvent.obtain(0, i * 20, actions[i], 100, 200 + (down ? 150 : -150) * Math.min(i, 2) / 2, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        // Waits for an exact row count, which tells a loaded page from a refresh. For example, 10
        // grows to 20 after one load, and a refresh brings it back to 10.
        until(() -> rows(a, list) == n);
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    private static ViewPager banner(Activity a) {
        // The banner widget's first child is the ViewPager that holds its pages.
        return (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
    }

    @Test
    public void homeTabShowsBannerExpertsAndArticles() {
        MainActivity m = main();
        // Three pages, matching the banner list the splash cached.
        assertEquals(3, banner(m).getAdapter().getCount());
        banner(m).getChildAt(0).performClick();
        Activity wap = open(WapActivity.class, next(m, WapActivity.class));
        assertEquals("详情\n", shown(wap, R.id.toolbar_title_tv));
        // The article id must be followed by further query parameters, hence the trailing
        // ampersand.
        assertTrue(shadowOf(web(wap)).getLastLoadedUrl().contains("article_detail?article_id=1001&"));

        tap(m, R.id.refreshLayout, "篮球");
        // Each wait needs one expert name present and another absent, so a strip still showing the
        // previous filter cannot pass.
        until(() -> shown(m, R.id.home_expert_list).contains("篮板王") && !shown(m, R.id.home_expert_list).contains("绿茵老炮"));
        tap(m, R.id.refreshLayout, "其他");
        until(() -> shown(m, R.id.home_expert_list).contains("绿茵老炮") && !shown(m, R.id.home_expert_list).contains("中超观察"));
        tap(m, R.id.home_expert_list, "绿茵老炮");
        // The expert id travels as a String extra, not an int.
        assertEquals("1", next(m, ExpertDetailActivity.class).getStringExtra("expert_id"));

        assertTrue(shown(m, R.id.home_recommend_list).contains("绿茵老炮\n争冠天王山：曼城主场优势明显\n"));
        // Loading more adds 10 rows, then only 2 more. The refresh returns the list to its first
        // page.
        pull(m, R.id.home_recommend_list, false, 20);
        pull(m, R.id.home_recommend_list, false, 22);
        pull(m, R.id.home_recommend_list, true, 10);

        tap(m, R.id.refreshLayout, "查看更多资讯");
        // The link switches to the news tab: its list becomes visible and the home list is hidden.
        until(() -> m.findViewById(R.id.message_recommend_list) != null && m.findViewById(R.id.message_recommend_list).isShown());
        assertFalse(m.findViewById(R.id.home_recommend_list).isShown());

        // back home twice: the expert strip still reloads once a minute, so nothing within 59 s
        m.findViewById(R.id.home_ll).performClick();
        m.findViewById(R.id.message_ll).performClick();
        m.findViewById(R.id.home_ll).performClick();
        Backend.quiet();
        // getTaskCount is the number of tasks ever scheduled on the client's pool. If the count is
        // equal before and after 59 s of looper time, no request was sent in that window.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Utils.getClient().getThreadPool();
        long sent = pool.getTaskCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Backend.quiet();
        assertEquals(sent, pool.getTaskCount());
    }

    @Test
    public void specialListsListRefreshAndLoadMore() throws Exception {
        MainActivity m = main();
        // Signs in before any special screen is opened.
        Backend.signIn("13907000002");
        Class<?>[] screens = {FreeRecommendActivity.class, TwoPriceActivity.class, BettingExperienceActivity.class,
                ExpertSummaryActivity.class};
        String[] tiles = {"免费推荐", "双色一价", "投注经验", "大神总结"};
        String[] rows = {"限免：欧冠皇马vs曼城前瞻", "双色一价：川崎前锋主胜", "篮球投注经验：背靠背的影响", "大神月榜：谁是本月命中王"};
        for (int i = 0; i < 4; i++) {
            tap(m, R.id.refreshLayout, tiles[i]);
            // asSubclass meets open()'s Activity bound for the entries of a Class<?> array.
            Activity a = open(screens[i].asSubclass(Activity.class), next(m, screens[i]));
            until(() -> rows(a, R.id.free_recommend_list) == 10);
            if (i == 2) { // the second tab: 101
                tap(a, R.id.betting_ll2, "篮球");
                until(() -> shown(a, R.id.free_recommend_list).contains("CBA外援政策与比赛节奏"));
            }
            // In this data each list's second page holds a single row, so loading more gives 11.
            pull(a, R.id.free_recommend_list, false, 11);
            tap(a, R.id.free_recommend_list, rows[i]);
            // The second screen opens its articles with type 12; the other screens use 11.
            assertEquals(i == 1 ? 12 : 11, next(a, WapActivity.class).getIntExtra("type", 0));
            pull(a, R.id.free_recommend_list, true, 10);
            if (i == 0) {   // logged in elsewhere: the refused refresh keeps the rows
                // A login for the same phone on another device, sent straight to the backend,
                // makes the app's current token stale.
                Backend.get("login?phone=13907000002&password=abc123&device_name=OtherPhone");
                pull(a, R.id.free_recommend_list, true, 10);
                // The refused refresh shows a dialog, recognised by its dialog_close view; after
                // it is dismissed the list still holds its 10 rows.
                until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close) != null);
                ShadowDialog.getLatestDialog().dismiss();
                Backend.quiet();
                assertEquals(10, rows(a, R.id.free_recommend_list));
                // Signs in afresh so the remaining screens run with a valid session.
                Backend.signIn("13907000012");
            }
            a.findViewById(R.id.back_rl).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void articlePageLoadsEachTypeWithItsTitle() throws Exception {
        main();
        // Columns: type, article id, expected toolbar title and the page's h3 heading. Types 1, 3
        // and 6 take their ids from the config the splash cached.
        String[][] cases = {{"11", "1001", "资讯详情", "争冠天王山：曼城主场优势明显"}, {"12", "2001", "资讯详情", "双色一价：曼城主胜稳胆"},
                {"1", Utils.getSPString(app, "config", "register_agreement"), "用户协议", "用户注册协议"},
                {"3", Utils.getSPString(app, "config", "link_us"), "联系我们", "联系我们"},
                {"6", Utils.getSPString(app, "config", "pay_id"), "详情", "充值优惠"},
                {"9", "888", "单刀赴会", "单刀赴会"}, {"0", "4001", "详情", "英超前瞻：曼城主场迎战利物浦，胜者登顶"}};
        for (String[] c : cases) {
            Activity wap = open(WapActivity.class, new Intent(app, WapActivity.class).putExtra("type", Integer.parseInt(c[0]))
                    .putExtra("article_id", c[1]).putExtra("expert_id", "1"));
            assertEquals(c[2] + "\n", shown(wap, R.id.toolbar_title_tv));
            String url = shadowOf(web(wap)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(URL.article_detail + "?article_id=" + c[1] + "&"));
            // Fetches the loaded URL from the backend to check which article the page is.
            assertTrue(Backend.page(url).contains("<h3>" + c[3] + "</h3>"));
            // Only types 11 and 12 show the collection icon, and only type 11 shows the author
            // bar.
            assertEquals(c[0].equals("11") || c[0].equals("12"), wap.findViewById(R.id.collection_iv).isShown());
            assertEquals(c[0].equals("11"), wap.findViewById(R.id.expert_info_ll).isShown());
        }
    }

    @Test
    public void articlePageCollectsAndFollowsTheAuthor() throws Exception {
        MainActivity m = main();
        // The query string for backend checks is built from the user id that signIn returns and
        // the token the app stored.
        String login = "user_id=" + Backend.signIn("13907000003") + "&token=" + Utils.getSPString(app, "user_info", "token");
        tap(m, R.id.home_recommend_list, "限免：斯图加特爆冷机会");
        Intent article = next(m, WapActivity.class);
        // The store's lock is held while the page is opened, left and destroyed.
        synchronized (Backend.server.store()) {   // the stand-in answers once the page is left
            ActivityController<WapActivity> left = Robolectric.buildActivity(WapActivity.class, article).setup();
            left.get().onBackPressed();   // before the author bar loads: its late answer must not crash the app
            left.pause().stop().destroy();
        }
        Backend.waitFor(() -> true);   // the left page's answers arrive
        Activity wap = open(WapActivity.class, article);
        // The page is ready once its decor view shows the author name followed by the follow
        // button.
        until(() -> Backend.texts(wap.getWindow().getDecorView()).contains("冷门狙击\n关注\n"));

        String[] toasts = {"收藏成功", "取消收藏"};
        for (int i = 0; i < 2; i++) {
            wap.findViewById(R.id.collection_iv).performClick();
            until(() -> toasts[0].equals(ShadowToast.getTextOfLatestToast()));
            // The first tap expects the first toast; then the expected text becomes the second
            // toast for the next tap.
            toasts[0] = toasts[1];
            // The backend reports is_concern 1 after the first tap and 2 after the second.
            assertEquals(i + 1, Backend.get("article_is_concern?" + login + "&article_id=1019").getJSONObject("data").getIntValue("is_concern"));
        }

        wap.findViewById(R.id.attention_rl).performClick();
        until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the follow succeeds, the same view shows the followed label, and a further tap
        // opens the expert's page instead.
        assertEquals("已关注\n", shown(wap, R.id.attention_rl));
        assertEquals(1, Backend.get("expert_info?" + login + "&expert_id=3").getJSONObject("data").getIntValue("is_concern"));
        wap.findViewById(R.id.attention_rl).performClick();
        assertEquals("3", next(wap, ExpertDetailActivity.class).getStringExtra("expert_id"));
        // Tapping the author's name opens expert 3 as well.
        Backend.click(wap, "冷门狙击");
        assertEquals("3", next(wap, ExpertDetailActivity.class).getStringExtra("expert_id"));
    }

    @Test
    public void inPageLinksOpenTheirScreensAndBackWalksTheHistory() throws Exception {
        MainActivity m = main();
        banner(m).getChildAt(0).performClick();
        Activity wap = open(WapActivity.class, next(m, WapActivity.class));
        WebView web = web(wap);
        // Taking the client from the shadow lets the test hand deep links straight to
        // shouldOverrideUrlLoading.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String link = "com.obsarix.cattiger://app?module=";
        // App links are handled by the app, so the method returns true. While signed out, both
        // login and recharge lead to LoginActivity.
        assertTrue(client.shouldOverrideUrlLoading(web, link + "login"));
        next(wap, LoginActivity.class);
        client.shouldOverrideUrlLoading(web, link + "recharge");
        next(wap, LoginActivity.class);
        client.shouldOverrideUrlLoading(web, link + "football&id=5011");
        assertEquals("5011", next(wap, FootballMatchDetailActivity.class).getStringExtra("match_id"));
        client.shouldOverrideUrlLoading(web, link + "expert&id=3");
        assertEquals("3", next(wap, ExpertDetailActivity.class).getStringExtra("expert_id"));
        // Expert 3 opens the plain expert screen, while expert 106 opens
        // SuperComputerDetailActivity.
        client.shouldOverrideUrlLoading(web, link + "expert&id=106");
        assertEquals("106", next(wap, SuperComputerDetailActivity.class).getStringExtra("expert_id"));
        client.shouldOverrideUrlLoading(web, link + "home");
        next(wap, MainActivity.class);
        String src = URL.BASE + "article_detail?article_id=link_us&x=1";
        // The src parameter is URL-encoded in the link, and WapActivity2 must load it decoded,
        // equal to src.
        client.shouldOverrideUrlLoading(web, link + "webview&src=" + java.net.URLEncoder.encode(src, "UTF-8"));
        Activity wap2 = open(WapActivity2.class, next(wap, WapActivity2.class));
        assertEquals(src, shadowOf((WebView) wap2.findViewById(R.id.web_view)).getLastLoadedUrl());
        Backend.signIn("13907000004");
        // Once signed in, a login link only shows a toast, and a recharge link opens the recharge
        // screen.
        client.shouldOverrideUrlLoading(web, link + "login");
        assertEquals("您已登陆，请勿重复登录！", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, link + "recharge");
        next(wap, QuickRechargeActivity.class);

        // A plain link is left to the WebView, which opens it and keeps both pages in its history.
        String article = shadowOf(web).getLastLoadedUrl();
        // Both pages are pushed to the shadow's history by hand, since the shadow does not
        // navigate by itself.
        shadowOf(web).pushEntryToHistory(article);
        assertFalse(client.shouldOverrideUrlLoading(web, src));
        shadowOf(web).pushEntryToHistory(src);
        // The first back goes to the previous page in the WebView; only the second back, with no
        // history left, finishes the activity.
        wap.findViewById(R.id.back_iv).performClick();
        assertEquals(article, web.getUrl());
        assertFalse(wap.isFinishing());
        wap.findViewById(R.id.back_iv).performClick();
        assertTrue(wap.isFinishing());
    }

    @Test
    public void newsTabListsFootballAndBasketball() {
        MainActivity m = main();
        m.findViewById(R.id.message_ll).performClick();
        until(() -> rows(m, R.id.message_recommend_list) == 10);
        assertNotNull(find(m, R.id.message_recommend_list, "争冠天王山：曼城主场优势明显"));
        pull(m, R.id.message_recommend_list, false, 20);
        pull(m, R.id.message_recommend_list, false, 22);
        pull(m, R.id.message_recommend_list, true, 10);
        m.findViewById(R.id.home_ll).performClick();
        // The scroll is done while the store's lock is held.
        synchronized (Backend.server.store()) {   // back on the tab, the list scrolls while page 1 reloads
            m.findViewById(R.id.message_ll).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            m.findViewById(R.id.message_recommend_list).scrollBy(0, 400);
        }
        until(() -> rows(m, R.id.message_recommend_list) == 10);
        // The basketball switch is inside MessageFragment's view, so the fragment is looked up to
        // reach it.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                f.getView().findViewById(R.id.basket_ll).performClick();
            }
        }
        // The basketball list holds 4 rows.
        until(() -> rows(m, R.id.message_recommend_list) == 4);
        tap(m, R.id.message_recommend_list, "CBA：广东宏远今晚主场迎战辽宁本钢");
        // While signed out, tapping a news row leads to login.
        next(m, LoginActivity.class);
    }

    @Test
    public void articleTapsBranchOnLoginFreeBoughtUnboughtAndRunning() throws Exception {
        MainActivity m = main();
        tap(m, R.id.home_recommend_list, "争冠天王山：曼城主场优势明显");
        next(m, LoginActivity.class);

        String uid = Backend.signIn("13907000005");
        // Credits 30 to the new account, then buys article 1001 through the backend; status 0 is
        // the result the test expects.
        Backend.credit(uid, 30);
        String login = "user_id=" + uid + "&token=" + Utils.getSPString(app, "user_info", "token");
        assertEquals(0, Backend.get("user_by_article?" + login + "&article_id=1001&is_ticket=0").getIntValue("status"));
        pull(m, R.id.home_recommend_list, true, 10);
        // After a refresh, the row shows the purchased marker, and tapping it opens the article as
        // type 11.
        until(() -> shown(m, R.id.home_recommend_list).contains("已购"));
        tap(m, R.id.home_recommend_list, "争冠天王山：曼城主场优势明显");
        Intent bought = next(m, WapActivity.class);
        assertEquals("1001", bought.getStringExtra("article_id"));
        assertEquals(11, bought.getIntExtra("type", 0));
        tap(m, R.id.home_recommend_list, "限免：那不勒斯主场稳胜");
        // A free row opens its article directly, with no purchase step.
        assertEquals("1020", next(m, WapActivity.class).getStringExtra("article_id"));

        // Unbought: the purchase starts with its dialog.
        tap(m, R.id.home_recommend_list, "西甲二串一：巴萨+皇家社会");
        // An unbought article opens a purchase dialog, recognised by its title_tv view, which
        // holds the article title.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title_tv) != null);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertEquals("西甲二串一：巴萨+皇家社会", ((TextView) buy.findViewById(R.id.title_tv)).getText().toString());
        buy.dismiss();

        // The running match is on the second page, so the list is loaded to 20 rows first.
        pull(m, R.id.home_recommend_list, false, 20);
        tap(m, R.id.home_recommend_list, "中超：申花主场继续连胜");
        assertEquals("比赛进行中,不可购买", ShadowToast.getTextOfLatestToast());
        // The toast is the only result: no screen was started.
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
