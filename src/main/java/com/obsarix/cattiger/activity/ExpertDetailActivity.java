/*
 * Shows one expert's profile and a paged list of that expert's articles across three tabs, and
 * lets the user follow or unfollow the expert. onCreate reads the expert id and starting tab from
 * the Intent, and init wires the views, then loads the profile and page 1 of the current tab;
 * onResume re-reads only the follow state. Every network answer comes back through handlers on the
 * shared client, and they all write the same fields: position is the active tab, mPage the page,
 * list the last page received and lists every page shown so far. A 3001 EventBus event carrying
 * the login text reloads the current tab from page 1.
 */
package com.obsarix.cattiger.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.ExpertDetailRecommendAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.ExpertArticle;
import com.obsarix.cattiger.model.ExpertInfo;
import com.obsarix.cattiger.utils.NetUtils;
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

public class ExpertDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView headImageView;
    private TextView tag1, tag2, tag3;
    private TextView saleTextView, pastTextView, summaryTextView, produceTextView, expertName, attentionNum;
    private String expertId = "";
    private RelativeLayout attentionRL, nodataRL;
    private ImageView plusImageView;
    private TextView attentionText;
    private AsyncHttpClient client = Utils.getClient();
    /**
     * attentions holds the follow action to send next: 2 while the expert is shown as followed, 1
     * while not. position is the active tab, 1 to 3.
     */
    private int attentions = 1, position = 1;
    /**
     * Tab labels kept in tab order, so index position - 1 is the label that setSelect highlights.
     */
    private List<TextView> textViewList = new ArrayList<>();
    private TextPaint tp;
    private int mPage = 1;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private boolean isRefresh = false;
    /**
     * list holds only the page last received and is replaced on each success; lists gathers every
     * page shown so far and is what the adapter displays.
     */
    private List<ExpertArticle.DataBean> list = new ArrayList<>();
    private List<ExpertArticle.DataBean> lists = new ArrayList<>();
    private ExpertDetailRecommendAdapter listAdapter;

    /**
     * EventBus calls this on the main thread between register in onCreate and unregister in
     * onDestroy. For the login event, both lists and the page counter are reset before page 1 is
     * requested again, so the list is rebuilt rather than appended to.
     */
    public void onEventMainThread(EventBusBean event) {
        if (event.getPosition() == 3001) {
            if (event.getContent().equals("登录")) {
                mPage = 1;
                list.clear();
                lists.clear();
                getArticleData(expertId, position, mPage);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_expert_detail);
        context = this;
        // A missing pos extra opens the first tab.
        expertId = getIntent().getStringExtra("expert_id");
        position = getIntent().getIntExtra("pos", 1);
        EventBus.getDefault().register(this);
        init();

    }

    private void init() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        nodataRL = findViewById(R.id.nodate_rl);
        attentionRL = findViewById(R.id.attention_rl);
        headImageView = findViewById(R.id.head_img);
        expertName = findViewById(R.id.name_tv);
        attentionNum = findViewById(R.id.attention_num_tv);
        produceTextView = findViewById(R.id.produce_tv);
        plusImageView = findViewById(R.id.plus_iv);
        attentionText = findViewById(R.id.attention_tv);
        recyclerView = findViewById(R.id.recycler_list);
        saleTextView = findViewById(R.id.online_news_tv);
        pastTextView = findViewById(R.id.past_news_tv);
        summaryTextView = findViewById(R.id.summary_tv);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // With auto load-more off, the next page is fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadmore(false);
        recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = new ExpertDetailRecommendAdapter(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(listAdapter);
        // Pull-to-refresh starts again at page 1 with both lists emptied. When offline, the header
        // is closed as failed, and the shown data and page count are left as they were.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    isRefresh = true;
                    mPage = 1;
                    lists.clear();
                    list.clear();
                    getArticleData(expertId, position, mPage);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishRefresh(false);
                }
            }
        });
        // Load-more asks for the next page. Because list holds only the last answer, an empty last
        // answer sends the count back to page 1: after page 3 came back empty, mPage goes to 4 and
        // is then set to 1.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(context)) {
                    isRefresh = false;
                    mPage++;
                    if (list.size() == 0) {
                        mPage = 1;
                    }
                    getArticleData(expertId, position, mPage);
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishLoadmore(false);
                }
            }
        });
        tag1 = findViewById(R.id.tag_tv1);
        tag2 = findViewById(R.id.tag_tv2);
        tag3 = findViewById(R.id.tag_tv3);
        // Indices 0 to 2 match tabs 1 to 3.
        textViewList.add(0, saleTextView);
        textViewList.add(1, pastTextView);
        textViewList.add(2, summaryTextView);

        saleTextView.setOnClickListener(this);
        pastTextView.setOnClickListener(this);
        summaryTextView.setOnClickListener(this);
        attentionRL.setOnClickListener(this);
        produceTextView.setOnClickListener(this);
        // This must run after the three tag views and textViewList are filled, because setSelect
        // reads both.
        setSelect(position);
        getExpertData(expertId);
        getArticleData(expertId, position, mPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the follow state whenever the activity comes to the front, so the button
        // follows the server. The rest of the profile is loaded once, in init.
        isConcerned(expertId);
    }

    /**
     * Fetches one page of articles for tab type and appends it to what is shown. type and page are
     * captured so the handlers can compare them with the current position when the answer arrives.
     */
    private void getArticleData(String id, final int type, final int page) {
        // Only the first page shows the full loading view; later pages use the load-more footer.
        if (page == 1) {
            showLoadingView(this);
        }
        String url = URL.expert_article + Utils.getPublicParameter(context) + "&expert_id=" + id + "&type=" + type + "&page=" + page;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
                // A failed later page is asked for again by the next pull.
                if (page != 1 && type == position) {
                    mPage--;
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A late answer for a tab the user has left is dropped.
                if (type != position) {
                    return;
                }
                ExpertArticle expertArticle = JSON.parseObject(s, ExpertArticle.class);
                // Status 0 carries data; 3 opens the offline dialog with the last login time and
                // device name; any other status shows the server's message.
                if (expertArticle.getStatus() == 0) {
                    list = expertArticle.getData();
                    // A first page with data shows the list and hides the no-data view. Later
                    // pages leave visibility as it is.
                    if (list.size() != 0) {
                        if (page == 1) {
                            recyclerView.setVisibility(View.VISIBLE);
                            nodataRL.setVisibility(View.INVISIBLE);
                        }
                        lists.addAll(list);
                        listAdapter.setList(lists);
                        listAdapter.setExpertid(expertId);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // Only an empty first page shows the no-data view; an empty later page
                        // just ends paging in onFinish.
                        if (page == 1) {
                            recyclerView.setVisibility(View.INVISIBLE);
                            nodataRL.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (expertArticle.getStatus() == 3) {
                    showOfflineDialog(context, expertArticle.getLast_login_time(), expertArticle.getDevice_name());
                } else {
                    showMessage(expertArticle.getMessage());
                }
            }

            // Runs after both success and failure. Page 1 closes the refresh and clears any
            // no-more-data flag left from an earlier tab. On either path, the footer is then
            // marked as having no more data when list is empty, and otherwise closed normally.
            // list here is what the last success left, or the cleared list.
            @Override
            public void onFinish() {
                super.onFinish();
                hide();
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
     * Shows the marker under tab pos, where any value other than 1 or 2 shows the third. Its label
     * turns red and bold, and the others turn dark grey and normal. Example: pos 2 shows tag2 and,
     * as index 1, highlights pastTextView.
     */
    private void setSelect(int pos) {
        if (pos == 1) {
            tag1.setVisibility(View.VISIBLE);
            tag2.setVisibility(View.INVISIBLE);
            tag3.setVisibility(View.INVISIBLE);
        } else if (pos == 2) {
            tag1.setVisibility(View.INVISIBLE);
            tag2.setVisibility(View.VISIBLE);
            tag3.setVisibility(View.INVISIBLE);
        } else {
            tag1.setVisibility(View.INVISIBLE);
            tag2.setVisibility(View.INVISIBLE);
            tag3.setVisibility(View.VISIBLE);
        }
        pos = pos - 1;
        for (int i = 0; i < textViewList.size(); i++) {
            // tp is reused for each label, because fake bold is set on the label's own paint.
            tp = textViewList.get(i).getPaint();
            if (pos == i) {
                textViewList.get(i).setTextColor(getResources().getColor(R.color.red));
                tp.setFakeBoldText(true);
            } else {
                textViewList.get(i).setTextColor(Color.parseColor("#2d2d2d"));
                tp.setFakeBoldText(false);
            }
        }
    }

    /**
     * Reads the expert info only to refresh the follow button; a failed request leaves the button
     * unchanged. A server is_concern of 1 shows as followed and stores 2, and any other value
     * shows as not followed and stores 1, so attentions is ready to send as the next action.
     */
    private void isConcerned(String expert_id) {
        String url = URL.expert_info + Utils.getPublicParameter(context) + "&expert_id=" + expert_id;

        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ExpertInfo expertInfo = JSON.parseObject(s, ExpertInfo.class);
                if (expertInfo.getStatus() == 0) {
                    attentions = expertInfo.getData().getIs_concern();
                    if (attentions == 1) {
                        attentionText.setText("已关注");
                        plusImageView.setVisibility(View.GONE);
                        attentions = 2;
                    } else {
                        attentionText.setText("关注");
                        plusImageView.setVisibility(View.VISIBLE);
                        attentions = 1;
                    }
                } else if (expertInfo.getStatus() == 3) {
                    showOfflineDialog(ExpertDetailActivity.this, expertInfo.getLast_login_time(), expertInfo.getDevice_name());

                } else {
                    showMessage(expertInfo.getMessage());
                }

            }
        });
    }

    /**
     * Loads the profile once: the follow state (mapped as in isConcerned), name, follower count,
     * head image and introduction. The default head is shown while the image loads and if it
     * fails.
     */
    private void getExpertData(String expert_id) {
        String url = URL.expert_info + Utils.getPublicParameter(context) + "&expert_id=" + expert_id;

        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                ExpertInfo expertInfo = JSON.parseObject(responseString, ExpertInfo.class);
                if (expertInfo.getStatus() == 0) {
                    attentions = expertInfo.getData().getIs_concern();
                    if (attentions == 1) {
                        attentionText.setText("已关注");
                        plusImageView.setVisibility(View.GONE);
                        attentions = 2;
                    } else {
                        attentionText.setText("关注");
                        plusImageView.setVisibility(View.VISIBLE);
                        attentions = 1;
                    }
                    expertName.setText(expertInfo.getData().getName());
                    attentionNum.setText(expertInfo.getData().getConcern_num() + "");
                    Glide.with(getApplicationContext()).load(expertInfo.getData().getUrl_official()).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(headImageView);

                    description = expertInfo.getData().getDescription();
                    // Descriptions longer than 36 characters are cut to their first 36 and made
                    // tappable so they can expand; shorter ones are shown whole and not clickable,
                    // so onClick never toggles them. Example: a 50-character text shows characters
                    // 0 to 35 plus the expand image.
                    if (description.length() > 36) {
                        shortDescription = description.substring(0, 36);
                        setShort(shortDescription, produceTextView);
                        produceTextView.setClickable(true);
                    } else {
                        shortDescription = description;
                        produceTextView.setText(shortDescription);
                        produceTextView.setClickable(false);
                    }

                } else if (expertInfo.getStatus() == 3) {
                    showOfflineDialog(ExpertDetailActivity.this, expertInfo.getLast_login_time(), expertInfo.getDevice_name());

                } else {
                    showMessage(expertInfo.getMessage());
                }

            }
        });
    }

    /**
     * description holds the full text and shortDescription the text setShort shows. isShort tells
     * onClick which form is on screen.
     */
    private String description = "";
    private String shortDescription = "";
    private boolean isShort = true;

    /**
     * Shows the cut text followed by the ellipsis, two spaces and an inline image. The ImageGetter
     * parses the img src as a drawable resource id and sets its bounds to 26 by 24 pixels so it
     * sits in the line of text.
     */
    private void setShort(String text, TextView textView) {
        isShort = true;
        String html = "" + text + "···&nbsp;&nbsp;<img src='2130903097'>";
        textView.setText(Html.fromHtml(html, new Html.ImageGetter() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                // The two-argument getDrawable exists from API 21, the level named in the
                // TargetApi annotation.
                Drawable drawable = getResources().getDrawable(id, null);
                drawable.setBounds(0, 0, 26, 24);
                return drawable;
            }
        }, null));
    }

    /**
     * Shows the full description text with the collapse image; isShort = false makes the next tap
     * collapse it again.
     */
    private void setLong(String text, TextView textView) {
        isShort = false;
        String html = "" + text + "" + "&nbsp;&nbsp;<img src='2130903098'>";
        textView.setText(Html.fromHtml(html, new Html.ImageGetter() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(id, null);
                drawable.setBounds(0, 0, 26, 24);
                return drawable;
            }
        }, null));
    }

    /**
     * Sends a follow (is_concern 1) or an unfollow (2). attentions is passed in, so the request
     * always matches what the button shows. On success, the follower count is read back from its
     * label and moved by one, the button is flipped, and a 4000 event is posted on EventBus.
     * Example: a label of 10 with attentions 2 sends 2, then shows 9 and sets attentions to 1.
     */
    private void concern_something(String concern_id, final int is_concern) {
        String url = URL.concern_something + Utils.getPublicParameter(context) + "&concern_id=" + concern_id + "&is_concern=" + is_concern + "&type=2";

        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ExpertInfo expertInfo = JSON.parseObject(s, ExpertInfo.class);
                if (expertInfo.getStatus() == 0) {
                    // The count comes from the label that getExpertData filled with the server's
                    // number.
                    int nums = Integer.parseInt(attentionNum.getText().toString());
                    if (attentions == 2) {
                        attentionNum.setText((nums - 1) + "");
                        attentions = 1;
                        attentionText.setText("关注");
                        plusImageView.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "取消关注", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new EventBusBean(4000, "取消关注"));
                    } else {
                        attentionNum.setText((nums + 1) + "");
                        attentionText.setText("已关注");
                        plusImageView.setVisibility(View.GONE);
                        attentions = 2;
                        EventBus.getDefault().post(new EventBusBean(4000, "关注成功"));
                        Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                    }
                } else if (expertInfo.getStatus() == 3) {
                    showOfflineDialog(ExpertDetailActivity.this, expertInfo.getLast_login_time(), expertInfo.getDevice_name());

                } else {
                    showMessage(expertInfo.getMessage());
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
            case R.id.produce_tv://简介收缩或展开
                if (isShort) {
                    setLong(description, produceTextView);
                } else {
                    setShort(shortDescription, produceTextView);
                }
                break;
            case R.id.attention_rl:
                concern_something(expertId, attentions);
                break;
            // Each tab click sets position, redraws the tabs, empties both lists and asks for page
            // 1. The adapter tag is 0, 2 and 1 for tabs 1, 2 and 3, which is not tab order.
            case R.id.online_news_tv:
                position = 1;
                setSelect(position);
                list.clear();
                lists.clear();
                mPage = 1;
                if (listAdapter != null) {
                    listAdapter.setTag(0);
                }
                getArticleData(expertId, position, mPage);
                break;
            case R.id.past_news_tv:
                position = 2;
                setSelect(position);
                list.clear();
                lists.clear();
                mPage = 1;
                if (listAdapter != null) {
                    listAdapter.setTag(2);
                }
                getArticleData(expertId, position, mPage);

                break;
            case R.id.summary_tv:
                position = 3;
                setSelect(position);
                list.clear();
                lists.clear();
                mPage = 1;
                if (listAdapter != null) {
                    listAdapter.setTag(1);
                }
                getArticleData(expertId, position, mPage);

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate, so the event handler stops running once the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
