/*
 * Shows the question verification layout and nothing else, extending AppCompatActivity directly
 * instead of the app's base activity.
 */
package com.obsarix.cattiger.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obsarix.cattiger.R;

public class QuestionsVerificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_verification);
    }
}
