/*
 * Displays the activity_super_computer_detail layout as a plain AppCompat screen, with no data
 * loading or state of its own.
 */
package com.obsarix.cattiger.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obsarix.cattiger.R;

public class SuperComputerDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_computer_detail);
    }
}
