/*
 * Shows the activity_ou_ya layout and nothing else; PerfectInfoSuccessActivity opens it from its
 * link.
 */
package com.obsarix.cattiger.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obsarix.cattiger.R;

public class OuYaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ou_ya);
    }
}
