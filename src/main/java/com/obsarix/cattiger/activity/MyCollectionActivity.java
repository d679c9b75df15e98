/*
 * Shows the user's collected articles as a paged list that pull-to-refresh reloads from page 1 and
 * load-more extends one page at a time. Each request puts the page number into the URL, and the
 * response handler appends a successful page to the list behind the adapter, switching between the
 * list and the no-data view. The page and tag fields link the handler to the refresh layout:
 * onFinish reads them to close the refresh or load-more animation, step back after a failed page
 * and mark the end of data when a page comes back empty.
 */
package com.obsarix.cattiger.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.MyCollectionAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.MyCollection;
import com.obsarix.cattiger.utils.NetUtils;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ListView listView;
    private RelativeLayout nodataRL;
    /**
     * Holds only the latest page the server returned; onFinish checks its size to decide whether
     * more data may follow.
     */
    private List<MyCollection.DataBean> list = new ArrayList<>();
    /**
     * Gathers every page loaded since the last refresh and is the list handed to the adapter.
     */
    private List<MyCollection.DataBean> lists = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private AsyncHttpClient client = Utils.getClient();
    private MyCollection myCollection;
    /**
     * Page number of the latest request, starting at 1; load-more raises it before the request and
     * onFinish lowers it again if that request fails.
     */
    private int page = 1;
    /**
     * Set to 0 by a failure or a refusal and 1 by a page of data; onFinish reads it to roll back a
     * failed later page.
     */
    private int tag = 0;
    private MyCollectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_my_collection);
        init();
    }

    private void init() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        listView = findViewById(R.id.list_view);
        nodataRL = findViewById(R.id.nodata_rl);
        adapter = new MyCollectionAdapter(context);
        listView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    // Both lists are emptied before page 1 is asked for again, so a refresh
                    // replaces the shown items instead of appending duplicates.
                    page = 1;
                    list.clear();
                    lists.clear();
                    getData(page);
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
                    // Raised before the call so getData and onFinish both see the page being
                    // requested.
                    page++;
                    getData(page);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishLoadmore(false);
                }
            }
        });
        getData(page);
    }

    private void getData(final int pageNum) {
        // The loading view is shown only for the first page; hide() in onFinish runs after every
        // request and closes it.
        if (pageNum == 1) {
            showLoadingView(this);
        }
        // The public parameters come first and the page number last, so page 2 ends the query with
        // &page=2.
        String url = URL.my_concern_article + Utils.getPublicParameter(context) + "&page=" + pageNum;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
                tag = 0;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                myCollection = JSON.parseObject(responseString, MyCollection.class);
                tag = 1;
                if (myCollection.getStatus() == 0) {
                    list = myCollection.getData();
                    // An empty page leaves the adapter untouched; the check below then shows the
                    // no-data view only when nothing has been loaded at all, as with an empty page
                    // 1.
                    if (list.size() != 0) {
                        listView.setVisibility(View.VISIBLE);
                        nodataRL.setVisibility(View.INVISIBLE);
                        lists.addAll(list);
                        adapter.setList(lists);
                        adapter.notifyDataSetChanged();
                    }
                    if (lists.size() != 0) {
                        listView.setVisibility(View.VISIBLE);
                        nodataRL.setVisibility(View.INVISIBLE);
                    } else {
                        listView.setVisibility(View.INVISIBLE);
                        nodataRL.setVisibility(View.VISIBLE);
                    }
                } else if (myCollection.getStatus() == 3) {
                    tag = 0;
                    showOfflineDialog(context, myCollection.getLast_login_time(), myCollection.getDevice_name());
                } else {
                    tag = 0;
                    showMessage(myCollection.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hide();
                if (tag == 0 && page != 1) {
                    // A failed later page is asked again on the next pull: page 3 fails, page
                    // goes back to 2.
                    page--;
                    refreshLayout.finishLoadmore(false);
                } else if (page == 1) {
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();
                    // An empty first page means load-more has nothing to fetch, so the footer
                    // shows no more data at once.
                    if (list.size()==0){
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }else {
                        refreshLayout.finishLoadmore();
                    }
                } else {
                    // Page 3 returning zero items marks the end of data; any non-empty page leaves
                    // load-more open for page 4.
                    if (list.size()==0){
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }else {
                        refreshLayout.finishLoadmore();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
