/*
 * Runs a first-launch guide of three pages shown in a ViewPager. Each page's start_btn carries a
 * tag: earlier pages hold their index as a string and move to the next page, while the last page
 * holds "enter". Pressing "enter" checks the network, then starts MainActivity, stores the
 * isFirstOpen flag and finishes. The back key is consumed, so the guide can be left only through
 * that button.
 */
package com.obsarix.cattiger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.GuideViewPagerAdapter;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseAppCompatActivity implements View.OnClickListener {
    ViewPager viewPager;
    private List<View> views;
    /**
     * Page order of the guide; each layout must contain a Button with id start_btn, and the last
     * one becomes the enter button.
     */
    private static final int[] pageLayouts = {R.layout.guide_view01, R.layout.guide_view02, R.layout.guide_view03};
    private Context context;
    private GuideViewPagerAdapter adapter;
    private Button startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_guidde);
        context = this;
        viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        views = new ArrayList<View>();
        for (int i = 0; i < pageLayouts.length; i++) {
            View view = LayoutInflater.from(this).inflate(pageLayouts[i], null);
            if (i == pageLayouts.length - 1) {
                startBtn = (Button) view.findViewById(R.id.start_btn);
                startBtn.setTag("enter");
                startBtn.setOnClickListener(this);
            }
            else {
                startBtn = (Button) view.findViewById(R.id.start_btn);
                // Index tags such as "0" and "1" are parsed in onClick; tag "1" moves to page 2.
                startBtn.setTag("" + i);
                startBtn.setOnClickListener(this);
            }
            views.add(view);
        }
        adapter = new GuideViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    private void setCurView(int position) {
        // Positions outside 0 to 2 are ignored, so a bad index never reaches the ViewPager.
        if (position < 0 || position >= pageLayouts.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag().equals("enter")) {
            // When this check fails, the user stays on the last page and only sees the toast.
            if (!Utils.isNewWork(context)) {
                Toast.makeText(this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            }
            else {
                enterHomeActivity();
                // In this class the flag is written only on this path, after MainActivity has been
                // started.
                Utils.setBoolean(this, "isFirstOpen", true, "First");
                finish();
            }
        }
        else {
            String s = (String) v.getTag();
            int pos = Integer.parseInt(s) + 1;
            setCurView(pos);
        }
    }

    private void enterHomeActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void enterAdActivity() {
        Intent intent = new Intent(this, AdActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back presses so the guide cannot be dismissed; all other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
