/*
 * Lets the user pick one of the account's bound ways to reset a forgotten password. onCreate reads
 * the account name and two flags from the launching intent and shows one entry per bound way. Each
 * entry starts its verification screen under request 1. Only result 2 from that screen is passed
 * up, and it closes this screen too.
 */
package com.obsarix.cattiger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;

/**
 * Second step of password recovery: offers the verification ways the account has bound ("1" in the
 * "phone" and "question" extras). A successful reset (result 2) is passed back.
 */
public class FindPasswordActivity2 extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Account name from the "account_name" extra; only the phone way passes it on.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_find_password2);
        context = this;
        name = getIntent().getStringExtra("account_name");
        // A flag counts as set only when the extra is exactly "1". A missing extra, "0" or "true"
        // all hide that way, because "1".equals(null) is false.
        boolean phone = "1".equals(getIntent().getStringExtra("phone"));
        boolean question = "1".equals(getIntent().getStringExtra("question"));
        findViewById(R.id.back_iv).setOnClickListener(this);
        View phoneWay = findViewById(R.id.phone_way_tv);
        View questionWay = findViewById(R.id.question_way_tv);
        phoneWay.setOnClickListener(this);
        questionWay.setOnClickListener(this);
        phoneWay.setVisibility(phone ? View.VISIBLE : View.GONE);
        questionWay.setVisibility(question ? View.VISIBLE : View.GONE);
        // With neither way bound, both entries are gone and the only thing left to act on is the
        // back button.
        if (!phone && !question) {
            ((TextView) findViewById(R.id.way_tv)).setText("该账号未绑定手机号或密保问题，请联系客服");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.phone_way_tv:
                // Both ways use request code 1, so onActivityResult cannot tell which one
                // answered. That is fine because both are handled the same way.
                startActivityForResult(new Intent(context, FindPasswordActivity.class).putExtra("account_name", name), 1);
                break;
            case R.id.question_way_tv:
                startActivityForResult(new Intent(context, QuestionsVerificationActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of a verification screen, leaves this
        // screen open to try the other way.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }
}
