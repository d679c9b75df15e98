/*
 * Lets a user replace the phone number of the account whose name is shown at the top of the
 * screen. The user types a new number and requests a verification code through getCode. On success
 * that starts a 60-second countdown that locks the send button. The user then submits the number
 * and code through changePhoneNum, which closes the screen on success. Each request appends the
 * common public parameters and query values to a server path, parses the reply as JSON and
 * branches on its status: 0 is success, 3 opens the offline dialog, and anything else shows the
 * server's message. A touch outside the focused text field hides the soft keyboard.
 */
package com.obsarix.cattiger.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

/**
 * Description : 修改手机号页面
 * PackageName : com.obsarix.cattiger.activity
 */

public class ExchangePhoneActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText look_phone, phone_code;
    private TextView accountName, bindButton, sendCode, titleTextView;
    private AsyncHttpClient client = Utils.getClient();
    /**
     * One timer of 60000 ms ticking every 1000 ms, created with the activity and restarted after
     * each successful code request.
     */
    private MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    /**
     * phone_num and code are re-read from the inputs on every button press, so they always hold
     * the latest values the user typed.
     */
    private String name, phone_num, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_exchange_phone);
        // This must run before init, because the click handlers and the HTTP callbacks use context
        // for toasts and request parameters.
        context = this;
        // The account name passed in by the caller under "account_name" is only displayed.
        name = getIntent().getStringExtra("account_name");
        init();
    }

    private void init() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        accountName = (TextView) findViewById(R.id.account_name_tv);
        look_phone = (EditText) findViewById(R.id.look_phone);
        phone_code = (EditText) findViewById(R.id.phone_code);
        bindButton = (TextView) findViewById(R.id.bind_button);
        sendCode = (TextView) findViewById(R.id.send_code);
        titleTextView = (TextView) findViewById(R.id.toolbar_title_tv);
        accountName.setText(name);
        accountName.setTextColor(Color.parseColor("#3d3d3d"));

        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming keeps surrounding spaces out of both the checks and the request URL.
                phone_num = look_phone.getText().toString().trim();
                boolean result = Utils.isPhone(phone_num);
                // The empty check comes first, so blank input gets the "enter a number" message
                // rather than the format error.
                if (TextUtils.isEmpty(phone_num)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!result) {
                    Toast.makeText(context, "手机号码格式有误", Toast.LENGTH_SHORT).show();
                } else {
                    // The type value is passed through to the server as given.
                    getCode(4, phone_num);
                }
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_num = look_phone.getText().toString().trim();
                // The code is read but not checked here; whatever the field holds, including an
                // empty string, is sent.
                code = phone_code.getText().toString().trim();
                boolean result = Utils.isPhone(phone_num);

                if (TextUtils.isEmpty(phone_num)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!result) {
                    Toast.makeText(context, "手机号码格式有误", Toast.LENGTH_SHORT).show();
                } else {
                    changePhoneNum(phone_num, code);
                }
            }
        });

    }


    //获取验证码
    private void getCode(int type, final String phone) {
        // The phone number is appended as typed; it reaches this point only after passing
        // Utils.isPhone.
        String url = URL.get_validate_code + Utils.getPublicParameter(context)
                + "&phone=" + phone + "&type=" + type;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserInfo info = JSON.parseObject(responseString, UserInfo.class);

                // Status 3 carries the last login time and device name, which are passed to the
                // offline dialog.
                if (info.getStatus() == 0) {
                    showMessage("验证码发送成功");
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button usable at once.
                    myCountDownTimer.start();
                } else if (info.getStatus() == 3) {
                    showOfflineDialog(context, info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending ticks from updating sendCode after the activity is gone.
        myCountDownTimer.cancel();
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //倒计时期间禁止点击，并显示剩余秒数
            sendCode.setClickable(false);
            // Integer division truncates, so 59400 ms remaining shows as "59s".
            sendCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            sendCode.setText("重新发送");
            // Clicks are allowed again only after the full countdown, which limits code requests
            // to one per 60 seconds.
            sendCode.setClickable(true);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back icon uses this listener; the send and bind buttons have their own
        // handlers.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    //修改手机号码
    private void changePhoneNum(String num, String code) {
        // Only the code is passed through Uri.encode; the phone number goes in as typed.
        String url = URL.user_phone_update + Utils.getPublicParameter(context) + "&phone=" + num + "&code=" + Uri.encode(code);

        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                RegisterInfo info = JSON.parseObject(responseString, RegisterInfo.class);
                if (info.getStatus() == 0) {
                    showMessage("修改成功");
                    // On success the screen closes right after the confirmation message.
                    finish();
                } else if (info.getStatus() == 3) {
                    showOfflineDialog(context, info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    //绑定手机号码
    private void bindPhoneNum(String num, String ps, String code) {
        // This variant posts to a third-party binding endpoint and sends a password along with the
        // number and code.
        String url = URL.third_bind_phone + Utils.getPublicParameter(context) + "&phone=" + num;
        // The password and the code go in the POST body, not in the URL.
        RequestParams params = new RequestParams();
        // Password and code travel as form fields in the request body, while the phone stays in
        // the query string.
        params.put("password", ps);
        params.put("code", code);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                RegisterInfo info = JSON.parseObject(responseString, RegisterInfo.class);

                if (info.getStatus() == 0) {
                    showMessage("绑定成功");
                    finish();

                } else if (info.getStatus() == 3) {
                    showOfflineDialog(context, info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());

                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checking only ACTION_DOWN means the keyboard check runs once per gesture, not on every
        // move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, event)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch itself.
        return super.dispatchTouchEvent(event);
    }

    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // getLocationInWindow fills l with the field's left and top edges in window
            // coordinates, which are then compared with the touch position.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Example: a field at left 40 and width 600 spans 40 to 640, so a touch at x 700
            // returns true and hides the keyboard; a touch exactly on an edge also counts as
            // outside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    private void HideSoftInput(IBinder token) {
        // A null token means there is no attached window to close the keyboard for, so nothing is
        // done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
