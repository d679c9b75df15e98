/*
 * Shows a paged list of free recommended articles with pull-to-refresh and load-more.
 * expert_free_article fetches one page and appends it to lists, which the adapter displays;
 * isRefresh decides whether the old rows are cleared first. The response handler sets tag to
 * record how the request ended. onFinish uses tag, the requested page and the size of the last
 * page to close the refresh and load-more indicators, flag the end of the data, or roll mPage back
 * after a failed later page. mPage is shared state that load-more advances before each request.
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
import com.obsarix.cattiger.adapter.FreeRecommendAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.RecommendArticle;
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

public class FreeRecommendActivity extends BaseAppCompatActivity {
    private RefreshLayout refreshLayout;
    /**
     * Holds only the most recently received page; it is replaced on each successful response and
     * read by onFinish to detect the end of the data.
     */
    private List<RecommendArticle.DataBean> list = new ArrayList<>();
    /**
     * Accumulates every loaded page and is the list handed to the adapter.
     */
    private List<RecommendArticle.DataBean> lists = new ArrayList<>();
    /**
     * 1-based number of the last page requested.
     */
    private int mPage = 1;
    private AsyncHttpClient client = Utils.getClient();
    private int tag = 0;
    private boolean isRefresh = false;
    private RecyclerView free_recommend_list;
    private FreeRecommendAdapter adapter;
    private LinearLayout no_data_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        context = this;
        setContentView(R.layout.activity_free_recommend);
        showLoadingView(this);
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more then fires only on an explicit pull-up, not automatically on reaching the end
        // of the list.
        refreshLayout.setEnableAutoLoadmore(false);
        free_recommend_list = (RecyclerView) findViewById(R.id.free_recommend_list);
        adapter = new FreeRecommendAdapter(this);
        free_recommend_list.setLayoutManager(new LinearLayoutManager(this));
        free_recommend_list.setAdapter(adapter);
        //获取免费资讯
        expert_free_article(mPage);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    // isRefresh makes onSuccess clear lists before appending, so old rows go only
                    // once a successful response arrives.
                    isRefresh = true;
                    mPage = 1;
                    expert_free_article(mPage);
                }
                else {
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
                    // When nothing has loaded yet, load-more asks for page 1 instead. For example,
                    // after a failed first load mPage stays 1, becomes 2 here and is reset to 1.
                    if (lists.size() == 0) {
                        mPage = 1;
                    }
                    expert_free_article(mPage);
                }
                else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishLoadmore(false);
                }
            }
        });
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void expert_free_article(final int page) {
        // The query always asks for type=2 and the given page.
        String url = URL.expert_free_article + Utils.getPublicParameter(context) + "&page=" + page + "&type=2";
        Log.e("666", "免费资讯--URL===" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
                // tag tells onFinish how the request ended: 0 for failure or a refusal, 1 for
                // success. It starts at 0.
                tag = 0;
                // The empty view replaces the list only when the first page fails with nothing
                // shown; a failed later page keeps the rows already loaded.
                if (page == 1 && lists.size() == 0) {
                    free_recommend_list.setVisibility(View.GONE);
                    no_data_ll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tag = 1;
                RecommendArticle article = JSON.parseObject(responseString, RecommendArticle.class);
                if (article.getStatus() == 0) {
                    if (isRefresh) {
                        lists.clear();
                        adapter.notifyDataSetChanged();
                    }
                    list = article.getData();
                    // An empty page 1, including an empty refresh after lists was cleared, shows
                    // the empty view. An empty later page leaves the current rows on screen.
                    if (list.size() != 0) {
                        free_recommend_list.setVisibility(View.VISIBLE);
                        no_data_ll.setVisibility(View.GONE);
                        lists.addAll(list);
                        adapter.setList(lists);
                        adapter.notifyDataSetChanged();
                    }
                    else if (page == 1) {
                        free_recommend_list.setVisibility(View.GONE);
                        no_data_ll.setVisibility(View.VISIBLE);
                    }
                }
                else if (article.getStatus() == 3) {
                    tag = 0;
                    showOfflineDialog(context, article.getLast_login_time(), article.getDevice_name());
                }
                else {
                    tag = 0;
                    ToastUtils.showToastShort(context, article.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hide();
                // After a failure, page 1 closes both indicators as failed. A later page
                // decrements mPage so the next pull retries the same page: for example, a failed
                // page 3 sets mPage back to 2 and the next pull asks for 3 again.
                if (tag == 0) {
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadmore(false);
                    }
                    else {
                        mPage--;
                        refreshLayout.finishLoadmore(false);
                    }
                }
                else if (tag == 1) {
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        // The no-more-data state is cleared after a successful first page, so
                        // load-more works again after an earlier end of data.
                        refreshLayout.resetNoMoreData();
                        if (list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                        else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                    else {
                        // An empty later page marks the end of the data, which stops further
                        // load-more until a successful page 1 resets it.
                        if (list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                        else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                }
            }
        });
    }

}
