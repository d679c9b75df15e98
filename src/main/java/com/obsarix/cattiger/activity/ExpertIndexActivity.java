/*
 * Inflates the expert index layout as the activity's content and adds no behaviour beyond what
 * AppCompatActivity provides.
 */
package com.obsarix.cattiger.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obsarix.cattiger.R;

public class ExpertIndexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_index);
    }
}
