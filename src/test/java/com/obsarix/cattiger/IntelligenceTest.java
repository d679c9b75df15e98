/*
 * Robolectric UI tests for the 军情 tab, football and basketball match details and the coupon
 * screens, run against the Backend stub that is started once for the class. Every activity is
 * built through open, which records its controller in opened so that close can tear it down after
 * each test. Tests seed accounts and balances through Backend, then tap views or send synthetic
 * drags. They poll with waitFor until views show what the stub answered, and pick up dialogs and
 * started intents through the dialog, started and next helpers. Backend.down wraps the steps that
 * must fail.
 */
package com.obsarix.cattiger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsarix.cattiger.activity.BasketballMatchDetailActivity;
import com.obsarix.cattiger.activity.CouponDetailsActivity;
import com.obsarix.cattiger.activity.CouponsActivity;
import com.obsarix.cattiger.activity.FootballMatchDetailActivity;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.MainActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.fragment.MilitaryFragment;
import com.obsarix.cattiger.fragment.MilitaryInformationFragment;
import com.obsarix.cattiger.utils.Utils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.obsarix.cattiger.Backend.texts;
import static com.obsarix.cattiger.Backend.waitFor;
import static com.obsarix.cattiger.Backend.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 军情 tab, match detail and coupons. A tall screen shows a whole page of rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3200dp")
public class IntelligenceTest {
    /**
     * Controllers in the order they were opened. close destroys all of them, and two tests reach
     * back into the list: the first entry at the pause and resume, the last one for recreate.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs once before any test in the class, so every test shares one stub and its accounts.
     * Numbers and counts asserted below depend on the stub's fixed data.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @After
    public void close() {
        // Called before the activities are torn down, so whatever teardown asks of the backend
        // comes after it.
        Backend.quiet();
        for (ActivityController<?> c : opened) {
            // Each controller goes through the rest of the lifecycle. Activities built directly
            // with Robolectric, like the one in the logged-out test, are not in the list.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void militaryTabListsDatesCountersAndMorePages() throws Exception {
        // Logged out. The helper returns only after the first page of 10 rows and the header
        // counters have loaded.
        MainActivity main = military(null);
        ListView lv = main.findViewById(R.id.football_fg_lv);
        GridView days = main.findViewById(R.id.foot_date_gv);
        // Nine date cells. The first is not selectable, and cell 5 is marked 今, so cell 4 is
        // another day.
        assertEquals(9, days.getAdapter().getCount());
        assertFalse(days.getAdapter().isEnabled(0));
        assertTrue(texts(days.getChildAt(5)).contains("今"));
        assertTrue(counters(main).contains("共\n12\n场，有军情\n8\n场，无军情\n4\n"));
        assertEquals(10, lv.getAdapter().getCount());
        // Dragging up by 300 on the refresh layout loads page two, which brings the 10 rows up to
        // the 12 matches the header counts.
        pull((View) lv.getParent(), -300);
        waitFor(() -> lv.getAdapter().getCount() == 12);
        // Scrolling to the last row makes it a laid-out child, so texts can see the page-two
        // match.
        lv.setSelection(11);
        idle();
        assertTrue(texts(lv).contains("巴黎圣日耳曼\nVS\n马赛"));
        lv.setSelection(0);
        idle();
        // Pulling down refreshes from the first page, which drops the list back to 10 rows.
        pull((View) lv.getParent(), 300);
        waitFor(() -> lv.getAdapter().getCount() == 10);
        // Picking the cell before today reloads the list for that day, giving 3 matches, 2 of them
        // with 军情.
        days.performItemClick(days.getChildAt(4), 4, 4);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        idle();   // today, no longer selected, shows its day number again
        assertTrue(texts(days.getChildAt(5)).matches("周.\n\\d+\n"));
        assertTrue(counters(main).contains("共\n3\n场，有军情\n2\n场，无军情\n1\n"));
        // A tagged row scrolled out is bound again to a match without 军情, as the list reuses rows.
        View reused = lv.getAdapter().getView(0, lv.getChildAt(1), lv);
        assertTrue(texts(reused).contains("暂无军情") && reused.findViewById(R.id.tag_tv1).getVisibility() != View.VISIBLE);
    }

    @Test
    public void filterReloadsWithTheChosenLeagues() throws Exception {
        MainActivity main = military("13910000002");
        ListView lv = main.findViewById(R.id.football_fg_lv);
        // Opens the league filter dialog, which is found by its commit button.
        main.findViewById(R.id.select_ll).performClick();
        Dialog d = dialog(R.id.screening_commit);
        assertTrue(shown(d).contains("只看单关\n日职联\n中超\n英超\n法甲\n西甲\n德甲\n意甲"));
        // All leagues start selected, so this toggle clears them. Committing with nothing chosen
        // is refused with a toast, and the list is not reloaded.
        d.findViewById(R.id.screening_all_select).performClick();
        d.findViewById(R.id.screening_commit).performClick();
        assertEquals("至少选择一项赛事", ShadowToast.getTextOfLatestToast());
        idle();
        ((View) withText(d.getWindow().getDecorView(), "英超").getParent()).performClick();
        d.findViewById(R.id.screening_commit).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertTrue(texts(lv).contains("曼城") && texts(lv).contains("曼联") && !texts(lv).contains("中超"));
        main.findViewById(R.id.select_ll).performClick();
        Dialog s = dialog(R.id.screening_commit);
        // A new filter dialog. Tapping the 只看单关 row and committing changes the list to 3 rows.
        s.findViewById(R.id.single_parent_ll).performClick();
        s.findViewById(R.id.screening_commit).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 3);
    }

    @Test
    public void couponPackIsBoughtWithTheBalanceOrSendsToRecharge() throws Exception {
        MainActivity main = military("13910000003");
        // The user id that Backend.credit needs, read from the user_info preferences the app holds
        // after sign-in.
        String user = Utils.getSPString(main, "user_info", "user_id");
        main.findViewById(R.id.grand_buy_tv).performClick();
        Dialog d = dialog(R.id.submit_tv);
        // The pack costs 30 and the new account has 0, so paying is not possible yet.
        assertTrue(shown(d).contains("军情券限时抢购\n价格：\n30鱼\n余额：\n0鱼"));
        tap(d, "前往充值");
        started(main, QuickRechargeActivity.class);
        // Crediting exactly the price lets the balance payment go through, and the header count
        // becomes 5 coupons.
        Backend.credit(user, 30);
        main.findViewById(R.id.grand_buy_tv).performClick();
        tap(dialog(R.id.submit_tv), "鱼额支付");
        TextView count = main.findViewById(R.id.grand_num_tv);
        waitFor(() -> count.getText().toString().equals("我的券：5张"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.introduction_img).performClick();
        Dialog help = dialog(R.id.phone_text);
        waitFor(() -> shown(help).contains("军情券使用说明\n1. 1张军情券可解锁1场比赛的全部军情。\n2."));
        // Tapping the coupon count opens the coupon list.
        count.performClick();
        started(main, CouponsActivity.class);
    }

    @Test
    public void matchDetailUnlocksWithTheBalanceAndListsArticles() throws Exception {
        MainActivity main = military("13910000004");
        // Exactly the 8 that one match unlock costs.
        Backend.credit(Utils.getSPString(main, "user_info", "user_id"), 8);
        ListView lv = main.findViewById(R.id.football_fg_lv);
        GridView days = main.findViewById(R.id.foot_date_gv);
        Backend.down(() -> {   // a date tap whose reload fails leaves the rows shown
            days.performItemClick(days.getChildAt(5), 5, 5);
            waitFor(() -> "服务器连接异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // (?s) lets .* cross line breaks. Row 4 is 曼城 vs 利物浦 and still shows its price, not 已购.
        assertTrue(texts(lv.getChildAt(4)).matches("(?s).*曼城\nVS\n利物浦.*8鱼\n"));
        lv.getChildAt(4).findViewById(R.id.grand_ll).performClick();
        FootballMatchDetailActivity detail = next(main, FootballMatchDetailActivity.class);
        RecyclerView cards = detail.findViewById(R.id.recycler_view);
        // The card count and the toolbar title arrive from separate answers, so the wait checks
        // both.
        waitFor(() -> cards.getChildCount() == 5 && texts(detail.findViewById(R.id.toolbar_title_tv)).equals("英超\n"));
        assertTrue(shown(detail).contains("曼城\n周四005\nVS\n"));
        // Before unlocking, 3 of the 5 cards load the locked placeholder, counted by locked.
        assertEquals(3, locked(cards));
        // The first card's image opens a picture pager with one page, labelled 1/1.
        cards.getChildAt(0).findViewById(R.id.item_iv).performClick();
        Dialog pictures = dialog(R.id.window_vp);
        assertEquals(1, ((ViewPager) pictures.findViewById(R.id.window_vp)).getAdapter().getCount());
        assertTrue(shown(pictures).contains("1/1"));
        pictures.dismiss();
        Backend.click(detail, "8鱼解锁全场军情");
        // Pays the 8 from the balance. The cards reload with every card unlocked.
        tap(dialog(R.id.coupons_buy_ll), "鱼额支付");
        waitFor(() -> withText(cards, "已显示全部军情") != null);
        assertEquals(0, locked(cards));
        // The purchase made on the detail screen also shows on the still-open list row.
        waitFor(() -> texts(lv.getChildAt(4)).contains("已购"));
        detail.findViewById(R.id.message_tv).performClick();
        // The articles list exists only once its tab has been shown, hence the null check before
        // counting its 3 items.
        waitFor(() -> detail.findViewById(R.id.list_view) != null
                && ((ListView) detail.findViewById(R.id.list_view)).getAdapter().getCount() == 3);
    }

    @Test
    public void matchDetailUnlocksWithACouponBoughtOnTheWay() throws Exception {
        MainActivity main = military("13910000005");
        String user = Utils.getSPString(main, "user_info", "user_id");
        ListView lv = main.findViewById(R.id.football_fg_lv);
        TextView count = main.findViewById(R.id.grand_num_tv);
        int at = 0;
        // Scans the laid-out rows for this match, which has no coupon and no balance yet.
        while (!texts(lv.getChildAt(at)).contains("巴塞罗那\nVS\n马德里竞技")) {
            at++;
        }
        View row = lv.getChildAt(at);
        row.findViewById(R.id.grand_ll).performClick();
        FootballMatchDetailActivity detail = next(main, FootballMatchDetailActivity.class);
        RecyclerView cards = detail.findViewById(R.id.recycler_view);
        waitFor(() -> withText(cards, "8鱼解锁全场军情") != null);
        Backend.click(detail, "8鱼解锁全场军情");
        // With a zero balance, the unlock dialog only offers recharge, which starts
        // QuickRechargeActivity.
        tap(dialog(R.id.coupons_buy_ll), "前往充值");
        started(detail, QuickRechargeActivity.class);
        // 31 covers the 30 pack and leaves 1, below the 8 unlock price, so the coupon is what
        // pays.
        Backend.credit(user, 31);
        Backend.click(detail, "8鱼解锁全场军情");
        Dialog d = dialog(R.id.coupons_buy_ll);
        assertTrue(shown(d).contains("军情券(0张可用) 您暂无军情券"));
        // Expanding the coupon option shows the pack purchase button.
        d.findViewById(R.id.coupons_buy_ll).performClick();
        tap(d, "购买军情券");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the same 30 for 5 coupons that the 军情 tab's pack dialog shows.
        assertEquals("确认支付30鱼购买5张军情券？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After buying, the pay dialog is shown anew. The wait holds until the latest dialog is no
        // longer d and has the pay layout.
        waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().findViewById(R.id.coupons_buy_ll) != null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(shown(again).contains("军情券(5张可用)"));
        waitFor(() -> count.getText().toString().equals("我的券：5张"));
        // Buying coupons alone does not mark the match as bought.
        assertFalse(texts(row).contains("已购"));
        tap(again, "军情券支付");
        waitFor(() -> withText(cards, "已显示全部军情") != null);
        // Spending one coupon marks the row 已购 and takes the header count from 5 to 4.
        waitFor(() -> texts(row).contains("已购") && count.getText().toString().equals("我的券：4张"));
        // The stub's account agrees, as read back through the same endpoint the app uses.
        assertEquals("4", Backend.get("user_fish_num?user_id=" + user + "&token=" + token(user))
                .getJSONObject("data").getString("intelligence_num"));
    }

    @Test
    public void unlockTakesTapsAgainWhenTheBalanceIsUnansweredOrRefused() throws Exception {
        Backend.signIn("13910000107");
        // Match 5011 is opened straight from an intent, with no main screen behind it.
        FootballMatchDetailActivity detail = detail(FootballMatchDetailActivity.class, "5011");
        RecyclerView cards = detail.findViewById(R.id.recycler_view);
        waitFor(() -> withText(cards, "8鱼解锁全场军情") != null);
        View unlock = withText(cards, "8鱼解锁全场军情");
        Backend.down(() -> {
            unlock.performClick();
            // After the failed request the unlock button must accept taps again.
            waitFor(unlock::isClickable);
        });
        String token = Utils.getSPString(detail, "user_info", "token");
        Utils.setSP(detail, "token", "unknown", "user_info");   // an error status
        unlock.performClick();
        // The stub answers the unknown token with an error status, which the app reports as a
        // sign-in prompt.
        waitFor(() -> unlock.isClickable() && "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Restores the real token, which the next login then invalidates.
        Utils.setSP(detail, "token", token, "user_info");
        Backend.get("login?phone=13910000107&password=abc123&device_name=OtherPhone");   // status 3
        unlock.performClick();
        waitFor(() -> unlock.isClickable() && shown(ShadowDialog.getLatestDialog()).contains("被迫下线"));
    }

    @Test
    public void couponsListCountsMoreAndDetailsThenBackToMilitary() throws Exception {
        String user = Backend.signIn("13910000006");
        // Three packs at 30 each, giving 15 coupons.
        Backend.credit(user, 90);
        String login = "?user_id=" + user + "&token=" + token(user);
        for (int i = 0; i < 3; i++) {
            Backend.get("user_buy_intell_ticket" + login);
        }
        // is_ticket=1 spends one coupon on match 5012, leaving 14 unused and 1 used.
        Backend.get("user_buy_intell" + login + "&schedule_id=5012&is_ticket=1&type_id=1");
        MainActivity main = main();
        // Goes through the 我的 tab to reach the coupon row.
        main.findViewById(R.id.mine_ll).performClick();
        idle();
        main.findViewById(R.id.coupon_rl).performClick();
        CouponsActivity coupons = next(main, CouponsActivity.class);
        RecyclerView list = coupons.findViewById(R.id.coupons_list);
        waitFor(() -> shown(coupons).contains("未使用(14)\n已使用(1)\n已失效(0)")
                && list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        pull((View) list.getParent(), -300);
        // The first page holds 10 coupons, and dragging up loads the other 4.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        Backend.click(coupons, "使用说明");
        assertTrue(shown(dialog(R.id.phone_text)).contains("4. 军情券不可兑换现金"));
        Backend.click(coupons, "明细");
        CouponDetailsActivity history = next(coupons, CouponDetailsActivity.class);
        waitFor(() -> shown(history).contains("-1张"));
        // Splitting on +5张 gives one more piece than there are matches, so this counts three pack
        // entries.
        assertEquals(3, shown(history).split("\\+5张").length - 1);
        coupons.findViewById(R.id.effect_ll).performClick();
        // The expired tab is empty, so its no-data view is shown.
        waitFor(() -> coupons.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
        coupons.findViewById(R.id.not_use_ll).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        // Tapping an unused coupon finishes the coupon screen and sends the user back to the 军情
        // tab.
        list.getChildAt(0).findViewById(R.id.ll).performClick();
        idle();
        assertTrue(coupons.isFinishing());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the app's own fragments are checked. Each must be visible exactly when it is
            // the MilitaryFragment.
            if (f.getClass().getName().startsWith("com.obsarix")) {
                assertEquals(f.getClass().getSimpleName(), f instanceof MilitaryFragment, !f.isHidden());
            }
        }
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void matchDetailScrollsWhileItReloadsOnReturn() {
        FootballMatchDetailActivity detail = detail(FootballMatchDetailActivity.class, "5011");
        RecyclerView cards = detail.findViewById(R.id.recycler_view);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 5);
        idle();
        synchronized (Backend.server.store()) {   // back on the screen, its reload still on the way
            // The first opened controller is this detail screen. Pausing and resuming it starts
            // the reload while the store lock is held.
            opened.get(0).pause().resume();
            cards.scrollBy(0, 300);
            idle();
        }
        // Once the lock is released the reload completes, and the list still holds 5 cards.
        waitFor(() -> cards.getAdapter().getItemCount() == 5);
    }

    @Test
    public void militaryTabWithTheBackendDown() throws Exception {
        MainActivity main = main();
        Backend.quiet();
        Backend.down(() -> {
            main.findViewById(R.id.military_ll).performClick();
            waitFor(() -> "服务器连接异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // A dialog was shown during the load, since getLatestDialog would otherwise be null here.
        // After the failure it must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void basketballDetailShowsItsHeader() {
        BasketballMatchDetailActivity b = detail(BasketballMatchDetailActivity.class, "5019");
        waitFor(() -> shown(b).contains("VS"));
        // The basketball header fills the toolbar with the league and both teams.
        assertEquals("NBA\n", texts(b.findViewById(R.id.toolbar_title_tv)));
        assertTrue(shown(b).contains("密尔沃基雄鹿\nVS\n") && shown(b).contains("波士顿凯尔特人"));
    }

    @Test
    public void loggedOutCouponsBuyingAndUnlockingAskForLogin() throws Exception {
        MainActivity main = military(null);
        // Logged out, both the coupon count and the pack purchase start LoginActivity. Each
        // started call consumes one intent.
        main.findViewById(R.id.grand_num_tv).performClick();
        started(main, LoginActivity.class);
        main.findViewById(R.id.grand_buy_tv).performClick();
        started(main, LoginActivity.class);
        synchronized (Backend.server.store()) {   // left before the header answers: its late answer must not crash the app
            Robolectric.buildActivity(FootballMatchDetailActivity.class, new Intent().putExtra("match_id", "5016")).setup().pause().stop().destroy();
        }
        Backend.quiet();
        FootballMatchDetailActivity detail = detail(FootballMatchDetailActivity.class, "5016");
        waitFor(() -> withText(detail.findViewById(R.id.recycler_view), "6鱼解锁全场军情") != null);
        Backend.click(detail, "6鱼解锁全场军情");
        // Unlocking while logged out starts a screen with military=1 in its intent.
        assertEquals(1, shadowOf(detail).getNextStartedActivity().getIntExtra("military", 0));
        // turned: the restored 军情 tab is not doubled, so the other tab hides it
        ActivityController<?> c = opened.get(opened.size() - 1).recreate();
        Backend.quiet();
        // After recreate, switching to the 资讯 tab must hide every restored 军情 fragment.
        c.get().findViewById(R.id.message_tv).performClick();
        idle();
        for (Fragment f : ((FootballMatchDetailActivity) c.get()).getSupportFragmentManager().getFragments()) {
            assertFalse("a 军情 copy shows over 资讯", f instanceof MilitaryInformationFragment && f.isVisible());
        }
    }

    // ---- helpers ----

    private MainActivity main() {
        // Sets the first-open flag in the First preferences, as MyPagesTest's mineTab also does,
        // before MainActivity is built.
        Utils.setBoolean(RuntimeEnvironment.getApplication(), "isFirstOpen", true, "First");
        return open(Robolectric.buildActivity(MainActivity.class));
    }

    /** MainActivity on the 军情 tab once its first page shows; signed in when a phone is given. */
    private MainActivity military(String phone) throws Exception {
        if (phone != null) {
            Backend.signIn(phone);
        }
        MainActivity main = main();
        main.findViewById(R.id.military_ll).performClick();
        idle();
        ListView lv = main.findViewById(R.id.football_fg_lv);
        // Waits for the full first page of 10 and the header total of 12, so callers start from a
        // loaded tab.
        waitFor(() -> lv.getChildCount() == 10 && counters(main).contains("12"));
        return main;
    }

    private <T extends Activity> T detail(Class<T> type, String matchId) {
        // Match details read only the match_id extra here, which is enough to load their header
        // and cards.
        return open(Robolectric.buildActivity(type, new Intent().putExtra("match_id", matchId)));
    }

    /** Opens the activity that the given one started last. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // The target is built from the intent the source started, so the extras carry over.
        return open(Robolectric.buildActivity(type, started(from, type)));
    }

    private static Intent started(Activity from, Class<?> type) {
        // Pops the intent, so each call needs its own start. With none pending it is null, and the
        // next line fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void tap(Dialog d, String text) {
        // Finds the view by its text anywhere in the dialog's window and taps it.
        withText(d.getWindow().getDecorView(), text).performClick();
    }

    private <T extends Activity> T open(ActivityController<T> c) {
        // Recorded before setup, and setup runs create, start and resume.
        opened.add(c);
        return c.setup().get();
    }

    private static String counters(Activity a) {
        // The parent of the total counter holds every counter label, joined by texts into one
        // string such as 共\n12\n场….
        return texts((View) a.findViewById(R.id.total_num_f).getParent());
    }

    /** Cards whose content is the locked placeholder. */
    private static int locked(RecyclerView cards) {
        int n = 0;
        for (int i = 0; i < cards.getChildCount(); i++) {
            WebView w = cards.getChildAt(i).findViewById(R.id.item_wv);
            // Cards without a WebView count as unlocked. For the others, only the HTML last given
            // to loadDataWithBaseURL is checked.
            n += w != null && shadowOf(w).getLastLoadDataWithBaseURL().data.contains("解锁后可查看完整军情") ? 1 : 0;
        }
        return n;
    }

    private static String token(String user) {
        // The current token in the stub store. A login from another device replaces it.
        return Backend.server.store().accounts.get(user).token;
    }

    private static String shown(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Runs what is due, layout included. */
    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task that falls due, including
        // posted layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown dialog that holds the view id. */
    private static Dialog dialog(int id) {
        // Waits until the latest dialog is showing and holds the id, so a dialog that is dismissed
        // or a different one is not returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A finger drag by dy on the refresh layout: down pulls to refresh, up loads more. */
    private static void pull(View v, float dy) {
        // Four events: down, two moves and up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // The y coordinate is 400 + dy·min(i,2)/2. For dy = −300 that gives 400, 250, 100,
            // 100, so the up lands where the second move ended. Event times are 0 to 3 ms.
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, 400 + dy * Math.min(i, 2) / 2, 0));
        }
    }
}
