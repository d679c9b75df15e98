/*
 * Resets an account password using a phone number, an SMS code and a new password typed twice. The
 * send-code button validates the phone and calls getCode with type 2, and a status 0 reply starts
 * a 60-second countdown that locks the button and shows the seconds left. The commit button checks
 * that the two entries match, the password's characters and spaces, the phone number and a length
 * of 6 to 20. findPassword then posts these with the device details, and on success it sets result
 * code 2 and finishes. A touch outside the focused EditText hides the soft keyboard.
 */
package com.obsarix.cattiger.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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

public class FindPasswordActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView backImageView;
    private EditText look_phone,phone_code,phone_pwd,phone_pwd_confirm;
    private TextView send_code,commit_pwd;
    /**
     * phone_num, code, password and confirmPassword hold the values read from the inputs at the
     * last button click, trimmed except for code.
     */
    private String phone_num,code,password,confirmPassword,name;
    /**
     * Runs for 60000 ms and ticks every 1000 ms; onDestroy cancels it so no tick touches the views
     * after the activity is gone.
     */
    private MyCountDownTimer myCountDownTimer=new MyCountDownTimer(60000,1000);
    private AsyncHttpClient client= Utils.getClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
           setContentView(R.layout.activity_find_password);
        context=this;
        name=getIntent().getStringExtra("account_name");
        initView();
    }
    private void initView() {
        backImageView= (ImageView) findViewById(R.id.back_iv);
        backImageView.setOnClickListener(this);
        phone_pwd_confirm= (EditText) findViewById(R.id.phone_pwd_resure);
        look_phone= (EditText) findViewById(R.id.look_phone);
        phone_code= (EditText) findViewById(R.id.phone_code);
        send_code= (TextView) findViewById(R.id.send_code);
        phone_pwd= (EditText) findViewById(R.id.phone_pwd);
        // The activity itself is passed as one input filter, and a 20-character cap matches the
        // upper bound checked on commit.
        phone_pwd.setFilters(new InputFilter[]{this, new InputFilter.LengthFilter(20)});
        commit_pwd= (TextView) findViewById(R.id.commit_pwd);
        send_code.setOnClickListener(this);
        commit_pwd.setOnClickListener(this);
        phone_pwd.setHint("设置新密码（6-20位字符）");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.send_code:
                phone_num=look_phone.getText().toString().trim();
                boolean result=Utils.isPhone(phone_num);
                // The empty check comes before the format check, so blank input gets the "enter a
                // phone number" prompt instead of the format error.
                if(TextUtils.isEmpty(phone_num)){
                    Toast.makeText(context,"请输入手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(result!=true){
                    Toast.makeText(context,"手机号码格式有误",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The 2 goes to the server as "&type=2" in the code request.
                getCode(2,phone_num);
                break;
            case R.id.commit_pwd:
                phone_num=look_phone.getText().toString().trim();
                password=phone_pwd.getText().toString().trim();
                confirmPassword=phone_pwd_confirm.getText().toString().trim();
                // The two passwords are compared after trimming, so leading or trailing spaces are
                // dropped silently; the later space check catches only inner spaces, so "ab c12"
                // is rejected.
                if(!confirmPassword.equals(password)){showMessage("两次输入的密码不一致");return;}
                boolean isValidPhone=Utils.isPhone(phone_num);
                // The code is taken as typed, without trimming, and goes straight to findPassword.
                code=phone_code.getText().toString();
                if(Utils.isSpecialChar(password)){showMessage("密码格式不正确");return;}
                if(password.contains(" ")){
                    showMessage("密码中含有空格");
                    return;
                }
                if(TextUtils.isEmpty(phone_num)){
                    Toast.makeText(context,"请输入手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(isValidPhone!=true){
                    Toast.makeText(context,"手机号码格式有误",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepts lengths 6 through 20: length 5 fails the first test and length 21 fails
                // the second.
                if(password.length()<=5||password.length()>=21){showMessage("密码需要6-20位");return;}
                findPassword(phone_num,password,code);
                break;
        }
    }
    private void getCode(int type, String phone) {
        String url=URL.get_validate_code+Utils.getPublicParameter(context)+"&phone="+phone+"&type="+type;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserInfo info= JSON.parseObject(responseString,UserInfo.class);
                if (info.getStatus() == 0) {
                    showMessage("验证码发送成功");
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button usable.
                    myCountDownTimer.start();
                }else if(info.getStatus()==3){
                    showOfflineDialog(context, info.getLast_login_time(), info.getDevice_name());
                }else {
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void findPassword(String num,String ps,String code) {
        String url=URL.find_password+Utils.getPublicParameter(context);
        RequestParams params=new RequestParams();
        params.put("phone",num);
        params.put("password",ps);
        params.put("code",code);
        // device_name and device_token are read from the "phone_info" preference file.
        params.put("device_name",Utils.getSPString(context,"phone_info","phone_name"));
        params.put("device_token",Utils.getSPString(context,"phone_info","device_token"));
        // Sent as a POST form body, so the password and the code stay out of the URL.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                RegisterInfo info= JSON.parseObject(responseString,RegisterInfo.class);
                if (info.getStatus() == 0) {
                    showMessage("密码修改成功");
                    // Result code 2 tells the activity that started this one that the password was
                    // changed.
                    setResult(2);
                    finish();
                }else if(info.getStatus()==3){
                    showOfflineDialog(context, info.getLast_login_time(), info.getDevice_name());
                }else {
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
        myCountDownTimer.cancel();
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button locked and shows whole seconds left: 59999 ms remaining
            // shows "59s".
            send_code.setClickable(false);
            send_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is unlocked and offers to resend.
            send_code.setText("重新发送");
            send_code.setClickable(true);
        }
    }
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            // The bounds are tested strictly, so a touch exactly on an edge of the EditText counts
            // as outside and hides the keyboard.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void HideSoftInput(IBinder token) {
        // A null token means there is no attached window, so nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
