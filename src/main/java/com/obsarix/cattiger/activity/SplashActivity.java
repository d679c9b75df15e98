/*
 * Shows a full-screen splash layout, starts three background requests, records device and screen
 * details, and then after a delay opens the guide, ad or main screen. The two list requests and
 * the config request write their JSON replies into shared preferences through Utils.setSP, where
 * later screens read them. The config reply is also split into one key pair per advertisement slot
 * and one key per single page. The routing step runs on a Handler after delay_time and reads only
 * what is already stored, so it does not wait for the requests sent in onCreate.
 */
package com.obsarix.cattiger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.ConfigInfo;
import com.obsarix.cattiger.model.HomeScrollImageData;
import com.obsarix.cattiger.utils.MyData;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseAppCompatActivity {
    /**
     * Client from Utils.getClient(), used for all three requests this screen sends.
     */
    private AsyncHttpClient client = Utils.getClient();
    /**
     * Replaced by the parsed advertisement list when the config request succeeds; the empty list
     * is only a starting value.
     */
    private List<ConfigInfo.DataBean.AdverticementBean> list = new ArrayList<>();
    private List<ConfigInfo.DataBean.SinglePageBean> list2 = new ArrayList<>();
    /**
     * Milliseconds the splash stays before routing, passed to postDelayed below.
     */
    private int delay_time = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_splash);
        // context is a static field of BaseAppCompatActivity (the routing code reads it by class
        // name), and the request methods build their URLs from it, so it must be set before they
        // are called.
        context = this;
        // The three requests are asynchronous: each call returns at once and its reply is handled
        // later in a callback.
        loadData(602);
        loadData2(504);
        getConfigData();
        String phoneName = android.os.Build.MODEL;
        // Device details go to the "phone_info" store; screen values below go to "system".
        Utils.setSP(this, "phone_name", phoneName, "phone_info");
        getImei();
        String channelName = Utils.getChannelName(this);
        Utils.setSP(this, "channel_name", channelName, "phone_info");
        Log.e("666", "phoneName===" + phoneName);
        Log.e("666", "channel===" + channelName);
        //获取屏幕信息
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

        Log.e("999", "屏幕高度（PX）===" + height);
        Log.e("999", "宽度（PX）===" + width);
        Log.e("999", "密度（0.75 / 1.0 / 1.5）===" + density);
        Log.e("999", "密度DPI（120 / 160 / 240）===" + densityDpi);
        // setSP is given strings, so each number is joined to "" first; a height of 1920 is stored
        // as "1920".
        Utils.setSP(context, "height", "" + height, "system");
        Utils.setSP(context, "density", "" + density, "system");
        Utils.setSP(context, "densityDpi", "" + densityDpi, "system");

        // A Handler created in onCreate posts to the main thread, so run() executes on the UI
        // thread once delay_time (1000 ms) has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // While the stored first-open flag is false, the guide screen is shown instead of
                // any ad or home screen.
                if (!Utils.getBoolean(SplashActivity.this, "First", "isFirstOpen")) {
                    Intent intent = new Intent(SplashActivity.this,
                            GuideActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // start_ad holds the picture of the ad whose indexs is "1" in getConfigData;
                    // "-" or an empty value leads to the home screen, and any other value to the
                    // ad screen. On this launch the value may still come from an earlier run if
                    // the config reply has not arrived yet.
                    if (Utils.getSPString(BaseAppCompatActivity.context, "config",
                            "start_ad").equals("-") || Utils.getSPString(BaseAppCompatActivity.context, "config",
                            "start_ad") == null || Utils.getSPString(BaseAppCompatActivity.context, "config",
                            "start_ad").equals("")) {
                        enterHomeActivity();
                    } else {
                        enterAdActivity();
                    }

                }
            }
        }, delay_time);
    }

    /**
     * Stores a device identifier under "imei" in "phone_info". Any exception is caught and logged,
     * and then nothing is written.
     */
    private void getImei() {
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String imei = "";
            // From API 24 on, the Android ID is stored instead of the device ID
            if (android.os.Build.VERSION.SDK_INT < 24) {
                imei = TelephonyMgr.getDeviceId();
            } else {
                imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            Utils.setSP(this, "imei", imei, "phone_info");
            Log.e("666", "uuid===" + imei);
        } catch (Exception e) {
            Log.e("666", e.getMessage());
        }
    }


    /**
     * Fetches the launch configuration and spreads it across many keys of the "config" store.
     * Other screens read these keys rather than the reply itself.
     */
    private void getConfigData() {
        String url = URL.launch_param + Utils.getPublicParameter(context);
        Log.e("666", "启动配置----URL===" + url);
        // This try only covers sending the request; the callbacks run later, outside it.
        try {
            client.get(url, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // On a network failure, fallback values are written for the update flags and
                    // the two game pages. The other config keys keep whatever an earlier run
                    // stored.
                    Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
                    Utils.setSP(context, "force_up", "2", "config");
                    Utils.setSP(context, "need_up", "2", "config");
                    Utils.setSP(context, "game_entrance", "http://gapi.app.example/pages/discover.html", "config");
                    Utils.setSP(context, "game_money", "http://gapi.app.example/pages/exchange.html", "config");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String s) {
                    ConfigInfo info = JSON.parseObject(s, ConfigInfo.class);
                    // Status 0 marks a good reply; any other status only shows the server message
                    // and writes nothing.
                    if (info.getStatus() == 0) {
                        // The whole raw reply is kept under "config" as well as split into single
                        // keys below.
                        Utils.setSP(context, "config", s, "config");
                        Utils.setSP(context, "service_phone", info.getData().getService_phone(), "config");
                        Utils.setSP(context, "service_qq", info.getData().getService_qq(), "config");
                        // Numeric fields are joined to "" so they are stored as text; a force_up
                        // of 1 becomes "1".
                        Utils.setSP(context, "force_up", info.getData().getForce_up() + "", "config");
                        Utils.setSP(context, "need_up", info.getData().getNeed_up() + "", "config");

                        Utils.setSP(context, "up_url", info.getData().getUp_url() + "", "config");
                        Utils.setSP(context, "up_text", info.getData().getUp_txt() + "", "config");
                        Utils.setSP(context, "game_entrance", info.getData().getGame_entrance(), "config");
                        Utils.setSP(context, "game_money", info.getData().getGame_money(), "config");
                        Utils.setSP(context, "game_switch_top", info.getData().getGame_switch_top() + "", "config");
                        Utils.setSP(context, "game_switch_middle", info.getData().getGame_swtich_middle() + "", "config");
                        Utils.setSP(context, "game_switch_float", info.getData().getGame_switch_float() + "", "config");
                        list = info.getData().getAdverticement();
                        list2 = info.getData().getSingle_page();
                        // Each ad's indexs string picks the pair of keys that receives its picture
                        // and article id. An indexs that matches none is skipped. If two ads share
                        // an indexs, the later one overwrites the earlier. A slot absent from the
                        // reply keeps its old stored values.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getIndexs().equals("1")) {
                                Utils.setSP(context, "start_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "start_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals("2")) {
                                Utils.setSP(context, "home_top_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "home_top_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals("3")) {
                                Utils.setSP(context, "home_center_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "home_center_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals("4")) {
                                Utils.setSP(context, "pay_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "pay_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals("5")) {
                                Utils.setSP(context, "recommend_bottom_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "recommend_bottom_id", list.get(i).getArticle_id(), "config");

                            } else if (list.get(i).getIndexs().equals("101")) {
                                Utils.setSP(context, "free_recommend_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "free_recommend_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals("102")) {
                                Utils.setSP(context, "two_price_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "two_price_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals("103")) {
                                Utils.setSP(context, "expert_summary_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "expert_summary_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals("104")) {
                                Utils.setSP(context, "betting_exp_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "betting_exp_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals("105")) {
                                Utils.setSP(context, "tong_dao_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "tong_dao_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals(MyData.SUPER_COMPUTER_ID)) {
                                Utils.setSP(context, "ou_ya_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "ou_ya_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals("107")) {
                                Utils.setSP(context, "game_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "game_id", list.get(i).getArticle_id(), "config");
                            } else if (list.get(i).getIndexs().equals("108")) {
                                Utils.setSP(context, "register_ad", list.get(i).getUrl_pic(), "config");
                                Utils.setSP(context, "register_id", list.get(i).getArticle_id(), "config");
                            }
                        }
                        // Single pages map indexs "1" to "4" onto one article-id key each; other
                        // values are ignored.
                        for (int i = 0; i < list2.size(); i++) {
                            if (list2.get(i).getIndexs().equals("1")) {
                                Utils.setSP(context, "register_agreement", list2.get(i).getArticle_id(), "config");
                            } else if (list2.get(i).getIndexs().equals("2")) {
                                Utils.setSP(context, "link_us", list2.get(i).getArticle_id(), "config");
                            } else if (list2.get(i).getIndexs().equals("3")) {
                                Utils.setSP(context, "play_rules", list2.get(i).getArticle_id(), "config");
                            } else if (list2.get(i).getIndexs().equals("4")) {
                                Utils.setSP(context, "game_rules", list2.get(i).getArticle_id(), "config");
                            }
                        }
                    } else {
                        Toast.makeText(context, info.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the article list for type t. Only for t == 602 with status 0 is the raw reply
     * stored under "home_page_scroll_img" in the "home" store. A failure does nothing, so the last
     * stored reply stays in use.
     */
    private void loadData(final int t) {
        String url = URL.article_list_limit + Utils.getPublicParameter(context) +
                "&type=" + t;
        try {
            client.get(url, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    HomeScrollImageData data = JSON.parseObject(s, HomeScrollImageData.class);
                    if (data.getStatus() == 0) {
                        if (t == 602) {
                            // The write is skipped when the stored reply already equals the new
                            // one.
                            if (!Utils.getSPString(SplashActivity.this, "home", "home_page_scroll_img").equals(s)) {
                                Utils.setSP(SplashActivity.this, "home_page_scroll_img", s, "home");
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as loadData, but any successful reply is stored under "chat_scroll_img" in the
     * "chat" store, whatever t is.
     */
    private void loadData2(final int t) {
        String url = URL.article_list_limit + Utils.getPublicParameter(context) +
                "&type=" + t;
        try {
            client.get(url, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    HomeScrollImageData data = JSON.parseObject(s, HomeScrollImageData.class);
                    if (data.getStatus() == 0) {
                        if (!Utils.getSPString(SplashActivity.this, "chat", "chat_scroll_img").equals(s)) {
                            Utils.setSP(SplashActivity.this, "chat_scroll_img", s, "chat");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish() removes the splash, so Back from the next screen does not return here;
     * enterAdActivity does the same.
     */
    private void enterHomeActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void enterAdActivity() {
        Intent intent = new Intent(this, AdActivity.class);
        startActivity(intent);
        finish();
    }

}
