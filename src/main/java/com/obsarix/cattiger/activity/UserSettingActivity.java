/*
 * Settings screen that shows the app version, opens the password-change screen and asks for
 * confirmation before logging out. onCreate reads the account name from the starting intent,
 * builds the logout dialog once, then binds the views, and a single click handler routes each tap
 * by view id. Confirming the dialog clears stored preferences and closes this screen.
 */
package com.obsarix.cattiger.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.utils.Utils;

/**
 * Description: 设置页面
 */
public class UserSettingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView backImageView;

    private TextView exitTextView;
    private AlertDialog.Builder builder;
    private AlertDialog exitDialog;
    private TextView versionName;

    /**
     * Overwritten in onCreate by the "account_name" extra, which is null when the starting intent
     * does not carry it.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_user_setting);
        context = this;
        phone = getIntent().getStringExtra("account_name");
        // The dialog is built before init binds the exit view, so it already exists when that view
        // is first clicked.
        showExitDialog();
        init();
    }

    private void init() {
        versionName = (TextView) findViewById(R.id.version_name_tv);
        backImageView = (ImageView) findViewById(R.id.back_iv);
        backImageView.setOnClickListener(this);
        exitTextView = (TextView) findViewById(R.id.exit_login_tv);
        exitTextView.setOnClickListener(this);
        versionName.setText(Utils.getVersionName(context));
        findViewById(R.id.exchange_password_rl).setOnClickListener(this);
    }

    private void showExitDialog() {
        builder = new AlertDialog.Builder(UserSettingActivity.this);
        builder.setMessage("确定退出登录吗？");
        builder.setTitle("友情提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout clears the store chosen by a null name and the "user_info" store, then
                // finishes only this activity.
                Utils.clearSP(UserSettingActivity.this, null);
                Utils.clearSP(UserSettingActivity.this, "user_info");
                finish();
            }
        });
        // The listener does nothing; tapping the button simply dismisses the dialog, as
        // AlertDialog buttons do by default.
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        exitDialog = builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.exchange_password_rl:
                // The account name read in onCreate is passed on under the key "phone".
                startActivity(new Intent(context, ExchangePasswordActivity.class).putExtra("phone", phone));
                break;
            case R.id.exit_login_tv:
                exitDialog.show();
                break;
        }
    }
}
