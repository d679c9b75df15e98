/*
 * Loads one basketball match by the schedule id passed in the "match_id" extra and fills the
 * header views from the answer. onCreate stores the id, and init binds every view before it calls
 * getMatchInfo, so all views exist before the asynchronous answer can arrive. The response status
 * chooses the outcome: 0 fills the screen, 3 shows the offline dialog with the last login time and
 * device name, and any other value shows the server message.
 */
package com.obsarix.cattiger.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.MatchDetailInfo;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

public class BasketballMatchDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView team_1, team_2;
    private String match_id = "";
    private AsyncHttpClient client = Utils.getClient();
    private TextView game, team1_name, team2_name, date_time, sorce, titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basketball_match_detail);
        context = this;
        match_id = getIntent().getStringExtra("match_id");
        init();
    }

    private void init() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        titles = (TextView) findViewById(R.id.toolbar_title_tv);
        team_1 = (ImageView) findViewById(R.id.basket_team_1);
        team_2 = (ImageView) findViewById(R.id.basket_team_2);
        game = (TextView) findViewById(R.id.game);
        // Drawable alpha runs from 0 to 255, so 75 leaves the state badge's background at about 29
        // percent opacity.
        game.getBackground().setAlpha(75);
        team1_name = (TextView) findViewById(R.id.team1_name);
        team2_name = (TextView) findViewById(R.id.team2_name);
        date_time = (TextView) findViewById(R.id.year_month);
        sorce = (TextView) findViewById(R.id.score_tv_foot);

        getMatchInfo();
    }

    private void getMatchInfo() {
        // The request asks for the schedule with type=2 after the shared public parameters. A
        // missing extra leaves match_id null, which string concatenation writes as the text null.
        String url = URL.jc_schedule_info + Utils.getPublicParameter(context) + "&schedule_id=" + match_id + "&type=2";
        Log.e("666", "---篮球比赛详情---URL===" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // fastjson maps the body into MatchDetailInfo, and its status field, not the HTTP
                // result, decides what is shown.
                MatchDetailInfo matchInfo = JSON.parseObject(s, MatchDetailInfo.class);
                if (matchInfo.getStatus() == 0) {
                    MatchDetailInfo.DataBean sc = matchInfo.getData();
                    titles.setText(matchInfo.getData().getSclass() + "");

                    // The home team goes to the *_2 views and the guest team to the *_1 views, so
                    // the sides are crossed relative to their numbers. Keep this pairing when
                    // changing the layout.
                    ImageLoader.getInstance().displayImage(sc.getUrl_home(), team_2);//主队
                    ImageLoader.getInstance().displayImage(sc.getUrl_guest(), team_1);//客队
                    team2_name.setText(sc.getHome_team());
                    team1_name.setText(sc.getGuest_team());
                    date_time.setText(sc.getMatch_time());

                    // States 1 and 2 show VS with not-started or in-progress text, and only state
                    // 3 shows the new score with finished text. The checks are independent, but
                    // the values exclude each other, so at most one applies. Any other state
                    // leaves the layout's defaults.
                    if (sc.getMatch_state().equals("1")) {
                        sorce.setText("VS");
                        game.setText("未开赛");
                    }
                    if (sc.getMatch_state().equals("2")) {
                        sorce.setText("VS");
                        game.setText("进行中");
                    }
                    if (sc.getMatch_state().equals("3")) {
                        sorce.setText(sc.getNew_score());
                        game.setText("已结束");
                    }
                } else if (matchInfo.getStatus() == 3) {
                    showOfflineDialog(BasketballMatchDetailActivity.this, matchInfo.getLast_login_time(), matchInfo.getDevice_name());
                } else {
                    showMessage(matchInfo.getMessage());
                }
            }
        });
    }

    /**
     * Only the back arrow is registered with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
