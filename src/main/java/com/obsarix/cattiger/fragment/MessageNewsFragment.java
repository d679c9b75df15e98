/*
 * Shows the articles linked to one match in a ListView with pull-to-refresh and no load-more; the
 * match id comes from the hosting activity's intent. Every load empties list and lists and then
 * calls getData. Loads happen on start, on pull-to-refresh, and on an EventBus event with position
 * 1005 and the matching text. getData fetches all articles in one request without a page number.
 * Its handler appends the rows to lists and switches between the list and the empty view, and its
 * onFinish notifies the adapter and ends the refresh animation.
 */
package com.obsarix.cattiger.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.MatchNewsArticleAdapter;
import com.obsarix.cattiger.base.BaseFragment;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.ExpertArticle;
import com.obsarix.cattiger.utils.NetUtils;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛相关新闻列表
 */
public class MessageNewsFragment extends BaseFragment {
    //下拉刷新
    private RefreshLayout refreshLayout;
    //网络请求
    private AsyncHttpClient client = Utils.getClient();
    //数据
    private List<ExpertArticle.DataBean> list = new ArrayList<>();
    /**
     * Every row shown. The adapter is given this same list, so clearing it empties the screen once
     * the adapter is notified.
     */
    private List<ExpertArticle.DataBean> lists = new ArrayList<>();
    private ListView listView;
    private MatchNewsArticleAdapter adapter;
    private RelativeLayout nodataRL;
    /**
     * Match id sent as schedule_id, read once in onCreate from the activity's intent extra.
     */
    private String match_id = "";

    /**
     * Called on the main thread while the fragment is registered, from onCreate until onDestroy.
     */
    public void onEventMainThread(EventBusBean event) {
        if (event.getPosition() == 1005 && event.getContent().equals("比赛详情页资讯刷新")) {
            list.clear();
            lists.clear();
            getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // context is set here, before initView, because init builds the adapter with it and
        // getData builds its URL from it.
        context = getActivity();
        match_id = getActivity().getIntent().getStringExtra("match_id");
    }

    @Override
    public View initView(LayoutInflater inflater,
                         ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_message_news,
                container, false);
        init(contentView);
        return contentView;
    }

    private void init(View v) {
        listView = (ListView) v.findViewById(R.id.list_view);
        nodataRL = (RelativeLayout) v.findViewById(R.id.nodata_rl);
        //adapter
        adapter = new MatchNewsArticleAdapter(context);
        listView.setAdapter(adapter);
        // 下拉刷新
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadmore(false); // 是否启用越界加载
        // Load-more is off because getData sends no page parameter and gets the whole list in one
        // response.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The old rows are cleared only when a request will actually be sent. Without a
                // connection they stay, and the animation is ended as failed.
                if (NetUtils.isConnected(context)) {
                    list.clear();
                    lists.clear();
                    getData();
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishRefresh(false);// 传入false表示刷新失败
                }
            }
        });
        getData();
    }

    // 比赛相关文章列表
    private void getData() {
        // The type is fixed at 1.
        final String url = URL.schedule_article + Utils.getPublicParameter(context) + "&schedule_id=" + match_id + "&type=1";
        Log.e("666", "---比赛相关文章列表----URL====" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                // The rows were cleared before the request, so the empty view is shown.
                showMessage("服务器连接异常，请稍后重试");
                listView.setVisibility(View.INVISIBLE);
                nodataRL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                ExpertArticle article = JSON.parseObject(responseString, ExpertArticle.class);
                if (article.getStatus() == 0) {
                    list = article.getData();
                    // An empty response adds nothing. Because lists was cleared before the
                    // request, the check below then shows the empty view.
                    if (list.size() != 0) {
                        //添加数据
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
                } else if (article.getStatus() == 3) {
                    showOfflineDialog(getActivity(), article.getLast_login_time(), article.getDevice_name());
                } else {
                    showMessage(article.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This runs after both success and failure, so the refresh animation always ends
                // and the list always learns that its rows were cleared.
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
