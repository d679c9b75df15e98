/*
 * Backs a checklist of match categories: each row shows an item's class name with a checked or
 * unchecked image, and tapping a row flips that item's selected flag. Deselected rows are also
 * recorded in the private preferences file "sp_grand" under keys equal to the row position, so a
 * row whose key exists is drawn unchecked on every bind. Each tap also writes MilitaryFragment's
 * static images and its tag and type fields. An empty preferences file is the state in which the
 * total image is checked and tag is 0.
 */
package com.obsarix.cattiger.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.fragment.MilitaryFragment;
import com.obsarix.cattiger.model.Schedule_Calendar;

import java.util.ArrayList;
import java.util.List;

public class MilitaryFilterAdapter extends BaseAdapter {

    private List<Schedule_Calendar> lists;
    private Context mContext;
    private SharedPreferences sharedPreferences;

    public MilitaryFilterAdapter(Context context) {
        mContext = context;
        lists = new ArrayList<>();
        sharedPreferences = mContext.getSharedPreferences("sp_grand", Context.MODE_PRIVATE);
    }

    /**
     * Appends to the held list rather than replacing it, so a second call with the same items
     * lists them twice; it does not call notifyDataSetChanged itself.
     */
    public void setdata(List<Schedule_Calendar> list) {
        lists.addAll(list);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the item, and getItemId below returns 0 for every row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = View.inflate(mContext, R.layout.lottery_dialog_item, null);
        final ImageView img = (ImageView) view.findViewById(R.id.check_img);
        TextView tv = (TextView) view.findViewById(R.id.match_class);
        tv.setText(lists.get(position).getSclass_name());
        // This only forces rows off: an absent key leaves the item's own selected flag as it is.
        if (sharedPreferences.contains(position + "")) {
            lists.get(position).setSelected(false);
        }
        if (lists.get(position).isSelected()) {
            img.setBackgroundResource(R.mipmap.screening_check);
        } else {
            img.setBackgroundResource(R.mipmap.screening_no_check);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lists.get(position).isSelected()) {
                    lists.get(position).setSelected(false);
                    if (sharedPreferences == null) {
                        sharedPreferences = mContext.getSharedPreferences("sp_grand", Context.MODE_PRIVATE);
                    }
                    MilitaryFragment.total_img.setBackgroundResource(R.mipmap.screening_no_check);
                    MilitaryFragment.tag = 1;
                    sharedPreferences.edit().putString(position + "", "").commit();
                } else {
                    lists.get(position).setSelected(true);
                    MilitaryFragment.check_img.setBackgroundResource(R.mipmap.screening_no_check);
                    MilitaryFragment.tag = 1;
                    MilitaryFragment.type = 0;
                    sharedPreferences.edit().remove(position + "").commit();
                    // getAll counts every key in "sp_grand", so the total image is checked again
                    // only once no key remains; e.g. with keys "0" and "3", selecting row 3 leaves
                    // "0" and changes nothing here, then selecting row 0 empties the file and
                    // resets tag to 0.
                    if (sharedPreferences.getAll().size() == 0) {
                        MilitaryFragment.total_img.setBackgroundResource(R.mipmap.screening_check);
                        MilitaryFragment.tag = 0;
                    }
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
