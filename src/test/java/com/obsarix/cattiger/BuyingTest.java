/*
 * Drives the purchase, recharge and money-details screens under Robolectric against the stub
 * backend, checking both what the screens show and what the server's store records. Each test
 * signs a fresh phone number in, credits fish through Backend where it needs a balance, and builds
 * activities through build so the @After hook can tear them down. Server answers arrive
 * asynchronously, so results are polled with Backend.waitFor rather than read straight after a
 * tap. Started activities are read from the shadow of the activity that launched them, and follow
 * builds them to continue a flow. Balances are checked against the server through fish.
 */
package com.obsarix.cattiger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsarix.cattiger.activity.FootballMatchDetailActivity;
import com.obsarix.cattiger.activity.MainActivity;
import com.obsarix.cattiger.activity.MoneyDetailsActivity;
import com.obsarix.cattiger.activity.NormalQuestionActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.activity.SplashActivity;
import com.obsarix.cattiger.activity.TwoPriceActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.activity.WapChargeActivity;
import com.obsarix.cattiger.utils.Utils;
import com.obsarix.cattiger.view.ProgressDialogUseFrame;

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

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying an article with the balance, recharging, and the money details. */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {
    /**
     * Every controller made by build in the current test, in creation order, so destroy can take
     * each activity through pause, stop and destroy before the next test builds its own.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();

    /**
     * Runs once, before any test of the class, because every test signs in and reads data through
     * the backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Tears down every activity this test built, oldest first; activities left alive could still
     * react to answers meant for the next test.
     */
    @After
    public void destroy() {
        Backend.quiet();
        for (ActivityController<?> c : built) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void buyOnHomeWithTheBalance() throws Exception {
        String user = Backend.signIn("13908000001");
        // 30 fish covers any priced article here; the dialog must show it as 鱼额：30鱼, and the final
        // balance check subtracts the price from it.
        Backend.credit(user, 30);
        Utils.setBoolean(RuntimeEnvironment.getApplication(), "isFirstOpen", true, "First");
        MainActivity main = build(MainActivity.class, null);
        View list = main.findViewById(R.id.home_recommend_list);
        // Taps the first row whose price reads N鱼 with N > 0, so the tap opens the purchase dialog
        // and not a free article.
        View row = tapPriced(list, R.id.article_ll);
        String title = ((TextView) row.findViewById(R.id.content)).getText().toString();
        String price = ((TextView) row.findViewById(R.id.price)).getText().toString();

        View dialog = buyDialog();
        String shown = Backend.texts(dialog);
        // The expected strings are joined with newlines, so these assertions fix the order of the
        // dialog's texts: the row's title, then the 销售截止 line, the VS line between the teams, then
        // price and balance.
        assertTrue(shown, shown.startsWith(title + "\n销售截止：20"));
        assertTrue(shown, shown.contains("\nVS\n") && shown.contains("价格：\n" + price + "\n鱼额：30鱼\n"));
        Backend.withText(dialog, "鱼额支付").performClick();

        // The purchase is answered asynchronously: wait first for the success toast, then for the
        // same row to be drawn again with 已购 in its price view.
        Backend.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again by title inside the poll because the list may rebind its rows
        // after the purchase.
        Backend.waitFor(() -> Backend.withText(list, title) != null
                && "已购".equals(((TextView) rowOf(list, title).findViewById(R.id.price)).getText().toString()));
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be read only once.
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(11, article.getIntExtra("type", 0));
        // The balance drops by exactly the price: a 2鱼 article leaves 30 - 2 = 28.
        assertEquals(30 - Integer.parseInt(price.replace("鱼", "")), fish(user), 0f);
        // Building WapActivity from the intent makes it load a URL into its WebView; the HTML the
        // stub serves for that URL is then fetched and checked for the title.
        String page = shadowOf((WebView) build(WapActivity.class, article).findViewById(R.id.webview)).getLastLoadedUrl();
        String html = Backend.page(page);
        assertTrue(html.contains("<h3>" + title + "</h3>") && !html.contains("完整内容需"));   // the bought text shows
    }

    @Test
    public void shortBalanceOffersRechargeAndAPaidOrderBuys() throws Exception {
        // No credit here, so the balance stays at 0 against the row's 2鱼 price.
        String user = Backend.signIn("13908000002");
        TwoPriceActivity two = build(TwoPriceActivity.class, null);
        View list = two.findViewById(R.id.free_recommend_list);
        View row = tapPriced(list, R.id.ll);
        View dialog = buyDialog();
        // With 0 fish the dialog shows 前往充值 right after the balance line.
        assertTrue(Backend.texts(dialog).contains("价格：\n2鱼\n鱼额：0鱼\n前往充值\n"));
        Backend.withText(dialog, "前往充值").performClick();
        // Going to recharge only opens QuickRechargeActivity; the server balance is still 0
        // afterwards.
        assertEquals(QuickRechargeActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0f, fish(user), 0f);

        // 6 fish are credited and the same row is tapped again; after the 2鱼 purchase 6 - 2 = 4
        // must remain.
        Backend.credit(user, 6);
        row.findViewById(R.id.ll).performClick();
        // buyDialog waits for the new dialog, since the previous one was replaced when recharge
        // was chosen.
        Backend.withText(buyDialog(), "鱼额支付").performClick();
        Backend.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent article = shadowOf(two).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), article.getComponent().getClassName());
        // From this screen the article opens with type 12, against 11 from the home list.
        assertEquals(12, article.getIntExtra("type", 0));
        assertEquals(4f, fish(user), 0f);
    }

    @Test
    public void rechargeOpensThePaymentPageAndLeavesTheOrderUnpaid() throws Exception {
        String user = Backend.signIn("13908000003");
        QuickRechargeActivity pay = build(QuickRechargeActivity.class, null);
        ViewGroup tiers = (ViewGroup) pay.findViewById(R.id.recycler_view);
        // Both the 8 tier views and the balance text come from server answers, so they are awaited
        // before any amount is read.
        Backend.waitFor(() -> tiers.getChildCount() == 8 && "0".equals(text(pay, R.id.money_num_tv)));
        assertEquals("30/30", amounts(pay));   // the default tier
        // The ¥100 tier shows 送 12, so choosing it makes the received amount 100 + 12 = 112.
        View tier100 = rowOf(tiers, "¥100");
        assertTrue(Backend.texts(tier100).contains("送\n12"));
        tier100.findViewById(R.id.ll).performClick();
        Backend.waitFor(() -> "112".equals(text(pay, R.id.actural_num_tv)));
        assertEquals("100/112", amounts(pay));
        // The custom field is tapped before typing; with 66 typed, the pay side must read 66 and
        // the received side only needs to be a number.
        pay.findViewById(R.id.other_num_edt).performClick();
        ((EditText) pay.findViewById(R.id.other_num_edt)).setText("66");
        assertTrue(amounts(pay).matches("66/\\d+"));

        pay.findViewById(R.id.pay_methord_rl).performClick();
        // The payment-method dialog opened by the tap; picking its yibao_rl entry must change the
        // shown method to 易宝支付.
        ShadowDialog.getLatestDialog().findViewById(R.id.yibao_rl).performClick();
        assertEquals("易宝支付", text(pay, R.id.pay_methord_tv));
        pay.findViewById(R.id.sure_pay_rl).performClick();
        // peekNextStartedActivity polls without taking the intent off the queue, so follow can
        // still take it.
        Backend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WapChargeActivity charge = follow(pay, WapChargeActivity.class);
        assertEquals("易宝充值", text(charge, R.id.toolbar_title_tv));
        String page = shadowOf((WebView) charge.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The order id is the URL text after order_id=, whose 9 characters are skipped; the stub's
        // order must hold 66, stay unpaid, and leave the balance at 0, since opening the page pays
        // nothing.
        Store.Order order = Backend.server.store().orders.get(page.substring(page.indexOf("order_id=") + 9));
        assertEquals(66, order.total_fee);
        assertFalse(order.paid);
        assertEquals(0f, fish(user), 0f);
    }

    @Test
    public void rechargeHelpPages() throws Exception {
        Backend.signIn("13908000004");
        build(SplashActivity.class, null);   // stores the launch config, the agreement's id among it
        // Polls until the config preferences hold a non-empty register_agreement entry, which the
        // agreement intent later has to carry.
        Backend.waitFor(() -> !Utils.getSPString(RuntimeEnvironment.getApplication(), "config", "register_agreement").isEmpty());
        QuickRechargeActivity pay = build(QuickRechargeActivity.class, null);
        // Backend.click taps the view showing 常见问题, which starts NormalQuestionActivity.
        Backend.click(pay, "常见问题");
        NormalQuestionActivity question = follow(pay, NormalQuestionActivity.class);
        // Once built, NormalQuestionActivity has already started WapActivity with QUESTION_ID as
        // its article id.
        Intent faq = shadowOf(question).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(NormalQuestionActivity.QUESTION_ID, faq.getStringExtra("article_id"));
        pay.findViewById(R.id.user_agreement_tv).performClick();
        Intent agreement = shadowOf(pay).getNextStartedActivity();
        // The agreement opens with type 1 and the article id stored from the launch config.
        assertEquals(1, agreement.getIntExtra("type", 0));
        assertEquals("agreement", agreement.getStringExtra("article_id"));
    }

    @Test
    public void moneyDetailsListSpendingAndRecharges() throws Exception {
        String user = Backend.signIn("13908000005");
        // Eleven credits of 2 make eleven recharge records, one more than a first page of 10, so
        // page 2 later holds exactly one.
        for (int i = 0; i < 11; i++) {
            Backend.credit(user, 2);
        }
        String login = "user_id=" + user + "&token=" + Backend.server.store().accounts.get(user).token;
        // Buying article 2001 through the endpoint adds one spending record; status 0 is required
        // so the spending list has a row to show.
        assertEquals(0, Backend.get("user_by_article?" + login + "&article_id=2001&is_ticket=0").getIntValue("status"));
        QuickRechargeActivity pay = build(QuickRechargeActivity.class, null);
        Backend.click(pay, "明细");
        MoneyDetailsActivity details = follow(pay, MoneyDetailsActivity.class);
        ListView list = (ListView) details.findViewById(R.id.list_view);
        // The details screen opens on spending: exactly one row, -2鱼, described as 购买文章《...
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertEquals("-2鱼", text(list.getChildAt(0), R.id.fish_num_tv));
        assertTrue(text(list.getChildAt(0), R.id.description_tv).startsWith("购买文章《"));

        View refresh = details.findViewById(R.id.refreshLayout);
        // Holding the store's monitor keeps the pull's spending request unanswered until 充值 has
        // been tapped; the sleeps give each request time to reach the server.
        synchronized (Backend.server.store()) {   // 充值 is tapped while the 支出 refresh is in flight
            pull(refresh, 300);
            Thread.sleep(300);
            details.findViewById(R.id.recharge_tv).performClick();
            Thread.sleep(300);
        }
        // The list must end on the recharge tab's first page of 10, newest +2鱼 row first, not on
        // the late spending answer.
        Backend.waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("+2鱼", text(list.getChildAt(0), R.id.fish_num_tv));
        assertEquals("充值2元", text(list.getChildAt(0), R.id.description_tv));
        // Scrolls to the last row and waits until the list cannot scroll further down, so an
        // upward pull asks for the next page.
        list.setSelection(9);
        Backend.waitFor(() -> !list.canScrollVertically(1));
        Backend.down(() -> {   // page 2 fails: it is said, and the next pull asks for it again
            pull(refresh, -300);
            Backend.waitFor(() -> "服务器连接异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The repeated pull fetches page 2's single record: 10 + 1 = 11 rows.
        pull(refresh, -300);
        Backend.waitFor(() -> list.getAdapter().getCount() == 11);
        // Back at the top, a downward pull reloads page 1 and replaces the rows, so the count
        // returns to 10.
        list.setSelection(0);
        Backend.waitFor(() -> !list.canScrollVertically(-1));
        pull(refresh, 300);
        Backend.waitFor(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void refusals() throws Exception {
        // An article taken off sale after the list showed it (its match has started).
        Backend.signIn("13908000006");
        TwoPriceActivity two = build(TwoPriceActivity.class, null);
        // The title is read to find this article in the store, and through it the match whose
        // state decides whether it is on sale.
        View row = tapPriced(two.findViewById(R.id.free_recommend_list), R.id.ll);
        buyDialog();
        String title = text(row, R.id.content);
        JSONObject match = null;
        for (JSONObject a : Backend.server.store().articles.values()) {
            if (title.equals(a.getString("title"))) {
                match = Backend.server.store().matches.get(a.getJSONArray("matches").getString(0));
            }
        }
        // The dialog is closed and the match's state changed on the server while the list still
        // shows the article.
        ShadowDialog.getLatestDialog().dismiss();
        match.put("state", 2);
        try {
            row.findViewById(R.id.ll).performClick();
            Backend.waitFor(() -> "此文章已下架或不存在".equals(ShadowToast.getTextOfLatestToast()));
            // A refused purchase must leave no purchase dialog showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The state is put back to 1 even if an assertion fails, since the store is shared by
            // the following tests.
            match.put("state", 1);
        }

        // A typed amount the payment refuses.
        QuickRechargeActivity pay = build(QuickRechargeActivity.class, null);
        // Waits for the default amount 30 so the typed value replaces a loaded screen.
        Backend.waitFor(() -> "30".equals(text(pay, R.id.pay_num_tv)));
        ((EditText) pay.findViewById(R.id.other_num_edt)).setText("0");
        pay.findViewById(R.id.sure_pay_rl).performClick();
        Backend.waitFor(() -> "请输入正确的充值金额".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void unansweredOrRefusedBalanceLeavesTheArticleTappable() throws Exception {
        Backend.signIn("13908000107");
        Utils.setBoolean(RuntimeEnvironment.getApplication(), "isFirstOpen", true, "First");
        // Three screens each list priced articles; the match screen's message_tv is tapped before
        // rows are looked for in its list_view.
        View home = build(MainActivity.class, null).findViewById(R.id.home_recommend_list);
        View two = build(TwoPriceActivity.class, null).findViewById(R.id.free_recommend_list);
        FootballMatchDetailActivity match = build(FootballMatchDetailActivity.class, new Intent().putExtra("match_id", "5011"));
        match.findViewById(R.id.message_tv).performClick();
        // One tap target per screen, each the view whose click starts a purchase.
        View[] taps = {pricedRow(home).findViewById(R.id.article_ll), pricedRow(two).findViewById(R.id.ll),
                pricedRow(match.findViewById(R.id.list_view)).findViewById(R.id.article_ll)};
        Runnable tapAll = () -> {
            for (View v : taps) {
                v.performClick();
            }
        };
        // While Backend.down runs the block, requests fail; tappable then waits until each tapped
        // view takes clicks again and no loading dialog shows.
        Backend.down(() -> {   // no answer
            tapAll.run();
            tappable(taps);
        });
        // The real token is saved so it can be restored after the error-status round.
        String token = Utils.getSPString(match, "user_info", "token");
        Utils.setSP(match, "token", "unknown", "user_info");   // an error status
        tapAll.run();
        tappable(taps);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Utils.setSP(match, "token", token, "user_info");
        // Logging the same phone in under another device name invalidates this session, so the
        // third round must end with the 被迫下线 dialog.
        Backend.get("login?phone=13908000107&password=abc123&device_name=OtherPhone");   // status 3
        tapAll.run();
        tappable(taps);
        assertTrue(Backend.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("被迫下线"));
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        built.add(c);
        return c.get();
    }

    /** Starts the activity that the given one started last (as Backend.follow), destroyed after the test. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the started intent off the queue and checks its target before building it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return build(type, next);
    }

    /** Taps the first row offered for N鱼 (N > 0) and answers the row. */
    private static View tapPriced(View list, int tapId) {
        View row = pricedRow(list);
        row.findViewById(tapId).performClick();
        return row;
    }

    /** The first row offered for N鱼 (N > 0). */
    private static View pricedRow(View list) {
        // A one-element array lets the lambda store the view it found; waitFor repeats until the
        // asynchronously filled list holds a priced view.
        final View[] price = new View[1];
        Backend.waitFor(() -> (price[0] = priced(list)) != null);
        // The row is found again by its price text, which resolves to the first row showing that
        // text.
        return rowOf(list, ((TextView) price[0]).getText().toString());
    }

    /** Waits until each view takes taps again and no loading view shows. */
    private static void tappable(View... views) {
        Backend.waitFor(() -> {
            for (View v : views) {
                if (!v.isClickable()) {
                    return false;
                }
            }
            // ProgressDialogUseFrame is the loading dialog; one still showing means a request has
            // not finished.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialogUseFrame && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static View priced(View v) {
        // The pattern takes 2鱼 or 30鱼 but not 0鱼 or 已购, so free and bought rows are skipped.
        if (v.getId() == R.id.price && ((TextView) v).getText().toString().matches("[1-9]\\d*鱼")) {
            return v;
        }
        // Depth-first in child order, so the first priced view in layout order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View p = priced(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** The list's row that shows the text. */
    private static View rowOf(View list, String text) {
        View v = Backend.withText(list, text);
        // Climbs from the text view to the list's direct child, which is the whole row.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Waits for the purchase dialog and answers its content. */
    private static View buyDialog() {
        // Requiring submit_tv keeps a loading or other dialog from passing for the purchase
        // dialog.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** The 支付 and 实到 amounts as drawn once frames have run: a view with no width shows nothing. */
    private static String amounts(Activity a) {
        // Running 100 ms of main-looper time lets layout passes set widths; a view with width 0
        // contributes an empty string, giving for example "/30" against "30/30".
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        TextView pay = a.findViewById(R.id.pay_num_tv), got = a.findViewById(R.id.actural_num_tv);
        return (pay.getWidth() > 0 ? pay.getText() : "") + "/" + (got.getWidth() > 0 ? got.getText() : "");
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads fish_num from the server with the account's stored token, so balances are checked
     * independently of the screens.
     */
    private static float fish(String user) throws Exception {
        return Backend.get("user_fish_num?user_id=" + user + "&token=" + Backend.server.store().accounts.get(user).token)
                .getJSONObject("data").getFloatValue("fish_num");
    }

    /** A finger drag over the view: dy > 0 pulls down, dy < 0 pulls up. */
    private static void pull(View v, float dy) {
        // Down at half height and x = 10, two moves to half and then full dy, and up, each 50 ms
        // apart: dy = 300 on a 600-high view gives y 300, 450, 600, 600.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // Idling runs the work the gesture posted, such as starting the refresh request.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
