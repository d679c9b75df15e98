/*
 * Shows collected items, each row with an author avatar, author name, title and time. Tapping the
 * author area opens WapActivity with the article id, type 11 and expert id for the two expert ids
 * held in MyData, and ExpertDetailActivity with the expert id for anyone else. Tapping the article
 * area always opens WapActivity with those same extras. The list starts as an empty ArrayList and
 * is swapped wholesale by setList.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.ExpertDetailActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.model.MyCollection;
import com.obsarix.cattiger.utils.MyData;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    private Context context;

    /**
     * Returns the adapter's own list, so edits by the caller change what the adapter shows.
     */
    public List<MyCollection.DataBean> getList() {
        return list;
    }

    public void setList(List<MyCollection.DataBean> list) {
        this.list = list;
    }

    /**
     * Starts empty so getCount returns 0 before setList is called.
     */
    private List<MyCollection.DataBean> list=new ArrayList<>();
    private LayoutInflater inflater;

    public MyCollectionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View itemView, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (itemView == null) {
            vh = new ViewHolder();
            // Inflating with a null parent means the row root's layout parameters from XML are not
            // applied.
            itemView = inflater.inflate(R.layout.my_collection_item, null);
            vh.icon = (ImageView) itemView.findViewById(R.id.head_img);
            vh.name = (TextView) itemView.findViewById(R.id.expert_name);
            vh.content = (TextView) itemView.findViewById(R.id.content);
            vh.time = (TextView) itemView.findViewById(R.id.time);

            vh.rl = (RelativeLayout) itemView.findViewById(R.id.original_rl);
            vh.ll = (LinearLayout) itemView.findViewById(R.id.expert_ll);
            vh.article_ll= (LinearLayout) itemView.findViewById(R.id.article_ll);
            itemView.setTag(vh);
        } else {
            vh = (ViewHolder) itemView.getTag();
        }


        // The avatar is loaded only on the main thread; on any other thread the icon keeps what a
        // recycled row showed. The application context ties the request to the app rather than to
        // an activity's lifecycle, and default_head shows while url_official loads.
        if (Util.isOnMainThread()) {
            Glide.with(context.getApplicationContext()).load(list.get(position).getUrl_official()).placeholder(R.mipmap.default_head).into(vh.icon);
        }
        // Listeners are set on every bind so each captures the current position.
        vh.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the cat and super computer accounts open the article page, other experts their detail page
                if (list.get(position).getExpert_id().equals(MyData.CAT_ID)|| list.get(position).getExpert_id().equals(MyData.SUPER_COMPUTER_ID)) {
                    // These extras are the same ones the article_ll click below sends.
                    context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("type",11).putExtra("expert_id",list.get(position).getExpert_id()));
                } else {
                    context.startActivity(new Intent(context, ExpertDetailActivity.class).putExtra("expert_id", list.get(position).getExpert_id()));

                }
            }
        });
        vh.article_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("type",11).putExtra("expert_id",list.get(position).getExpert_id()));
            }

        });

        // Text is set on every bind, replacing a recycled row's values.
        vh.name.setText(list.get(position).getAuthor());
        vh.content.setText(list.get(position).getTitle());
        vh.time.setText(list.get(position).getTime());
        return itemView;
    }

    class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView content;
        public TextView time;
        public RelativeLayout rl;
        public LinearLayout ll;
        public LinearLayout article_ll;
    }
}
