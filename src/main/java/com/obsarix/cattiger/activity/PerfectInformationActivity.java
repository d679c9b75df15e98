/*
 * Collects the user's birth date, gender, email, consignee and shipping address, checks them
 * locally and sends them to the server. On creation it loads an explanatory text and the user's
 * current data. The template type returned with that data decides which rows are shown, what the
 * submit button reads, whether fields are prefilled, and which phone and code get sent. Submission
 * goes through commitInfo, which on success either closes the screen after a delay or opens a
 * success page whose return also closes this one. Template 1 also needs a phone number and an SMS
 * code, which getCode requests and a 60-second countdown throttles.
 */
package com.obsarix.cattiger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.IntroductionText;
import com.obsarix.cattiger.model.UserInfo;
import com.obsarix.cattiger.utils.Utils;
import com.obsarix.cattiger.view.NoDoubleClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PerfectInformationActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText yearEditText;       //出生年
    private EditText monthEditText;      //出生月
    private EditText dayEditText;        //出生日
    private EditText codeEditText;       //验证码
    private EditText emaileEditText;     //邮箱
    private EditText addressEditText;    //收货地址
    private EditText nameEditText;       //收货人
    private EditText phoneEditText;      //手机号
    private TextView commitTextView;     //提交
    private TextView nickNameTextView;   //昵称，手机号
    private TextView qqTextView;         //qq
    private TextView getCodeTextView;        //获取验证码
    private TextView nickNameTypeTextView;   //昵称，手机号
    private TextView introduction;           //说明文字
    private ImageView maleImageView;
    private ImageView femaleImageView;
    private LinearLayout phoneLL;
    private LinearLayout codeLL;
    private LinearLayout line1;     //第一条分割线
    private LinearLayout line2;     //第二条分割线
    /**
     * Shared client from Utils, used by all four requests on this screen.
     */
    private AsyncHttpClient client = Utils.getClient();
    /**
     * Holds the parsed response of the latest getUserInfo or commitInfo call. Submits in templates
     * other than 1 read the phone from it and do nothing while it is null.
     */
    private UserInfo info;
    /**
     * Only taps on the male or female rows change this value, and commitInfo sends it as the
     * gender parameter.
     */
    private int genderTag = 1;      //性别，1：男，2女
    /**
     * Runs for 60,000 ms with one tick every 1,000 ms, and is started only after a code has been
     * sent successfully.
     */
    private MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
    /**
     * Stays empty until getUserInfo succeeds. While empty, a submit falls through to the last
     * branch, which needs info to be non-null.
     */
    private String templateType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_perfect_information);
        init();
    }

    private void init() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        nickNameTypeTextView = (TextView) findViewById(R.id.nick_name_type_tv);
        codeLL = (LinearLayout) findViewById(R.id.code_ll);
        phoneLL = (LinearLayout) findViewById(R.id.phone_num_ll);
        yearEditText = (EditText) findViewById(R.id.year_edt);
        monthEditText = (EditText) findViewById(R.id.month_edt);
        dayEditText = (EditText) findViewById(R.id.day_edt);
        codeEditText = (EditText) findViewById(R.id.code_edt);
        emaileEditText = (EditText) findViewById(R.id.mail_edt);
        addressEditText = (EditText) findViewById(R.id.address_edt);
        nameEditText = (EditText) findViewById(R.id.name_edt);
        commitTextView = (TextView) findViewById(R.id.commit_tv);
        qqTextView = (TextView) findViewById(R.id.qq_tv);
        nickNameTextView = (TextView) findViewById(R.id.nick_name_tv);
        getCodeTextView = (TextView) findViewById(R.id.get_code_tv);
        phoneEditText = (EditText) findViewById(R.id.phone_edt);
        line1 = (LinearLayout) findViewById(R.id.line1_ll);
        line2 = (LinearLayout) findViewById(R.id.line2_ll);
        introduction = (TextView) findViewById(R.id.introduction_tv);
        maleImageView = (ImageView) findViewById(R.id.male_iv);
        femaleImageView = (ImageView) findViewById(R.id.female_iv);
        // Focusing these fields selects their existing text, so typing replaces prefilled digits
        // instead of appending to them.
        yearEditText.setSelectAllOnFocus(true);
        monthEditText.setSelectAllOnFocus(true);
        dayEditText.setSelectAllOnFocus(true);
        codeEditText.setSelectAllOnFocus(true);
        findViewById(R.id.male_ll).setOnClickListener(this);
        findViewById(R.id.female_ll).setOnClickListener(this);
        Utils.setEditTextInhibitInputSpeChat(nameEditText);
        Utils.setEditTextInhibitInputSpeChat(addressEditText);
        commitTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only template 1 requires a phone and a code here. A code shorter than four
                // characters, such as "123", is rejected.
                if (templateType.equals("1")) {
                    if (Utils.isNull(phoneEditText.getText().toString()) || !Utils.isPhone(phoneEditText.getText().toString())) {
                        showMessage("请输入正确的手机号码");
                        return;
                    } else if (Utils.isNull(codeEditText.getText().toString()) || codeEditText.getText().toString().length() < 4) {
                        showMessage("请输入正确的手机验证码");
                        return;
                    }
                }
                // Checks stop at the first failure and show a single message. A month of "13" or
                // "0", or a day of "32" or "00", is rejected.
                if (yearEditText.getText().toString().length() != 4 || Utils.isNull(yearEditText.getText().toString())) {
                    showMessage("请填写正确的出生年月日");
                } else if (Utils.isNull(monthEditText.getText().toString()) || Integer.parseInt(monthEditText.getText().toString()) > 12 || Integer.parseInt(monthEditText.getText().toString()) == 0) {
                    showMessage("请填写正确的出生年月日");
                } else if (Utils.isNull(dayEditText.getText().toString()) || Integer.parseInt(dayEditText.getText().toString()) > 31 || Integer.parseInt(dayEditText.getText().toString()) == 0) {
                    showMessage("请填写正确的出生年月日");
                } else if (!Utils.isEmail(emaileEditText.getText().toString()) || Utils.isNull(emaileEditText.getText().toString())) {
                    showMessage("请填写正确的邮箱");
                } else if (!isValidConsignee(nameEditText.getText().toString())) {
                    showMessage("请填写正确的收货人");
                } else if (Utils.isNull(addressEditText.getText().toString())) {
                    showMessage("请填写正确的收货地址");
                } else {
                    // Parts are joined exactly as typed, with no padding: 1990, 3 and 7 give
                    // "1990-3-7".
                    String birth = yearEditText.getText().toString() + "-" + monthEditText.getText().toString() + "-" + dayEditText.getText().toString();
                    if (templateType.equals("1")) {
                        commitInfo(phoneEditText.getText().toString(), birth, emaileEditText.getText().toString(), addressEditText.getText().toString(), codeEditText.getText().toString(), nameEditText.getText().toString());
                    } else if (templateType.equals("2")) {
                        if (info != null) {
                            commitInfo(info.getData().getPhone(), birth, emaileEditText.getText().toString(), addressEditText.getText().toString(), "", nameEditText.getText().toString());
                        }
                    } else {
                        if (info != null) {
                            commitInfo(info.getData().getPhone(), birth, emaileEditText.getText().toString(), addressEditText.getText().toString(), "", nameEditText.getText().toString());
                        }
                    }
                }
            }
        });
        qqTextView.setOnClickListener(this);
        getCodeTextView.setOnClickListener(this);
        // The QQ number comes from shared preferences file "config" under key "service_qq", the
        // same value the qq_tv click uses.
        qqTextView.setText("QQ:" + Utils.getSPString(context, "config", "service_qq"));
        // Both requests run concurrently, so their responses can arrive in either order.
        getText();
        getUserInfo();
    }

    /**
     * 获取说明文字
     */
    private void getText() {
        String url = URL.explain_txt + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                IntroductionText text = JSON.parseObject(responseString, IntroductionText.class);
                // Status 0 fills the text, status 3 shows the offline dialog with the last login
                // time and device name, and any other status shows the server message. The other
                // requests here follow the same status scheme.
                if (text.getStatus() == 0) {
                    introduction.setText(text.getData().getExplain_2());
                } else if (text.getStatus() == 3) {
                    showOfflineDialog(context, text.getLast_login_time(), text.getDevice_name());
                } else {
                    showMessage(text.getMessage());
                }
            }
        });
    }

    /**
     * 获取初始信息
     */
    private void getUserInfo() {
        String url = URL.supplement_user_info + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                info = JSON.parseObject(responseString, UserInfo.class);
                if (info.getStatus() == 0) {
                    // Template 1 shows the phone and code rows with their dividers and labels the
                    // top row with the username.
                    if (info.getData().getTemplate_type().equals("1")) {
                        nickNameTypeTextView.setText("用户名");
                        phoneLL.setVisibility(View.VISIBLE);
                        codeLL.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                        introduction.setVisibility(View.GONE);
                        nickNameTextView.setText(info.getData().getUsername());
                        commitTextView.setText("确认提交");
                    } else if (info.getData().getTemplate_type().equals("2")) {
                        nickNameTypeTextView.setText("手机号");
                        phoneLL.setVisibility(View.GONE);
                        codeLL.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        introduction.setVisibility(View.GONE);
                        nickNameTextView.setText(info.getData().getPhone());
                        commitTextView.setText("确认提交");
                    } else {
                        nickNameTypeTextView.setText("手机号");
                        phoneLL.setVisibility(View.GONE);
                        codeLL.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        introduction.setVisibility(View.GONE);
                        nickNameTextView.setText(info.getData().getPhone());
                        commitTextView.setText("确认修改");
                        yearEditText.setText(info.getData().getYear());
                        monthEditText.setText(info.getData().getMonth());
                        dayEditText.setText(info.getData().getDay());
                        emaileEditText.setText(info.getData().getEmail());
                        nameEditText.setText(info.getData().getConsignee());
                        addressEditText.setText(info.getData().getAddress());
                    }
                    // Only "2" selects female; any other value shows male. Only the images change
                    // here, not genderTag.
                    if (info.getData().getGender().equals("2")) {
                        setGender(maleImageView, femaleImageView, 2);
                    } else {
                        setGender(maleImageView, femaleImageView, 1);
                    }
                    // Set after the layout switch, so the submit checks follow the rows that are
                    // now visible.
                    templateType = info.getData().getTemplate_type();
                } else if (info.getStatus() == 3) {
                    showOfflineDialog(context, info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }
            }
        });
    }

    /**
     * 信息提交
     */
    private void commitInfo(String phone, String birth, String email, String address, String code, String consignee) {
        // Blocks repeated submits while the request runs. onFinish makes the button clickable
        // again.
        commitTextView.setClickable(false);
        // The query lists phone, gender, birthday, email, address, code and consignee, with each
        // value appended directly to the string.
        String url = URL.supplement_edit_datum + Utils.getPublicParameter(context) + "&phone=" + phone + "&gender=" +
                genderTag + "&birthday=" + birth + "&email=" + email + "&address=" + address + "&code=" + code + "&consignee=" + consignee;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request makes the button clickable again so the user can retry.
                commitTextView.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The response replaces info, so later submits read the phone from this response's
                // data.
                info = JSON.parseObject(responseString, UserInfo.class);
                if (info.getStatus() == 0) {
                    // In edit mode a thread waits one second before closing, so the toast is seen.
                    // Other templates open the success page; its result closes this screen.
                    if (templateType.equals("3")) {
                        showMessage("修改成功");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        showMessage("信息提交成功");
                        // Request code 2 matches the check in onActivityResult, so returning from
                        // the success page closes this screen.
                        startActivityForResult(new Intent(context, PerfectInfoSuccessActivity.class), 2);
                    }
                } else if (info.getStatus() == 3) {
                    showOfflineDialog(context, info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                commitTextView.setClickable(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whenever the success page returns, because it was started with request code 2,
        // and also on any result code 2.
        if (requestCode == 2 || resultCode == 2)
            finish();
    }

    /**
     * 获取验证码
     *
     * @param type      验证码类型
     */
    private void getCode(int type, String phone) {
        // The type comes from the caller, which is 3 in onClick, and the phone is appended as
        // entered.
        String url = URL.get_validate_code + Utils.getPublicParameter(context) + "&phone=" + phone + "&type=" + type;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the button is made clickable again and no countdown starts.
                getCodeTextView.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserInfo result = JSON.parseObject(responseString, UserInfo.class);
                if (result.getStatus() == 0) {
                    showMessage("验证码发送成功");
                    // The countdown starts only on status 0. On any other status the button keeps
                    // its text and stays clickable.
                    myCountDownTimer.start();
                } else if (result.getStatus() == 3) {
                    showOfflineDialog(context, result.getLast_login_time(), result.getDevice_name());
                } else {
                    showMessage(result.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This runs after onSuccess, so the button becomes clickable again. If a countdown
                // has started, its next tick disables it again within about a second.
                getCodeTextView.setClickable(true);
            }
        });
    }

    /**
     * Drives the get-code button: each tick keeps it disabled and shows the whole seconds left,
     * and finishing re-enables it with a resend label.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeTextView.setClickable(false);
            // Integer division truncates, so 45,300 ms left shows "倒计时(45s)".
            getCodeTextView.setText("倒计时(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // Runs after the 60 seconds, letting the user request another code.
            getCodeTextView.setText("重新发送");
            getCodeTextView.setClickable(true);
        }
    }

    /**
     * 切换性别
     *
     * @param gender     1，男，2，女
     */
    private void setGender(ImageView maleView, ImageView femaleView, int gender) {
        // Any value other than 1 selects the female image.
        if (gender == 1) {
            maleView.setImageResource(R.mipmap.button_select);
            femaleView.setImageResource(R.mipmap.button_not_select);
        } else {
            maleView.setImageResource(R.mipmap.button_not_select);
            femaleView.setImageResource(R.mipmap.button_select);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.male_ll:
                genderTag = 1;
                setGender(maleImageView, femaleImageView, 1);
                break;
            case R.id.female_ll:
                genderTag = 2;
                setGender(maleImageView, femaleImageView, 2);
                break;
            case R.id.get_code_tv: //获取修改个人资料验证码
                // The phone must be non-empty and pass Utils.isPhone before a code of type 3 is
                // requested.
                if (!Utils.isNull(phoneEditText.getText().toString()) && Utils.isPhone(phoneEditText.getText().toString()))
                    getCode(3, phoneEditText.getText().toString());
                else
                    showMessage("请输入正确的手机号码");
                break;
            case R.id.qq_tv:
                try {
                    // Opens a QQ chat with the service number through the mqqwpa scheme. If no app
                    // handles it, startActivity throws and the install hint is shown instead.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + Utils.getSPString(context, "config", "service_qq") + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    showMessage("您还没有安装QQ，请安装QQ再与我们联系");
                }
                break;
        }
    }

    /**
     * Counts the characters that Utils.isChinese accepts and returns true once there are two or
     * more; for example "张三a" gives 2, so true.
     */
    private boolean haveTwoChinese(String input) {
        int num = 0;
        for (int i = 0; i < input.length(); i++) {
            if (Utils.isChinese(input.charAt(i))) {
                num += 1;
            }
        }
        if (num > 1) {
            return true;
        } else {
            return false;
        }
    }

    // 以汉字开头，且其后还至少有一个汉字
    private boolean isValidConsignee(String str) {
        // find() anchors only at the start, so "张三abc" matches on "张三", while "张" alone and "a张三"
        // fail. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]{1}(\\S|\\s)*[\\u4e00-\\u9fa5]");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }
}
