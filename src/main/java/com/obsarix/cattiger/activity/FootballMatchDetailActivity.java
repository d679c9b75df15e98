/*
 * Shows one football match's header (teams, logos, kickoff time, score and a state label) above
 * two tab fragments, and switches between the tabs by hiding one fragment and showing the other.
 * onCreate reads match_id and type from the intent. init binds the views, reuses any restored
 * fragments, opens the tab chosen by type (1 for military, any other value for message) and then
 * requests the match details. The HTTP callback fills the header from the parsed response. Each
 * select method commits the transaction it is handed, so every tab switch needs a freshly begun
 * transaction.
 */
package com.obsarix.cattiger.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.fragment.MessageNewsFragment;
import com.obsarix.cattiger.fragment.MilitaryInformationFragment;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.MatchDetailInfo;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class FootballMatchDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Defaults to 1, also when the intent carries no "type" extra, and in that case the military
     * tab opens first.
     */
    private int type = 1;
    private String match_id = "";
    private TextView toolBarTitle;
    private AsyncHttpClient client = Utils.getClient();
    private FragmentManager fragmentManager;
    private MilitaryInformationFragment militaryFragment;
    private MessageNewsFragment newsFragment;
    private TextView messageTextView;
    private TextView militaryTextView;
    private TextView tag1;
    private TextView tag2;
    /**
     * Scratch reference to whichever TextView's paint is being changed at the moment; it keeps no
     * meaning between calls.
     */
    private TextPaint tp = null;
    private TextView team1_name;
    private TextView team2_name;
    private ImageView team_1;
    private ImageView team_2;
    private TextView game;
    private TextView week;
    private TextView date_time;
    private TextView sorce;
    private TextView activeTextView;
    /**
     * Holds the is_concern value from the last successful detail response.
     */
    private int collect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_football_match_detail);
        // context is set before init because getMatchInfo needs it to build the public request
        // parameters.
        context = this;
        match_id = getIntent().getStringExtra("match_id");
        type = getIntent().getIntExtra("type", 1);
        init();
    }

    private void init() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        messageTextView = findViewById(R.id.message_tv);
        militaryTextView = findViewById(R.id.military_tv);
        toolBarTitle = findViewById(R.id.toolbar_title_tv);
        messageTextView.setOnClickListener(this);
        militaryTextView.setOnClickListener(this);
        tag1 = (TextView) findViewById(R.id.tag_tv1);
        tag2 = (TextView) findViewById(R.id.tag_tv2);
        team_1 = findViewById(R.id.team_1);
        team_2 = findViewById(R.id.team_2);
        team1_name = findViewById(R.id.team1_name);
        team2_name = findViewById(R.id.team2_name);
        week = findViewById(R.id.ball_week);
        date_time = findViewById(R.id.year_month);
        sorce = findViewById(R.id.score_tv_foot);
        game = findViewById(R.id.game);
        // Alpha runs from 0 to 255, so 75 makes the label's background about 29% opaque.
        game.getBackground().setAlpha(75);
        activeTextView = findViewById(R.id.active_tv);
        fragmentManager = getSupportFragmentManager();
        // After a restart the restored fragments are reused, not added again.
        militaryFragment = (MilitaryInformationFragment) fragmentManager.findFragmentByTag("military");
        newsFragment = (MessageNewsFragment) fragmentManager.findFragmentByTag("news");
        // This single transaction is committed inside selectMilitary or selectMessage, so it must
        // not be committed again here.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (type == 1) {
            selectMilitary(ft);
        }
        else {
            selectMessage(ft);
        }
        getMatchInfo();
    }

    private void getMatchInfo() {
        showLoadingView(this);
        // The request always sends type=1, whatever value the activity's own type field holds.
        String url = URL.jc_schedule_info + Utils.getPublicParameter(context) + "&schedule_id=" + match_id + "&type=1";
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only a message is shown on failure; onFinish still hides the loading view.
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MatchDetailInfo football = JSON.parseObject(responseString, MatchDetailInfo.class);
                // Status 0 means the payload is usable; any other status shows the server's
                // message instead.
                if (football.getStatus() == 0) {
                    MatchDetailInfo.DataBean sc = football.getData();
                    // The active label appears only for state "1" or "2" with
                    // is_intelligence_limit "1". For any other state the label is removed and the
                    // military tab text is centred.
                    if (sc.getMatch_state().equals("1") || sc.getMatch_state().equals("2")) {
                        if (sc.getIs_intelligence_limit().equals("1")) {
                            activeTextView.setVisibility(View.VISIBLE);
                        }
                        else {
                            activeTextView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        activeTextView.setVisibility(View.GONE);
                        militaryTextView.setGravity(Gravity.CENTER);
                    }
                    collect = sc.getIs_concern();
                    toolBarTitle.setText(football.getData().getSclass() + "");
                    // Glide is given the application context, so these loads follow the
                    // application's lifetime rather than this activity's.
                    Glide.with(getApplicationContext()).load(football.getData().getUrl_home()).into(team_1);
                    Glide.with(getApplicationContext()).load(football.getData().getUrl_guest()).into(team_2);
                    team1_name.setText(sc.getHome_team());
                    team2_name.setText(sc.getGuest_team());
                    week.setText(sc.getSerial_num());
                    date_time.setText(sc.getMatch_time() + " 开始");
                    // State "1" shows a plain "VS". States "2" and "3" show the score in fake
                    // bold. Any other state leaves the score and label as the layout set them.
                    if (sc.getMatch_state().equals("1")) {
                        sorce.setText("VS");
                        game.setText("未开赛");
                        tp = sorce.getPaint();
                        tp.setFakeBoldText(false);
                    }
                    if (sc.getMatch_state().equals("2") || sc.getMatch_state().equals("3")) {
                        sorce.setText(sc.getScore());
                        tp = sorce.getPaint();
                        tp.setFakeBoldText(true);
                        // A half_score of "-" means no half-time score, so the in-progress label
                        // is shown. Otherwise the half-time score is prefixed, e.g. "1:0" becomes
                        // "半1:0".
                        if (sc.getHalf_score().equals("-")) {
                            game.setText("进行中");
                        }
                        else {
                            game.setText("半" + sc.getHalf_score());
                        }
                    }
                }
                else {
                    showMessage(football.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the loading view started in
                // getMatchInfo is always hidden.
                hide();
            }
        });
    }

    /**
     * Highlights the military tab and its marker tag1, then adds the fragment on first use under
     * the tag "military" that init looks up after a restart. It hides the news fragment if one
     * exists and shows this one. Committing here consumes the caller's transaction.
     */
    private void selectMilitary(FragmentTransaction f) {
        militaryTextView.setTextColor(getResources().getColor(R.color.red));
        messageTextView.setTextColor(Color.parseColor("#2d2d2d"));
        tp = militaryTextView.getPaint();
        tp.setFakeBoldText(true);
        tp = messageTextView.getPaint();
        tp.setFakeBoldText(false);
        tag1.setVisibility(View.VISIBLE);
        tag2.setVisibility(View.INVISIBLE);
        if (militaryFragment == null) {
            militaryFragment = new MilitaryInformationFragment();
            f.add(R.id.fragment_container, militaryFragment, "military");
        }
        if (newsFragment != null) {
            f.hide(newsFragment);
        }
        f.show(militaryFragment);
        f.commit();
    }

    /**
     * Mirror of selectMilitary for the message tab.
     */
    private void selectMessage(FragmentTransaction f) {
        messageTextView.setTextColor(getResources().getColor(R.color.red));
        militaryTextView.setTextColor(Color.parseColor("#2d2d2d"));
        tp = messageTextView.getPaint();
        tp.setFakeBoldText(true);
        tp = militaryTextView.getPaint();
        tp.setFakeBoldText(false);
        tag1.setVisibility(View.INVISIBLE);
        tag2.setVisibility(View.VISIBLE);
        if (newsFragment == null) {
            newsFragment = new MessageNewsFragment();
            // The "news" tag must match the lookup in init, or a restored fragment would be added
            // a second time.
            f.add(R.id.fragment_container, newsFragment, "news");
        }
        if (militaryFragment != null) {
            f.hide(militaryFragment);
        }
        f.show(newsFragment);
        f.commit();
    }

    @Override
    public void onClick(View view) {
        // Each click begins a new transaction, because the one from init has already been
        // committed; any other view id is ignored.
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.military_tv:
                selectMilitary(fragmentManager.beginTransaction());
                break;
            case R.id.message_tv:
                selectMessage(fragmentManager.beginTransaction());
                break;
        }
    }
}
