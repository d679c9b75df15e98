/*
 * Binds the expert summary articles to RecyclerView rows, each showing the author, title, time and
 * the author's picture. Each row has two tap targets. The article area opens WapActivity with type
 * 11, but only if the user is logged in when tapped; otherwise it opens LoginActivity. The author
 * strip opens ExpertDetailActivity, except for two ids that have no detail page. The list comes in
 * through setList and must be followed by a notify call from the caller.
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
import com.obsarix.cattiger.model.ExpertSummary;
import com.obsarix.cattiger.utils.MyData;
import com.obsarix.cattiger.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter for the expert summary (大神总结) rows, in the rows of BettingExperienceAdapter.
 * The article opens for a logged-in user only; the author strip opens the expert's detail screen.
 */
public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.MyHolder> {
    /**
     * Starts empty so the list shows no rows until setList.
     */
    private List<ExpertSummary.DataBean> list = new ArrayList<>();
    private Context context;

    public SummaryAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ExpertSummary.DataBean> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.betting_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.name.setText(list.get(position).getAuthor());
        holder.content.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getTime());
        // Login is checked at tap time, not at bind time, so a row bound before logging in opens
        // the article once the user has logged in.
        holder.article_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isLogin(context)) {
                    // WapActivity gets both the article id and the expert id, along with type 11.
                    context.startActivity(new Intent(context, WapActivity.class)
                            .putExtra("article_id", list.get(position).getArticle_id())
                            .putExtra("expert_id", list.get(position).getExpert_id()).putExtra("type", 11));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CAT_ID and SUPER_COMPUTER_ID have no detail page.
                if (!list.get(position).getExpert_id().equals(MyData.CAT_ID) && !list.get(position).getExpert_id().equals(MyData.SUPER_COMPUTER_ID)) {
                    context.startActivity(new Intent(context, ExpertDetailActivity.class)
                            .putExtra("expert_id", list.get(position).getExpert_id()));
                }
            }
        });
        // The picture loads only when binding on the main thread. Otherwise the icon keeps
        // whatever it showed before, which may be a picture from another row.
        if (Util.isOnMainThread()) {
            // Loading through the application context ties the request to the app, not to the
            // screen, so the request is not cancelled with the screen.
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
     * The fields are public, and views are looked up once per holder.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name, content, time;
        public LinearLayout ll, article_ll;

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
