/*
 * Shows a paged list of recommended articles for one of two categories picked by a pair of tabs,
 * with pull-to-refresh and load-more. Every load goes through article_recommend_first_page, which
 * requests one page by mPage and type. Its handler appends rows to lists and shows either the list
 * or the empty view, and its onFinish ends the refresh or load-more animation and re-enables the
 * tabs. The listeners and the handler share mPage, tag, isRefresh and list, so every reload sets
 * mPage to 1 and clears lists before it requests. EventBus events, a return from the login screen
 * and the fragment being shown again each start such a reload.
 */
package com.obsarix.cattiger.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.adapter.HomeRecommendAdapter;
import com.obsarix.cattiger.base.EventBaseFragment;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.ExpertArticle;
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

/**
 * 资讯：推荐文章列表
 */
public class MessageFragment extends EventBaseFragment implements View.OnClickListener {
    /**
     * Page number of the last page requested. It starts at 1, goes up by one on load-more, and
     * every reload sets it back to 1.
     */
    private int mPage = 1;
    /**
     * Set to 0 by onFailure and to 1 by onSuccess, so that onFinish, which runs after either one,
     * knows how the last request ended.
     */
    private int tag = 0;
    /**
     * True only while a pull-to-refresh is in progress, so that onSuccess replaces the rows
     * instead of appending to them.
     */
    private boolean isRefresh = false;
    /**
     * It turns false when a request starts and true in onFinish, so the tab clicks in onClick do
     * nothing while a request is open.
     */
    private boolean isLoaded = false;//防止用户频繁点击切换页面

    //下拉刷新
    private RefreshLayout refreshLayout;
    //数据
    private List<ExpertArticle.DataBean> list = new ArrayList<>();
    /**
     * Holds every page shown so far, and the adapter holds it too: it is told each time it is
     * cleared. The field list above holds only the last page received, and onFinish uses its size
     * to decide whether more pages exist.
     */
    private List<ExpertArticle.DataBean> lists = new ArrayList<>();
    //网络请求
    private AsyncHttpClient client = Utils.getClient();
    //list
    private RecyclerView message_recommend_list;
    private HomeRecommendAdapter adapter;
    //no_data
    private LinearLayout no_data_ll;

    private RelativeLayout foot_ll, basket_ll;
    private TextView foot_tv, basket_tv, foot_line, basket_line;
    /**
     * Category sent as the type parameter: 1 for the foot_ll tab and 2 for the basket_ll tab, set
     * in onClick.
     */
    private int type = 1;

    /**
     * Called on the main thread for events posted to the default EventBus while the fragment is
     * registered. Position 1003 with the matching text opens the login screen under request code
     * 1007, and onActivityResult handles the result. Position 1005 with the matching text reloads
     * the list from page 1.
     */
    public void onEventMainThread(EventBusBean event) {
        if (event.getPosition() == 1003 && event.getContent().equals("资讯")) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(loginIntent, 1007);
        } else if (event.getPosition() == 1005 && event.getContent().equals("首页资讯刷新")) {
            mPage = 1;
            lists.clear();
            adapter.notifyDataSetChanged();
            article_recommend_first_page(mPage, type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so events still arrive while the fragment is
        // hidden.
        EventBus.getDefault().register(this);

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_message, null);
        // context must be set before init, because init starts the first request and that request
        // builds its URL from context.
        context = getActivity();

        init(root);
        return root;
    }

    private void init(View view) {
        // The loading view stays until hide() runs in the first request's onFinish.
        showLoadingView(getActivity());
        no_data_ll = (LinearLayout) view.findViewById(R.id.no_data_ll);
        foot_ll = (RelativeLayout) view.findViewById(R.id.foot_ll);
        basket_ll = (RelativeLayout) view.findViewById(R.id.basket_ll);
        foot_tv = (TextView) view.findViewById(R.id.foot_tv);
        basket_tv = (TextView) view.findViewById(R.id.basket_tv);
        foot_line = (TextView) view.findViewById(R.id.foot_line);
        basket_line = (TextView) view.findViewById(R.id.basket_line);
        // 下拉刷新
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadmore(false); // 是否启用越界加载
        //list
        message_recommend_list = (RecyclerView) view.findViewById(R.id.message_recommend_list);
        message_recommend_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeRecommendAdapter(getActivity());
        message_recommend_list.setAdapter(adapter);

        // 手动调用
        article_recommend_first_page(mPage, type);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Without a connection no request is sent, so the animation has to be ended here
                // with a failed result.
                if (NetUtils.isConnected(context)) {
                    isRefresh = true;
                    mPage = 1;
                    article_recommend_first_page(mPage, type);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishRefresh(false);// 传入false表示刷新失败
                }
            }
        });
        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    isRefresh = false;
                    mPage++;
                    // If nothing is shown yet, for example after a failed first load, load-more
                    // asks for page 1 instead of page 2.
                    if (lists.size() == 0) {
                        mPage = 1;
                    }
                    article_recommend_first_page(mPage, type);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishLoadmore(false);// 传入false表示加载失败
                }
            }
        });
        // Both tabs share onClick, which tells them apart by view id.
        foot_ll.setOnClickListener(this);
        basket_ll.setOnClickListener(this);
    }

    /**
     * 首页资讯接口
     */
    private void article_recommend_first_page(final int page, int type) {
        final String url;
        // Cleared before sending, so tab clicks are ignored until onFinish sets it again.
        isLoaded = false;
        // The URL carries the shared public parameters from Utils, the page number, a fixed
        // category of 2 and the current tab's type.
        url = URL.article_recommend_first_page + Utils.getPublicParameter(context) + "&page=" + page + "&category=2" + "&type=" + type;
        Log.e("666", "资讯---全部推荐--URL===" + url);
        // The callbacks use the page passed in rather than mPage, so each response knows which
        // page it answers.
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                tag = 0;
                if (page == 1) {
                    // A failed later page, or a failed reload while rows are still shown, leaves
                    // the list as it is. Only a first page with nothing to show switches to the
                    // empty view.
                    if (lists.size() == 0) {
                        message_recommend_list.setVisibility(View.GONE);
                        no_data_ll.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                tag = 1;
                // A later page that answers after a reload set mPage back to 1 is dropped.
                if (page != mPage) {
                    return;
                }
                // isRefresh is set only by pull-to-refresh and cleared by load-more. Clearing here
                // keeps the old rows visible until the new data arrives. A first page always starts
                // afresh.
                if (isRefresh || page == 1) {
                    lists.clear();
                }
                ExpertArticle article = JSON.parseObject(responseString, ExpertArticle.class);
                // Status 0 carries data. Status 3 opens the offline dialog with the last login
                // time and device name from the response. Any other status shows the server's
                // message.
                if (article.getStatus() == 0) {
                    // list is replaced by this page alone, and onFinish reads its size: an empty
                    // page marks the end of the data.
                    list = article.getData();
                    if (list.size() != 0) {
                        message_recommend_list.setVisibility(View.VISIBLE);
                        no_data_ll.setVisibility(View.GONE);
                        lists.addAll(list);
                        adapter.setList(lists);
                        adapter.setFlag(1);
                        if (page == 1)
                            message_recommend_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page keeps the rows already shown, and onFinish then
                        // marks that no more data exists.
                        if (page == 1) {
                            message_recommend_list.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (article.getStatus() == 3) {
                    showOfflineDialog(context, article.getLast_login_time(), article.getDevice_name());
                } else {
                    ToastUtils.showToastShort(context, article.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //停止转圈
                hide();
                // Re-enables the tabs after every request, whether it succeeded or failed.
                isLoaded = true;
                //刷新
                if (tag == 0) {
                    // A failed first page ends both animations. It may have come from the first
                    // load, a pull-to-refresh, or a load-more on an empty list.
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);// 传入false表示刷新失败
                        refreshLayout.finishLoadmore(false);// 传入false表示加载失败
                    } else {
                        // For example, a failed page 3 sets mPage back to 2, and the next
                        // load-more requests page 3 again. After a reload mPage stays at 1.
                        if (page == mPage) {
                            mPage--;
                        }
                        refreshLayout.finishLoadmore(false);// 传入false表示加载失败
                    }
                } else if (tag == 1) {
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        // Undoes an earlier end-of-data mark so that load-more works again after a
                        // reload. An empty first page sets the mark again straight away.
                        refreshLayout.resetNoMoreData();
                        if (list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    } else {
                        // For example, pages 1 and 2 held rows and page 3 comes back empty, so
                        // load-more is closed with no more data until the next reload.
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

    @Override
    public void onClick(View v) {
        // A tab acts only when no request is open. It sets type and clears the rows. It highlights
        // itself with dark bold text and a visible underline and dims the other tab. Then it loads
        // page 1 of its category.
        switch (v.getId()) {
            case R.id.foot_ll:
                if (isLoaded) {
                    showLoadingView(getActivity());
                    type = 1;
                    mPage = 1;
                    lists.clear();
                    adapter.notifyDataSetChanged();
                    foot_tv.setTextColor(Color.parseColor("#2d2d2d"));
                    foot_line.setVisibility(View.VISIBLE);
                    basket_tv.setTextColor(Color.parseColor("#999999"));
                    basket_line.setVisibility(View.INVISIBLE);
                    foot_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    basket_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    article_recommend_first_page(mPage, type);
                }
                break;
            case R.id.basket_ll:
                if (isLoaded) {
                    showLoadingView(getActivity());
                    type = 2;
                    mPage = 1;
                    lists.clear();
                    adapter.notifyDataSetChanged();
                    foot_tv.setTextColor(Color.parseColor("#999999"));
                    foot_line.setVisibility(View.INVISIBLE);
                    basket_tv.setTextColor(Color.parseColor("#2d2d2d"));
                    basket_line.setVisibility(View.VISIBLE);
                    foot_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    basket_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    article_recommend_first_page(mPage, type);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1007 is the login started from onEventMainThread. The result code is not
        // checked, so the list reloads from page 1 whether or not the login succeeded.
        if (1007 == requestCode) {
            mPage = 1;
            lists.clear();
            adapter.notifyDataSetChanged();
            article_recommend_first_page(mPage, type);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the rows are cleared and page 1 of the current
        // type is requested.
        if (!hidden) {
            mPage = 1;
            lists.clear();
            adapter.notifyDataSetChanged();
            article_recommend_first_page(mPage, type);
        }
    }
}
