/*
 * Lists coupon history entries in a RecyclerView, one row each for description, amount, time and a
 * count coloured by its sign. setList swaps the list reference without notifying, and each bind
 * reads the entry at the given position directly.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.model.CouponsInfo;

import java.util.ArrayList;
import java.util.List;

public class CouponsDetailsAdapter extends RecyclerView.Adapter<CouponsDetailsAdapter.MyHolder> {
    private List<CouponsInfo.CouponsData> list = new ArrayList<>();
    private Context context;

    public CouponsDetailsAdapter(Context context) {
        this.context = context;
    }

    public List<CouponsInfo.CouponsData> getList() {
        return list;
    }

    public void setList(List<CouponsInfo.CouponsData> list) {
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(context).inflate(R.layout.coupons_detail_item, parent, false);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder vh, final int position) {
        vh.description.setText(list.get(position).getDescription());
        // The amount and the count each get a fixed text suffix before display.
        vh.money.setText(list.get(position).getMoney()+"元军情券");
        vh.time.setText(list.get(position).getTime());
        vh.num.setText(list.get(position).getTicket_state()+"张");
        // The colour depends on a search of the whole ticket_state string: red if it contains "+",
        // otherwise green if it contains "-", otherwise grey. For example "+2" is red and "-1" is
        // green, and a value holding both signs is red because "+" is checked first.
        if(list.get(position).getTicket_state().contains("+")){
            vh.num.setTextColor(Color.parseColor("#da2728"));
        }else if(list.get(position).getTicket_state().contains("-")){
            vh.num.setTextColor(Color.parseColor("#44a12c"));
        }else{
            vh.num.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView money;
        public TextView time;
        public TextView description;
        public TextView num;

       public MyHolder(View itemView) {
            super(itemView);
            money = (TextView) itemView.findViewById(R.id.money);
            time = (TextView) itemView.findViewById(R.id.time);
            description = (TextView) itemView.findViewById(R.id.description);
            num = (TextView) itemView.findViewById(R.id.num);
        }
    }
}
