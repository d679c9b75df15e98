/*
 * Feeds a grid with at most ten experts from a list of HomeExpert.DataBean, one inflated cell per
 * expert. getView reuses recycled cells through a ViewHolder kept in the view tag, then fills in
 * the expert's image through Universal Image Loader, the name and a "hot" badge. Tapping a cell
 * opens ExpertDetailActivity with that expert's id.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.ExpertDetailActivity;
import com.obsarix.cattiger.model.HomeExpert;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExpertGridviewAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference, so the caller's later edits to this same list show up when the grid next
     * redraws.
     */
    private List<HomeExpert.DataBean> list = new ArrayList<>();
    private int tag = 0;

    public List<HomeExpert.DataBean> getList() {
        return list;
    }

    public void setList(List<HomeExpert.DataBean> list) {
        this.list = list;
    }

    public ExpertGridviewAdapter(Context context, int tag) {
        this.context = context;
        this.tag = tag;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Caps the cell count at ten, so the same as min(size, 10): 15 items give 10 cells and 9
        // items give 9.
        return list.size() > 9 ? 10 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Passing no parent means the root's layout params from the XML are not applied.
            convertView = inflater.inflate(R.layout.home_expert_recommend, null);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.item_iv);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.item_tv);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.img_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(list.get(position).getUrl_official(), holder.imageView);
        holder.nameTextView.setText(list.get(position).getName());
        // Both branches set the background, because a recycled cell would otherwise keep the badge
        // of the expert it showed before.
        if (list.get(position).is_hot()) {
            holder.rl.setBackgroundResource(R.mipmap.expert_sale);
        } else {
            holder.rl.setBackgroundResource(0);
        }
        // The listener is replaced on every bind, so a reused cell opens the expert at its current
        // position rather than its old one.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    context.startActivity(new Intent(context, ExpertDetailActivity.class)
                            .putExtra("expert_id", list.get(position).getExpert_id()));
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views once per inflated cell, so rebinding skips the findViewById
     * lookups.
     */
    private class ViewHolder {

        LinearLayout ll;
        ImageView imageView;
        TextView nameTextView;
        RelativeLayout rl;
    }
}
