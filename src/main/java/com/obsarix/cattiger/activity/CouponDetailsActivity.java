/*
 * Shows the user's coupon detail records as a paged list with pull-to-refresh and load-more. Each
 * page is fetched by user_ticket_detail. Its onSuccess adds the rows to lists, which the adapter
 * displays, and its onFinish closes the refresh or load-more using the tag set earlier in the same
 * request. The listeners and response callbacks share mPage, isRefresh, tag and list, so onFinish
 * relies on onSuccess or onFailure having run first. An empty first page, or a failed first load
 * with nothing on screen, swaps the list for the no-data layout.
 */
package com.obsarix.cattiger.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.CouponsDetailsAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.CouponsInfo;
import com.obsarix.cattiger.utils.NetUtils;
import com.obsarix.cattiger.utils.ToastUtils;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券明细
 */
public class CouponDetailsActivity extends BaseAppCompatActivity {

    private RecyclerView coupons_details_list;//优惠券列表
    private CouponsDetailsAdapter adapter;

    private AsyncHttpClient client = Utils.getClient();

    private LinearLayout no_data_ll;//无数据布局

    /**
     * Holds only the latest page's rows; onFinish checks its size to decide whether more data
     * remains.
     */
    private List<CouponsInfo.CouponsData> list = new ArrayList<>();
    /**
     * Gathers every loaded page and is emptied only at the start of a refresh's onSuccess, so the
     * adapter always gets all rows loaded so far.
     */
    private List<CouponsInfo.CouponsData> lists = new ArrayList<>();//专门给适配器数据

    private RefreshLayout refreshLayout;//刷新
    private int mPage = 1;//当前页
    /**
     * Set to 0 by onFailure or a refused answer and 1 by a page of data; onFinish runs after
     * either one and reads it to pick how to end the refresh or load-more.
     */
    private int tag = 0;//状态
    /**
     * True only after pull-to-refresh; the first load and load-more leave it false, so they append
     * instead of replacing.
     */
    private boolean isRefresh = false;//刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        context = this;
        setContentView(R.layout.activity_coupon_details);
        showLoadingView(this);//显示耗时view
        init();
    }

    private void init() {
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadmore(false);//关闭自动加载
        coupons_details_list = (RecyclerView) findViewById(R.id.coupons_details_list);
        coupons_details_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponsDetailsAdapter(this);
        coupons_details_list.setAdapter(adapter);

        // The first page is requested before the listeners are attached; the loading view shown in
        // onCreate is hidden by this request's onFinish.
        user_ticket_detail(mPage);

        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                if (NetUtils.isConnected(context)) {
                    isRefresh = true;
                    // Resetting to page 1 makes onFinish end the refresh and reset the
                    // no-more-data state.
                    mPage = 1;
                    user_ticket_detail(mPage);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishRefresh(false);
                }
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    isRefresh = false;
                    mPage++;
                    // With nothing loaded yet, load-more starts over at page 1 instead of skipping
                    // it: mPage 1 becomes 2, then goes back to 1.
                    if (lists.size() == 0) {
                        mPage = 1;
                    }
                    user_ticket_detail(mPage);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishLoadmore(false);
                }
            }
        });
    }

    //获取用户券明细详情
    private void user_ticket_detail(final int page) {
        // The request carries the shared public parameters, a fixed type=2 and the page number.
        String url = URL.user_ticket_detail + Utils.getPublicParameter(context) + "&type=2&page=" + page;
        Log.e("666", "--URL===" + url);
        client.get(url, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
                tag = 0;
                // A failure shows the no-data layout only on page 1 when no rows are on screen; a
                // failed later page keeps the rows already shown.
                if (page == 1) {
                    if (lists.size() == 0) {//无数据
                        coupons_details_list.setVisibility(View.GONE);
                        no_data_ll.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tag = 1;
                // On refresh, old rows are dropped before the new page is added, so the first page
                // isn't shown twice.
                if (isRefresh) {
                    lists.clear();
                }
                CouponsInfo couponsInfo = JSON.parseObject(responseString, CouponsInfo.class);
                // Status 0 carries data. Status 3 opens the offline dialog with the last login
                // time and device name. Any other status shows the server's message. The last two
                // set tag back to 0 so onFinish treats them as failures.
                if (couponsInfo.getStatus() == 0) {
                    list = couponsInfo.getData();
                    if (list.size() != 0) {
                        coupons_details_list.setVisibility(View.VISIBLE);
                        no_data_ll.setVisibility(View.GONE);
                        lists.addAll(list);
                        adapter.setList(lists);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page leaves the existing rows visible; onFinish marks it
                        // as the end of data.
                        if (page == 1) {
                            coupons_details_list.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (couponsInfo.getStatus() == 3) {
                    tag = 0;
                    showOfflineDialog(context, couponsInfo.getLast_login_time(), couponsInfo.getDevice_name());
                } else {
                    tag = 0;
                    ToastUtils.showToastShort(context, couponsInfo.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hide();//隐藏耗时view
                if (tag == 0) {
                    if (page == 1) {
                        // Page 1 can come from the first load, a refresh or a load-more with an
                        // empty list, so both states are ended.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadmore(false);
                    } else {
                        // Rolls the page back so the next load-more asks for the same page again:
                        // if page 3 fails, mPage goes back to 2, and the next load-more requests
                        // 3.
                        mPage--;
                        refreshLayout.finishLoadmore(false);//加载失败
                    }
                } else if (tag == 1) {
                    if (page == 1) {
                        refreshLayout.finishRefresh();//刷新成功
                        // Clears a no-more-data state left by an earlier load so load-more works
                        // again after a refresh.
                        refreshLayout.resetNoMoreData();
                        if (list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadmore();
                        }

                    } else {
                        // An empty page means the server has no more records, so load-more is
                        // switched off until the next refresh.
                        if (list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                }
            }
        });

    }


}
