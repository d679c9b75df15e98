/*
 * Password-change screen for the account whose phone number arrives in the "phone" intent extra
 * and is shown at the top. A TextWatcher on each of the three password fields keeps a filled flag,
 * and judgeButtonColor turns the save button red and clickable only when all three flags are true.
 * A save click checks that the new password has at least six characters and matches the
 * confirmation, then changePassword posts the old and new passwords. On status 0 it shows a
 * success message and closes, and status 3 opens the offline dialog. A link opens
 * FindPasswordActivity.
 */
package com.obsarix.cattiger.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.RegisterInfo;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 修改密码
 */
public class ExchangePasswordActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private EditText oldPS,newPs,reviewPS;
    private TextView saveTextView,phoneTextView;
    private ImageView backImageView;
    private AsyncHttpClient client = Utils.getClient();
    private Drawable gray,red;
    /**
     * Each flag is true while its field is non-empty; they are updated after every text change.
     */
    private boolean oldFilled=false,newFilled=false,reviewFilled=false;
    private String phone="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_exchange_password);
        context=this;
        phone=getIntent().getStringExtra("phone");
        init();
    }

    private void init() {
        oldPS=(EditText)findViewById(R.id.old_ps_edt);
        newPs=(EditText)findViewById(R.id.new_ps_edt);
        reviewPS=(EditText)findViewById(R.id.new_review_ps_edt);
        saveTextView=(TextView)findViewById(R.id.save_tv);
        backImageView=(ImageView)findViewById(R.id.back_iv);
        backImageView.setOnClickListener(this);
        phoneTextView=(TextView)findViewById(R.id.user_phone_tv);
        phoneTextView.setText(phone);

        // Both drawables are loaded once and swapped in as the save button background by
        // judgeButtonColor.
        gray=context.getResources().getDrawable(R.drawable.gray_shap_corners2);
        red=context.getResources().getDrawable(R.drawable.red_shap_corners);

        findViewById(R.id.find_password_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,FindPasswordActivity.class));
            }
        });

        oldPS.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher updates only its own flag and then re-evaluates the button, so the
                // button follows the latest state of all three fields.
                if (oldPS.length() != 0){
                    oldFilled = true;
                }else {
                    oldFilled = false;
                }
                judgeButtonColor();
            }
        });
        newPs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPs.length() != 0){
                    newFilled = true;
                }else {
                    newFilled = false;
                }
                judgeButtonColor();
            }
        });
        reviewPS.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (reviewPS.length() != 0){
                    reviewFilled = true;
                }else {
                    reviewFilled = false;
                }
                judgeButtonColor();
            }
        });



        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A length above 5 means at least six characters; for example, "abc12" is rejected
                // and "abc123" passes. The old password is checked locally only for being
                // non-empty, through the button state.
                if (newPs.getText().length()>5) {
                    if (newPs.getText().toString().equals(reviewPS.getText().toString())) {
                        changePassword(oldPS.getText().toString(), newPs.getText().toString());
                    } else {
                        showMessage("密码输入有误");
                    }
                }else {
                    showMessage("新密码位数不够，请重新输入");
                }
            }
        });

        // setOnClickListener makes the view clickable, so this must come after the listener is
        // set, or the button would start enabled while the fields are still empty.
        saveTextView.setClickable(false);
    }

    private void judgeButtonColor(){
        // If any field is empty, the button is gray and unclickable; only when all three are
        // filled does it become red and clickable.
        if (!oldFilled||!newFilled||!reviewFilled){
            saveTextView.setBackground(gray);
            saveTextView.setClickable(false);
        }else {
            saveTextView.setBackground(red);
            saveTextView.setClickable(true);
        }
    }

    //修改密码
    private void changePassword(String oldPassword,String newPassword){
        // The URL carries only the shared public parameters from Utils.getPublicParameter.
        String url=URL.edit_password+Utils.getPublicParameter(context);
        // The passwords go in the POST body, not in the URL.
        RequestParams params=new RequestParams();
        params.put("old_password",oldPassword);
        params.put("new_password",newPassword);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                RegisterInfo info= JSON.parseObject(s,RegisterInfo.class);
                // Only status 0 closes the screen. Any other status keeps the entered text so the
                // user can correct it and try again.
                if (info.getStatus()==0){
                    showMessage("密码修改成功");
                    finish();
                }else if (info.getStatus()==3){
                    showOfflineDialog(ExchangePasswordActivity.this,info.getLast_login_time(),info.getDevice_name());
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
