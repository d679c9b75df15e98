/*
 * Shows a paged list of summary articles fetched from the server with type 103, with
 * pull-to-refresh and load-more both feeding one request method. onCreate wires the views and
 * requests page 1. The refresh listener sets isRefresh and resets mPage to 1, and the load-more
 * listener advances mPage. article_list_page appends each successful page's rows to lists, which
 * the adapter displays, and sets tag so that onFinish can close the right indicator and, when a
 * later page fails, step mPage back by one.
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
import com.obsarix.cattiger.adapter.SummaryAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.ExpertSummary;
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

public class ExpertSummaryActivity extends BaseAppCompatActivity{
    private SummaryAdapter adapter;
    private RecyclerView free_recommend_list;
    private RefreshLayout refreshLayout;
    private LinearLayout no_data_ll;
    /**
     * list holds only the rows of the latest successful response, and onFinish reads its size to
     * decide whether more data exists; lists accumulates every page shown and is the list handed
     * to the adapter.
     */
    private List<ExpertSummary.DataBean> list=new ArrayList<>();
    private List<ExpertSummary.DataBean> lists=new ArrayList<>();
    private AsyncHttpClient client= Utils.getClient();
    /**
     * Page number of the most recent request, starting at 1; the listeners change it before each
     * request, and onFinish lowers it after a failed later page.
     */
    private int mPage=1;
    /**
     * onSuccess and onFailure set this, and onFinish reads it: 1 after a status 0 reply, 0 after a
     * network failure or any other status.
     */
    private int tag=0;
    /**
     * When true, the next successful response empties lists before the new rows are appended, so a
     * refresh replaces the rows instead of adding to them.
     */
    private boolean isRefresh=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        context=this;
        setContentView(R.layout.activity_expert_summary);
        showLoadingView(this);
        no_data_ll= (LinearLayout) findViewById(R.id.no_data_ll);
        refreshLayout= (RefreshLayout) findViewById(R.id.refreshLayout);
        // With auto load-more off, further pages are requested only when the user pulls up
        // explicitly.
        refreshLayout.setEnableAutoLoadmore(false);
        free_recommend_list = (RecyclerView) findViewById(R.id.free_recommend_list);
        adapter=new SummaryAdapter(this);
        free_recommend_list.setLayoutManager(new LinearLayoutManager(ExpertSummaryActivity.this));
        free_recommend_list.setAdapter(adapter);
        // The first load runs with isRefresh still false and lists empty, so there is nothing to
        // clear.
        article_list_page(mPage);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The connectivity check comes before mPage is touched, so a refused refresh
                // leaves the page state and the visible rows unchanged.
                if(NetUtils.isConnected(context)){
                    isRefresh=true;
                    mPage=1;
                    article_list_page(mPage);
                }else{
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishRefresh(false);
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if(NetUtils.isConnected(context)){
                    isRefresh=false;
                    mPage++;
                    // If nothing has loaded yet, load-more asks for page 1 instead: after a failed
                    // first load mPage goes 1 to 2, then back to 1.
                    if(lists.size()==0){
                        mPage=1;
                    }
                    article_list_page(mPage);
                }else{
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
    private void article_list_page(final int page) {
        // Example: page 3 produces the base URL, the public parameters, then "&page=3&type=103".
        String url=URL.article_list_page+Utils.getPublicParameter(context)+"&page="+page+"&type=103";
        Log.e("666","总结--URL==="+url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
                tag=0;
                // Only a failed first page with no rows switches to the empty placeholder; a
                // failed later page keeps the rows already shown.
                if(page==1){
                    if (lists.size() == 0) {
                        free_recommend_list.setVisibility(View.GONE);
                        no_data_ll.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tag=1;
                ExpertSummary article= JSON.parseObject(responseString,ExpertSummary.class);
                // Status 0 is success, status 3 opens the offline dialog with the last login time
                // and device name, and any other status shows the server's message; both
                // non-success branches set tag back to 0.
                if (article.getStatus() == 0) {
                    // Clearing waits for a successful response, so old rows stay on screen while a
                    // refresh is in flight or when it is refused.
                    if(isRefresh){lists.clear();adapter.notifyDataSetChanged();}
                    list=article.getData();
                    // A non-empty page is appended and the whole accumulated list is passed to the
                    // adapter again. An empty page switches to the placeholder only on page 1, and
                    // onFinish then marks that there is no more data.
                    if(list.size()!=0) {
                        free_recommend_list.setVisibility(View.VISIBLE);
                        no_data_ll.setVisibility(View.GONE);
                        lists.addAll(list);
                        adapter.setList(lists);
                        adapter.notifyDataSetChanged();
                    }else{
                        if (page == 1) {
                            free_recommend_list.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (article.getStatus() == 3) {
                    tag=0;
                    showOfflineDialog(context, article.getLast_login_time(), article.getDevice_name());
                }else{
                    tag=0;
                    ToastUtils.showToastShort(context,article.getMessage());
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                hide();
                // On failure, page 1 closes both indicators as failed. A later page also lowers
                // mPage, so the next pull retries it: if the load-more for page 3 fails, mPage
                // returns to 2 and the next pull asks for 3 again.
                if(tag==0){
                    if(page==1){
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadmore(false);
                    }else{
                        mPage--;
                        refreshLayout.finishLoadmore(false);
                    }
                }else if(tag==1){
                    if(page==1){
                        refreshLayout.finishRefresh();
                        // A successful page 1 clears any earlier no-more-data state, so load-more
                        // works again after a refresh.
                        refreshLayout.resetNoMoreData();
                        if(list.size()==0){
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }else{
                            refreshLayout.finishLoadmore();
                        }
                    }else{
                        // An empty later page ends load-more with no more data, which stays in
                        // effect until a page-1 success resets it.
                        if(list.size()==0){
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }else{
                            refreshLayout.finishLoadmore();
                        }
                    }
                }
            }
        });
    }
}
