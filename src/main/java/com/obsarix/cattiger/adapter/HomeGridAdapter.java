/*
 * Binds the home expert list to a RecyclerView grid. Each cell shows the expert's official picture
 * through Glide, the expert's name, and a sale badge when the expert is hot. The list comes in
 * through setList and is read on each bind, and a tap on a cell opens ExpertDetailActivity with
 * that expert's id.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.ExpertDetailActivity;
import com.obsarix.cattiger.model.HomeExpert;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter for the home expert grid, with the cells of ExpertGridviewAdapter. Tapping a
 * cell opens that expert's detail screen.
 */
public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.MyHolder> {
    /**
     * Starts empty so getItemCount is 0 before any setList call.
     */
    private List<HomeExpert.DataBean> list = new ArrayList<>();
    private Context context;

    public HomeGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the reference is replaced. The caller must notify the adapter afterwards, or the
     * RecyclerView keeps showing the old rows and counts.
     */
    public void setList(List<HomeExpert.DataBean> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_expert_recommend, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // While the picture loads, and when it has none, the cell shows the default head.
        Glide.with(context).load(list.get(position).getUrl_official())
                .placeholder(R.mipmap.default_head)
                .into(holder.imageView);
        holder.nameTextView.setText(list.get(position).getName());
        // Experts flagged is_hot carry the sale badge.
        if (list.get(position).is_hot()) {
            holder.rl.setBackgroundResource(R.mipmap.expert_sale);
        } else {
            // Holders are recycled, so the background is cleared explicitly. Otherwise a cell
            // reused from a hot expert would keep the badge on a plain one.
            holder.rl.setBackgroundResource(0);
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and the expert id is read from
                // the list when the cell is tapped.
                context.startActivity(new Intent(context, ExpertDetailActivity.class)
                        .putExtra("expert_id", list.get(position).getExpert_id()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout ll;
        ImageView imageView;
        TextView nameTextView;
        RelativeLayout rl;

        /**
         * The ids are looked up once per holder, and each bind after that reuses the found views.
         */
        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_iv);
            nameTextView = (TextView) itemView.findViewById(R.id.item_tv);
            ll = (LinearLayout) itemView.findViewById(R.id.item_ll);
            rl = (RelativeLayout) itemView.findViewById(R.id.img_rl);
        }
    }
}
