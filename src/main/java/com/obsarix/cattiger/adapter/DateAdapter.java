/*
 * Feeds calendar days to an AdapterView, showing each day's weekday and day-of-month number. One
 * index, set through upDate, is drawn red and bold; if that day is today, its number is replaced
 * by a today marker. Days whose match count is zero are greyed and reported as disabled, so the
 * AdapterView treats them as not clickable. The list passed in is kept by reference, not copied.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.model.Schedule_Calendar;

import java.util.List;

public class DateAdapter extends BaseAdapter{
    private Context context;
    /**
     * This index is drawn as selected until upDate is called; it is not checked against the list
     * size, so with five or fewer days no cell is highlighted.
     */
    private int selectedPosition = 5;
    private List<Schedule_Calendar> list;

    public DateAdapter( Context context, List<Schedule_Calendar> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        // A zero count disables the cell; otherwise BaseAdapter's default of true applies.
        if(list.get(position).getNum()==0){
            return false;
        }
        return super.isEnabled(position);

    }

    /**
     * Only stores the index, so the caller must call notifyDataSetChanged for the highlight to
     * move.
     */
    public void upDate(int position){
        selectedPosition = position;
    }

    @Override

    public View getView(int i, View conterView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (conterView == null) {
            vh = new ViewHolder();
            // Inflated with no parent, so the item root's layout attributes are not applied here.
            conterView = View.inflate(context,R.layout.foot_date_item, null);
            vh.tv=(TextView) conterView.findViewById(R.id.week_gv);
            vh.tv1=(TextView) conterView.findViewById(R.id.date_gv);
            vh.todayMarker=(RelativeLayout)conterView.findViewById(R.id.today_gv);
            conterView.setTag(vh);
        } else {
            vh = (DateAdapter.ViewHolder) conterView.getTag();
        }

        vh.tv.setText("周"+list.get(i).getWeek());
        // The date needs at least two dashes; the third part, for example C in A-B-C, is the
        // number shown.
        String[] date=list.get(i).getDate().split("-");
        vh.tv1.setText(date[2]);
        // A recycled cell may have shown the today marker; only the selected today swaps it back in.
        vh.tv1.setVisibility(View.VISIBLE);
        vh.todayMarker.setVisibility(View.GONE);

        // The selected cell for today hides the number and shows the marker, and a selected cell
        // for any other day turns both labels red and bold. Every other cell is reset to black and
        // normal weight, which clears any earlier selection from a recycled cell.
        if(i==selectedPosition){
            if (list.get(i).getIs_today()==1){
                vh.tv.setTextColor(Color.parseColor("#da2728"));
                vh.tv1.setVisibility(View.GONE);
                vh.todayMarker.setVisibility(View.VISIBLE);
                TextPaint paint = vh.tv.getPaint();
                paint.setFakeBoldText(true);

            }else{
                vh.tv.setTextColor(Color.parseColor("#da2728"));
                vh.tv1.setTextColor(Color.parseColor("#da2728"));
                TextPaint paint = vh.tv.getPaint();
                paint.setFakeBoldText(true);
                TextPaint paint1 = vh.tv1.getPaint();
                paint1.setFakeBoldText(true);

            }

        }else{
            vh.tv.setTextColor(Color.BLACK);
            vh.tv1.setTextColor(Color.BLACK);
            TextPaint paint = vh.tv.getPaint();
            paint.setFakeBoldText(false);
            TextPaint paint1 = vh.tv1.getPaint();
            paint1.setFakeBoldText(false);
        }
        // dates without matches are greyed out
        if(list.get(i).getNum()==0){
            vh.tv.setTextColor(Color.parseColor("#999999"));
            vh.tv1.setTextColor(Color.parseColor("#999999"));

        }



        return conterView;
    }


    /**
     * Holds the weekday label, the day-number label and the today marker for reuse across binds.
     */
    public class ViewHolder{
        TextView tv;
        TextView tv1;
        RelativeLayout todayMarker;
    }
}
