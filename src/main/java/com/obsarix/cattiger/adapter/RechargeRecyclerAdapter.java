/*
 * Renders recharge options in a RecyclerView, one row per RechargeConfig.DataBean, showing the
 * price, the base fish amount and an optional bonus badge. The row whose is_default is "1" is
 * drawn highlighted. Tapping a row rewrites is_default across the whole list so that only the
 * tapped entry holds "1", then rebinds every row. Whenever a highlighted row binds or any row is
 * tapped, an EventBusBean with code 10001 and the row position as a string is posted on the
 * default EventBus.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.RechargeConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecyclerAdapter extends RecyclerView.Adapter<RechargeRecyclerAdapter.MyHolder> {

    /**
     * setList replaces this reference rather than copying, and getList hands out the same
     * instance, so a caller's edits show up at the next bind.
     */
    private List<RechargeConfig.DataBean> list = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;


    public List<RechargeConfig.DataBean> getList() {
        return list;
    }

    public void setList(List<RechargeConfig.DataBean> list) {
        this.list = list;
    }

    public RechargeRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the root layout params of recharge_num_item are not
        // resolved against the RecyclerView.
        View v = inflater.inflate(R.layout.recharge_num_item, null, false);
        return new MyHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView only reuses a holder for the
        // position it was created for; onCreateViewHolder ignores the type.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, final int i) {

        // The bonus badge is hidden for a null, "0" or empty back_fee; otherwise the raw string is
        // shown, e.g. "10".
        if (list.get(i).getBack_fee() == null || list.get(i).getBack_fee().equals("0") || list.get(i).getBack_fee().equals("")) {
            myHolder.extraRL.setVisibility(View.GONE);
            myHolder.giveFishNum.setText("");
        } else {
            myHolder.giveFishNum.setText("" + list.get(i).getBack_fee());
            myHolder.extraRL.setVisibility(View.VISIBLE);
        }

        // The same recharge_fee feeds both texts: fee "30" gives "¥30" and "30鱼".
        myHolder.moneyNum.setText("¥" + list.get(i).getRecharge_fee());
        myHolder.fishNum.setText(list.get(i).getRecharge_fee() + "鱼");
        // is_default must not be null here, since equals is called on it.
        if (list.get(i).getIs_default().equals("1")) {
            // This runs on every bind of the highlighted row, so scrolling or notifyDataSetChanged
            // posts the same position again.
            EventBus.getDefault().post(new EventBusBean(10001, "" + i));
            myHolder.ll.setBackgroundResource(R.mipmap.recharge_select_bcg);
            myHolder.fishNum.setTextColor(context.getResources().getColor(R.color.red));
            myHolder.moneyNum.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            myHolder.ll.setBackgroundResource(R.mipmap.recharge_not_select_bcg);
            myHolder.fishNum.setTextColor(Color.parseColor("#666666"));
            myHolder.moneyNum.setTextColor(Color.parseColor("#aaaaaa"));
        }
        myHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusBean(10001, "" + i));
                // i is the position captured at bind time; the loop sets "1" there and "0"
                // everywhere else, and the full rebind that follows redraws every background and
                // text colour.
                for (int k = 0; k < list.size(); k++) {
                    if (i != k) {
                        list.get(k).setIs_default("0");
                    } else {
                        list.get(k).setIs_default("1");
                    }
                }
                setList(list);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll;
        public TextView moneyNum, fishNum, giveFishNum, activityTextView;
        private TextView copTextView;
        public RelativeLayout extraRL;
        public LinearLayout moreLL;

        public MyHolder(View view) {
            super(view);

            ll = (LinearLayout) view.findViewById(R.id.ll);
            moneyNum = (TextView) view.findViewById(R.id.money_num_tv);
            fishNum = (TextView) view.findViewById(R.id.yu_num_tv);
            giveFishNum = (TextView) view.findViewById(R.id.extra_num_tv);
            extraRL = (RelativeLayout) view.findViewById(R.id.extra_rl);
            moreLL = (LinearLayout) view.findViewById(R.id.more_ll);
        }
    }

    public interface MyInterface {
        public void setData(String str);
    }

}
