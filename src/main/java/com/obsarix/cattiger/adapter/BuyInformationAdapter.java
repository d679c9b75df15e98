/*
 * Lists the matches in a bet, each row showing the league name, serial number, home team and guest
 * team. In mode 3 the home and guest columns are swapped, and each name's font size follows the
 * length of the name shown in that view. Rows are recycled through a ViewHolder kept as the row's
 * tag. Data starts as an empty list and is replaced wholesale by setDataBeen.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.model.BuyInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 投注信息 适配器
 */

public class BuyInformationAdapter extends BaseAdapter {

    private Context context;
    /**
     * An empty list keeps getCount at 0 before setDataBeen is called. setDataBeen swaps the
     * reference without calling notifyDataSetChanged.
     */
    private List<BuyInformation.DataBean.SchedulesBean> dataBeen = new ArrayList<>();
    private int type = 1;//3: home and guest are shown swapped
    private LayoutInflater inflater;

    /**
     * type selects the display mode; 3 swaps the home and guest columns.
     */
    public BuyInformationAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the match bean at the position, and the item id is the position itself.
        return dataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row's text views are looked up once and cached in the tag for reuse.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.buy_information_item, null);
            vh.type = (TextView) convertView.findViewById(R.id.type_tv);
            vh.home = (TextView) convertView.findViewById(R.id.home_tv);
            vh.guest = (TextView) convertView.findViewById(R.id.guest_tv);
            vh.week = (TextView) convertView.findViewById(R.id.week_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Names longer than 4 characters drop to 10sp so they fit; a 5-character name gets 10, a
        // 4-character one 12. Both branches set a size because recycled rows keep the old one.
        // Each view's size follows the name it shows, which mode 3 swaps.
        if ((type == 3 ? dataBeen.get(position).getGuest_team() : dataBeen.get(position).getHome_team()).length() > 4) {

            vh.home.setTextSize(10);
        } else {

            vh.home.setTextSize(12);
        }
        if ((type == 3 ? dataBeen.get(position).getHome_team() : dataBeen.get(position).getGuest_team()).length() > 4) {
            vh.guest.setTextSize(10);
        } else {

            vh.guest.setTextSize(12);
        }

        // In mode 3 each team name goes to the other column. With home "A" and guest "B", the home
        // view reads "B" and the guest view reads "A".
        if (type == 3) {
            vh.home.setText(dataBeen.get(position).getGuest_team());
            vh.guest.setText(dataBeen.get(position).getHome_team());
        } else {
            vh.home.setText(dataBeen.get(position).getHome_team());
            vh.guest.setText(dataBeen.get(position).getGuest_team());
        }
        // The serial number goes into the week view and the league name into the type view.
        vh.week.setText(dataBeen.get(position).getSerial_num());
        vh.type.setText(dataBeen.get(position).getSclass_name());
        return convertView;
    }

    /**
     * Caches one row's text views, so findViewById runs only for newly inflated rows.
     */
    public class ViewHolder {
        TextView guest;
        TextView home;
        TextView type;
        TextView week;
        TextView divider;

    }

    public List<BuyInformation.DataBean.SchedulesBean> getDataBeen() {
        return dataBeen;
    }

    public void setDataBeen(List<BuyInformation.DataBean.SchedulesBean> dataBeen) {
        this.dataBeen = dataBeen;
    }
}
