/*
 * Shows coupons in a RecyclerView, one row each for amount, end time and description, using one of
 * three layouts chosen by the type passed to the constructor. The same type decides whether a tap
 * reaches the registered listener. Data comes in through setList, and the caller must notify the
 * adapter after changing it.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.model.CouponsInfo;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.MyHolder> {
    private List<CouponsInfo.CouponsData> list = new ArrayList<>();
    private Context context;
    private int type; // selects the item layout; only type 1 items are clickable

    public CouponsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public List<CouponsInfo.CouponsData> getList() {
        return list;
    }

    public void setList(List<CouponsInfo.CouponsData> list) {
        // Replaces the reference only; no notify call is made here.
        this.list = list;
    }


    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * onItemClick receives no position or coupon, so a listener cannot tell which row was tapped.
     */
    public interface OnItemClickListener {
        void  onItemClick();
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Types 1 and 2 each pick their own layout, and any other value, 0 included, falls back to
        // coupons_item2. Every layout must contain money, time, description and ll, because
        // MyHolder looks up and binds all four.
        if (type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.coupons_item, parent, false);
        }else if (type == 2){
            view = LayoutInflater.from(context).inflate(R.layout.coupons_item1, parent, false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.coupons_item2, parent, false);
        }
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder vh, final int position) {
        vh.money.setText(list.get(position).getMoney());
        vh.time.setText(list.get(position).getEnd_time());
        // A description of exactly "-" is shown as empty text; a null description throws here.
        if (list.get(position).getDescription().equals("-")) {
            vh.description.setText("");
        } else {
            vh.description.setText(list.get(position).getDescription());
        }
        // The listener is attached for every type, but a tap does something only when type is 1
        // and a listener is registered.
        vh.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type == 1  && mListener != null){
                    mListener.onItemClick();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView money;
        public TextView time;
        public TextView description;
        public LinearLayout ll;

       public MyHolder(View itemView) {
            super(itemView);
            money = (TextView) itemView.findViewById(R.id.money);
            time = (TextView) itemView.findViewById(R.id.time);
            description = (TextView) itemView.findViewById(R.id.description);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
        }
    }


}
