/*
 * Shows the user's "军情券" coupons as a paged list under three state tabs (unused, used, expired),
 * with per-state counts on the tab labels and a usage-explanation dialog. init binds the views and
 * fires three requests: the counts, the explanation text and page 1 of state 1. Pull-to-refresh
 * restarts at page 1 and pull-up asks for mPage + 1. user_ticket_state appends each returned page
 * to lists, and its onFinish settles the refresh and load-more indicators, stepping mPage back
 * when a later page fails. Tab clicks are ignored until the current list request has finished, as
 * tracked by isLoaded, and tapping an item posts an EventBus event and closes the screen.
 */
package com.obsarix.cattiger.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.CouponsAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.CouponsInfo;
import com.obsarix.cattiger.model.CouponsNum;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.utils.NetUtils;
import com.obsarix.cattiger.utils.ToastUtils;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RelativeLayout not_use_ll, use_ll, effect_ll;//未使用、已使用、已失效布局
    private TextView not_use_tv, use_tv, effect_tv;//未使用，已使用，已失效tv
    private TextView not_use_line, use_line, effect_line;//未使用，已使用，已失效下面的线条
    private TextView coupons_use_tv, details_tv;//使用说明、明细的点击事件
    private AsyncHttpClient client = Utils.getClient();
    private RecyclerView coupons_list;//列表
    /**
     * Holds only the page most recently returned by the server; onFinish reads its size to decide
     * whether more pages remain.
     */
    private List<CouponsInfo.CouponsData> list = new ArrayList<>();//数据列表
    /**
     * Accumulates every page loaded for the current tab and is what the adapter displays; it is
     * cleared on refresh and on tab switch.
     */
    private List<CouponsInfo.CouponsData> lists = new ArrayList<>();//数据列表
    /**
     * On a failed load-more, onFinish subtracts one, so the next pull-up retries the same page;
     * for example, mPage goes from 2 to 3, the request fails, and it returns to 2.
     */
    private int mPage = 1;//当前第几页,不停的递增
    private CouponsAdapter adapter;//adapter
    private RelativeLayout no_data_ll;//暂无数据布局
    /**
     * Written by onFailure or onSuccess and read afterwards in onFinish; it starts at 0.
     */
    private int tag = 0;//判断接口有没有返回值,根据这个进行加载更多/重新加载数据，0为error,1为success
    /**
     * When true, onSuccess empties lists before appending, so a refresh replaces the content
     * instead of adding to it.
     */
    private boolean isRefresh = false;//判断下拉刷新/上拉加载
    private int ticketState = 1;//type为1是未使用、2是已使用、3是已失效
    /**
     * Set to false when a list request starts and to true in its onFinish; the tab cases in
     * onClick check it so a new state is not requested while another is still loading.
     */
    private boolean isLoaded = false;//判断接口有没有请求完成
    private Dialog dialogs;//使用说明弹窗
    private String texts;//使用说明字段
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        context = this;
        setContentView(R.layout.activity_coupons);
        init();
    }

    private void init() {
        // The loading view opened here is closed only by hide() in the list request's onFinish,
        // not by the count or explanation requests.
        showLoadingView(this);
        not_use_ll = (RelativeLayout) findViewById(R.id.not_use_ll);
        use_ll = (RelativeLayout) findViewById(R.id.use_ll);
        effect_ll = (RelativeLayout) findViewById(R.id.effect_ll);
        not_use_tv = (TextView) findViewById(R.id.not_use_tv);
        use_tv = (TextView) findViewById(R.id.use_tv);
        effect_tv = (TextView) findViewById(R.id.effect_tv);
        not_use_line = (TextView) findViewById(R.id.not_use_line);
        use_line = (TextView) findViewById(R.id.use_line);
        effect_line = (TextView) findViewById(R.id.effect_line);
        coupons_use_tv = (TextView) findViewById(R.id.coupons_use_tv);
        details_tv = (TextView) findViewById(R.id.details_tv);
        no_data_ll = (RelativeLayout) findViewById(R.id.no_data_ll);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Turns off SmartRefresh's automatic load-more, so a new page is requested only through
        // the pull-up listener below.
        refreshLayout.setEnableAutoLoadmore(false);

        coupons_list = (RecyclerView) findViewById(R.id.coupons_list);
        coupons_list.setLayoutManager(new LinearLayoutManager(this));
        not_use_ll.setOnClickListener(this);
        use_ll.setOnClickListener(this);
        effect_ll.setOnClickListener(this);
        coupons_use_tv.setOnClickListener(this);
        details_tv.setOnClickListener(this);
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        user_ticket_state_count();
        explain_txt();
        user_ticket_state(ticketState, mPage);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    // Marks this load as a refresh so page 1 replaces lists; the counts are
                    // reloaded as well because a refresh may change them.
                    isRefresh = true;
                    mPage = 1;
                    user_ticket_state(ticketState, mPage);
                    user_ticket_state_count();
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    // Without a connection no request runs, so the refresh indicator has to be
                    // closed here as failed.
                    refreshLayout.finishRefresh(false);
                }
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    // Clears the refresh flag so the next page is appended to lists.
                    isRefresh = false;
                    mPage += 1;
                    // If nothing has been loaded yet, for instance because the first page failed,
                    // load-more requests page 1 instead of page 2.
                    if (lists.size() == 0) {
                        mPage = 1;
                    }
                    user_ticket_state(ticketState, mPage);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishLoadmore(false);
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call. The explanation text comes from texts, filled by
     * explain_txt, with literal backslash-n sequences turned into real line breaks. If texts is
     * still empty, the text view keeps whatever its layout sets. The contact line is read from the
     * shared-preferences file "config" under "service_qq".
     */
    private void showDialogs() {
        dialogs = new Dialog(this, R.style.mask_dialog);
        View view = View.inflate(context, R.layout.use_text_dialog, null);
        TextView qqTextView = (TextView) view.findViewById(R.id.phone_text);
        TextView explainTextView = (TextView) view.findViewById(R.id.text);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_tv.setText("军情券使用说明");
        if (!TextUtils.isEmpty(texts)) {
            explainTextView.setText(texts.replace("\\n", "\n"));
        }
        qqTextView.setText(Utils.getSPString(context, "config", "service_qq"));
        Window window = dialogs.getWindow();
        dialogs.setCanceledOnTouchOutside(true);
        dialogs.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = (ImageView) view.findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        if (dialogs != null && !dialogs.isShowing()) {
            dialogs.show();
        }
    }

    //用户军情券状态统计
    private void user_ticket_state_count() {
        // Returns how many coupons are in each state. On status 0 the three tab labels are
        // rewritten with the counts, for example "未使用(3)". Status 3 opens the offline dialog with
        // the last login time and device name, and other statuses show the server message. A
        // failed request is ignored, so the labels keep their previous text.
        String url = URL.user_ticket_state_count + Utils.getPublicParameter(context) + "&type=2";
        Log.e("666", url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                CouponsNum num = JSON.parseObject(s, CouponsNum.class);
                if (num.getStatus() == 0) {
                    not_use_tv.setText("未使用" + "(" + num.getData().getNoUse() + ")");
                    use_tv.setText("已使用" + "(" + num.getData().getUsed() + ")");
                    effect_tv.setText("已失效" + "(" + num.getData().getLoseEfficacy() + ")");
                } else if (num.getStatus() == 3) {
                    showOfflineDialog(context, num.getLast_login_time(), num.getDevice_name());
                } else {
                    showMessage(num.getMessage());
                }
            }
        });
    }

    //用户军情券使用说明
    private void explain_txt() {
        // Fetches the usage-explanation text. On status 0 it keeps getExplain_4 in texts for
        // showDialogs, and status 3 and other statuses are handled as in the count request. It
        // runs at start-up and again on every tab switch.
        String url = URL.explain_txt + Utils.getPublicParameter(context);
        Log.e("666", "说明==" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                CouponsNum couponsNum = JSON.parseObject(s, CouponsNum.class);
                if (couponsNum.getStatus() == 0) {
                    texts = couponsNum.getData().getExplain_4();
                } else if (couponsNum.getStatus() == 3) {
                    showOfflineDialog(context, couponsNum.getLast_login_time(), couponsNum.getDevice_name());
                } else {
                    showMessage(couponsNum.getMessage());
                }
            }
        });
    }

    //用户军情券列表
    private void user_ticket_state(final int type, final int page) {
        // type and page are final copies, so the callbacks below use this request's values even if
        // mPage or ticketState change meanwhile. The URL adds the state, the page and category=2
        // to the public parameters.
        isLoaded = false;
        String url = URL.user_ticket_state + Utils.getPublicParameter(context) + "&type=" + type + "&page=" + page + "&category=2";
        Log.e("666", "--URL===" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
                tag = 0;
                // The empty layout replaces the list only when the first page fails and nothing is
                // already shown; a failed later page leaves the loaded rows visible.
                if (page == 1 && lists.size() == 0) {
                    coupons_list.setVisibility(View.GONE);
                    no_data_ll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                tag = 1;
                // The clear runs before the response is parsed, so a refresh empties lists even
                // when the status turns out to be non-zero.
                if (isRefresh)
                    lists.clear();
                CouponsInfo couponsInfo = JSON.parseObject(s, CouponsInfo.class);
                if (couponsInfo.getStatus() == 0) {
                    CouponsActivity.this.list = couponsInfo.getData();
                    if (CouponsActivity.this.list.size() != 0) {
                        coupons_list.setVisibility(View.VISIBLE);
                        no_data_ll.setVisibility(View.GONE);
                        CouponsActivity.this.lists.addAll(CouponsActivity.this.list);
                        // This checks the mPage field rather than the page argument. When it is 1,
                        // a new adapter built for this state is bound, which resets the list for a
                        // new tab or a refresh; later pages reuse the existing adapter and only
                        // hand it the longer lists.
                        if (mPage == 1) {
                            adapter = new CouponsAdapter(CouponsActivity.this, type);
                            coupons_list.setAdapter(adapter);
                        }
                        adapter.setList(CouponsActivity.this.lists);
                        adapter.notifyDataSetChanged();
                        //点击Item发送军情事件并关闭页面
                        adapter.setOnItemClickListener(new CouponsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick() {
                                EventBus.getDefault().post(new EventBusBean(1002, "军情"));
                                finish();
                            }
                        });
                    } else {
                        // An empty page after page 1 leaves the list as it is; onFinish then marks
                        // that no more data remains.
                        if (page == 1) {
                            coupons_list.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (couponsInfo.getStatus() == 3) {
                    showOfflineDialog(context, couponsInfo.getLast_login_time(), couponsInfo.getDevice_name());
                } else {
                    ToastUtils.showToastShort(context, couponsInfo.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hide();
                isLoaded = true;
                // tag 0 means the request failed. On page 1 both indicators close as failed. On a
                // later page mPage is stepped back, so the page that failed is asked for again.
                if (tag == 0) {
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadmore(false);
                    } else {
                        mPage -= 1;
                        refreshLayout.finishLoadmore(false);
                    }
                } else if (tag == 1) {
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        // Clears any earlier no-more-data state, such as one left by another tab,
                        // before deciding it again from this page's size.
                        refreshLayout.resetNoMoreData();
                        if (list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    } else {
                        if (CouponsActivity.this.list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.not_use_ll://未使用
                // Each tab case does the same steps. It shows the loading view, sets the state,
                // resets to page 1 and empties lists. It highlights its own label in red bold with
                // its underline shown and turns the other two labels gray (#2d2d2d) with no
                // underline. It then requests page 1 and reloads the explanation text.
                if (isLoaded) {
                    showLoadingView(this);
                    ticketState = 1;
                    mPage = 1;
                    lists.clear();
                    not_use_tv.setTextColor(getResources().getColor(R.color.red));
                    not_use_line.setVisibility(View.VISIBLE);
                    use_tv.setTextColor(Color.parseColor("#2d2d2d"));
                    use_line.setVisibility(View.INVISIBLE);
                    effect_tv.setTextColor(Color.parseColor("#2d2d2d"));
                    effect_line.setVisibility(View.INVISIBLE);
                    not_use_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    use_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    effect_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    user_ticket_state(ticketState, mPage);
                    explain_txt();
                }
                break;
            case R.id.use_ll://已使用
                if (isLoaded) {
                    showLoadingView(this);
                    ticketState = 2;
                    mPage = 1;
                    lists.clear();
                    not_use_tv.setTextColor(Color.parseColor("#2d2d2d"));
                    not_use_line.setVisibility(View.INVISIBLE);
                    use_tv.setTextColor(getResources().getColor(R.color.red));
                    use_line.setVisibility(View.VISIBLE);
                    effect_tv.setTextColor(Color.parseColor("#2d2d2d"));
                    effect_line.setVisibility(View.INVISIBLE);
                    not_use_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    use_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    effect_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    user_ticket_state(ticketState, mPage);
                    explain_txt();
                }
                break;
            case R.id.effect_ll://已失效
                if (isLoaded) {
                    showLoadingView(this);
                    ticketState = 3;
                    mPage = 1;
                    lists.clear();
                    not_use_tv.setTextColor(Color.parseColor("#2d2d2d"));
                    not_use_line.setVisibility(View.INVISIBLE);
                    use_tv.setTextColor(Color.parseColor("#2d2d2d"));
                    use_line.setVisibility(View.INVISIBLE);
                    effect_tv.setTextColor(getResources().getColor(R.color.red));
                    effect_line.setVisibility(View.VISIBLE);
                    not_use_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    use_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    effect_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    user_ticket_state(ticketState, mPage);
                    explain_txt();
                }
                break;
            case R.id.coupons_use_tv://使用说明
                showDialogs();
                break;
            case R.id.details_tv://明细
                // Opens the detail screen and leaves this activity open underneath.
                startActivity(new Intent(CouponsActivity.this, CouponDetailsActivity.class));
                break;
        }
    }
}
