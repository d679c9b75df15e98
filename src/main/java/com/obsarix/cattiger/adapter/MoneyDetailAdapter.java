/*
 * Fills the rows of the money detail list from FishDetail entries using the usual view-holder
 * pattern. setTag switches every row between the two tabs, and setDataList replaces the rows;
 * neither refreshes the list by itself. Each row shows the description, the time, and the fish
 * amount followed by "鱼".
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.model.FishDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the money details. The tag is the tab: 2 = 消费, 3 = 充值 (in red). fish_num comes signed.
 */
public class MoneyDetailAdapter extends BaseAdapter {
    private Context context;
    private List<FishDetail.DataBean> dataList = new ArrayList<>();
    /**
     * Any value other than 3, including the default 2, gets the dark-grey amount style.
     */
    private int tag = 2;

    public MoneyDetailAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<FishDetail.DataBean> dataList) {
        this.dataList = dataList;
    }

    public void setTag(int t) {
        tag = t;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The three lookups happen only when a row is inflated. A recycled row gets its holder
        // back from the view's tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.money_detail_item, null);
            vh.description = (TextView) convertView.findViewById(R.id.description_tv);
            vh.time = (TextView) convertView.findViewById(R.id.time_tv);
            vh.fishNum = (TextView) convertView.findViewById(R.id.fish_num_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.description.setText(dataList.get(position).getDescription());
        vh.time.setText(dataList.get(position).getTime());
        // The amount is printed as the server sends it, sign included. For example, 50 on the 3
        // tab shows "50鱼" in red, and -20 on any other tab shows "-20鱼" in #2d2d2d.
        if (tag == 3) {
            vh.fishNum.setText(dataList.get(position).getFish_num() + "鱼");
            vh.fishNum.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            vh.fishNum.setText(dataList.get(position).getFish_num() + "鱼");
            vh.fishNum.setTextColor(Color.parseColor("#2d2d2d"));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView description, time, fishNum;
    }
}
