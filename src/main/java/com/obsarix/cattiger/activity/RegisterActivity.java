/*
 * Runs a sign-up screen where the user enters a phone number, password and verification code, asks
 * the server to text a code, and then submits the registration. Button taps go through onClick,
 * which checks the input and then calls getCode or registerInfo, each an asynchronous request on
 * the shared AsyncHttpClient. The response callbacks parse JSON with fastjson and re-enable the
 * button that was disabled before the request. After a code is sent, a 60-second countdown keeps
 * the send-code view disabled. A successful registration saves the login state to preferences and
 * closes the screen with a result.
 */
package com.obsarix.cattiger.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.RegisterInfo;
import com.obsarix.cattiger.model.UserInfo;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class RegisterActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private Button register;
    private TextView sendCode;
    private EditText look_phone, phone_pwd, phone_code;
    private String phone_num = "", password = "", code = "";
    /**
     * Counts down 60 seconds in one-second steps, and is started only after the server confirms
     * that a code was sent.
     */
    private MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
    private AsyncHttpClient client = Utils.getClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fullScreen(this);
        setContentView(R.layout.activity_register);
        // The context field comes from the base class and is read by the Utils calls in both
        // request methods, so it must be set before any tap can reach them.
        context = this;
        // init calls findViewById, so it has to run after setContentView.
        init();
    }

    private void init() {
        register = (Button) findViewById(R.id.register_button);
        sendCode = (TextView) findViewById(R.id.send_code);
        look_phone = (EditText) findViewById(R.id.look_phone);
        phone_pwd = (EditText) findViewById(R.id.phone_pwd);
        phone_code = (EditText) findViewById(R.id.phone_code);
        sendCode.setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.send_code:
                // The phone number is trimmed, so an input of only spaces becomes empty and gets
                // the "enter phone" message.
                phone_num = look_phone.getText().toString().trim();
                boolean isPhone = Utils.isPhone(phone_num);
                if (TextUtils.isEmpty(phone_num)) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!isPhone) {
                    Toast.makeText(RegisterActivity.this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
                } else {
                    getCode(1, phone_num);
                    // Disabling the view blocks repeat taps while the request is in flight; the
                    // response handlers make it clickable again.
                    sendCode.setClickable(false);
                }
                break;
            case R.id.register_button:
                phone_num = look_phone.getText().toString().trim();
                password = phone_pwd.getText().toString().trim();
                isPhone = Utils.isPhone(phone_num);
                // Unlike the phone and password, the code is not trimmed, so any spaces the user
                // types are sent as they are.
                code = phone_code.getText().toString();
                // The checks run in order and the first failing one shows its message, so a
                // password shorter than six characters is reported even when the phone field is
                // empty.
                if (password.length() < 6) {
                    showMessage("密码不正确");
                } else if (password.contains(" ")) {
                    showMessage("密码中含有空格");
                }else if (Utils.isSpecialChar(phone_num)) {
                    showMessage("用户名格式不正确");
                }else if (Utils.isSpecialChar(password)){
                    showMessage("密码格式不正确");
                } else if (TextUtils.isEmpty(phone_num)) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!isPhone) {
                    Toast.makeText(RegisterActivity.this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
                } else if (password.length() > 5 && password.length() < 21) {
                    // The user name is always passed empty from this screen.
                    registerInfo(phone_num, "", password, code);
                    register.setClickable(false);
                }
                else {
                    showMessage("密码需要6-20位");
                }
                break;
        }
    }

    private void registerInfo(String num, String user_name, String pwd, String code) {
        // Query values such as the public parameters, phone, device name, device token and channel
        // are joined into the URL without encoding. The device values are read from the
        // "phone_info" preferences.
        String url = URL.register + Utils.getPublicParameter(context) + "&phone=" + num + "&user_name=" + user_name
                +"&device_name=" + Utils.getSPString(context, "phone_info", "phone_name")+
                "&device_token="+Utils.getSPString(context, "phone_info", "device_token")+"&channel="+Utils.getSPString(context,"phone_info","channel_name");
        // The password and the code go in the POST body, not in the URL.
        RequestParams params = new RequestParams();
        params.put("password", pwd);
        params.put("code", code);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                register.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                RegisterInfo registerInfo = JSON.parseObject(responseString, RegisterInfo.class);
                // Success needs both status 0 and a token that is not null; status 0 without a
                // token falls through to the final else and shows the server message.
                if (registerInfo.getStatus() == 0&&registerInfo.getData().getToken()!=null) {
                    Utils.setSP(context,"user_id",registerInfo.getData().getUser_id(),"user_info");
                    Utils.setSP(context,"token",registerInfo.getData().getToken(),"user_info");
                    // These two flags are written with an empty preference name, unlike user_id
                    // and token, which go to "user_info".
                    Utils.setBoolean(context,"isLogin",true,"");
                    Utils.setBoolean(context,"isBind",true,"");
                    showMessage("注册成功");

                    // Result code 2 tells the calling activity that registration succeeded and the
                    // user is now logged in.
                    setResult(2);
                    finish();
                } else if (registerInfo.getStatus() == 3) {
                    // Status 3 shows the offline dialog with the last login time and device name
                    // that the server returned.
                    showOfflineDialog(RegisterActivity.this, registerInfo.getLast_login_time(), registerInfo.getDevice_name());
                } else {
                    showMessage(registerInfo.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish also runs after a failure, so the button is re-enabled on every
                // outcome.
                register.setClickable(true);
            }
        });
    }

    private void getCode(int type, String phone) {
        String url = URL.get_validate_code + Utils.getPublicParameter(context) + "&phone=" + phone + "&type=" + type;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendCode.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserInfo uinfo = JSON.parseObject(responseString, UserInfo.class);
                if (uinfo.getStatus() == 0) {
                    showMessage("验证码发送成功");
                    // onFinish in this handler makes sendCode clickable again right after success,
                    // and the timer's ticks then disable it again.
                    myCountDownTimer.start();
                } else if (uinfo.getStatus() == 3) {
                    showOfflineDialog(RegisterActivity.this, uinfo.getLast_login_time(), uinfo.getDevice_name());
                } else {
                    showMessage(uinfo.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                sendCode.setClickable(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks from updating the views after the activity is gone.
        myCountDownTimer.cancel();
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the view again, which undoes the re-enable done by the request's
            // onFinish.
            sendCode.setClickable(false);
            // Integer division rounds down, so 42500 ms remaining is shown as "42s".
            sendCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, the view shows resend text and is clickable again.
            sendCode.setText("重新发送");
            sendCode.setClickable(true);
        }
    }
}
