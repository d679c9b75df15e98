/*
 * Shows a paged list of articles under two tabs, type 102 for the first and 101 for the second,
 * fetched through expert_free_article. Pull-to-refresh, load-more and tab taps each set the page
 * counter and call that method. Its success handler appends each page to the accumulated rows and
 * hands them to the adapter, while onFinish closes the refresh layout's states and, after a failed
 * later page, steps the counter back. isLoaded is false while a request is in flight, and tab taps
 * are ignored until onFinish sets it again.
 */
package com.obsarix.cattiger.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.BettingExperienceAdapter;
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

public class BettingExperienceActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout no_data_ll;
    private BettingExperienceAdapter adapter;
    private RelativeLayout rl1, rl2;
    private TextView tv1, tv2, line1, line2;
    /**
     * Holds only the most recent page as the server returned it, and onFinish reads its size to
     * decide whether more pages remain.
     */
    private List<RecommendArticle.DataBean> list = new ArrayList<>();
    /**
     * Accumulates every page loaded for the current tab, and this is what the adapter receives.
     */
    private List<RecommendArticle.DataBean> lists = new ArrayList<>();
    private RecyclerView free_recommend_list;
    /**
     * Page to request next. Load-more raises it before the call, and onFinish lowers it again if
     * that page fails.
     */
    private int mPage = 1;
    private RefreshLayout refreshLayout;
    /**
     * Set to 0 by onFailure or a refused answer and 1 by a successful one, then read in onFinish
     * to choose how to close the refresh and load-more states.
     */
    private int tag = 0;
    /**
     * True only for a pull-to-refresh, which tells a successful answer to drop the old rows before
     * adding page 1.
     */
    private boolean isRefresh = false;
    private AsyncHttpClient client = Utils.getClient();
    /**
     * 102 is the first tab's type and the default at start. The second tab sets 101.
     */
    private int articleType = 102;
    /**
     * Keeps the tab buttons from starting a second request while one is pending.
     */
    private boolean isLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        context = this;
        setContentView(R.layout.activity_betting_experience);
        showLoadingView(this);
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        rl1 = (RelativeLayout) findViewById(R.id.betting_ll1);
        rl2 = (RelativeLayout) findViewById(R.id.betting_ll2);
        tv1 = (TextView) findViewById(R.id.betting_tv1);
        tv2 = (TextView) findViewById(R.id.betting_tv2);
        line1 = (TextView) findViewById(R.id.betting_line1);
        line2 = (TextView) findViewById(R.id.betting_line2);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // With automatic loading off, the next page loads only on an explicit pull up.
        refreshLayout.setEnableAutoLoadmore(false);
        free_recommend_list = (RecyclerView) findViewById(R.id.free_recommend_list);
        adapter = new BettingExperienceAdapter(this);
        free_recommend_list.setLayoutManager(new LinearLayoutManager(this));
        free_recommend_list.setAdapter(adapter);
        expert_free_article(mPage, articleType);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    isRefresh = true;
                    mPage = 1;
                    expert_free_article(mPage, articleType);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    // Without a network no request is made, so the refresh state must be closed
                    // here or the layout would stay refreshing.
                    refreshLayout.finishRefresh(false);
                }
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    isRefresh = false;
                    // For example, with pages 1 and 2 shown, mPage goes from 2 to 3 and page 3 is
                    // requested.
                    mPage++;
                    //列表为空时从第一页开始加载
                    if (lists.size() == 0) {
                        mPage = 1;
                    }
                    expert_free_article(mPage, articleType);
                } else {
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

        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
    }

    private void expert_free_article(final int page, int type) {
        isLoaded = false;
        String url = URL.expert_free_article + Utils.getPublicParameter(context) + "&page=" + page + "&type=" + type + "&sort=1";
        Log.e("666", "点评--URL===" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
                tag = 0;
                // A failed first page shows the no-data view only when nothing is listed, so
                // existing rows stay visible.
                if (page == 1) {
                    if (lists.size() == 0) {
                        free_recommend_list.setVisibility(View.GONE);
                        no_data_ll.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                tag = 1;
                RecommendArticle article = JSON.parseObject(s, RecommendArticle.class);
                if (article.getStatus() == 0) {
                    // Clearing happens only on success, so a failed or refused refresh keeps the
                    // old rows on screen.
                    if (isRefresh) {
                        lists.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Replaced by this page's rows before the size checks here and in onFinish. A
                    // failed or refused answer leaves the previous page in place, which onFinish
                    // then does not read because tag is 0.
                    list = article.getData();
                    if (list.size() != 0) {
                        free_recommend_list.setVisibility(View.VISIBLE);
                        no_data_ll.setVisibility(View.GONE);
                        lists.addAll(list);
                        adapter.setList(lists);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page leaves the list as it is, and onFinish then marks
                        // that no more data remains.
                        if (page == 1) {
                            free_recommend_list.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (article.getStatus() == 3) {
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
                // onFinish runs after either onSuccess or onFailure, so hide() and the state
                // handling below run once per request whatever the outcome.
                hide();
                isLoaded = true;
                if (tag == 0) {
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadmore(false);
                    } else {
                        // Undoes the increment made by load-more, so the next pull retries the
                        // failed page. For example, a failed page 3 sets mPage back to 2, and the
                        // next pull asks for 3 again.
                        mPage--;
                        refreshLayout.finishLoadmore(false);
                    }
                } else if (tag == 1) {
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        // Clears any earlier no-more-data state, so after a refresh load-more
                        // works again unless page 1 itself came back empty.
                        refreshLayout.resetNoMoreData();
                        if (list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    } else {
                        // An empty later page ends paging with the no-more-data footer, and a
                        // non-empty one just closes the load-more state.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.betting_ll1:
                // A tab switch clears the accumulated rows itself and starts from page 1. It
                // therefore does not depend on isRefresh, which still holds the value from the
                // last refresh or load-more.
                if (isLoaded) {
                    showLoadingView(this);
                    articleType = 102;
                    lists.clear();
                    mPage = 1;
                    expert_free_article(mPage, articleType);
                    tv1.setTextColor(Color.parseColor("#2d2d2d"));
                    line1.setVisibility(View.VISIBLE);
                    tv2.setTextColor(Color.parseColor("#999999"));
                    // INVISIBLE rather than GONE keeps the unselected underline's space, so the
                    // tab layout does not shift.
                    line2.setVisibility(View.INVISIBLE);
                    tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //加粗
                    tv2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); //正常
                }
                break;
            case R.id.betting_ll2:
                if (isLoaded) {
                    showLoadingView(this);
                    articleType = 101;
                    lists.clear();
                    mPage = 1;
                    expert_free_article(mPage, articleType);
                    tv1.setTextColor(Color.parseColor("#999999"));
                    line1.setVisibility(View.INVISIBLE);
                    tv2.setTextColor(Color.parseColor("#2d2d2d"));
                    line2.setVisibility(View.VISIBLE);
                    tv2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //加粗
                    tv1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); //正常
                }
                break;
        }
    }
}
