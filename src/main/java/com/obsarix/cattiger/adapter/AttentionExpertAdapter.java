/*
 * Builds one list row per followed expert, showing the name, head image, an optional hot badge and
 * a label that reports either new updates or the count on sale. Rows are recycled by keeping their
 * child views in a ViewHolder stored as the row's tag. Tapping a row opens the expert's detail
 * screen and zeroes that expert's update count in the list before refreshing. The list must be
 * supplied through setList before the adapter is attached, because getCount reads it directly.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.ExpertDetailActivity;
import com.obsarix.cattiger.model.MyConcernExpert;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AttentionExpertAdapter extends BaseAdapter {
    private Context context;

    public List<MyConcernExpert.DataBean> getList() {
        return list;
    }

    public void setList(List<MyConcernExpert.DataBean> list) {
        this.list = list;
    }

    /**
     * Null until setList is called, so getCount throws a NullPointerException if the list has not
     * been set.
     */
    private List<MyConcernExpert.DataBean> list;



    public AttentionExpertAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Views are looked up only when a row is first inflated; reused rows take them from the
        // tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.attention_expert_list, null);
            vh.headImg = (ImageView) convertView.findViewById(R.id.attention_expert_img);
            vh.name = (TextView) convertView.findViewById(R.id.expert_name);
            vh.num = (TextView) convertView.findViewById(R.id.attention_num);
            vh.ll = (LinearLayout) convertView.findViewById(R.id.expert_ll);
            vh.rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.name.setText(list.get(position).getName());
        ImageLoader.getInstance().displayImage(list.get(position).getUrl_official(), vh.headImg);
        // The else branch clears the badge, because a recycled row would otherwise keep the badge
        // of a hot expert it showed before.
        if (list.get(position).is_hot()) {
            vh.rl_img.setBackgroundResource(R.mipmap.expert_sale);
        } else {
            vh.rl_img.setBackgroundResource(0);
        }

        // A positive update count wins, so 3 gives a white "3条更新". With 0 updates, market count
        // "0" gives a grey "0条在售" and "5" gives a red "5条在售".
        if (list.get(position).getLatest_scheme_num() > 0) {
            vh.num.setText(list.get(position).getLatest_scheme_num() + "条更新");
            vh.num.setBackgroundResource(R.drawable.attention_expert_corners);
            vh.num.setTextColor(Color.parseColor("#ffffff"));
        }else{

            // Market count is compared as a string, so a null value here throws a
            // NullPointerException.
            if (list.get(position).getMarket_count().equals("0")) {
                vh.num.setBackgroundResource(R.drawable.attention_expert_corners1);
                vh.num.setTextColor(Color.parseColor("#b0b0b0"));
                vh.num.setText("0条在售");
            }else{
                vh.num.setBackgroundResource(R.drawable.attention_expert_corners2);
                vh.num.setTextColor(context.getResources().getColor(R.color.red));
                vh.num.setText(list.get(position).getMarket_count()+"条在售");
            }

        }



        // A final copy lets the anonymous listener below reach this row's views.
        final ViewHolder holder = vh;

        // The listener is replaced on every bind, so a recycled row always opens the expert at its
        // current position.
        vh.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(list.size()!=0){
                    context.startActivity(new Intent(context, ExpertDetailActivity.class)
                            .putExtra("expert_id",list.get(position).getExpert_id()));
                    // With the count at 0, the next bind falls into the on-sale branch.
                    // notifyDataSetChanged rebinds the row, so the "暂无更新" text is replaced with
                    // the on-sale label.
                    list.get(position).setLatest_scheme_num(0);

                    holder.num.setBackgroundResource(R.drawable.attention_expert_corners1);
                    holder.num.setTextColor(Color.parseColor("#b0b0b0"));
                    holder.num.setText("暂无更新");
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView headImg;
        TextView name;
        TextView num;
        LinearLayout ll;
        RelativeLayout rl_img;

    }
}
