/*
 * First step of password recovery: takes an account name, asks the server which verification
 * methods that account has bound, and opens FindPasswordActivity2 with the answer. The next button
 * is locked while the request is in flight, and onFailure and onFinish unlock it. When the next
 * step returns result code 2, this activity passes the same code back and closes. The screen also
 * opens a QQ customer-service chat and a user-agreement page, and hides the keyboard on touches
 * outside the focused EditText.
 */
package com.obsarix.cattiger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.CertifacationMethod;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class FindPasswordActivity1 extends BaseAppCompatActivity{
    private EditText editText;
    private Button nextButton;
    private TextView userAgreement,toQQ;
    private AsyncHttpClient client= Utils.getClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_find_password1);
        context=this;
        init();
    }
    private void init() {
        editText= (EditText) findViewById(R.id.name_edit_text);
        Utils.setEditTextInhibitInputSpeChat(editText);
        // The activity itself is one input filter, and the 16-character cap combines with the
        // 4-character minimum below, so names of 4 to 16 characters get through.
        editText.setFilters(new InputFilter[]{this, new InputFilter.LengthFilter(16)});
        nextButton= (Button) findViewById(R.id.next_button);
        nextButton.setClickable(true);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name=editText.getText().toString().trim();
                // Names shorter than 4 characters, or names that isSpecialChar flags, stop here
                // with a format message.
                if (Utils.isSpecialChar(name) || name.length() < 4) {showMessage("用户名格式不正确");return;}
                if(name.equals("")||name.equals(null)){
                    Toast.makeText(context,"请输入正确的账号",Toast.LENGTH_SHORT).show();
                    }else{
                    // When startsWithLetter returns true, the account is sent as user_name.
                    // Otherwise it is sent as phone.
                    if (startsWithLetter(name)) {
                        getVerificationMethod(0,name);
                        // The button is locked so that repeated taps cannot send duplicate
                        // requests while one is pending.
                        nextButton.setClickable(false);
                    }else{
                        getVerificationMethod(1,name);
                        nextButton.setClickable(false);
                    }
                }
            }
        });
        toQQ= (TextView) findViewById(R.id.to_qq_tv);
        // The QQ number is read from the "config" preferences and used both as the label and in
        // the chat URL.
        toQQ.setText(Utils.getSPString(context,"config","service_qq"));
        toQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app handles the mqqwpa scheme, startActivity throws, and the catch
                    // shows the install-QQ message.
                    String url="mqqwpa://im/chat?chat_type=wpa&uin="+Utils.getSPString(context,"config","service_qq")+"&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    showMessage("您还没有安装QQ，请安装QQ再与我们联系");
                }
            }
        });
        userAgreement= (TextView) findViewById(R.id.user_agreement);
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WapActivity with type 1 and the agreement article id stored under
                // "register_agreement" in "config".
                startActivity(new Intent(context, WapActivity.class)
                        .putExtra("type", 1)
                        .putExtra("article_id", Utils.getSPString(context, "config", "register_agreement")));
            }
        });
    }
    private void getVerificationMethod(int type,final String account) {
        String url;
        // Type 1 sends the account as the phone parameter, and any other type sends it as
        // user_name.
        if(type==1){
            url=URL.find_password_type+Utils.getPublicParameter(context)+"&phone="+account;
        }else{
            url=URL.find_password_type+Utils.getPublicParameter(context)+"&user_name="+account;
        }
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("网络异常");
                nextButton.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                CertifacationMethod info= JSON.parseObject(responseString,CertifacationMethod.class);
                // Status 0 alone is not enough: a null data block falls to the last branch and
                // shows the server message. The bound flags become strings for the "phone" and
                // "question" extras, and request code 1 is the one that onActivityResult handles.
                if (info.getStatus() == 0&& info.getData()!=null) {
                    startActivityForResult(new Intent(context, FindPasswordActivity2.class)
                            .putExtra("account_name",account)
                            .putExtra("phone",info.getData().getIs_phone_bind()+"")
                            .putExtra("question",info.getData().getIs_question_bind()+""),1);
                }else if(info.getStatus()==3){
                    showOfflineDialog(context, info.getLast_login_time(), info.getDevice_name());
                }else{
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                nextButton.setClickable(true);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                // Only result code 2 closes this screen; any other result leaves it open so the
                // user can try another account.
                if(resultCode==2){
                    setResult(2);
                    finish();
                }
                break;
        }
    }
    /**
     * Checks whether the first character is an ASCII letter: 65 to 90 is A to Z and 97 to 122 is a
     * to z. "abc1" gives true, while "1380" or a Chinese name gives false. s must be non-empty;
     * the caller has already required at least 4 characters.
     */
    public boolean startsWithLetter(String s) {
        char c = s.charAt(0);
        int i = (int) c;
        if ((i >= 65 && i <= 90) || (i >= 97 && i <= 122)) {
            return true;
        } else {
            return false;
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
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Strict comparisons here too, so a touch on the exact edge of the EditText hides the
            // keyboard.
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
        // Without a window token the keyboard is left as it is.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
