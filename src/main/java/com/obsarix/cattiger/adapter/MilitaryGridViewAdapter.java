/*
 * Adapter for a grid of match intelligence tags. Each cell is the TextView from
 * military_grid_item, showing the tag name on a rounded chip filled with the tag's own colour. The
 * list comes in through setList and is read on every getView.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.model.MilitaryContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels of the match intelligence in the unlock footer: each tag name on a chip of its colour.
 */
public class MilitaryGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<MilitaryContent.DataBean.TagBean> list = new ArrayList<>();

    public MilitaryGridViewAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<MilitaryContent.DataBean.TagBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is. This relies on the root of military_grid_item
        // being the TextView itself.
        TextView tv = (TextView) (convertView != null ? convertView : View.inflate(context, R.layout.military_grid_item, null));
        tv.setText(list.get(position).getTag_name());
        // Each bind builds a new drawable, so one chip's colour never carries over to another
        // through a recycled view.
        GradientDrawable bg = new GradientDrawable();
        // The radius is 6 pixels, not dp, so chips look rounder on low-density screens.
        bg.setCornerRadius(6);
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on any other string. A bad or missing tag_color stops the bind.
        bg.setColor(Color.parseColor(list.get(position).getTag_color()));
        tv.setBackground(bg);
        return tv;
    }
}
