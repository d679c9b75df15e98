/*
 * Binds a list of match entries to the rows of an AdapterView. Each entry supplies a name, teams,
 * a match date, a title, a count, a picture, up to five coloured tags and two flags. The owner
 * fills the list through setListBean and then asks the view to refresh. getView inflates a row
 * once, caches its child views in a ViewHolder stored as the row's tag, and rewrites every field
 * on each call so a recycled row keeps no state from another item. Tapping a row opens the match
 * detail screen for that entry's schedule id when the entry is marked up; otherwise it shows a
 * short toast.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.FootballMatchDetailActivity;
import com.obsarix.cattiger.model.MyBuyMilitary;

import java.util.ArrayList;
import java.util.List;

public class BuyMilitaryAdapter extends BaseAdapter{

    /**
     * Starts as an empty list so getCount returns 0 before any data arrives.
     */
    private List<MyBuyMilitary.DataBean> listBean = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Returns the live list, so anything a caller adds to it shows up once the view is refreshed.
     */
    public List<MyBuyMilitary.DataBean> getListBean() {
        return listBean;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must do that
     * for the AdapterView to redraw; passing null makes getCount throw a NullPointerException.
     */
    public void setListBean(List<MyBuyMilitary.DataBean> listBean) {
        this.listBean = listBean;
    }

    /**
     * Keeps the context for starting activities, showing toasts and loading images with Glide, and
     * builds the inflater once for all rows.
     */
    public BuyMilitaryAdapter(Context context){
        this.context=context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return listBean.size();
    }

    @Override
    public Object getItem(int i) {
        return listBean.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the entry when the
        // list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder  vh;

        // A null view means no row is available for reuse, so a new one is inflated against the
        // parent without attaching it, and its children are looked up once and cached in the
        // holder.
        if(view==null){
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.grand_foot_item,viewGroup,false);
            vh.week_tv = (TextView) view.findViewById(R.id.week_tv);
            vh.home_tv = (TextView) view.findViewById(R.id.home_tv);
            vh.score_tv=(TextView)view.findViewById(R.id.score_tv);
            vh.guest_tv=(TextView)view.findViewById(R.id.guest_tv);
            vh.grand_num=(TextView)view.findViewById(R.id.grand_num);
            vh.time_tv=(TextView)view.findViewById(R.id.time_tv);
            vh.content_tv=(TextView)view.findViewById(R.id.content_tv);
            vh.match_state=(TextView)view.findViewById(R.id.match_state);
            vh.one_money=(TextView)view.findViewById(R.id.one_money);
            vh.new_img = (ImageView) view.findViewById(R.id.new_img);
            vh.picture=(ImageView) view.findViewById(R.id.picture);
            vh.ll=(LinearLayout) view.findViewById(R.id.grand_ll);
            vh.tag_ll =  (LinearLayout) view.findViewById(R.id.tag_ll);


            vh.name =(TextView)view.findViewById(R.id.military_name);

            vh.tag1 =(TextView)view.findViewById(R.id.tag_tv1);
            vh.tag2=(TextView)view.findViewById(R.id.tag_tv2);
            vh.tag3=(TextView)view.findViewById(R.id.tag_tv3);
            vh.tag4=(TextView)view.findViewById(R.id.tag_tv4);
            vh.tag5=(TextView)view.findViewById(R.id.tag_tv5);
            view.setTag(vh);
        }else{
            // For a reused row, the holder saved when the row was inflated gives its children
            // without repeating the lookups.
            vh = (ViewHolder) view.getTag();
        }

            // Hidden on every bind, so this state label never shows in this list but still holds
            // its place in the layout.
            vh.match_state.setVisibility(View.INVISIBLE);

            // A new listener is set on each bind so that a recycled row opens the entry it now
            // shows, not the one it was inflated for. The entry is read from listBean at tap time,
            // so a list swapped in after binding is the one that gets checked.
            vh.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an is_up value that is exactly the string "1" opens the detail screen,
                    // which receives the schedule id as match_id and a type of 1; any other value
                    // shows a toast, and a null is_up throws.
                    if(listBean.get(i).getIs_up().equals("1")) {
                        context.startActivity(new Intent(context, FootballMatchDetailActivity.class).putExtra("match_id",listBean.get(i).getSchedule_id()).putExtra("type",1));
                    }else{
                        Toast.makeText(context,"已下架无法查看",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        // There are five tag slots. Each branch sets all five visibilities because a recycled row
        // may have shown a different count. Unused slots stay INVISIBLE, so the visible ones keep
        // their positions; more than five tags show the first five.
        if(listBean.get(i).getTag().size()==1){
            vh.tag1.setVisibility(View.VISIBLE);
            vh.tag2.setVisibility(View.INVISIBLE);
            vh.tag3.setVisibility(View.INVISIBLE);
            vh.tag4.setVisibility(View.INVISIBLE);
            vh.tag5.setVisibility(View.INVISIBLE);
            vh.tag1.setText(listBean.get(i).getTag().get(0).getTag_name());
            // The tag's background must be a GradientDrawable, such as a shape drawable, or this
            // cast throws. Color.parseColor accepts forms like #RRGGBB and throws
            // IllegalArgumentException for a colour string it cannot parse.
            GradientDrawable gradientDrawable = (GradientDrawable) vh.tag1.getBackground();
            gradientDrawable.setColor(Color.parseColor(listBean.get(i).getTag().get(0).getTag_color()));
        }else if(listBean.get(i).getTag().size()==2){
            vh.tag1.setVisibility(View.VISIBLE);
            vh.tag2.setVisibility(View.VISIBLE);
            vh.tag3.setVisibility(View.INVISIBLE);
            vh.tag4.setVisibility(View.INVISIBLE);
            vh.tag5.setVisibility(View.INVISIBLE);
            vh.tag1.setText(listBean.get(i).getTag().get(0).getTag_name());
            GradientDrawable gradientDrawable = (GradientDrawable) vh.tag1.getBackground();
            gradientDrawable.setColor(Color.parseColor(listBean.get(i).getTag().get(0).getTag_color()));
            vh.tag2.setText(listBean.get(i).getTag().get(1).getTag_name());
            GradientDrawable gradientDrawable1 = (GradientDrawable) vh.tag2.getBackground();
            gradientDrawable1.setColor(Color.parseColor(listBean.get(i).getTag().get(1).getTag_color()));
        }else if(listBean.get(i).getTag().size()==3){
            vh.tag1.setVisibility(View.VISIBLE);
            vh.tag2.setVisibility(View.VISIBLE);
            vh.tag3.setVisibility(View.VISIBLE);
            vh.tag4.setVisibility(View.INVISIBLE);
            vh.tag5.setVisibility(View.INVISIBLE);
            vh.tag1.setText(listBean.get(i).getTag().get(0).getTag_name());
            GradientDrawable gradientDrawable = (GradientDrawable) vh.tag1.getBackground();
            gradientDrawable.setColor(Color.parseColor(listBean.get(i).getTag().get(0).getTag_color()));
            vh.tag2.setText(listBean.get(i).getTag().get(1).getTag_name());
            GradientDrawable gradientDrawable1 = (GradientDrawable) vh.tag2.getBackground();
            gradientDrawable1.setColor(Color.parseColor(listBean.get(i).getTag().get(1).getTag_color()));
            vh.tag3.setText(listBean.get(i).getTag().get(2).getTag_name());
            GradientDrawable gradientDrawable2 = (GradientDrawable) vh.tag3.getBackground();
            gradientDrawable2.setColor(Color.parseColor(listBean.get(i).getTag().get(2).getTag_color()));
        }else if(listBean.get(i).getTag().size()==4){
            vh.tag1.setVisibility(View.VISIBLE);
            vh.tag2.setVisibility(View.VISIBLE);
            vh.tag3.setVisibility(View.VISIBLE);
            vh.tag4.setVisibility(View.VISIBLE);
            vh.tag5.setVisibility(View.INVISIBLE);
            vh.tag1.setText(listBean.get(i).getTag().get(0).getTag_name());
            GradientDrawable gradientDrawable = (GradientDrawable) vh.tag1.getBackground();
            gradientDrawable.setColor(Color.parseColor(listBean.get(i).getTag().get(0).getTag_color()));
            vh.tag2.setText(listBean.get(i).getTag().get(1).getTag_name());
            GradientDrawable gradientDrawable1 = (GradientDrawable) vh.tag2.getBackground();
            gradientDrawable1.setColor(Color.parseColor(listBean.get(i).getTag().get(1).getTag_color()));
            vh.tag3.setText(listBean.get(i).getTag().get(2).getTag_name());
            GradientDrawable gradientDrawable2 = (GradientDrawable) vh.tag3.getBackground();
            gradientDrawable2.setColor(Color.parseColor(listBean.get(i).getTag().get(2).getTag_color()));
            vh.tag4.setText(listBean.get(i).getTag().get(3).getTag_name());
            GradientDrawable gradientDrawable3 = (GradientDrawable) vh.tag4.getBackground();
            gradientDrawable3.setColor(Color.parseColor(listBean.get(i).getTag().get(3).getTag_color()));
        }else if(listBean.get(i).getTag().size()>=5){
            vh.tag1.setVisibility(View.VISIBLE);
            vh.tag2.setVisibility(View.VISIBLE);
            vh.tag3.setVisibility(View.VISIBLE);
            vh.tag4.setVisibility(View.VISIBLE);
            vh.tag5.setVisibility(View.VISIBLE);
            vh.tag1.setText(listBean.get(i).getTag().get(0).getTag_name());
            GradientDrawable gradientDrawable = (GradientDrawable) vh.tag1.getBackground();
            gradientDrawable.setColor(Color.parseColor(listBean.get(i).getTag().get(0).getTag_color()));
            vh.tag2.setText(listBean.get(i).getTag().get(1).getTag_name());
            GradientDrawable gradientDrawable1 = (GradientDrawable) vh.tag2.getBackground();
            gradientDrawable1.setColor(Color.parseColor(listBean.get(i).getTag().get(1).getTag_color()));
            vh.tag3.setText(listBean.get(i).getTag().get(2).getTag_name());
            GradientDrawable gradientDrawable2 = (GradientDrawable) vh.tag3.getBackground();
            gradientDrawable2.setColor(Color.parseColor(listBean.get(i).getTag().get(2).getTag_color()));
            vh.tag4.setText(listBean.get(i).getTag().get(3).getTag_name());
            GradientDrawable gradientDrawable3 = (GradientDrawable) vh.tag4.getBackground();
            gradientDrawable3.setColor(Color.parseColor(listBean.get(i).getTag().get(3).getTag_color()));
            vh.tag5.setText(listBean.get(i).getTag().get(4).getTag_name());
            GradientDrawable gradientDrawable4 = (GradientDrawable) vh.tag5.getBackground();
            gradientDrawable4.setColor(Color.parseColor(listBean.get(i).getTag().get(4).getTag_color()));
        }else if(listBean.get(i).getTag().size()==0){
            vh.tag1.setVisibility(View.INVISIBLE);
            vh.tag2.setVisibility(View.INVISIBLE);
            vh.tag3.setVisibility(View.INVISIBLE);
            vh.tag4.setVisibility(View.INVISIBLE);
            vh.tag5.setVisibility(View.INVISIBLE);
        }



        // The text fields are copied from the entry on every bind, overwriting whatever the
        // recycled row showed before.
        vh.name.setText(listBean.get(i).getName());
        vh.home_tv.setText( listBean.get(i).getHome_team());
        vh.guest_tv.setText(listBean.get(i).getGuest_team());
        vh.week_tv.setText( listBean.get(i).getSerial_num());
        // show only the month and day parts of the match date
        String[] s=listBean.get(i).getMatch_time().split("-");
        // match_time needs at least two dashes, or s[2] throws ArrayIndexOutOfBoundsException; for
        // a value shaped like A-B-C the label becomes B-C.
        vh.time_tv.setText(s[1]+"-"+s[2]);
        vh.content_tv.setText(listBean.get(i).getTitle());
        vh.grand_num.setText(listBean.get(i).getIntelligence_num());

        // Glide ties the load to the context's lifecycle and replaces any earlier request on this
        // ImageView, so a recycled row does not keep the previous entry's picture.
        Glide.with(context).load(listBean.get(i).getImg_url()).into(vh.picture);

        // A limited entry shows a label built around getPrice; otherwise the label is set to GONE
        // and the layout closes up its space.
        if(listBean.get(i).getIs_limit().equals("1")){
            vh.one_money.setVisibility(View.VISIBLE);
           vh.one_money.setText("限时"+listBean.get(i).getPrice()+"鱼");
        }else{
            vh.one_money.setVisibility(View.GONE);
        }

        // The new badge uses INVISIBLE rather than GONE, so it keeps its space and the row does
        // not shift between new and other entries.
        if(listBean.get(i).getIs_new().equals("1")){
            vh.new_img.setVisibility(View.VISIBLE);

        }else{
            vh.new_img.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    class ViewHolder{
        TextView week_tv;
        TextView time_tv;
        TextView home_tv;
        TextView score_tv;
        TextView guest_tv;
        TextView grand_num;
        TextView content_tv;
        TextView match_state;
        TextView one_money;
        ImageView new_img;
        ImageView picture;
        LinearLayout tag_ll;
        LinearLayout ll;

        TextView  name;
        TextView  tag1;
        TextView  tag2;
        TextView  tag3;
        TextView  tag4;
        TextView  tag5;



    }



}
