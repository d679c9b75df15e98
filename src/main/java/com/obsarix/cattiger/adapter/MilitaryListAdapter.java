/*
 * Binds a list of Schedule_Calendar matches to recycled rows that show teams, serial number, time,
 * title, intelligence count, a picture, a new badge, up to five colored tags and a state label.
 * Rows are reused through a ViewHolder stored as the view tag, so every bind resets each field it
 * shows. Tapping a row posts an EventBusBean with code 10092 and the position as text, clears the
 * item's new flag and opens FootballMatchDetailActivity with the schedule id as "match_id". The
 * list comes from setListBeen and must be set before the list view asks for a count, since the
 * field starts null.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.FootballMatchDetailActivity;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.Schedule_Calendar;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MilitaryListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from setListBeen, so changes the caller makes to that list show up here on
     * the next redraw.
     */
    private List<Schedule_Calendar> listBean;

    public MilitaryListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listBean.size();
    }

    @Override
    public Object getItem(int position) {
        return listBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder vh;
        // Lookups run only when a row is first inflated; a recycled convertView carries its holder
        // in its tag, which is why everything below is set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grand_foot_item, viewGroup, false);
            vh = new ViewHolder();
            vh.week_tv = (TextView) convertView.findViewById(R.id.week_tv);
            vh.home_tv = (TextView) convertView.findViewById(R.id.home_tv);
            vh.score_tv = (TextView) convertView.findViewById(R.id.score_tv);
            vh.guest_tv = (TextView) convertView.findViewById(R.id.guest_tv);
            vh.grand_num = (TextView) convertView.findViewById(R.id.grand_num);
            vh.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            vh.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            vh.match_state = (TextView) convertView.findViewById(R.id.match_state);
            vh.one_money = (TextView) convertView.findViewById(R.id.one_money);
            vh.new_img = (ImageView) convertView.findViewById(R.id.new_img);
            vh.picture = (ImageView) convertView.findViewById(R.id.picture);
            vh.ll = (LinearLayout) convertView.findViewById(R.id.grand_ll);
            vh.tag_ll = (LinearLayout) convertView.findViewById(R.id.tag_ll);
            vh.name = (TextView) convertView.findViewById(R.id.military_name);
            vh.tag1 = (TextView) convertView.findViewById(R.id.tag_tv1);
            vh.tag2 = (TextView) convertView.findViewById(R.id.tag_tv2);
            vh.tag3 = (TextView) convertView.findViewById(R.id.tag_tv3);
            vh.tag4 = (TextView) convertView.findViewById(R.id.tag_tv4);
            vh.tag5 = (TextView) convertView.findViewById(R.id.tag_tv5);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A fresh listener is attached on every bind so a recycled row captures its current
        // position rather than the one it was first built for.
        vh.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before the size check, so it goes out even when the list is
                // empty.
                EventBus.getDefault().post(new EventBusBean(10092, position + ""));
                if (listBean.size() != 0) {
                    // Setting is_new to "0" and calling notifyDataSetChanged rebinds the row, and
                    // the badge check further down then hides new_img.
                    if (listBean.get(position).getIs_new().equals("1")) {
                        listBean.get(position).setIs_new("0");
                        notifyDataSetChanged();
                    }
                    context.startActivity(new Intent(context, FootballMatchDetailActivity.class).putExtra("match_id", listBean.get(position).getSchedule_id()));
                }
            }
        });
        // A row without tags hides all five tag views; one with more than five shows the first five.
        if (listBean.get(position).getTag().size() == 1) {
            // Surplus tag views are set INVISIBLE rather than GONE, so they keep their space and
            // the row layout keeps its width; e.g. three tags show tag1 to tag3 and hide tag4 and
            // tag5.
            vh.tag1.setVisibility(View.VISIBLE);
            vh.tag2.setVisibility(View.INVISIBLE);
            vh.tag3.setVisibility(View.INVISIBLE);
            vh.tag4.setVisibility(View.INVISIBLE);
            vh.tag5.setVisibility(View.INVISIBLE);
            vh.tag1.setText(listBean.get(position).getTag().get(0).getTag_name());
            // The tag view's background must be a GradientDrawable or this cast throws
            // ClassCastException; setColor then fills it with tag_color, which Color.parseColor
            // accepts in forms such as "#RRGGBB" and rejects otherwise with
            // IllegalArgumentException.
            GradientDrawable gradientDrawable = (GradientDrawable) vh.tag1.getBackground();
            gradientDrawable.setColor(Color.parseColor(listBean.get(position).getTag().get(0).getTag_color()));
        } else if (listBean.get(position).getTag().size() == 2) {
            vh.tag1.setVisibility(View.VISIBLE);
            vh.tag2.setVisibility(View.VISIBLE);
            vh.tag3.setVisibility(View.INVISIBLE);
            vh.tag4.setVisibility(View.INVISIBLE);
            vh.tag5.setVisibility(View.INVISIBLE);
            vh.tag1.setText(listBean.get(position).getTag().get(0).getTag_name());
            GradientDrawable gradientDrawable = (GradientDrawable) vh.tag1.getBackground();
            gradientDrawable.setColor(Color.parseColor(listBean.get(position).getTag().get(0).getTag_color()));
            // Each further index follows the same pattern: the tag name goes to the text and its
            // color to the background drawable.
            vh.tag2.setText(listBean.get(position).getTag().get(1).getTag_name());
            GradientDrawable gradientDrawable1 = (GradientDrawable) vh.tag2.getBackground();
            gradientDrawable1.setColor(Color.parseColor(listBean.get(position).getTag().get(1).getTag_color()));
        } else if (listBean.get(position).getTag().size() == 3) {
            vh.tag1.setVisibility(View.VISIBLE);
            vh.tag2.setVisibility(View.VISIBLE);
            vh.tag3.setVisibility(View.VISIBLE);
            vh.tag4.setVisibility(View.INVISIBLE);
            vh.tag5.setVisibility(View.INVISIBLE);
            vh.tag1.setText(listBean.get(position).getTag().get(0).getTag_name());
            GradientDrawable gradientDrawable = (GradientDrawable) vh.tag1.getBackground();
            gradientDrawable.setColor(Color.parseColor(listBean.get(position).getTag().get(0).getTag_color()));
            vh.tag2.setText(listBean.get(position).getTag().get(1).getTag_name());
            GradientDrawable gradientDrawable1 = (GradientDrawable) vh.tag2.getBackground();
            gradientDrawable1.setColor(Color.parseColor(listBean.get(position).getTag().get(1).getTag_color()));
            vh.tag3.setText(listBean.get(position).getTag().get(2).getTag_name());
            GradientDrawable gradientDrawable2 = (GradientDrawable) vh.tag3.getBackground();
            gradientDrawable2.setColor(Color.parseColor(listBean.get(position).getTag().get(2).getTag_color()));
        } else if (listBean.get(position).getTag().size() == 4) {
            vh.tag1.setVisibility(View.VISIBLE);
            vh.tag2.setVisibility(View.VISIBLE);
            vh.tag3.setVisibility(View.VISIBLE);
            vh.tag4.setVisibility(View.VISIBLE);
            vh.tag5.setVisibility(View.INVISIBLE);
            vh.tag1.setText(listBean.get(position).getTag().get(0).getTag_name());
            GradientDrawable gradientDrawable = (GradientDrawable) vh.tag1.getBackground();
            gradientDrawable.setColor(Color.parseColor(listBean.get(position).getTag().get(0).getTag_color()));
            vh.tag2.setText(listBean.get(position).getTag().get(1).getTag_name());
            GradientDrawable gradientDrawable1 = (GradientDrawable) vh.tag2.getBackground();
            gradientDrawable1.setColor(Color.parseColor(listBean.get(position).getTag().get(1).getTag_color()));
            vh.tag3.setText(listBean.get(position).getTag().get(2).getTag_name());
            GradientDrawable gradientDrawable2 = (GradientDrawable) vh.tag3.getBackground();
            gradientDrawable2.setColor(Color.parseColor(listBean.get(position).getTag().get(2).getTag_color()));
            vh.tag4.setText(listBean.get(position).getTag().get(3).getTag_name());
            GradientDrawable gradientDrawable3 = (GradientDrawable) vh.tag4.getBackground();
            gradientDrawable3.setColor(Color.parseColor(listBean.get(position).getTag().get(3).getTag_color()));
        } else if (listBean.get(position).getTag().size() >= 5) {
            vh.tag1.setVisibility(View.VISIBLE);
            vh.tag2.setVisibility(View.VISIBLE);
            vh.tag3.setVisibility(View.VISIBLE);
            vh.tag4.setVisibility(View.VISIBLE);
            vh.tag5.setVisibility(View.VISIBLE);
            vh.tag1.setText(listBean.get(position).getTag().get(0).getTag_name());
            GradientDrawable gradientDrawable = (GradientDrawable) vh.tag1.getBackground();
            gradientDrawable.setColor(Color.parseColor(listBean.get(position).getTag().get(0).getTag_color()));
            vh.tag2.setText(listBean.get(position).getTag().get(1).getTag_name());
            GradientDrawable gradientDrawable1 = (GradientDrawable) vh.tag2.getBackground();
            gradientDrawable1.setColor(Color.parseColor(listBean.get(position).getTag().get(1).getTag_color()));
            vh.tag3.setText(listBean.get(position).getTag().get(2).getTag_name());
            GradientDrawable gradientDrawable2 = (GradientDrawable) vh.tag3.getBackground();
            gradientDrawable2.setColor(Color.parseColor(listBean.get(position).getTag().get(2).getTag_color()));
            vh.tag4.setText(listBean.get(position).getTag().get(3).getTag_name());
            GradientDrawable gradientDrawable3 = (GradientDrawable) vh.tag4.getBackground();
            gradientDrawable3.setColor(Color.parseColor(listBean.get(position).getTag().get(3).getTag_color()));
            vh.tag5.setText(listBean.get(position).getTag().get(4).getTag_name());
            GradientDrawable gradientDrawable4 = (GradientDrawable) vh.tag5.getBackground();
            gradientDrawable4.setColor(Color.parseColor(listBean.get(position).getTag().get(4).getTag_color()));
        } else if (listBean.get(position).getTag().size() == 0) {
            // Hidden views keep the text and color left from an earlier bind of the recycled row,
            // but none of it can be seen.
            vh.tag1.setVisibility(View.INVISIBLE);
            vh.tag2.setVisibility(View.INVISIBLE);
            vh.tag3.setVisibility(View.INVISIBLE);
            vh.tag4.setVisibility(View.INVISIBLE);
            vh.tag5.setVisibility(View.INVISIBLE);
        }
        // These setters run for every row regardless of tags, replacing whatever text a recycled
        // row showed.
        vh.name.setText(listBean.get(position).getName());
        vh.home_tv.setText(listBean.get(position).getHome_team());
        vh.guest_tv.setText(listBean.get(position).getGuest_team());
        vh.week_tv.setText(listBean.get(position).getSerial_num());
        vh.time_tv.setText(listBean.get(position).getTime_new());
        vh.content_tv.setText(listBean.get(position).getTitle());
        vh.grand_num.setText(listBean.get(position).getIntelligence_num());

        // Glide loads img_url into the picture view on each bind; a new load into the same
        // ImageView replaces any request still pending from the row's earlier position.
        Glide.with(context).load(listBean.get(position).getImg_url()).into(vh.picture);
        // Both branches set visibility so a recycled row never keeps the badge of its previous
        // item.
        if (listBean.get(position).getIs_new().equals("1")) {
            vh.new_img.setVisibility(View.VISIBLE);
        } else {
            vh.new_img.setVisibility(View.INVISIBLE);
        }
        // Only the codes "1", "2" and "3" choose their own labels, and any other value, e.g. "0",
        // falls to the last branch. Code "2" shows the price followed by a fixed suffix, e.g.
        // price "15" gives "15" plus that suffix.
        if (listBean.get(position).getIntelligence_state().equals("1")) {
            vh.match_state.setText("已购");
        } else if (listBean.get(position).getIntelligence_state().equals("2")) {
            vh.match_state.setText(listBean.get(position).getPrice() + "鱼");
        } else if (listBean.get(position).getIntelligence_state().equals("3")) {
            vh.match_state.setText("查看");
        } else {
            vh.match_state.setText("进行中");
        }
        return convertView;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged.
     */
    public void setListBeen(List<Schedule_Calendar> listBean) {
        this.listBean = listBean;
    }

    /**
     * Caches the view lookups of one row; one holder is created per inflated row and lives in that
     * row's tag.
     */
    class ViewHolder {
        TextView week_tv, home_tv, guest_tv, time_tv, content_tv, grand_num, match_state, score_tv, one_money, name, tag1, tag2, tag3, tag4, tag5;
        ImageView new_img;
        ImageView picture;
        LinearLayout ll, tag_ll;
    }

    /**
     * EventBus calls a method with this name on the main thread for each posted EventBusBean, once
     * this object is registered with it.
     */
    public void onEventMainThread(EventBusBean event) {
        if (event.getPosition() == 10090) {
        }
    }
}
