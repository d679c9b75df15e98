/*
 * Robolectric tests for the 我的 tab and the screens behind it, run against the shared Backend stub
 * started once per class. Most tests sign in a fresh phone number from phone(), seed purchases or
 * balance through direct backend calls or store edits, then build MainActivity with mineTab. Rows
 * are tapped and started intents are followed with next, which also records each opened activity
 * so close can destroy it. Form tests type into EditText fields and submit through commit, which
 * taps with real touch events and waits for the expected toast. Avatar tests feed picker, camera
 * and crop results back with receiveResult.
 */
package com.obsarix.cattiger;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsarix.cattiger.activity.ExchangePhoneActivity;
import com.obsarix.cattiger.activity.ExpertDetailActivity;
import com.obsarix.cattiger.activity.MainActivity;
import com.obsarix.cattiger.activity.MyBuyActivity;
import com.obsarix.cattiger.activity.MyCollectionActivity;
import com.obsarix.cattiger.activity.NormalQuestionActivity;
import com.obsarix.cattiger.activity.OuYaActivity;
import com.obsarix.cattiger.activity.PerfectInfoSuccessActivity;
import com.obsarix.cattiger.activity.PerfectInformationActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.activity.UserSettingActivity;
import com.obsarix.cattiger.activity.WapActivity;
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

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab and the screens behind it: avatar, purchases, collections, profile, FAQ. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {
    /**
     * Static, so numbers keep counting across the test instances JUnit creates, and each test gets
     * an account no other test has touched.
     */
    private static int phones;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @After
    public void close() {
        Backend.quiet();
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private static String phone() {
        // The counter fills six digits after 13911. The first call gives 13911000001, the second
        // 13911000002.
        return String.format("13911%06d", ++phones);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Unlike IntelligenceTest's open, setup runs before the controller is recorded. A null
        // intent is passed through for MainActivity.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Starts what the activity started last, checking its class. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the intent, so a following call sees only a later start.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return open(type, i);
    }

    /** MainActivity (past the guide) showing the 我的 tab. */
    private MainActivity mineTab() {
        // The same first-open flag IntelligenceTest sets, written before MainActivity is built.
        Utils.setBoolean(RuntimeEnvironment.getApplication(), "isFirstOpen", true, "First");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.mine_ll).performClick();
        // user_money exists only once the user fragment's view has been inflated.
        Backend.waitFor(() -> main.findViewById(R.id.user_money) != null);
        return main;
    }

    private static UserFragment tab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns null when the fragment has not been added yet.
            if (f instanceof UserFragment) {
                return (UserFragment) f;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // EditText is a TextView, so this also reads form fields, as the prefilled-form check
        // does.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row and answers the class of the screen it starts. */
    private static String tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // getShortClassName drops the app's package prefix, giving names such as
        // .activity.LoginActivity. It returns null when the tap started nothing.
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void loggedOutTabOffersLogin() {
        MainActivity main = mineTab();
        assertEquals("登录/注册", text(main, R.id.phone_tv));
        // Logged out, the tab shows the login prompt and zero coupons, and rows that need an
        // account start LoginActivity.
        assertEquals("0张未使用", text(main, R.id.coupons_num_tv));
        assertEquals(".activity.LoginActivity", tap(main, R.id.phone_tv));
        assertEquals(".activity.LoginActivity", tap(main, R.id.buy_rl));
    }

    @Test
    public void loggedInTabShowsTheAccountAndOpensEachRow() throws Exception {
        String phone = phone();
        Backend.credit(Backend.signIn(phone), 60);
        buy("user_buy_intell_ticket", "");   // 5 coupons for 30
        MainActivity main = mineTab();
        Backend.waitFor(() -> text(main, R.id.phone_tv).equals(phone) && text(main, R.id.user_money).equals("35")   // 60 + 5 bonus - 30
                && text(main, R.id.coupons_num_tv).equals("5张未使用"));
        assertEquals(".activity.CouponsActivity", tap(main, R.id.coupon_rl));
        assertEquals(".activity.MyBuyActivity", tap(main, R.id.buy_rl));
        assertEquals(".activity.MyCollectionActivity", tap(main, R.id.collection_rl));
        assertEquals(".activity.PerfectInformationActivity", tap(main, R.id.perfect_rl));
        main.findViewById(R.id.phone_rl).performClick();
        // The phone-change screen receives the current phone as account_name.
        assertEquals(phone, next(main, ExchangePhoneActivity.class).getIntent().getStringExtra("account_name"));
        main.findViewById(R.id.link_rl).performClick();
        assertEquals("联系我们", text(next(main, WapActivity.class), R.id.toolbar_title_tv));
        main.findViewById(R.id.setting_rl).performClick();
        assertEquals("1.0.0", text(next(main, UserSettingActivity.class), R.id.version_name_tv));
        main.findViewById(R.id.question_rl).performClick();
        // Both the settings row and the recharge screen's question link lead to the same FAQ flow.
        assertFaq(next(main, NormalQuestionActivity.class));
        main.findViewById(R.id.quick_recharge_rl).performClick();
        QuickRechargeActivity recharge = next(main, QuickRechargeActivity.class);
        recharge.findViewById(R.id.question_tv).performClick();
        assertFaq(next(recharge, NormalQuestionActivity.class));
    }

    private void assertFaq(NormalQuestionActivity faq) {
        // NormalQuestionActivity finishes right after starting WapActivity on the normal_question
        // article.
        assertTrue(faq.isFinishing());
        WapActivity page = next(faq, WapActivity.class);
        assertEquals("常见问题", text(page, R.id.toolbar_title_tv));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().contains("article_id=normal_question&"));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndThenInReview() throws Exception {
        String phone = phone();
        Store.Account account = Backend.server.store().accounts.get(Backend.signIn(phone));
        MainActivity main = mineTab();
        Backend.waitFor(() -> text(main, R.id.phone_tv).equals(phone));
        tab(main).getView().findViewById(R.id.head_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The chooser offers album, camera and cancel. Its first button starts an ACTION_PICK
        // intent.
        assertEquals("从相册选择\n拍照\n取消\n", Backend.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.bt_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is delivered only once the fragment's private result string is filled.
        Backend.waitFor(() -> !tokenOf(tab(main)).isEmpty());   // the user takes a while to pick
        // The picked image comes back as a content uri, and the fragment then asks for a crop.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is requested at an output width of 170, and the result returns a 170×170 bitmap
        // in the data extra.
        assertEquals(170, crop.getIntExtra("outputX", 0));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(170, 170, Bitmap.Config.ARGB_8888)));
        Backend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())
                && main.findViewById(R.id.review_tv).getVisibility() == View.VISIBLE);
        // The stub stored the upload under the key recorded on the account.
        assertTrue(Backend.server.store().uploads.containsKey(account.head_key));
        tab(main).getView().findViewById(R.id.head_img).performClick();
        // While the avatar is in review, tapping it only toasts.
        assertEquals("头像正在审核中！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarTakenWithTheCameraOnARedmiIsUploaded() throws Exception {
        String phone = phone();
        Store.Account account = Backend.server.store().accounts.get(Backend.signIn(phone));
        // A phone name in the phone_info preferences, with storage write permission granted, sets
        // up the camera path this test takes.
        Utils.setSP(RuntimeEnvironment.getApplication(), "phone_name", "Redmi Note 8", "phone_info");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = mineTab();
        Backend.waitFor(() -> text(main, R.id.phone_tv).equals(phone));
        tab(main).getView().findViewById(R.id.head_img).performClick();
        Backend.waitFor(() -> !tokenOf(tab(main)).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_camera).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, and the fragment goes on to a crop intent.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(main).getNextStartedActivity();
        // That crop intent holds an EXTRA_OUTPUT uri. A JPEG is written there so the result, which
        // has no data, leaves an image for the fragment to upload.
        try (OutputStream out = main.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(170, 170, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Backend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.server.store().uploads.containsKey(account.head_key));
    }

    @Test
    public void purchasesListArticlesAndIntelligenceAndOpenThem() throws Exception {
        // 120 covers the eleven articles and the two unlocks bought below.
        Backend.credit(Backend.signIn(phone()), 120);
        for (String id : new String[]{"1001", "1002", "1003", "1004", "1005", "1010", "1011", "2001", "2002", "2003", "2004"}) {
            buy("user_by_article", "article_id=" + id);
        }
        buy("user_buy_intell", "schedule_id=5013");
        buy("user_buy_intell", "schedule_id=5016");
        MainActivity main = mineTab();
        main.findViewById(R.id.buy_rl).performClick();
        MyBuyActivity buy = next(main, MyBuyActivity.class);
        ListView list = buy.findViewById(R.id.list_view);
        // The first page holds 10 of the 11 articles.
        Backend.waitFor(() -> list.getCount() == 10 && list.getChildCount() > 0);
        assertEquals("双色一价：米兰vs尤文 小球", text(list.getChildAt(0), R.id.content));
        // Selecting the last row puts the list at its end, so an upward drag loads more.
        list.setSelection(9);
        Backend.down(() -> {   // page 2 fails: the next pull asks for it again
            pull(buy, -200);
            Backend.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        });
        pull(buy, -200);
        // Retrying after the failed page 2 brings in the eleventh article.
        Backend.waitFor(() -> list.getCount() == 11);
        // A purchase made after page 2 loaded. Only a refresh from the top shows it.
        buy("user_by_article", "article_id=2005");
        list.setSelection(0);
        pull(buy, 200);
        Backend.waitFor(() -> list.getCount() == 10 && list.getChildCount() > 0
                && text(list.getChildAt(0), R.id.content).equals("双色一价：药厂主胜"));
        list.getChildAt(0).findViewById(R.id.article_ll).performClick();
        Intent article = shadowOf(buy).getNextStartedActivity();
        assertEquals("2005", article.getStringExtra("article_id"));
        // The article screen gets the article id and type 11, the same type the collection test
        // opens WapActivity with.
        assertEquals(11, article.getIntExtra("type", 0));
        list.getChildAt(0).findViewById(R.id.expert_ll).performClick();
        assertEquals("7", next(buy, ExpertDetailActivity.class).getIntent().getStringExtra("expert_id"));

        // Marks match 5016's 军情 as withdrawn in the stub store.
        Backend.server.store().intelDown.add("5016");
        buy.findViewById(R.id.military_tv).performClick();
        Backend.waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.grand_ll).performClick();
        // Row 1 is 5013, so the withdrawn 5016, bought later, sits at row 0.
        assertEquals("5013", shadowOf(buy).getNextStartedActivity().getStringExtra("match_id"));
        list.getChildAt(0).findViewById(R.id.grand_ll).performClick();
        assertEquals("已下架无法查看", ShadowToast.getTextOfLatestToast());
        // A withdrawn item only toasts and starts no screen.
        assertEquals(null, shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void profileWithoutPhoneIsCompletedWithSmsCodeAndShowsTheSuccessPage() throws Exception {
        Store.Account account = phoneless();
        MainActivity main = mineTab();
        main.findViewById(R.id.perfect_rl).performClick();
        PerfectInformationActivity form = next(main, PerfectInformationActivity.class);
        // With no phone, the form shows the username under a 用户名 label and asks for a phone and
        // SMS code.
        Backend.waitFor(() -> text(form, R.id.nick_name_tv).equals(account.username));
        assertEquals("用户名", text(form, R.id.nick_name_type_tv));
        String phone = phone();
        type(form, R.id.phone_edt, phone);
        form.findViewById(R.id.get_code_tv).performClick();
        Backend.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub keeps sent SMS codes keyed by 3: followed by the phone.
        type(form, R.id.code_edt, Backend.server.store().smsCodes.get("3:" + phone));
        fill(form, "1990", "5", "20", "tiger@example.com", "张三", "北京市朝阳区一号");
        form.findViewById(R.id.female_ll).performClick();
        commit(form, "信息提交成功");
        // Female is stored as gender 2. The birthday is joined with dashes and no zero padding.
        assertEquals(phone + " 2 1990-5-20 北京市朝阳区一号", account.phone + " " + account.gender + " " + account.birthday + " " + account.address);
        Intent success = shadowOf(form).getNextStartedActivity();
        PerfectInfoSuccessActivity done = open(PerfectInfoSuccessActivity.class, success);
        done.findViewById(R.id.to_ouya_tv).performClick();
        next(done, OuYaActivity.class);
        // The success page finishes as it opens OuYaActivity.
        assertTrue(done.isFinishing());
        // Passing the success page's result code back to the form makes the form finish too.
        shadowOf(form).receiveResult(success, shadowOf(done).getResultCode(), null);
        assertTrue(form.isFinishing());
    }

    @Test
    public void profileChecksRefuseEachBadField() throws Exception {
        phoneless();
        MainActivity main = mineTab();
        main.findViewById(R.id.perfect_rl).performClick();
        PerfectInformationActivity form = next(main, PerfectInformationActivity.class);
        Backend.waitFor(() -> text(form, R.id.commit_tv).equals("确认提交"));
        // Seven digits are refused both when asking for a code and when committing.
        type(form, R.id.phone_edt, "1391100");
        form.findViewById(R.id.get_code_tv).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        commit(form, "请输入正确的手机号码");
        type(form, R.id.phone_edt, phone());
        type(form, R.id.code_edt, "12");
        commit(form, "请输入正确的手机验证码");
        type(form, R.id.code_edt, "123456");
        // Parallel to FORM, each bad value breaks one field, and says holds the field name the
        // toast uses, such as 199 for the year or an empty address.
        String[] good = {"1990", "5", "20", "a@b.cn", "张三", "一号"}, bad = {"199", "13", "0", "a@b", "a张三", ""};
        String[] says = {"出生年月日", "出生年月日", "出生年月日", "邮箱", "收货人", "收货地址"};
        fill(form, good);
        // Each bad value is tried alone and then put back, so every refusal names exactly one
        // field.
        for (int i = 0; i < FORM.length; i++) {
            type(form, FORM[i], bad[i]);
            commit(form, "请填写正确的" + says[i]);
            type(form, FORM[i], good[i]);
        }
        // The locally valid 123456 passes every field check, but the server rejects it as a wrong
        // code.
        commit(form, "验证码错误或已失效");
        form.findViewById(R.id.get_code_tv).performClick();
        Backend.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.code_edt, Backend.server.store().smsCodes.get("3:" + text(form, R.id.phone_edt)));
        commit(form, "信息提交成功");
    }

    @Test
    public void profileWithPhoneIsSubmittedThenEditedInAPrefilledForm() throws Exception {
        String phone = phone();
        Backend.signIn(phone);
        PerfectInformationActivity form = open(PerfectInformationActivity.class, null);
        Backend.waitFor(() -> text(form, R.id.nick_name_tv).equals(phone));
        // With a phone on the account, the phone and code row is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.phone_num_ll).getVisibility());
        fill(form, "1988", "12", "1", "lin@example.com", "林一", "上海市一号");
        commit(form, "信息提交成功");
        assertEquals(PerfectInfoSuccessActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        PerfectInformationActivity edit = open(PerfectInformationActivity.class, null);
        // Opened again after submitting, the form switches to edit mode and fills every field from
        // the server.
        Backend.waitFor(() -> text(edit, R.id.commit_tv).equals("确认修改"));
        for (int i = 0; i < FORM.length; i++) {
            assertEquals(new String[]{"1988", "12", "1", "lin@example.com", "林一", "上海市一号"}[i], text(edit, FORM[i]));
        }
        type(edit, R.id.address_edt, "上海市二号");
        commit(edit, "修改成功");
        // A successful edit finishes the form.
        Backend.waitFor(edit::isFinishing);
        // Reads the saved profile back from the stub with the app's own public parameters.
        assertEquals("上海市二号", Backend.get("supplement_user_info" + Utils.getPublicParameter(edit)).getJSONObject("data").getString("address"));
    }

    /** A signed-in account from before phones were required: a user name, no phone. */
    private static Store.Account phoneless() throws Exception {
        Store.Account a = Backend.server.store().accounts.get(Backend.signIn(phone()));
        // Both fields change under the store's lock, so other holders of that lock see them change
        // together.
        synchronized (Backend.server.store()) {
            a.username = "tiger" + a.user_id;
            a.phone = "";
        }
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The order fill, good, bad, says and the prefilled check all rely on: year, month, day, mail,
     * name, address.
     */
    private static final int[] FORM = {R.id.year_edt, R.id.month_edt, R.id.day_edt, R.id.mail_edt, R.id.name_edt, R.id.address_edt};

    private static void fill(Activity a, String... values) {
        for (int i = 0; i < FORM.length; i++) {
            type(a, FORM[i], values[i]);
        }
    }

    /** Taps submit with a finger (a second apart, as the button wants) and waits for the toast. */
    private static void commit(Activity a, String toast) {
        // Advancing one second first keeps presses a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clearing toasts stops an earlier identical toast from satisfying the wait. The check at
        // 724 repeats the toast from 723.
        ShadowToast.reset();
        View button = a.findViewById(R.id.commit_tv);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (1,1) give a real tap instead of performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Backend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void buy(String path, String what) throws Exception {
        // The app's public parameters start the query, so a call reads like path + login +
        // &is_ticket=0&schedule_id=5013.
        String login = Utils.getPublicParameter(RuntimeEnvironment.getApplication());
        // Status 0 is taken as success, and every seeded purchase must get it.
        assertEquals(0, Backend.get(path + login + "&is_ticket=0&" + what).getIntValue("status"));
    }

    @Test
    public void articleCollectedOnItsPageIsListedAndOpens() throws Exception {
        Backend.signIn(phone());
        // Opens the article page directly as type 11 for article 1006.
        WapActivity page = open(WapActivity.class, new Intent().putExtra("type", 11)
                .putExtra("article_id", "1006").putExtra("expert_id", "4"));
        page.findViewById(R.id.collection_iv).performClick();
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity main = mineTab();
        main.findViewById(R.id.collection_rl).performClick();
        MyCollectionActivity mine = next(main, MyCollectionActivity.class);
        ListView list = mine.findViewById(R.id.list_view);
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertEquals("中超：申花主场继续连胜", text(list.getChildAt(0), R.id.content));
        list.getChildAt(0).findViewById(R.id.article_ll).performClick();
        assertEquals("1006", next(mine, WapActivity.class).getIntent().getStringExtra("article_id"));

        for (String id : new String[]{"1001", "1002", "1003", "1004", "1005", "1010", "1011", "2001", "2002", "2003"}) {
            // Ten more collections straight through the backend, giving 11 in all.
            Backend.get("concern_something" + Utils.getPublicParameter(mine) + "&type=3&is_concern=1&concern_id=" + id);
        }
        // Refreshing shows the first page of 10.
        pull(mine, 200);
        Backend.waitFor(() -> list.getCount() == 10);
        list.setSelection(9);
        Backend.down(() -> {   // page 2 fails: it is said, and the next pull asks for it again
            pull(mine, -200);
            Backend.waitFor(() -> "服务器连接异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        pull(mine, -200);
        Backend.waitFor(() -> list.getCount() == 11);
    }

    /** A drag on the list's refresh layout: down (dy > 0) refreshes, up loads more. */
    private static void pull(Activity a, int dy) {
        // Idles first so pending layout runs before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        View layout = a.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // Down at y 250, then move and up at 250 + dy. For dy = −200 the finger ends at 50, 100 ms
        // after the down.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 250 + dy, 0));
    }

    private static String tokenOf(UserFragment tab) throws Exception {
        // Reads UserFragment's private result field by reflection. getDeclaredField throws if the
        // field is absent, and the cast assumes a String.
        java.lang.reflect.Field f = UserFragment.class.getDeclaredField("result");
        f.setAccessible(true);
        return (String) f.get(tab);
    }
}
