/*
 * Shows a paged list of TwoPrice items fetched over HTTP, with pull-to-refresh and
 * pull-to-load-more. onCreate wires the views and requests page 1, the refresh listener resets to
 * page 1 with isRefresh set, and the load-more listener moves to the next page. Each reply's items
 * go into list and are appended to lists, which the adapter shows. The response handler records
 * the outcome in tag, and onFinish uses tag, the requested page and list's size to close the
 * refresh or load-more gesture, stepping mPage back when a later page fails.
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
import com.obsarix.cattiger.adapter.TwoPriceAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.TwoPrice;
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

public class TwoPriceActivity extends BaseAppCompatActivity {

    private RecyclerView free_recommend_list;

    private RefreshLayout refreshLayout;

    private TwoPriceAdapter adapter;

    private LinearLayout no_data_ll;

    /**
     * Holds only the items of the latest successful reply; onFinish reads its size to decide
     * whether more data may exist.
     */
    private List<TwoPrice.DataBean> list = new ArrayList<>();
    /**
     * Collects the items of every page loaded so far and is the list the adapter displays.
     */
    private List<TwoPrice.DataBean> lists = new ArrayList<>();
    private int mPage = 1;

    /**
     * Set to 0 by onFailure or a refused answer and 1 by a successful one, so onFinish knows
     * which way the request went.
     */
    private int tag = 0;

    /**
     * True only for pull-to-refresh requests, telling onSuccess to drop the collected items before
     * adding page 1; the first load leaves it false, which is harmless because lists starts empty.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        context = this;
        setContentView(R.layout.activity_two_price);
        showLoadingView(this);
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // With auto load-more off, a further page is requested only when the user pulls up.
        refreshLayout.setEnableAutoLoadmore(false);

        free_recommend_list = (RecyclerView) findViewById(R.id.free_recommend_list);

        adapter = new TwoPriceAdapter(this);

        free_recommend_list.setLayoutManager(new LinearLayoutManager(this));
        free_recommend_list.setAdapter(adapter);

        // The first load runs without the connectivity check the listeners make.
        two_fish_article(mPage);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    isRefresh = true;
                    mPage = 1;
                    two_fish_article(mPage);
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
                    // If nothing has loaded yet, for example after the first load failed, mPage is
                    // put back to 1, so a pull-up from page 1 asks for page 1 again rather than
                    // page 2.
                    mPage++;
                    if (lists.size() == 0) {
                        mPage = 1;
                    }
                    two_fish_article(mPage);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishLoadmore(false);
                }
            }
        });

        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Created when the activity object is built, before onCreate runs.
     */
    private AsyncHttpClient client = Utils.getClient();

    /**
     * The callbacks test the captured page rather than mPage, so each request's handling depends
     * only on the page it asked for.
     */
    private void two_fish_article(final int page) {
        String url = URL.two_fish_article + Utils.getPublicParameter(context) + "&page=" + page;
        Log.e("666", "两鱼--URL===" + url);
        client.get(url, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {

                showMessage("服务器连接异常，请稍后重试");
                tag = 0;
                // The empty view appears only when the first page fails with nothing shown; a
                // failed later page keeps the items already displayed.
                if (page == 1 && lists.size() == 0) {
                    free_recommend_list.setVisibility(View.GONE);
                    no_data_ll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tag = 1;
                TwoPrice article = JSON.parseObject(responseString, TwoPrice.class);

                if (article.getStatus() == 0) {
                    // Clearing before appending makes a refreshed page 1 replace the old items
                    // instead of adding to them.
                    if (isRefresh) {
                        lists.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // When status is not 0, list keeps the previous page, and onFinish treats the
                    // request as failed.
                    list = article.getData();
                    //判断是否有数据
                    if (list.size() != 0) {
                        free_recommend_list.setVisibility(View.VISIBLE);
                        no_data_ll.setVisibility(View.GONE);
                        lists.addAll(list);
                        adapter.setList(lists);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page leaves the list visible; onFinish then marks that
                        // there is no more data.
                        if (page == 1) {
                            free_recommend_list.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (article.getStatus() == 3) {
                    // Status 3 and any other non-zero status count as failures, so onFinish rolls
                    // back as for a network error.
                    tag = 0;
                    showOfflineDialog(context, article.getLast_login_time(), article.getDevice_name());
                } else {
                    tag = 0;
                    ToastUtils.showToastShort(context, article.getMessage());
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hide();
                if (tag == 0) {
                    if (page == 1) {
                        // Both gestures are finished because page 1 can come from the first load,
                        // a refresh or a load-more after nothing was loaded.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadmore(false);
                    } else {
                        // Undoing the increment makes the next pull-up retry the same page: if a
                        // request for page 3 fails, mPage drops to 2 and the next pull asks for 3
                        // again.
                        mPage--;
                        refreshLayout.finishLoadmore(false);
                    }
                } else if (tag == 1) {
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        // Clears an earlier no-more-data state so load-more works again after a
                        // refresh.
                        refreshLayout.resetNoMoreData();
                        // An empty page 1 also marks that there is no more data to load.
                        if (list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    } else {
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
