/*
 * Feeds a RecyclerView with recommended articles, showing each article's author, title, time and
 * head image. Tapping the article area opens it in WapActivity with type 11 for a logged-in user,
 * or the login screen otherwise. Tapping the author area opens the expert's detail screen for
 * every expert except the two ids held in MyData. The list starts empty and setList swaps in a new
 * one without notifying the RecyclerView.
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

public class BettingExperienceAdapter extends RecyclerView.Adapter<BettingExperienceAdapter.MyHolder> {
    /**
     * An empty list keeps getItemCount at 0 until setList is called. Callers must notify the
     * adapter after replacing the list.
     */
    private List<RecommendArticle.DataBean> list = new ArrayList<>();
    private Context context;

    public BettingExperienceAdapter(Context context) {
        this.context = context;
    }

    public List<RecommendArticle.DataBean> getList() {
        return list;
    }

    public void setList(List<RecommendArticle.DataBean> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params apply. attachToRoot is false
        // because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.betting_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.name.setText(list.get(position).getAuthor());
        holder.content.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getTime());

        holder.article_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get the article page, with its article id and expert id.
                // Everyone else is sent to login first.
                if(Utils.isLogin(context)){
                    context.startActivity(new Intent(context, WapActivity.class)
                            .putExtra("article_id", list.get(position).getArticle_id())
                            .putExtra("expert_id", list.get(position).getExpert_id()).putExtra("type", 11));

                }else{
                    context.startActivity(new Intent(context, LoginActivity.class));
                }



            }
        });

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two MyData ids get no detail screen, so tapping their author area does
                // nothing. A null expert id throws a NullPointerException here.
                if(!list.get(position).getExpert_id().equals(MyData.CAT_ID) && !list.get(position).getExpert_id().equals(MyData.SUPER_COMPUTER_ID)){
                    context.startActivity(new Intent(context, ExpertDetailActivity.class)
                            .putExtra("expert_id", list.get(position).getExpert_id()));
                }

            }
        });
        // The head image is requested only when binding on the main thread. Using the application
        // context ties the Glide request to the app rather than to an activity, and the default
        // head shows until the image loads.
        if (Util.isOnMainThread()) {
            Glide.with(context.getApplicationContext())
                    .load(list.get(position).getUrl_official())
                    .placeholder(R.mipmap.default_head)
                    .into(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the views of one article row, looked up once when the holder is created.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView price;
        public ImageView icon;
        public TextView name;
        public TextView content;
        public TextView time;
        public LinearLayout ll;
        public LinearLayout article_ll;

        public MyHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.head_img);
            name = (TextView) itemView.findViewById(R.id.expert_name);
            content = (TextView) itemView.findViewById(R.id.content);
            time = (TextView) itemView.findViewById(R.id.time);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            article_ll = (LinearLayout) itemView.findViewById(R.id.article_ll);

        }
    }


}
