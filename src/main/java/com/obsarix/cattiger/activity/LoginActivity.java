/*
 * Checks the phone and password on the screen, posts them to the login endpoint, and on success
 * writes the user id, token and login flags to shared preferences. Status 3 in the reply means the
 * account is active on another device and brings up the shared offline dialog instead. The button
 * is disabled while a request is in flight and enabled again in onFinish, which runs after success
 * and after failure. Registration and password recovery are started for a result; only a
 * registration that ends with result 2 counts as a login here.
 */
package com.obsarix.cattiger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.RegisterInfo;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

/**
 * Logs in with phone and password and stores the login as RegisterActivity does. It also leads to
 * registration (request 1) and to password recovery (request 2).
 */
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private Button login;
    private EditText look_phone, phone_pwd;
    /**
     * One HTTP client per screen instance, used for the single login request.
     */
    private AsyncHttpClient client = Utils.getClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_login);
        context = this;
        login = (Button) findViewById(R.id.login_button);
        look_phone = (EditText) findViewById(R.id.look_phone);
        phone_pwd = (EditText) findViewById(R.id.phone_pwd);
        login.setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.find_password_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.register_tv:
                startActivityForResult(new Intent(context, RegisterActivity.class), 1);
                break;
            case R.id.find_password_tv:
                startActivityForResult(new Intent(context, FindPasswordActivity1.class), 2);
                break;
            case R.id.login_button:
                // Both fields are trimmed, so a password made only of spaces counts as empty and
                // is refused.
                String phone = look_phone.getText().toString().trim();
                String password = phone_pwd.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty phone, then a bad phone
                // format, then an empty password. Only a request that passes all three reaches the
                // network.
                if (TextUtils.isEmpty(phone)) {
                    showMessage("请输入手机号");
                } else if (!Utils.isPhone(phone)) {
                    showMessage("手机号码格式有误");
                } else if (TextUtils.isEmpty(password)) {
                    showMessage("请输入密码");
                } else {
                    login(phone, password);
                    // client.post returns before the reply arrives, so disabling the button right
                    // after the call still comes before onFinish re-enables it. Without this, a
                    // second tap would send a second login.
                    login.setClickable(false);
                }
                break;
        }
    }

    private void login(String phone, String pwd) {
        // The phone and the stored device values go into the query string exactly as they are,
        // appended after the common parameters.
        String url = URL.login + Utils.getPublicParameter(context) + "&phone=" + phone
                + "&device_name=" + Utils.getSPString(context, "phone_info", "phone_name")
                + "&device_token=" + Utils.getSPString(context, "phone_info", "device_token")
                + "&channel=" + Utils.getSPString(context, "phone_info", "channel_name");
        // The password goes in the POST body, not in the URL.
        RequestParams params = new RequestParams();
        params.put("password", pwd);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("网络异常");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                RegisterInfo info = JSON.parseObject(responseString, RegisterInfo.class);
                // A status of 0 is not enough. For example, status 0 with a null token falls
                // through to the last branch and only shows the server's message, with nothing
                // stored.
                if (info.getStatus() == 0 && info.getData().getToken() != null) {
                    Utils.setSP(context, "user_id", info.getData().getUser_id(), "user_info");
                    Utils.setSP(context, "token", info.getData().getToken(), "user_info");
                    // These flags are written with an empty preference-file name, unlike the user
                    // id and token, which go to "user_info". Code reading them has to use the same
                    // file names.
                    Utils.setBoolean(context, "isLogin", true, "");
                    Utils.setBoolean(context, "isBind", true, "");
                    showMessage("登录成功");
                    loggedIn();
                } else if (info.getStatus() == 3) {
                    // The server's last login time and device name go straight into the offline
                    // dialog, which also clears the stored login.
                    showOfflineDialog(LoginActivity.this, info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                login.setClickable(true);
            }
        });
    }

    /**
     * Tells the screens that reload on a login (ExpertDetailActivity by event, MilitaryFragment by
     * 10093 when started from the "military" unlock, the 1007 callers by their result), then closes.
     */
    private void loggedIn() {
        EventBus.getDefault().post(new EventBusBean(3001, "登录"));
        // The extra "military" set to 1 marks a login started from the military unlock, which also
        // needs event 10093. Other callers only get event 3001 and RESULT_OK.
        if (getIntent().getIntExtra("military", 0) == 1) {
            EventBus.getDefault().post(new EventBusBean(10093, ""));
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from registration: RegisterActivity has stored the login already. After a
        // password reset the user stays here to log in with the new password.
        if (requestCode == 1 && resultCode == 2) {
            loggedIn();
        }
    }
}
