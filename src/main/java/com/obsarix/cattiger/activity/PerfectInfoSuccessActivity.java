/*
 * Confirms that the user's information was completed and offers two exits: going back, or going on
 * to OuYaActivity. Both exits set result code 2 before closing, so the calling screen gets the
 * same code whichever the user picks.
 */
package com.obsarix.cattiger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.view.NoDoubleClickListener;

public class PerfectInfoSuccessActivity extends BaseAppCompatActivity {

    private TextView toOuyaTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_perfect_info_success);
        // Set here so the click handlers below can use context to build the Intent.
        context = this;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // NoDoubleClickListener routes clicks through onNoDoubleClick, so back and the link act on
        // a single tap.
        findViewById(R.id.back_iv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setResult(2);
                finish();
            }
        });

        toOuyaTextView = findViewById(R.id.to_ouya_tv);
        toOuyaTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setResult(2);
                // The next screen starts before finish, so back from OuYaActivity does not return
                // here.
                startActivity(new Intent(context, OuYaActivity.class));
                finish();
            }
        });
    }
}
