/*
 * Exercises the expert detail screen and the attention tab of MainActivity under Robolectric
 * against the stub backend shared through Backend. Tests sign a user in and prepare follows or
 * credits straight through server endpoints with login, then build screens through start and act
 * on them with tap, press and pull. Asynchronous answers are awaited with Backend.waitFor, and the
 * expected rows are often read from the same endpoints the app calls, so counts and titles follow
 * the store's data. After each test the activities are destroyed newest first, and Backend.start
 * runs once before all tests.
 */
package com.obsarix.cattiger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obsarix.cattiger.activity.ExpertDetailActivity;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.MainActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.fragment.AttentionExpertFragment;
import com.obsarix.cattiger.fragment.AttentionFragment;
import com.obsarix.cattiger.fragment.MessageFragment;
import com.obsarix.cattiger.model.EventBusBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the expert page (follow, tabs, article taps) and the 关注 tab. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {
    /**
     * Controllers in creation order; close walks the list backwards so the newest activity goes
     * first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs once, before any test of the class, so the stub server is up before any sign-in.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @After
    public void close() {
        Backend.quiet();
        // Newest first, so an activity started from another is gone before the one that started
        // it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** Collects EventBus events (EventBus 2.4 calls public subscribers only). */
    public static class Events {
        /**
         * Each event is recorded as "position content", so a whole sequence can be compared as one
         * string.
         */
        final List<String> seen = new ArrayList<>();

        public void onEvent(EventBusBean b) {
            seen.add(b.getPosition() + " " + b.getContent());
        }
    }

    /**
     * Like build in the buying tests: setup, then the controller is kept for teardown.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Opens the expert page for the given id through the expert_id extra.
     */
    private ExpertDetailActivity expert(String id) {
        return start(ExpertDetailActivity.class, new Intent().putExtra("expert_id", id));
    }

    /** What the activity started last, checked for its target. */
    private static Intent started(Activity from, Class<?> type) {
        // Takes the intent off the started queue, so a second call sees the next start or null.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String login(String userId) {
        // The query fragment every logged-in endpoint needs, built from the account stored on the
        // server.
        return "user_id=" + userId + "&token=" + Backend.server.store().accounts.get(userId).token;
    }

    private static void follow(String userId, String... experts) throws Exception {
        for (String e : experts) {
            // type=2 with is_concern=1 follows each expert in turn; the follow test reads the same
            // type through concern("2").
            Backend.get("concern_something?" + login(userId) + "&concern_id=" + e + "&is_concern=1&type=2");
        }
    }

    /** Taps the clickable view around the shown text. */
    private static void tap(View root, String text) {
        // The text view itself may carry no listener, so the loop climbs to the nearest ancestor
        // that has one.
        View v = Backend.withText(root, text);
        assertNotNull("no " + text, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(View list) {
        RecyclerView.Adapter<?> a = ((RecyclerView) list).getAdapter();
        // 0 while no adapter is set yet, so polls before the first answer don't throw.
        return a == null ? 0 : a.getItemCount();
    }

    /** Waits for the expert page's article rows. */
    private static void articles(Activity page, int n) {
        Backend.waitFor(() -> rows(page.findViewById(R.id.recycler_list)) == n);
    }

    /** Whether every title of the server's rows is shown. */
    private static boolean showsAll(View root, JSONArray rows) {
        for (int i = 0; i < rows.size(); i++) {
            // A title missing from the screen fails the whole check.
            if (Backend.withText(root, rows.getJSONObject(i).getString("title")) == null) {
                return false;
            }
        }
        return true;
    }

    /** Taps a button of the purchase dialog once it shows. */
    private static void buyWith(String button) {
        // submit_tv marks the purchase dialog, telling it apart from loading or other dialogs.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** The resource the description's image span was drawn from. */
    private static int image(TextView tv) {
        // Takes the first image span of the text; the shadow tells which resource its drawable
        // came from.
        ImageSpan[] s = ((Spanned) tv.getText()).getSpans(0, tv.length(), ImageSpan.class);
        return shadowOf(s[0].getDrawable()).getCreatedFromResId();
    }

    /** Taps a view of the screen and lets the screen change. */
    private static void press(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling lets the fragment switch and any requests it posts run before the test reads
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag on the refresh layout: down pulls at the top, up pulls at the end. */
    private static void pull(View layout, boolean down) {
        if (!down) {
            ((ViewGroup) layout).getChildAt(0).scrollBy(0, 100000);
        }
        long t = SystemClock.uptimeMillis();
        // dy is ±300 from the layout's centre.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, dy = down ? 300 : -300;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Events 1 ms apart with y offsets 0, dy/2, dy, dy: for dy = -300 at y = 400, that is
            // 400, 250, 100, 100.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], x, y + dy * Math.min(i, 2) / 2, 0));
        }
    }

    @Test
    public void expertPageShowsTheExpertAndFollowsThem() throws Exception {
        String uid = Backend.signIn("13909000001");
        MainActivity main = start(MainActivity.class, null);
        press(main, R.id.attention_ll);
        View root = main.getWindow().getDecorView();
        // The attention tab fills asynchronously; the recommended expert and the empty-follow text
        // both appear before any follow.
        Backend.waitFor(() -> Backend.withText(root, "冷门狙击") != null);
        assertNotNull(Backend.withText(root, "还没有关注的专家"));
        tap(root, "冷门狙击");
        // The intent that tapping the expert started is reused to build the detail page, so its
        // extras are exactly what the tab sent.
        ExpertDetailActivity page = start(ExpertDetailActivity.class, started(main, ExpertDetailActivity.class));
        // The server's own data for expert 3 gives the expected fan count and description.
        JSONObject info = Backend.get("expert_info?expert_id=3").getJSONObject("data");
        // Waits until the fan count is filled, which marks the header answer as drawn.
        Backend.waitFor(() -> text(page, R.id.attention_num_tv).length() > 0);
        assertEquals("冷门狙击", text(page, R.id.name_tv));
        // Glide fades from the placeholder to the avatar it loaded
        Backend.waitFor(() -> ((ImageView) page.findViewById(R.id.head_img)).getDrawable() instanceof TransitionDrawable);
        assertEquals(info.getString("concern_num"), text(page, R.id.attention_num_tv));
        assertEquals("关注", text(page, R.id.attention_tv));

        String desc = info.getString("description");
        TextView produce = page.findViewById(R.id.produce_tv);
        // The collapsed description keeps its first 36 characters followed by ··· and the expand
        // image; a tap shows the whole text with the collapse image.
        assertTrue(produce.getText().toString().startsWith(desc.substring(0, 36) + "···"));
        assertEquals(R.mipmap.produce_expand, image(produce));
        produce.performClick();
        assertTrue(produce.getText().toString().startsWith(desc));
        assertEquals(R.mipmap.produce_collapse, image(produce));

        Events events = new Events();
        // Registered before the first tap so both follow events are caught.
        EventBus.getDefault().register(events);
        int fans = info.getIntValue("concern_num");
        page.findViewById(R.id.attention_rl).performClick();
        Backend.waitFor(() -> text(page, R.id.attention_tv).equals("已关注"));
        // The shown count moves by one each way: fans + 1 after following, fans again after
        // unfollowing.
        assertEquals(String.valueOf(fans + 1), text(page, R.id.attention_num_tv));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.server.store().accounts.get(uid).concern("2").contains("3"));
        page.findViewById(R.id.attention_rl).performClick();
        Backend.waitFor(() -> text(page, R.id.attention_tv).equals("关注"));
        assertEquals(String.valueOf(fans), text(page, R.id.attention_num_tv));
        // Each toggle posts one event with position 4000 and the toast's text, in tap order.
        assertEquals("[4000 关注成功, 4000 取消关注]", events.seen.toString());
        assertFalse(Backend.server.store().accounts.get(uid).concern("2").contains("3"));
        // EventBus.getDefault is a process-wide instance, so the collector is removed before other
        // tests post events.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void expertTabsListRefreshAndLoadMore() throws Exception {
        String uid = Backend.signIn("13909000002");
        ExpertDetailActivity page = expert("1");
        View root = page.getWindow().getDecorView(), list = page.findViewById(R.id.recycler_list);
        String[] tabs = {"在售方案", "往期方案", "赛后总结"};
        Backend.waitFor(() -> rows(list) > 0);
        // Types run from 3 down to 1, each compared with the server's page 1 for that type; the
        // loop leaves the page on 在售方案.
        for (int type = 3; type >= 1; type--) {
            JSONArray want = Backend.get("expert_article?expert_id=1&type=" + type + "&page=1").getJSONArray("data");
            Backend.click(page, tabs[type - 1]);
            Backend.waitFor(() -> rows(list) == want.size() && showsAll(root, want));
        }
        // a tab left before its answer: its late rows don't join the tab tapped next
        synchronized (Backend.server.store()) {
            Backend.click(page, tabs[1]);
            Backend.click(page, tabs[0]);
            Thread.sleep(300);
        }
        Backend.quiet();
        // 3 is the 在售方案 row count, so the late 往期方案 rows were dropped.
        assertEquals(3, rows(list));
        // refresh shows what changed at the server: a bought article reads 已购
        assertEquals(null, Backend.withText(root, "已购"));
        // The purchase is made directly on the server, so only a refresh can bring 已购 to the list.
        Backend.credit(uid, 30);
        Backend.get("user_by_article?" + login(uid) + "&article_id=1001&is_ticket=0");
        pull(page.findViewById(R.id.refreshLayout), true);
        Backend.waitFor(() -> rows(list) == 3 && Backend.withText(root, "已购") != null);
        // load more fails on the network: a message, the rows stay
        Backend.down(() -> {
            pull(page.findViewById(R.id.refreshLayout), false);
            Backend.waitFor(() -> "服务器连接异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // A failed load more leaves the 3 rows in place.
        assertEquals(3, rows(list));
        // load more: page 2 is empty, the rows stay as they are
        pull(page.findViewById(R.id.refreshLayout), false);
        Backend.quiet();
        // An empty page 2 must not clear or duplicate the rows.
        assertEquals(3, rows(list));
    }

    @Test
    public void expertArticleTapsOpenOrBuy() throws Exception {
        String uid = Backend.signIn("13909000003");
        Backend.credit(uid, 30);
        ExpertDetailActivity page = expert("1");
        View root = page.getWindow().getDecorView();
        articles(page, 3);
        // The free-limited article opens straight away as article 1016 with type 11, without a
        // dialog.
        tap(root, "限免：欧冠皇马vs曼城前瞻");
        Intent open = started(page, WapActivity.class);
        assertEquals("1016", open.getStringExtra("article_id"));
        assertEquals(11, open.getIntExtra("type", 0));

        // The priced article goes through the dialog; paying opens 1001, marks the row 已购 and
        // records the purchase on the account.
        tap(root, "争冠天王山：曼城主场优势明显");
        buyWith("鱼额支付");
        Backend.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", started(page, WapActivity.class).getStringExtra("article_id"));
        assertNotNull(Backend.withText(root, "已购"));
        assertTrue(Backend.server.store().accounts.get(uid).boughtArticles.containsKey("1001"));
    }

    @Test
    public void attentionTabShowsFollowedAndRecommendedExperts() throws Exception {
        String uid = Backend.signIn("13909000004");
        // Follows three experts, whose grid entries show in the order asserted below.
        follow(uid, "1", "2", "4");
        MainActivity main = start(MainActivity.class, null);
        press(main, R.id.attention_ll);
        View grid = main.findViewById(R.id.attention_expert_lv), more = main.findViewById(R.id.attention_expert_gridview);
        Backend.waitFor(() -> Backend.withText(grid, "绿茵老炮") != null && Backend.withText(more, "数据控") != null);
        // Each followed expert shows as a name line then a count line.
        assertEquals("中超观察\n0条在售\n盘口猎手\n1条更新\n绿茵老炮\n2条更新\n", Backend.texts(grid));
        assertEquals("推荐专家\n冷门狙击\n篮板王\nCBA老球迷\n全能分析师\n日职专线\n数据控\n",
                Backend.texts((View) more.getParent()));
        tap(grid, "绿茵老炮");
        assertEquals("1", started(main, ExpertDetailActivity.class).getStringExtra("expert_id"));
        // After the tap the grid entry comes to read 2条在售 in place of 2条更新.
        Backend.waitFor(() -> Backend.withText(grid, "2条在售") != null);
    }

    @Test
    public void attentionRefreshEndsWhenTheIdRequestFails() throws Exception {
        String uid = Backend.signIn("13909000008");
        MainActivity main = start(MainActivity.class, null);
        press(main, R.id.attention_ll);
        // The refresh layout three levels above the grid, which the pulls drag.
        View grid = main.findViewById(R.id.attention_expert_lv), layout = (View) grid.getParent().getParent().getParent();
        Backend.waitFor(() -> Backend.withText(main.getWindow().getDecorView(), "还没有关注的专家") != null);
        // A pull while requests fail must still end with the connection toast.
        Backend.down(() -> {
            pull(layout, true);
            Backend.waitFor(() -> "服务器连接异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the follow, the next pull must show the new expert.
        follow(uid, "3");
        pull(layout, true);
        Backend.waitFor(() -> Backend.withText(grid, "冷门狙击") != null);
        // logged in elsewhere: status 3 ends the refresh too, and the next pull finds the login gone
        Backend.get("login?phone=13909000008&password=abc123&device_name=OtherPhone");
        pull(layout, true);
        // The forced-logout dialog is recognised by its dialog_close view; closing it lets the
        // next pull find no login and toast 请先登录.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        pull(layout, true);
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void attentionTabRecreatedKeepsOneOfEachTab() throws Exception {
        Backend.signIn("13909000009");
        // Built directly so recreate can be called on the controller; it is still added to opened
        // for teardown.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        press(c.get(), R.id.attention_ll);
        press(c.get(), R.id.message_rl);
        Backend.quiet();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AttentionFragment) {
                List<Fragment> tabs = f.getChildFragmentManager().getFragments();
                // After recreation the attention fragment holds exactly two child tabs, with only
                // AttentionExpertFragment shown, although the other tab was selected before.
                assertEquals(2, tabs.size());
                for (Fragment t : tabs) {
                    assertEquals(t.getClass().getSimpleName(), t instanceof AttentionExpertFragment, !t.isHidden());
                }
            }
        }
    }

    @Test
    public void attentionArticlesRecommendAndShowAll() throws Exception {
        String uid = Backend.signIn("13909000005");
        follow(uid, "1");
        MainActivity main = start(MainActivity.class, null);
        // The controller of main, the only activity opened so far, used to send it through stop
        // and restart.
        ActivityController<?> c = opened.get(0);
        press(main, R.id.attention_ll);
        press(main, R.id.message_rl);
        View list = main.findViewById(R.id.attention_article_list), more = main.findViewById(R.id.attention_article_list2);
        JSONArray recommended = Backend.get("article_recommend_first_page?category=3&page=1&" + login(uid)).getJSONArray("data");
        // Expert 1's 4 articles fill the first list, and the recommended list must match the
        // server's recommendation rows one for one.
        Backend.waitFor(() -> rows(list) == 4 && rows(more) == recommended.size());
        assertTrue(showsAll(more, recommended));
        // back from another screen: the page is loaded again, not appended again
        c.pause().stop();
        follow(uid, "3");
        c.restart().start().resume();
        // After following expert 3 the page holds 7 rows, not 4 + 7 = 11.
        Backend.waitFor(() -> rows(list) >= 7);
        Backend.quiet();
        assertEquals(7, rows(list));

        tap(main.getWindow().getDecorView(), "查看全部");
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // After 查看全部 the MessageFragment is the only visible fragment.
            assertEquals(f.getClass().getSimpleName(), f instanceof MessageFragment, f.isVisible());
        }
    }

    @Test
    public void attentionArticlesPageWithoutRecommendations() throws Exception {
        String uid = Backend.signIn("13909000006");
        follow(uid, "1", "2", "3", "7");
        MainActivity main = start(MainActivity.class, null);
        press(main, R.id.attention_ll);
        press(main, R.id.message_rl);
        View list = main.findViewById(R.id.attention_article_list);
        // Four followed experts give a full first page of 10 rows.
        Backend.waitFor(() -> rows(list) == 10);
        Backend.quiet();
        assertFalse(main.findViewById(R.id.see_all_tv).isShown());
        View layout = list;
        // Climbs from the list to its refresh layout by id.
        while (layout.getId() != R.id.refreshLayout) {
            layout = (View) layout.getParent();
        }
        // Pulling at the end loads the next page, bringing the rows from 10 to 14.
        pull(layout, false);
        Backend.waitFor(() -> rows(list) == 14);
    }

    @Test
    public void loggedOutTapsAskForLogin() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        press(main, R.id.attention_ll);
        // With no login, opening the attention tab starts LoginActivity.
        started(main, LoginActivity.class);
        synchronized (Backend.server.store()) {   // left before the header answers: its late answer must not crash the app
            // The page is destroyed while the store's monitor is held, so its header answer
            // arrives after destruction.
            Robolectric.buildActivity(ExpertDetailActivity.class, new Intent().putExtra("expert_id", "1")).setup().pause().stop().destroy();
        }
        Backend.quiet();
        ExpertDetailActivity page = expert("1");
        articles(page, 3);
        Backend.waitFor(() -> text(page, R.id.attention_tv).equals("关注"));
        // A follow tap while logged out toasts 请先登录 and leaves the label at 关注.
        page.findViewById(R.id.attention_rl).performClick();
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(page, R.id.attention_tv));
        tap(page.getWindow().getDecorView(), "限免：欧冠皇马vs曼城前瞻");
        started(page, LoginActivity.class);
    }

    @Test
    public void articlesThatCannotBeBoughtNow() throws Exception {
        Backend.signIn("13909000007");
        ExpertDetailActivity page = expert("1");
        articles(page, 3);
        tap(page.getWindow().getDecorView(), "争冠天王山：曼城主场优势明显");
        // With no balance the dialog offers 前往充值, which opens the recharge screen.
        buyWith("前往充值");
        started(page, QuickRechargeActivity.class);

        ExpertDetailActivity running = expert("4");
        articles(running, 2);
        // Expert 4's article whose match is running is refused with a toast and starts no
        // activity.
        tap(running.getWindow().getDecorView(), "中超：申花主场继续连胜");
        assertEquals("比赛进行中,不可购买", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(running).getNextStartedActivity());
    }
}
