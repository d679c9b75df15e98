/*
 * Shows the user's asset records in a pull-to-refresh list with two tabs, expense (server type 2)
 * and recharge (type 3). Tab clicks, pull-down and pull-up all end in getDetailData, which
 * requests one page for the current type and page number and appends the returned rows to the
 * adapter. The shared fields mPage, type, dataList and lists tie the callbacks together, so a
 * refresh or a tab switch must clear both lists and reset mPage to 1 before it fetches. onFinish
 * uses the size of the last page received to tell the refresh layout whether more pages exist.
 */
package com.obsarix.cattiger.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.MoneyDetailAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.FishDetail;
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

// 资产详情
public class MoneyDetailsActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView expenseTextView;

    private TextView rechargeTextView;

    private ListView listView;

    /**
     * Rows of the most recent successful page only. onSuccess replaces it with the server's list,
     * and when it is empty onFinish reports the end of data and load-more restarts at page 1.
     */
    private List<FishDetail.DataBean> dataList = new ArrayList<>();

    /**
     * All rows fetched so far for the current tab, in page order. The adapter shows this list, and
     * its size decides between the list and the empty view.
     */
    private List<FishDetail.DataBean> lists = new ArrayList<>();

    private AsyncHttpClient client = Utils.getClient();

    private MoneyDetailAdapter adapter;

    /**
     * Page number of the last request, starting at 1. Load-more raises it by one before asking.
     */
    private int mPage = 1;

    /**
     * Server type of the selected tab, 2 for expense and 3 for recharge. Only setSelect changes
     * it, and responses whose type no longer matches are ignored.
     */
    private int type = 2;

    private TextView tag1, tag2;

    /**
     * Paints of the two tab labels, used to switch fake bold to the selected tab.
     */
    private TextPaint tp1, tp2;

    private RelativeLayout nodataRL;

    private boolean isRefresh = false;
    private RefreshLayout refreshLayout;
    /**
     * Set to 0 by onFailure and 1 by onSuccess; onFinish reads it to pick how to end the refresh
     * or load-more.
     */
    private int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_money_details);
        context = this;
        init();
    }

    private void init() {
        nodataRL = (RelativeLayout) findViewById(R.id.nodata_rl);
        findViewById(R.id.back_iv).setOnClickListener(this);
        expenseTextView = (TextView) findViewById(R.id.expense_tv);
        rechargeTextView = (TextView) findViewById(R.id.recharge_tv);
        expenseTextView.setOnClickListener(this);
        rechargeTextView.setOnClickListener(this);
        tag1 = (TextView) findViewById(R.id.tag_tv1);
        tag2 = (TextView) findViewById(R.id.tag_tv2);
        tp1 = expenseTextView.getPaint();
        tp2 = rechargeTextView.getPaint();
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new MoneyDetailAdapter(context);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Auto load-more is off, so later pages are fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadmore(false);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    isRefresh = true;
                    mPage = 1;
                    // Both lists are emptied before the request so that page 1 replaces the old
                    // rows instead of being appended after them.
                    dataList.clear();
                    lists.clear();
                    getDetailData(type, mPage);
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
                    // Example: after page 2 returned rows, mPage becomes 3. If the last page was
                    // empty, as after a tab switch or an empty first load, the counter drops back
                    // to 1 and the first page is asked for again.
                    mPage++;
                    if (dataList.size() == 0) {
                        mPage = 1;
                    }
                    getDetailData(type, mPage);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishLoadmore(false);
                }
            }
        });

        // The expense tab is selected first, which sets type to 2, so the first request asks for
        // page 1 of expense records.
        setSelect(1);
        getDetailData(type, mPage);
    }

    /**
     * A pos of 1 selects expense and any other value selects recharge. The chosen label turns red
     * and bold with its marker shown, the other turns grey and plain, and type is set to match. It
     * does not fetch; callers reset the lists and the page afterwards.
     */
    private void setSelect(int pos) {
        if (pos == 1) {
            expenseTextView.setTextColor(getResources().getColor(R.color.red));
            rechargeTextView.setTextColor(Color.parseColor("#2d2d2d"));
            tp1.setFakeBoldText(true);
            tp2.setFakeBoldText(false);
            tag1.setVisibility(View.VISIBLE);
            tag2.setVisibility(View.INVISIBLE);
            type = 2;
        } else {
            expenseTextView.setTextColor(Color.parseColor("#2d2d2d"));
            rechargeTextView.setTextColor(getResources().getColor(R.color.red));
            tp1.setFakeBoldText(false);
            tp2.setFakeBoldText(true);
            tag1.setVisibility(View.INVISIBLE);
            tag2.setVisibility(View.VISIBLE);
            type = 3;
        }
    }

    private void getDetailData(final int t, final int page) {
        // Only a first-page load shows the loading view; later pages rely on the refresh layout's
        // load-more indicator.
        if (page == 1) {
            showLoadingView(this);
        }
        // The query ends with type and page after the shared public parameters, for example
        // &type=2&page=1 for the first expense page.
        String url = URL.fish_detail + Utils.getPublicParameter(context) + "&type=" + t + "&page=" + page;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
                tag = 0;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tag = 1;
                // An answer for the tab the user has since left is dropped.
                if (t != type) {
                    return;
                }
                FishDetail detail = JSON.parseObject(responseString, FishDetail.class);
                // Status 0 means success with a data list. Status 3 carries the time and device of
                // another login for the offline dialog, and any other status shows the server's
                // message.
                if (detail.getStatus() == 0) {
                    dataList = detail.getData();
                    // An empty page adds nothing, so the rows already shown stay, but the
                    // visibility check below still runs.
                    if (dataList.size() != 0) {

                        lists.addAll(dataList);
                        adapter.setDataList(lists);
                        // The adapter is told which type the rows belong to, since the same
                        // adapter shows both tabs.
                        adapter.setTag(t);
                        adapter.notifyDataSetChanged();
                    }



                    if (lists.size() != 0) {
                        listView.setVisibility(View.VISIBLE);
                        nodataRL.setVisibility(View.INVISIBLE);
                    } else {
                        listView.setVisibility(View.INVISIBLE);
                        nodataRL.setVisibility(View.VISIBLE);
                    }
                } else if (detail.getStatus() == 3) {
                    showOfflineDialog(MoneyDetailsActivity.this, detail.getLast_login_time(), detail.getDevice_name());
                } else {
                    showMessage(detail.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // hide runs for every request, including later pages that never showed the loading
                // view.
                hide();
                if (tag == 0) {
                    // A failed later page is asked again on the next pull: page 3 fails, mPage
                    // goes back to 2. A failed first page leaves load-more open, which restarts
                    // at page 1.
                    if (page != 1 && t == type) {
                        mPage--;
                    }
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadmore(false);
                } else if (page == 1) {
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();

                    if (dataList.size() == 0) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                } else {

                    if (dataList.size() == 0) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // A tab click resets to page 1 and clears both lists before fetching, so rows from the two
        // tabs never mix. Clicking the tab that is already selected reloads it.
        switch (view.getId()) {
            case R.id.recharge_tv:
                setSelect(2);
                mPage = 1;
                lists.clear();
                dataList.clear();
                getDetailData(type, mPage);
                break;
            case R.id.expense_tv:
                setSelect(1);
                mPage = 1;
                lists.clear();
                dataList.clear();
                getDetailData(type, mPage);
                break;
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
