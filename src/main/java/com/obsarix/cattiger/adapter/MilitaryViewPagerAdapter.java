package com.obsarix.cattiger.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager adapter for the full-screen intelligence pictures: one page per picture view, as the guide's.
 */
public class MilitaryViewPagerAdapter extends GuideViewPagerAdapter {
    public MilitaryViewPagerAdapter(List<View> datas) {
        super(datas);
    }
}
