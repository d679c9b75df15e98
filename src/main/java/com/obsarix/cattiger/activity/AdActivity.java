/*
 * Shows a full-screen image ad read from the "config" preferences and leaves it by one of three
 * paths: a one-second Timer ticking through the handler until the countdown ends, a tap on the
 * image that opens WapActivity with the stored ad id, or a tap on the countdown label that opens
 * MainActivity. Each path cancels the shared timer, and onDestroy cancels it again so no tick
 * outlives the activity.
 */
package com.obsarix.cattiger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.ConfigInfo;
import com.obsarix.cattiger.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash ad screen: counts down about five seconds, then opens MainActivity unless the ad or the
 * skip label is tapped or the screen is left first.
 */
public class AdActivity extends BaseAppCompatActivity {

    /**
     * Decremented after each tick, and the tick that still reads 1 ends the countdown. Counting
     * from 5, the label reads 5, 4, 3, 2, 1 on the ticks at 1 s through 5 s, and the fifth tick
     * opens MainActivity.
     */
    private int secondsLeft = 5;
    private Context context;
    private ImageView imageView;
    private TextView textView;
    private Timer timer = new Timer();
    /**
     * Created on the main thread, so its messages run there. The timer thread only posts empty
     * messages, and every label update and the navigation happen in this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            textView.setText("跳过" + secondsLeft + "s");
            if (secondsLeft == 1) {
                Intent intent = new Intent(AdActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                timer.cancel();
            }
            secondsLeft--;
        }
    };
    private List<ConfigInfo.DataBean.AdverticementBean> beanList = new ArrayList<>();
    private String columnName = "";
    private String contentId = "";
    private String url = "";
    private int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_ad);
        context = this;
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the screen closes at once
        // without loading the ad or starting the timer.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            textView = (TextView) findViewById(R.id.time_tv);
            imageView = (ImageView) findViewById(R.id.ad_iv);
            Glide.with(context)
                    .load(Utils.getSPString(AdActivity.this, "config", "start_ad"))
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timer.cancel();
                    // A start_id equal to URL.solo_ad_id opens WapActivity with type 9. Any other
                    // id opens it with type 6 and the stored id, and both pass ad_tag 1.
                    if (Utils.getSPString(AdActivity.this, "config", "start_id").equals(URL.solo_ad_id)) {
                        startActivity(new Intent(AdActivity.this, WapActivity.class)
                                .putExtra("type", 9)
                                .putExtra("ad_tag", 1)
                                .putExtra("article_id", URL.solo_ad_id));
                    } else {
                        startActivity(new Intent(AdActivity.this, WapActivity.class)
                                .putExtra("type", 6)
                                .putExtra("ad_tag", 1)
                                .putExtra("article_id", Utils.getSPString(AdActivity.this, "config", "start_id")));
                    }
                    finish();
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timer.cancel();
                    Intent intent = new Intent(AdActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // The first tick comes after one second and then one every second. Repeating
            // Timer.cancel has no further effect, so the several cancel calls do not conflict.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 1000, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
