package com.obsarix.cattiger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The FAQ (常见问题): hands over to WapActivity, which shows the FAQ page as type 5.
 */
public class NormalQuestionActivity extends AppCompatActivity {
    /** Article id of the FAQ page; no launch config key carries one. */
    public static final String QUESTION_ID = "normal_question";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, WapActivity.class)
                .putExtra("type", 5)
                .putExtra("article_id", QUESTION_ID));
        finish();
    }
}
