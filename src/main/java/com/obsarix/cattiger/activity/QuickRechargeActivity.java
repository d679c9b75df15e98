/*
 * Runs a recharge screen where the user picks a preset top-up tier from a grid or types an amount,
 * sees how much will be credited including tier bonuses, chooses Yeepay or Alipay, and is sent to
 * a web payment page. On creation it logs a page view, then loads the launch config, which sets
 * the payment method and only on success loads the recharge tiers into the grid. Tier taps and
 * keyboard requests arrive as EventBus events, while server responses share one status scheme: 0
 * is success, 3 shows the offline dialog, anything else shows the server message. The balance is
 * refreshed on every resume.
 */
package com.obsarix.cattiger.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.RechargeRecyclerAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.ConfigInfo;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.IntroductionText;
import com.obsarix.cattiger.model.RechargeConfig;
import com.obsarix.cattiger.model.UserFish;
import com.obsarix.cattiger.model.YBPayInfo;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the default EventBus from onCreate to onDestroy, so events can reach it only
 * while the activity exists.
 */
public class QuickRechargeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RelativeLayout payRL, adRL, noNetRL;
    private LinearLayout netLL;
    private EditText editText;
    private TextView moneyNumTextView, payMethordTextView, payNumTextView, acturalNum, activeTextView;
    private ImageView payMethordImageView, ad, close;
    private RechargeRecyclerAdapter adapter;
    /**
     * One shared async client serves every request here; all callbacks update views directly.
     */
    private AsyncHttpClient client = Utils.getClient();
    private Dialog dialog;
    /**
     * Holds the tiers from the last successful config load and is replaced wholesale, not merged,
     * on each load; it stays empty until then.
     */
    private List<RechargeConfig.DataBean> dataBeanList = new ArrayList<>();
    /**
     * num is the bonus accumulator used only by getActuralMoney and reset by getTotalNum; type is
     * 1 for Yeepay and 2 for Alipay and decides which request the pay button sends.
     */
    private int num = 0, type = 1;
    /**
     * activity_num is the recharge fee of the first tier that carries a bonus, or empty when none
     * does; is_active remembers whether that hint should be shown again after the input field is
     * cleared.
     */
    private String activity_num = "";
    private boolean is_active = false;

    /**
     * EventBus 2 delivers events to methods with this name on the main thread, so views can be
     * touched here. Position 10001 carries a tier index in its content: the typed amount is
     * cleared and the tier's fee becomes both the pay amount and the base of the credited total,
     * so a 500 tier with a 50 bonus shows 500 to pay and 550 credited. 10002 hides the keyboard
     * and 10003 zeroes both figures.
     */
    public void onEventMainThread(EventBusBean event) {
        if (event.getPosition() == 10001) {
            // Clearing the field first fires afterTextChanged with an empty string, which sets the
            // figures to 0 before the tier's values overwrite them below.
            recoverEditText(editText);
            payNumTextView.setText(dataBeanList.get(Integer.parseInt(event.getContent())).getRecharge_fee() + "");
            int money = Integer.parseInt(dataBeanList.get(Integer.parseInt(event.getContent())).getRecharge_fee());
            int total = getTotalNum(money, dataBeanList);
            acturalNum.setText(total + "");
        } else if (event.getPosition() == 10002) {
            closeKeyboard();
        } else if (event.getPosition() == 10003) {
            payNumTextView.setText("0");
            acturalNum.setText("0");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fullScreen and the later context assignment come from the base class; context must be
        // set before pvStatistics and init, because both build URLs and views from it.
        fullScreen(this);
        setContentView(R.layout.activity_quick_recharge);
        EventBus.getDefault().register(this);
        context = this;
        pvStatistics();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the balance on every resume, so the figure is current again after returning
        // from the payment page.
        setUserMoney();
    }

    /**
     * Binds views and listeners, creates the adapter without data, then starts the config request;
     * the grid gets its adapter only once tiers arrive.
     */
    private void init() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.expense_detail_tv).setOnClickListener(this);   //充值记录
        findViewById(R.id.question_tv).setOnClickListener(this);   //常见问题
        findViewById(R.id.user_agreement_tv).setOnClickListener(this);
        findViewById(R.id.pay_methord_rl).setOnClickListener(this);
        payRL = (RelativeLayout) findViewById(R.id.sure_pay_rl);
        acturalNum = (TextView) findViewById(R.id.actural_num_tv);
        activeTextView = (TextView) findViewById(R.id.activity_tv);
        payRL.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.other_num_edt);
        editText.setOnClickListener(this);
        payMethordTextView = (TextView) findViewById(R.id.pay_methord_tv);
        payMethordImageView = (ImageView) findViewById(R.id.pay_methord_iv);
        moneyNumTextView = (TextView) findViewById(R.id.money_num_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        netLL = (LinearLayout) findViewById(R.id.net_ll);
        noNetRL = (RelativeLayout) findViewById(R.id.no_net_rl);
        noNetRL.setOnClickListener(this);
        adRL = (RelativeLayout) findViewById(R.id.ad_rl);
        ad = (ImageView) findViewById(R.id.ad_iv);
        close = (ImageView) findViewById(R.id.close_iv);
        payNumTextView = (TextView) findViewById(R.id.pay_num_tv);
        // Four tiers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new RechargeRecyclerAdapter(context);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pay amount and the total credited follow typing; an empty field credits 0.
                payNumTextView.setText(editText.getText().toString());
                acturalNum.setText(s.length() == 0 ? "0" : getTotalNum(Integer.parseInt(s.toString()), dataBeanList) + "");
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Taking focus behaves like tapping the field: the cursor shows and any preset
                    // tier selection is cleared.
                    selectEditText();
                }
            }
        });
        getConfigData();
    }

    /**
     * Only 1 selects Yeepay; any other value selects Alipay and stores type 2, so type never holds
     * anything else.
     */
    private void setPay(int payType) {
        if (payType == 1) {
            type = 1;
            payMethordImageView.setImageResource(R.mipmap.yibao_pay_img);
            payMethordTextView.setText("易宝支付");
        } else {
            type = 2;
            payMethordImageView.setImageResource(R.mipmap.ali_pay_img);
            payMethordTextView.setText("支付宝支付");
        }
    }

    /**
     * Builds a new bottom sheet on each call; payType decides which of the two check marks is
     * visible, so the current method appears selected. Every clickable view in it routes to this
     * activity's onClick.
     */
    private void showPayDialog(int payType) {
        dialog = new Dialog(this, R.style.mask_dialog);
        View view = View.inflate(this, R.layout.pay_dialog_layout, null);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        // The root layout also reports to onClick, which has no case for its id, so taps on it do
        // nothing.
        rl.setOnClickListener(this);
        RelativeLayout yibao = (RelativeLayout) view.findViewById(R.id.yibao_rl);
        RelativeLayout ali = (RelativeLayout) view.findViewById(R.id.ali_rl);
        ImageView bt_close = (ImageView) view.findViewById(R.id.close_iv);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.tag_iv1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.tag_iv2);
        if (payType == 1) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.INVISIBLE);
        } else {
            imageView1.setVisibility(View.INVISIBLE);
            imageView2.setVisibility(View.VISIBLE);
        }
        yibao.setOnClickListener(this);
        ali.setOnClickListener(this);
        bt_close.setOnClickListener(this);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // An empty ColorDrawable gives the window a transparent background, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(view);
        // These parameters are changed on the window's own attributes object before show, so the
        // sheet spans the full width and wraps its content height.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.head_dialog_animation);
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Shows the user's balance. fish_num arrives as a string and is parsed as a float and
     * truncated, so "12.7" displays as 12; a failed request leaves the old value in place.
     */
    private void setUserMoney() {
        String url = URL.user_fish_num + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserFish fish = JSON.parseObject(responseString, UserFish.class);
                if (fish.getStatus() == 0) {
                    float f = Float.parseFloat(fish.getData().getFish_num());
                    moneyNumTextView.setText((int) f + "");
                } else if (fish.getStatus() == 3) {
                    showOfflineDialog(QuickRechargeActivity.this, fish.getLast_login_time(), fish.getDevice_name());
                } else {
                    showMessage(fish.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the explanatory text and handles status 3 and error messages the same way as the
     * other requests.
     */
    private void getText() {
        String url = URL.explain_txt + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                IntroductionText text = JSON.parseObject(responseString, IntroductionText.class);
                if (text.getStatus() == 0) {
                    if (!Utils.isNull(text.getData().getExplain_3())) {
                    }
                } else if (text.getStatus() == 3) {
                    showOfflineDialog(context, text.getLast_login_time(), text.getDevice_name());
                } else {
                    showMessage(text.getMessage());
                }
            }
        });
    }

    private void pvStatistics() {
        // page_id=2 identifies this page to the visit counter; the response and any failure are
        // ignored.
        String url = URL.user_pv_visit_record + Utils.getPublicParameter(context) + "&page_id=2";
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        });
    }

    /**
     * Loads the tiers, shows the content area and replaces the list. Each failure path shows a
     * toast, but only getConfigData's failure switches to the no-network layout.
     */
    private void getRechargeConfig() {
        String url = URL.user_recharge_configure + Utils.getPublicParameter(context);
        Log.e("666", "获取充值配置--URL==" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("数据错误，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                RechargeConfig data = JSON.parseObject(responseString, RechargeConfig.class);
                if (data.getStatus() == 0) {
                    netLL.setVisibility(View.VISIBLE);
                    noNetRL.setVisibility(View.INVISIBLE);
                    // The ad slot is decided only after a successful tier load; getConfigData's
                    // failure path hides it.
                    ifShowAd();
                    recyclerView.setVisibility(View.VISIBLE);
                    dataBeanList = data.getData();
                    // Only the first tier whose back_fee is present and not "0" counts; a later
                    // bonus tier never becomes the hint.
                    int tag = -1;
                    //判断是否有活动
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (dataBeanList.get(i).getBack_fee() != null && !dataBeanList.get(i).getBack_fee().equals("0")) {
                            tag = i;
                            break;
                        }
                    }
                    if (tag != -1) {
                        activity_num = dataBeanList.get(tag).getRecharge_fee();
                    } else {
                        activity_num = "";
                    }
                    if (activity_num != null && !activity_num.equals("")) {
                        is_active = true;
                        activeTextView.setVisibility(View.VISIBLE);
                        // The hint reads roughly "over N enjoys a discount", with N in red between
                        // grey text.
                        String html = "<font color='#aaaaaa'>(超</font><font color='#da2728'>" + activity_num + "</font><font color='#aaaaaa'>可享优惠)</font>";
                        activeTextView.setText(Html.fromHtml(html));
                    } else {
                        activeTextView.setVisibility(View.GONE);
                        is_active = false;
                    }
                    // The grid shows the list held in dataBeanList, so selectEditText's changes to
                    // that list reach the adapter.
                    adapter.setList(dataBeanList);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else if (data.getStatus() == 3) {
                    showOfflineDialog(QuickRechargeActivity.this, data.getLast_login_time(), data.getDevice_name());
                } else {
                    showMessage(data.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Entry point for loading and for the retry tap. The retry area is unclickable while the
     * request runs and re-enabled in onFinish, which runs after both success and failure, so
     * repeated taps cannot stack requests.
     */
    private void getConfigData() {
        noNetRL.setClickable(false);
        String url = URL.launch_param + Utils.getPublicParameter(context);
        try {
            client.get(url, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    netLL.setVisibility(View.INVISIBLE);
                    noNetRL.setVisibility(View.VISIBLE);
                    adRL.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ConfigInfo info = JSON.parseObject(responseString, ConfigInfo.class);
                    if (info.getStatus() == 0) {
                        // Only the string "1" picks Yeepay; any other value picks Alipay.
                        if (info.getData().getIs_yee_pay().equals("1")) {
                            setPay(1);
                        } else {
                            setPay(2);
                        }
                        // Tiers are requested only after a status-0 config, so a non-zero status
                        // leaves the grid unloaded with only a toast.
                        getRechargeConfig();
                    } else {
                        Toast.makeText(context, info.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinish() {
                    noNetRL.setClickable(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a Yeepay order (type=1) for the shown pay amount and opens its jump URL in
     * WapChargeActivity with tag 1. The pay button was disabled by onClick and is re-enabled in
     * onFinish, whatever the outcome, so one tap creates at most one order request.
     */
    private void ybPay(String moneyNum) {
        // moneyNum is the pay field's text sent as is, so a field showing "0" requests a
        // zero-value order.
        String url = URL.user_recharge + Utils.getPublicParameter(context) + "&type=1&total_fee=" + moneyNum;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                YBPayInfo info = JSON.parseObject(responseString, YBPayInfo.class);
                if (info.getStatus() == 0) {
                    String url = info.getRequest_params().getJump_url();
                    startActivity(new Intent(context, WapChargeActivity.class).putExtra("url", url).putExtra("tag", 1));
                } else if (info.getStatus() == 3) {
                    showOfflineDialog(QuickRechargeActivity.this, info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                payRL.setClickable(true);
            }
        });
    }

    /**
     * Same flow as ybPay, but requests type=5 from the server and passes tag 2, so the payment
     * page can tell the two methods apart.
     */
    private void alipay(String moneyNum) {
        String url = URL.user_recharge + Utils.getPublicParameter(context) + "&type=5&total_fee=" + moneyNum;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                YBPayInfo info = JSON.parseObject(responseString, YBPayInfo.class);
                if (info.getStatus() == 0) {
                    String url = info.getRequest_params().getJump_url();
                    showMessage("正在跳转...");
                    startActivity(new Intent(context, WapChargeActivity.class).putExtra("url", url).putExtra("tag", 2));
                } else if (info.getStatus() == 3) {
                    showOfflineDialog(QuickRechargeActivity.this, info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                payRL.setClickable(true);
            }
        });
    }

    //判断广告是否显示
    private void ifShowAd() {
        if (Utils.getSPString(context, "config", "pay_ad") != null && !Utils.getSPString(context, "config", "pay_ad").equals("-") && !Utils.getSPString(context, "config", "pay_ad").equals("")) {
            adRL.setVisibility(View.VISIBLE);
            Glide.with(context).load(Utils.getSPString(context, "config", "pay_ad")).into(ad);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, WapActivity.class).putExtra("type", 6).putExtra("article_id",
                            Utils.getSPString(context, "config", "pay_id")));
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adRL.setVisibility(View.GONE);
                }
            });
        } else {
            adRL.setVisibility(View.GONE);
        }
    }

    /**
     * Works out the bonus for an amount by walking the tiers from the last index down to 0. At a
     * tier that fits and has a bonus, it takes as many whole multiples as fit, adds their bonuses
     * to num and retries the same tier with the remainder, which is now smaller than that fee, so
     * the next call moves down. Each tier's recharge_fee and back_fee go through Integer.parseInt,
     * so non-numeric values throw.
     */
    private int getActuralMoney(int length, int money, List<RechargeConfig.DataBean> list) {
        if (length < 0) {
            // Index -1 ends the walk, and the bonus total collected in num is returned.
            return num;
        } else {
            int rechargeFee = Integer.parseInt(list.get(length).getRecharge_fee());
            int backFee = Integer.parseInt(list.get(length).getBack_fee());
            // Example with tiers 100/0, 500/50 and 1000/150 and 1600 entered: the 1000 tier adds
            // 150 and leaves 600, the 500 tier adds 50 and leaves 100, and the 100 tier matches
            // but has no bonus, so the result is 200.
            if (money > rechargeFee || money == rechargeFee) {   //输入金额大于等于本档金额
                if (backFee > 0) {      //本档金额有优惠
                    int i = money / rechargeFee;        //本档次数
                    num += i * backFee;     //赠送的金额
                    money -= i * rechargeFee;
                    return getActuralMoney(length, money, list);
                } else {
                    return getActuralMoney(length - 1, money, list);
                }
            } else {
                return getActuralMoney(length - 1, money, list);
            }
        }
    }


    /**
     * Returns the entered amount plus its bonus, so 1600 with the tiers above gives 1800. num must
     * be reset first, because getActuralMoney adds to it and a leftover value would inflate every
     * later result.
     */
    private int getTotalNum(int money, List<RechargeConfig.DataBean> list) {
        num = 0;
        int acturalNum = money + getActuralMoney(list.size() - 1, money, list);
        return acturalNum;
    }

    private void closeKeyboard() {
        // peekDecorView returns null before the window's views exist, and then there is nothing to
        // hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            //拿到InputMethodManager
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Puts the field back into its idle state after a preset tier is picked and shows the bonus
     * hint again only if the last tier load found a bonus tier.
     */
    private void recoverEditText(EditText edit) {
        edit.setText("");
        edit.setCursorVisible(false);
        edit.setHint("其它金额");
        if (is_active) {
            activeTextView.setVisibility(View.VISIBLE);
        } else {
            activeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to custom-amount entry: the bonus hint is hidden and every tier's is_default is set
     * to "0" before the grid is redrawn, so no preset stays marked as chosen.
     */
    private void selectEditText() {
        editText.setCursorVisible(true);
        activeTextView.setVisibility(View.GONE);
        for (int i = 0; i < dataBeanList.size(); i++) {
            dataBeanList.get(i).setIs_default("0");
        }
        adapter.setList(dataBeanList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // This switch serves both the activity's views and the payment-method sheet; close_iv here
        // reaches this case only from the sheet, because the ad's close icon gets its own listener
        // in ifShowAd.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.expense_detail_tv:
                startActivity(new Intent(context, MoneyDetailsActivity.class));
                break;
            case R.id.other_num_edt:
                selectEditText();
                break;
            case R.id.pay_methord_rl:
                showPayDialog(type);
                break;
            case R.id.sure_pay_rl://点击支付按钮
                // Disabled until the chosen payment request's onFinish re-enables it.
                payRL.setClickable(false);
                if (type == 1) {
                    ybPay(payNumTextView.getText().toString());
                } else {
                    alipay(payNumTextView.getText().toString());
                }
                break;
            case R.id.user_agreement_tv:
                // Opens the user agreement as a WapActivity of type 1, using the article id stored
                // under the register_agreement preference.
                startActivity(new Intent(context, WapActivity.class).putExtra("type", 1).putExtra("article_id", Utils.getSPString(context, "config", "register_agreement")));
                break;
            case R.id.question_tv:
                startActivity(new Intent(context, NormalQuestionActivity.class));
                break;
            case R.id.no_net_rl://点击重试
                getConfigData();
                break;
            case R.id.close_iv:
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.yibao_rl://点击易宝支付
                // Picking a method in the sheet updates type and the row display, then closes the
                // sheet; dialog is null if the sheet has never been opened.
                setPay(1);
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.ali_rl://点击支付宝支付
                setPay(2);
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity and lets the bus
        // release its reference to it.
        EventBus.getDefault().unregister(this);
    }
}
