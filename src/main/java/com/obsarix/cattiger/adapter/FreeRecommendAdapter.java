/*
 * Binds RecommendArticle.DataBean entries to rows in a RecyclerView, showing author, title, time,
 * current and original price and an avatar loaded with Glide. Each row has two tap targets. The
 * outer layout opens WapActivity for the article when the user is logged in, and LoginActivity
 * when not. The article layout opens ExpertDetailActivity unless the expert id matches one of two
 * fixed ids in MyData. setList swaps the backing list that getItemCount and onBindViewHolder read.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.ExpertDetailActivity;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.model.RecommendArticle;
import com.obsarix.cattiger.utils.MyData;
import com.obsarix.cattiger.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FreeRecommendAdapter extends RecyclerView.Adapter<FreeRecommendAdapter.MyHolder> {
    private List<RecommendArticle.DataBean> list = new ArrayList<>();

    public List<RecommendArticle.DataBean> getList() {
        return list;
    }

    public void setList(List<RecommendArticle.DataBean> list) {
        this.list = list;
    }

    private Context context;

    public FreeRecommendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public FreeRecommendAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(context).inflate(R.layout.free_recommend_item, parent, false);
        // create a ViewHolder, avoid calling findViewById too many times
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        holder.name.setText(list.get(position).getAuthor());
        holder.content.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getTime());
        // Both prices get the same fixed character appended to the value the getter returns.
        holder.price.setText(list.get(position).getPrice() + "\u9c7c");
        holder.original_price.setText(list.get(position).getOriginal_price() + "\u9c7c");
        // Glide is only called on the main thread. Off it, the avatar is left as it was, which may
        // be the image from the row this holder showed before.
        if (Util.isOnMainThread()) {
            // Using the application context ties the load to the app's lifetime rather than to an
            // Activity.
            Glide.with(context.getApplicationContext())
                    .load(list.get(position).getUrl_official())
                    .placeholder(R.mipmap.default_head)
                    .into(holder.icon);
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logged-in users reach WapActivity. It is sent the article id, the expert id
                // and a type value of 11.
                if (Utils.isLogin(context)) {
                    context.startActivity(new Intent(context, WapActivity.class)
                            .putExtra("article_id", list.get(position).getArticle_id())
                            .putExtra("expert_id", list.get(position).getExpert_id())
                            .putExtra("type",11));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });
        holder.article_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows whose expert id equals MyData.CAT_ID or MyData.SUPER_COMPUTER_ID do nothing
                // on this tap. Every other id opens the detail screen.
                if (!list.get(position).getExpert_id().equals(MyData.CAT_ID) && !list.get(position).getExpert_id().equals(MyData.SUPER_COMPUTER_ID)) {
                    context.startActivity(new Intent(context, ExpertDetailActivity.class)
                            .putExtra("expert_id", list.get(position).getExpert_id()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Shows every entry in the list, with no cap like the grid adapter's.
        return list.size();
    }

    /**
     * Looks up every child view once, when the holder is created, and exposes the views as public
     * fields so onBindViewHolder can set them directly.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name, content, time, price,original_price;
        public LinearLayout ll,article_ll;

        public MyHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.head_img);
            name = (TextView) itemView.findViewById(R.id.expert_name);
            content = (TextView) itemView.findViewById(R.id.content);
            price = (TextView) itemView.findViewById(R.id.price);
            time = (TextView) itemView.findViewById(R.id.time);
            original_price = (TextView) itemView.findViewById(R.id.original_price);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            article_ll = (LinearLayout) itemView.findViewById(R.id.article_ll);
        }
    }
}
