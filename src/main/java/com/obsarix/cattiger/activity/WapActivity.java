/*
 * Shows an article or help page in a WebView. For article screens it also shows a bookmark icon
 * and an expert's follow button, both kept in step with the server. onCreate reads the intent
 * extras and then calls init. init sets the title and which parts are visible, loads the page, and
 * for types 11 and 12 asks the server for the bookmark state and, for 11, the expert's follow
 * state. Taps go through onClick to the follow and bookmark requests, whose responses update the
 * two flags `attentions` and `collectTag`. Follow changes from elsewhere arrive through EventBus.
 */
package com.obsarix.cattiger.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.ArticleConcern;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.ExpertInfo;
import com.obsarix.cattiger.model.RegisterInfo;
import com.obsarix.cattiger.utils.MyData;
import com.obsarix.cattiger.utils.Utils;
import com.obsarix.cattiger.view.MyWebClient;
import com.obsarix.cattiger.view.ProgressDialogUseFrame;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

/*
*
* 通过webview 加载 资讯详情的 界面
*
* */
public class WapActivity extends BaseAppCompatActivity implements View.OnClickListener {
    //控件实例
    private ImageView collectionImageView;  //收藏按钮
    /**
     * Created in init; every type loads the article-detail page into it, and goBack and onKeyDown
     * use its history.
     */
    private WebView webView;

    private RelativeLayout attentionRL;  //关注
    private TextView attentionText;
    private ImageView plusImageView;
    private TextView expertName;
    private ImageView headImageView;  //头像
    private LinearLayout expertLL;  //专家信息布局 隐藏
    private TextView title;
    /**
     * The value is what the next tap on the follow button does. 1 means not followed, red button,
     * and a tap sends a follow request with is_concern=1. 2 means followed, grey button, and a tap
     * opens the expert's detail screen instead of sending a request. The server's is_concern uses
     * the opposite meaning, so it is converted wherever it is read.
     */
    private int attentions = 1;  // 1关注（红色），2取消关注
    /**
     * Sent unchanged as is_concern by collect. 1 means not bookmarked, so a tap bookmarks; 2 means
     * bookmarked, so a tap removes the bookmark. getData turns the server's 1 (bookmarked) into 2
     * here, and the server's 2 into 1.
     */
    private int collectTag = 1; //1收藏，2取消收藏

    /**
     * init also handles 7 to 12. Only 11 and 12 show the bookmark icon and query the server; 0 and
     * any other value fall to the plain "详情" branch.
     */
    private int type = 0; //1用户协议，2帮助，3联系我们，4玩法规则，5常见问题，6详情

    private String article_id;//详情id
    private int ad_tag; //如果ad_tag=1，点击返回按钮在此界面的时候，跳转到主界面，不是用finish。
    /**
     * Rebuilt in init from article_id plus the user's public parameters, then loaded.
     */
    private String url = "";
    /**
     * Read from the "expert_id" extra. Type 11 calls equals on it in init, so that type needs this
     * extra to be present.
     */
    private String expertId = "";

    /**
     * Shared client from Utils; all four requests in this class go through it.
     */
    private AsyncHttpClient client = Utils.getClient();
    /**
     * Shown at the start of init and handed to MyWebClient together with this activity.
     */
    private ProgressDialogUseFrame pg;
    /*
    * 关注成功 或 取消关注 后更新关注按钮
    * */
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Only position 4000 is handled; other events on the bus are ignored here.
        if (eventBusBean.getPosition() == 4000){
            // The content is first mapped to the server's meaning (1 followed, 2 not followed).
            // Any other content leaves attentions as it is, so the branch below then depends on
            // the current value.
            if(eventBusBean.getContent().equals("关注成功")){
                attentions = 1;
            }else if(eventBusBean.getContent().equals("取消关注")){
                attentions = 2;
            }
            // Same rendering as in getExpertData, and it converts attentions in the same way. For
            // example, "关注成功" gives 1, which shows the grey "已关注" button and stores 2.
            if(attentions == 1){
                attentionRL.setBackgroundResource(R.drawable.gray_border_white_inner);
                attentionText.setTextColor(Color.parseColor("#999999"));
                attentionText.setText("已关注");
                plusImageView.setVisibility(View.GONE);
                attentions = 2;
            }else{
                attentionRL.setBackgroundResource(R.drawable.red_border_white_inner);
                attentionText.setText("关注");
                attentionText.setTextColor(getResources().getColor(R.color.red));
                plusImageView.setVisibility(View.VISIBLE);
                attentions = 1;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_wap);
        context = this;
        // Registered before any request starts and unregistered in onDestroy, so onEventMainThread
        // only runs while the activity exists.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Read before init runs, because init branches on type, article_id and expertId.
        type = intent.getIntExtra("type", 0);
        article_id =  intent.getStringExtra("article_id");
        ad_tag = intent.getIntExtra("ad_tag", 0);
        expertId = intent.getStringExtra("expert_id");
        init();
    }

    private void init() {
        expertLL = (LinearLayout) findViewById(R.id.expert_info_ll);
        collectionImageView = (ImageView) findViewById(R.id.collection_iv);
        collectionImageView.setOnClickListener(this);
        title = (TextView) findViewById(R.id.toolbar_title_tv);
        findViewById(R.id.back_iv).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);

        attentionRL = (RelativeLayout) findViewById(R.id.attention_rl);
        plusImageView = (ImageView) findViewById(R.id.plus_iv);
        attentionText = (TextView) findViewById(R.id.attention_tv);
        expertName = (TextView) findViewById(R.id.expert_name_tv);
        headImageView = (ImageView) findViewById(R.id.head_iv);

        attentionRL.setOnClickListener(this);

        pg = new ProgressDialogUseFrame(this);
        headImageView.setOnClickListener(this);
        expertName.setOnClickListener(this);
        //加载页面 loading
        pg.show();

        // Types 1 to 10 and the default only change the title. They hide the expert block and make
        // the bookmark icon INVISIBLE, so it keeps its space in the toolbar.
        if(type == 1){
            title.setText("用户协议");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);
        }else if(type == 2) {
            title.setText("帮助");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);

        }else if(type == 3) {
            title.setText("联系我们");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);
        }else if(type == 4) {
            title.setText("玩法规则");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);
        }else if(type == 5) {
            title.setText("常见问题");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);
        }else if(type == 6) {
            title.setText("详情");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);
        }else if(type == 7) {
            title.setText("好彩频道");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);
        }else if(type == 8) {
            title.setText("好彩频道");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);
        }else if(type == 9) {
            title.setText("单刀赴会");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);
        }else if(type == 10) {
            title.setText("积分规则");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);
        }else if(type == 11) {
            title.setText("资讯详情");
            // The expert block stays hidden when the ID matches either of the two IDs in MyData;
            // any other ID shows it.
            if(expertId.equals(MyData.CAT_ID) || expertId.equals(MyData.SUPER_COMPUTER_ID)){
                expertLL.setVisibility(View.GONE);
            }else{
                expertLL.setVisibility(View.VISIBLE);
            }
            collectionImageView.setVisibility(View.VISIBLE);
        }else if(type == 12) {
            title.setText("资讯详情");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.VISIBLE);
        }else {
            title.setText("详情");
            expertLL.setVisibility(View.GONE);
            collectionImageView.setVisibility(View.INVISIBLE);
        }

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true); // 支持变焦
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        // With LOAD_NO_CACHE, each load comes from the network and ignores cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS自动打开窗口
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Built for every type from article_id, so types 1 to 10 get a different title but the
        // same article-detail endpoint.
        url = URL.article_detail + "?article_id=" + article_id + "&" + Utils.getUserPublicParameter(context);
        webView.loadUrl(url);
        Log.e("666", "wap--url===" + url);
        webView.setWebViewClient(new MyWebClient(this, pg));


        // Only article screens query the server. Type 11 fetches both bookmark and expert state;
        // type 12 fetches only bookmark state.
        if(type == 11) {
            getData(article_id);
            getExpertData(expertId);
        }else if(type == 12) {
            getData(article_id);
        }

    }

    /*
    * 获取专家信息 包括是否关注
    * */
    private void getExpertData(String expert_id) {
        // Fetches the expert's name, avatar and is_concern, from which the follow button is drawn.
        String url = URL.expert_info + Utils.getPublicParameter(context) + "&expert_id="+expert_id;
        client.get(url, new TextHttpResponseHandler() {
            // Failures are dropped: the follow button keeps its layout defaults and attentions
            // stays 1.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ExpertInfo expertInfo = JSON.parseObject(responseString, ExpertInfo.class);
                if (expertInfo.getStatus() == 0){
                    // The server's is_concern (1 followed) is converted here. For example, 1 draws
                    // the grey "已关注" button and leaves attentions at 2, so the next tap opens the
                    // expert's detail screen.
                    attentions = expertInfo.getData().getIs_concern();
                    if(attentions == 1){
                        attentionRL.setBackgroundResource(R.drawable.gray_border_white_inner);
                        attentionText.setTextColor(Color.parseColor("#999999"));
                        attentionText.setText("已关注");
                        plusImageView.setVisibility(View.GONE);
                        attentions = 2;
                    }else{
                        attentionRL.setBackgroundResource(R.drawable.red_border_white_inner);
                        attentionText.setText("关注");
                        attentionText.setTextColor(getResources().getColor(R.color.red));
                        plusImageView.setVisibility(View.VISIBLE);
                        attentions = 1;
                    }
                    // The avatar is loaded with the application context, and default_head is shown
                    // while loading and if the load fails.
                    expertName.setText(expertInfo.getData().getName());
                    Glide.with(getApplicationContext()).load(expertInfo.getData().getUrl_official()).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(headImageView);
                }else if(expertInfo.getStatus() == 3){
                    // Status 3 opens the offline dialog with the last login time and device name
                    // taken from the response. This same three-way handling of the status (0, 3,
                    // other) repeats in each request below.
                    showOfflineDialog(context,expertInfo.getLast_login_time(),expertInfo.getDevice_name());
                }else {
                    showMessage(expertInfo.getMessage());
                }
            }
        });
    }

    /*
    * 关注接口
    * @param concern_id 专家ID
    * @param is_concern 1：关注 2：取消关注
    * */
    private void concern_something(String concern_id, int is_concern) {
        // Uses type=2. collect calls the same endpoint with type=3 for article bookmarks.
        String url = URL.concern_something + Utils.getPublicParameter(context) + "&concern_id="+concern_id+"&is_concern="+is_concern+"&type=2";
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ExpertInfo expertInfo = JSON.parseObject(responseString, ExpertInfo.class);
                if (expertInfo.getStatus() == 0) {
                    //关注请求成功，更新UI  1关注（红色），2取消关注
                    if(attentions == 2){
                        // Announces the unfollow as event 501 with the expert ID, then redraws the
                        // red follow button.
                        EventBus.getDefault().post(new EventBusBean(501, expertId));
                        attentions = 1;
                        attentionRL.setBackgroundResource(R.drawable.red_border_white_inner);
                        attentionText.setText("关注");
                        attentionText.setTextColor(getResources().getColor(R.color.red));
                        plusImageView.setVisibility(View.VISIBLE);
                        Toast.makeText(context,"取消关注",Toast.LENGTH_SHORT).show();
                    }else{
                        // Announces the follow as event 503 with the expert ID, then redraws the
                        // grey followed button and sets attentions to 2.
                        EventBus.getDefault().post(new EventBusBean(503, expertId));
                        attentionRL.setBackgroundResource(R.drawable.gray_border_white_inner);
                        attentionText.setText("已关注");
                        attentionText.setTextColor(Color.parseColor("#999999"));
                        plusImageView.setVisibility(View.GONE);
                        attentions = 2;
                        Toast.makeText(context,"关注成功",Toast.LENGTH_SHORT).show();
                    }

                } else if(expertInfo.getStatus() == 3){
                    showOfflineDialog(context,expertInfo.getLast_login_time(),expertInfo.getDevice_name());
                }else {
                    showMessage(expertInfo.getMessage());
                }
            }
        });
    }

    /*
    * 获取资讯详情是否收藏
    * */
    private void getData(String id) {
        // Only sets the bookmark icon and collectTag. The page itself is already loading through
        // the WebView.
        String url = URL.article_is_concern + Utils.getPublicParameter(context) + "&article_id="+id;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ArticleConcern articleConcern = JSON.parseObject(responseString, ArticleConcern.class);
                if (articleConcern.getStatus() == 0){
                    //1已收藏，2未收藏
                    if (articleConcern.getData().getIs_concern() == 1) {
                        collectionImageView.setImageResource(R.mipmap.is_collection);
                        collectTag = 2;
                    } else if (articleConcern.getData().getIs_concern() == 2) {
                        collectionImageView.setImageResource(R.mipmap.my_collection_img);
                        collectTag = 1;
                    }
                }else if(articleConcern.getStatus() == 3){
                    showOfflineDialog(WapActivity.this,articleConcern.getLast_login_time(),articleConcern.getDevice_name());
                }else {
                    showMessage(articleConcern.getMessage());
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /*
    * 收藏资讯详情
    * @param id 收藏对象ID
    * @param isconcern 1：收藏 2：取消收藏
    * */
    private void collect(String id,final int isconcern) {
        // Same endpoint as concern_something, but type=3 marks an article bookmark; id is
        // article_id.
        String url = URL.concern_something + Utils.getPublicParameter(context) + "&concern_id="+id+"&is_concern="+isconcern+"&type=3";
        Log.e("666","---文章收藏---URL=="+url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                RegisterInfo registerInfo = JSON.parseObject(responseString, RegisterInfo.class);
                if (registerInfo.getStatus() == 0) {
                    // The branch uses the captured isconcern, so the icon follows the request that
                    // was sent even if collectTag changed while it was pending.
                    if (isconcern == 1){
                        showMessage("收藏成功");
                        collectionImageView.setImageResource(R.mipmap.is_collection);
                        collectTag = 2;
                    }
                    if(isconcern == 2){
                        showMessage("取消收藏");
                        collectionImageView.setImageResource(R.mipmap.my_collection_img);
                        collectTag = 1;
                    }

                } else if(registerInfo.getStatus() == 3){
                    showOfflineDialog(WapActivity.this,registerInfo.getLast_login_time(),registerInfo.getDevice_name());
                }else {
                    showMessage(registerInfo.getMessage());
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /*
    * 返回上个界面的处理
    * */
    private void goBack() {
        // ad_tag 1 sends the user to MainActivity instead of only closing. Type 9 first walks back
        // through the WebView history and goes to MainActivity only when there is none left.
        if(ad_tag == 1){  //返回到主界面
            // onKeyDown repeats these same steps for the hardware back key, so a change here must
            // be made there too.
            if(type == 9){
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            }else{
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        }else{
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The head image and the name both open the expert's detail screen with expertId, the same
        // as the follow button does when attentions is 2.
        switch (v.getId()){
            case R.id.back_iv:
                goBack();
                break;
            case R.id.attention_rl:
                if(attentions == 2){
                    startActivity(new Intent(context, ExpertDetailActivity.class).putExtra("expert_id",expertId));
                }else{
                    // This branch only runs with attentions not 2, so the request sends that value
                    // as is_concern.
                    concern_something(expertId,attentions);
                }
                break;
            case R.id.collection_iv:
                // collectTag is sent as is_concern, so 1 bookmarks and 2 removes; the response
                // handler updates both the icon and the tag.
                collect(article_id,collectTag);
                break;
            case R.id.head_iv://头像
                startActivity(new Intent(context, ExpertDetailActivity.class).putExtra("expert_id",expertId));
                break;
            case R.id.expert_name_tv://名称
                startActivity(new Intent(context, ExpertDetailActivity.class).putExtra("expert_id",expertId));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is handled; repeated events from a held key fall through
        // to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(ad_tag == 1){  //返回到主界面
                if(type == 9){
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    }
                }else{
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            }else{
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            // Returning true consumes the key, so the system's default back action never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
