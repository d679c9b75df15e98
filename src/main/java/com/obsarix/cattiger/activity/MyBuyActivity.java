/*
 * Lists the user's purchases under two tabs, messages and military, which share one ListView, one
 * refresh layout and one page counter. The tag field says which tab is active, and pull-down and
 * pull-up use it to call either the message fetch or the military fetch. Each tab keeps its own
 * pair of lists (the last page received and all rows so far) and its own adapter. That adapter is
 * attached to the ListView when the tab's first page returns rows. Switching tab or refreshing
 * clears that tab's lists and resets page to 1 before fetching.
 */
package com.obsarix.cattiger.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.BuyMilitaryAdapter;
import com.obsarix.cattiger.adapter.MyCollectionAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.MyBuyMilitary;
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

// 我的购买
public class MyBuyActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView messageTextView, militaryTextView;
    private AsyncHttpClient client = Utils.getClient();
    /**
     * Page of the last request, shared by both tabs. The refresh methods reset it to 1, and a
     * failed later page moves it back by one.
     */
    private int page = 1;
    /**
     * Message rows of the most recent successful page. Its size tells onFinish whether more pages
     * remain.
     */
    private List<MyCollection.DataBean> list = new ArrayList<>();
    /**
     * All message rows fetched so far, handed to the message adapter.
     */
    private List<MyCollection.DataBean> lists = new ArrayList<>();
    private MyCollectionAdapter adapter;
    private ListView listView;
    private TextPaint tp = null;
    private TextView tag1, tag2;
    private BuyMilitaryAdapter militaryAdapter;
    /**
     * Military rows of the most recent successful page, used the same way as list.
     */
    private List<MyBuyMilitary.DataBean> militaryList = new ArrayList<>();
    /**
     * All military rows fetched so far, handed to the military adapter.
     */
    private List<MyBuyMilitary.DataBean> militeryLists = new ArrayList<>();


    private RelativeLayout nodataRL;
    private RefreshLayout refreshLayout;
    /**
     * Selected tab: 1 for messages, 2 for military. It starts at 1 to match the first load in
     * init.
     */
    private int tag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_my_buy);
        context = this;
        init();
    }

    private void init() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        nodataRL = (RelativeLayout) findViewById(R.id.nodata_rl);
        messageTextView = (TextView) findViewById(R.id.message_tv);
        militaryTextView = (TextView) findViewById(R.id.military_tv);
        messageTextView.setOnClickListener(this);
        militaryTextView.setOnClickListener(this);
        tag1 = (TextView) findViewById(R.id.tag_tv1);
        tag2 = (TextView) findViewById(R.id.tag_tv2);

        adapter = new MyCollectionAdapter(context);
        militaryAdapter = new BuyMilitaryAdapter(context);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadmore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {

                    // Refresh goes to the tab named by tag, and each refresh method resets the
                    // page and clears that tab's lists.
                    if (tag == 1) {
                        refreshMessageData();
                    } else {
                        refreshMilitartData();
                    }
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
                    // The counter is raised before the call, so pulling up after page 1 asks for
                    // page 2 of the active tab.
                    page++;
                    if (tag == 1) {
                        getMessageData(page);
                    } else {
                        // Load-more on the military tab always asks with type 1, the same as its
                        // refresh.
                        getMilitaryData(page,1);
                    }
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishLoadmore(false);
                }
            }
        });

        // The message tab loads first. Only the bold state is set here; label colors and markers
        // change only on tab clicks.
        getMessageData(page);

        tp = messageTextView.getPaint();
        tp.setFakeBoldText(true);
        tp = militaryTextView.getPaint();
        tp.setFakeBoldText(false);
    }

    /**
     * Starts the message tab over: page 1, both message lists emptied, then a fresh request.
     */
    private void refreshMessageData() {
        page = 1;
        list.clear();
        lists.clear();
        getMessageData(page);
    }

    // 我的购买--消息
    private void getMessageData(final int page) {

        // Only a first page shows the loading view. The parameter page hides the field, so the
        // callbacks below see the page of this request.
        if (page == 1) {
            showLoadingView(this);
        }

        // Example query tail: &page=1 after the shared public parameters. The message list takes
        // no type.
        String url = URL.my_buy_list + Utils.getPublicParameter(context) + "&page=" + page;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                // A failed later page is asked again on the next pull: page 3 fails, the counter
                // goes back to 2.
                if (page > 1) {
                    // The qualified name reaches the field, since a plain page here is this
                    // request's final parameter.
                    MyBuyActivity.this.page--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A null or empty body is left alone without parsing, and onFinish still closes
                // the refresh state.
                if (responseString != null && !responseString.isEmpty()) {
                    MyCollection myCollection = JSON.parseObject(responseString, MyCollection.class);
                    // Status 0 carries the rows, and status 3 carries the time and device of
                    // another login for the offline dialog. Any other status shows the server's
                    // message.
                    if (myCollection.getStatus() == 0) {
                        list = myCollection.getData();
                        if (list.size() != 0) {
                            // The message adapter is attached only when page 1 brings rows, and it
                            // replaces the military adapter if that tab was shown before.
                            if (page == 1) {
                                listView.setAdapter(adapter);
                            }

                            lists.addAll(list);
                            adapter.setList(lists);
                            adapter.notifyDataSetChanged();
                        }

                        // The empty view shows only when no message rows have been fetched at all,
                        // not merely when this page is empty.
                        if (lists.size() != 0) {
                            listView.setVisibility(View.VISIBLE);
                            nodataRL.setVisibility(View.INVISIBLE);
                        } else {
                            listView.setVisibility(View.INVISIBLE);
                            nodataRL.setVisibility(View.VISIBLE);
                        }
                    } else if (myCollection.getStatus() == 3) {
                        showOfflineDialog(context, myCollection.getLast_login_time(), myCollection.getDevice_name());
                    } else {
                        showMessage(myCollection.getMessage());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hide();
                // onFinish keeps no failure flag, so after a failed or skipped response it judges
                // the end of data by whatever list still holds. A first page also clears any
                // earlier no-more-data state.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();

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
        });
    }

    /**
     * Starts the military tab over: page 1, both military lists emptied, then a fresh request of
     * type 1.
     */
    private void refreshMilitartData(){

        page = 1;
        militaryList.clear();
        militeryLists.clear();
        getMilitaryData(page,1);
    }

    /**
     * Fetches one page of military purchases, e.g. query tail &page=2&type=1. page and type are
     * captured for the callbacks.
     */
    private void getMilitaryData(final int page, final int type) {

        // Page 1 shows the loading view, as on the message tab.
        if (page == 1) {
            showLoadingView(this);
        }

        String url = URL.intelligence_order + Utils.getPublicParameter(context) + "&page=" + page + "&type=" + type;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                // Steps the shared counter back as the message fetch does, so the failed page is
                // asked for again on the next pull.
                if (page > 1) {
                    MyBuyActivity.this.page--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty or null body is skipped without parsing, as on the message tab.
                if (responseString == null || responseString.isEmpty()) {
                    return;
                }
                MyBuyMilitary data = JSON.parseObject(responseString, MyBuyMilitary.class);
                if (data.getStatus() == 0) {
                    militaryList = data.getData();
                    // When page 1 brings rows, the military adapter takes over the ListView; later
                    // pages only append to militeryLists.
                    if (militaryList.size() != 0 && militaryList.size() != 0) {
                        if (page == 1) {
                            listView.setAdapter(militaryAdapter);
                        }
                        militeryLists.addAll(militaryList);
                        militaryAdapter.setListBean(militeryLists);
                        militaryAdapter.notifyDataSetChanged();
                    }

                    // The empty view depends on all military rows fetched, so an empty later page
                    // keeps the earlier rows visible.
                    if (militeryLists.size() != 0) {
                        listView.setVisibility(View.VISIBLE);
                        nodataRL.setVisibility(View.INVISIBLE);
                    } else {
                        listView.setVisibility(View.INVISIBLE);
                        nodataRL.setVisibility(View.VISIBLE);
                    }
                } else if (data.getStatus() == 3) {
                    showOfflineDialog(context, data.getLast_login_time(), data.getDevice_name());
                } else {
                    showMessage(data.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hide();

                if (page == 1) {
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();

                    // End of data is judged by the size of the last military page, just as the
                    // message fetch uses list.
                    if (militaryList.size() == 0) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                } else {
                    if (militaryList.size() == 0) {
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
        // Each tab click restyles both labels, swaps the markers, sets tag and reloads that tab
        // from page 1, even when it was already selected.
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.military_tv:
                tag = 2;
                // The selected label turns dark (#2d2d2d) and bold, the other turns grey (#999999)
                // and plain.
                militaryTextView.setTextColor(Color.parseColor("#2d2d2d"));
                messageTextView.setTextColor(Color.parseColor("#999999"));
                tp = militaryTextView.getPaint();
                tp.setFakeBoldText(true);
                tp = messageTextView.getPaint();
                tp.setFakeBoldText(false);
                tag1.setVisibility(View.INVISIBLE);
                tag2.setVisibility(View.VISIBLE);
                refreshMilitartData();
                break;
            case R.id.message_tv:
                tag = 1;
                messageTextView.setTextColor(Color.parseColor("#2d2d2d"));
                militaryTextView.setTextColor(Color.parseColor("#999999"));
                tp = messageTextView.getPaint();
                tp.setFakeBoldText(true);
                tp = militaryTextView.getPaint();
                tp.setFakeBoldText(false);
                tag1.setVisibility(View.VISIBLE);
                tag2.setVisibility(View.INVISIBLE);
                refreshMessageData();
                break;
            default:
                break;
        }
    }
}
