/*
 * A list adapter that shows expert articles as rows with author, title, time, avatar and a price
 * label, and that runs the flow for buying an article from a tapped row. A tap is routed by login
 * state and by the row's free and bought flags. It either opens the article in WapActivity, goes
 * to login, shows a toast or starts a purchase. A purchase chains three requests: getUserMoney
 * reads the fish balance, getBuyData reads the purchase details, and showHeadDialogs shows a
 * dialog whose submit button calls user_by_article or opens recharge. The list, the purchase
 * dialog field and buy_method are shared by these steps, and any response with status 3 shows the
 * forced-offline dialog and clears two stored preference sets.
 */
package com.obsarix.cattiger.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.ExpertDetailActivity;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.BuyInformation;
import com.obsarix.cattiger.model.ExpertArticle;
import com.obsarix.cattiger.model.RegisterInfo;
import com.obsarix.cattiger.model.UserFish;
import com.obsarix.cattiger.utils.MyData;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 *比赛资讯下的故事列表适配器
 */
public class MatchNewsArticleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * One client is shared by the balance, purchase-detail and buy requests that this adapter
     * sends.
     */
    private AsyncHttpClient client = Utils.getClient();
    /**
     * Holds the most recently built offline dialog. Its close button dismisses whatever this field
     * holds at the moment of the tap.
     */
    private Dialog dialog;
    /**
     * The purchase dialog is replaced on each showHeadDialogs call. getUserMoney checks whether it
     * is showing, to skip opening a second one when the balance is enough.
     */
    private Dialog dialogs;
    /**
     * Payment choice: 1 means coupon and 2 means fish balance. It is set by the dialog's default
     * choice and by the radio group, and read by the submit button, so it outlives each dialog.
     */
    private int buy_method = 1;
    /**
     * Rows are indexed by position. The purchase callbacks use the position captured at tap time
     * against whatever list is held when the response arrives.
     */
    private List<ExpertArticle.DataBean> list = new ArrayList<>();

    public List<ExpertArticle.DataBean> getList() {
        return list;
    }

    /**
     * Only the reference is stored; notifyDataSetChanged is not called here, so the caller must
     * refresh the list view.
     */
    public void setList(List<ExpertArticle.DataBean> list) {
        this.list = list;
    }

    public MatchNewsArticleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Reuses a recycled row when one is given. The found views are cached in a ViewHolder
        // stored as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_recommend_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.head_img);
            holder.name = (TextView) convertView.findViewById(R.id.expert_name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.original_rl);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.original_price = (TextView) convertView.findViewById(R.id.original_price);
            holder.article_ll = (LinearLayout) convertView.findViewById(R.id.article_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These flags are read once per bind and captured by both click listeners. After a
        // purchase, user_by_article changes the list and notifies, which rebinds the row and
        // captures the new values.
        final int isFree = list.get(position).getIs_free();
        final int isBuy = list.get(position).getIs_buy();
        final String state = list.get(position).getStop_state();

        // A final copy is needed because the anonymous listener below cannot capture the non-final
        // holder variable.
        final ViewHolder finalHolder = holder;
        // Only the two expert ids in MyData go through the login and free-flag routing. A tap on
        // any other expert opens that expert's detail page instead of the article.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(list.get(position).getExpert_id().equals(MyData.CAT_ID) || list.get(position).getExpert_id().equals(MyData.SUPER_COMPUTER_ID)){
                    if (Utils.isLogin(context)) {
                        // isFree 1 and 4 open the article directly. For 2, a bought article (isBuy
                        // 1) opens and isBuy 2 starts a purchase. For 3, only a bought article
                        // opens; otherwise a toast says the match is in progress and cannot be
                        // bought. Any other value does nothing.
                        if (isFree == 1) {
                            context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id",list.get(position).getArticle_id()).putExtra("expert_id",list.get(position).getExpert_id()).putExtra("type",11));
                        } else if (isFree == 2) {
                            if (isBuy == 1) {
                                context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id",list.get(position).getArticle_id()).putExtra("expert_id",list.get(position).getExpert_id()).putExtra("type",11));
                            } else if (isBuy == 2) {
                                // The tapped view is passed along so it stays unclickable while
                                // the purchase requests run.
                                getUserMoney(position, list.get(position).getArticle_id(), v);
                            }
                        } else if (isFree == 3) {
                            if (isBuy == 1) {
                                context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id",list.get(position).getArticle_id()).putExtra("expert_id",list.get(position).getExpert_id()).putExtra("type",11));
                            } else {
                                Toast.makeText(context, "比赛进行中,不可购买", Toast.LENGTH_SHORT).show();
                            }
                        } else if (isFree == 4) {
                            context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id",list.get(position).getArticle_id()).putExtra("expert_id",list.get(position).getExpert_id()).putExtra("type",11));
                        }
                    }else{
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }else {
                    context.startActivity(new Intent(context, ExpertDetailActivity.class).putExtra("expert_id", list.get(position).getExpert_id()));
                }
            }
        });

        holder.name.setText(list.get(position).getAuthor());
        holder.content.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getTime());
        // Glide is only asked to load on the main thread. The application context ties the load to
        // the app rather than the screen.
        if(Util.isOnMainThread()) {
            Glide.with(context.getApplicationContext()).load(list.get(position).getUrl_official()).placeholder(R.mipmap.default_head).into(holder.icon);
        }

        // Label rules, for example: state "1", isBuy 2, isFree 1 shows "<price>鱼" plus the
        // original price block. State "1" with isFree 2 shows only the price. State "2" shows "已购"
        // (bought) or "进行中" (in progress). Any other state shows "已购" or "查看" (view).
        if (state.equals("1")) {
            if (isBuy == 1) {
                holder.price.setText("已购");
                holder.rl.setVisibility(View.GONE);
                holder.original_price.setVisibility(View.GONE);
            } else {
                if (isFree == 1) {
                    holder.price.setText(list.get(position).getPrice() + "鱼");
                    holder.rl.setVisibility(View.VISIBLE);
                    holder.original_price.setVisibility(View.VISIBLE);
                    holder.original_price.setText(list.get(position).getOriginal_price() + "鱼");
                } else {
                    holder.price.setText(list.get(position).getPrice() + "鱼");
                    holder.rl.setVisibility(View.GONE);
                    holder.original_price.setVisibility(View.GONE);
                }
            }
        } else if(state.equals("2")){
            if (isBuy == 1) {
                holder.price.setText("已购");
                holder.rl.setVisibility(View.GONE);
                holder.original_price.setVisibility(View.GONE);

            }else if(isBuy == 2){
                holder.price.setText("进行中");
                holder.rl.setVisibility(View.GONE);
                holder.original_price.setVisibility(View.GONE);

            }
        }else{
            if (isBuy == 1) {
                holder.price.setText("已购");
                holder.rl.setVisibility(View.GONE);
                holder.original_price.setVisibility(View.GONE);

            } else {
                holder.price.setText("查看");
                holder.rl.setVisibility(View.GONE);
                holder.original_price.setVisibility(View.GONE);
            }
        }

        // Uses the same routing as the row tap above, but without the expert-id check, so every
        // expert's article is handled here.
        holder.article_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Utils.isLogin(context)) {
                    if (isFree == 1) {
                        context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id",list.get(position).getArticle_id()).putExtra("expert_id",list.get(position).getExpert_id()).putExtra("type",11));
                    } else if (isFree == 2) {
                        if (isBuy == 1) {
                            context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id",list.get(position).getArticle_id()).putExtra("expert_id",list.get(position).getExpert_id()).putExtra("type",11));
                        } else if (isBuy == 2) {
                            // The article area itself is disabled during the purchase requests,
                            // taken from the captured holder.
                            getUserMoney(position, list.get(position).getArticle_id(), finalHolder.article_ll);
                        }
                    } else if (isFree == 3) {
                        if (isBuy == 1) {
                            context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id",list.get(position).getArticle_id()).putExtra("expert_id",list.get(position).getExpert_id()).putExtra("type",11));
                        } else {
                            Toast.makeText(context, "比赛进行中,不可购买", Toast.LENGTH_SHORT).show();
                        }
                    } else if (isFree == 4) {
                        context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id",list.get(position).getArticle_id()).putExtra("expert_id",list.get(position).getExpert_id()).putExtra("type",11));
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row, so rebinding avoids repeated
     * findViewById lookups.
     */
    class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView content;
        public TextView price;
        public TextView time;
        public RelativeLayout rl;
        public LinearLayout ll;
        public TextView original_price;
        public LinearLayout article_ll;
    }

    /**
     * First step of a purchase: fetch the fish balance, then the purchase details, then show the
     * purchase dialog. The tapped view is made clickable again, and the loading view hidden, in
     * the onFinish of getBuyData's request, or here when no purchase details are requested.
     */
    private void getUserMoney(final int i, final String id, final View view) {
        // Disabling the view blocks repeated taps from starting parallel purchase chains. Every
        // branch below, or getBuyData's onFinish, re-enables it.
        view.setClickable(false);
        Utils.showLoadingView(context);
        String url = URL.user_fish_num + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                view.setClickable(true);
                Utils.hide();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserFish fish = JSON.parseObject(responseString, UserFish.class);
                if (fish.getStatus() == 0) {
                    // The balance is turned into a string so it can be parsed as a float here and
                    // also passed on as left_money for the dialog.
                    String s = fish.getData().getFish_num() + "";
                    float userMoney = Float.parseFloat(s);
                    float price = Float.parseFloat(list.get(i).getPrice());
                    // The comparison is strict, so a balance equal to the price counts as enough.
                    // For example, price "25" with balance 30 gives is_enough true, and price "50"
                    // gives false.
                    if (price > userMoney) {
                        getBuyData(i, id, s, false, view);
                    } else if (dialogs == null || !dialogs.isShowing()) {
                        getBuyData(i, id, s, true, view);
                    } else {
                        view.setClickable(true);
                        Utils.hide();
                    }
                } else if (fish.getStatus() == 3) {
                    view.setClickable(true);
                    Utils.hide();
                    showOfflineDialog(fish.getLast_login_time(), fish.getDevice_name());
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    view.setClickable(true);
                    Utils.hide();
                    Toast.makeText(context, fish.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The loading view and the tapped view's clickability are reset only in onFinish. That runs
     * after either onSuccess or onFailure, so neither branch repeats it.
     */
    private void getBuyData(final int i, String id, final String left_money, final boolean is_enough, final View view) {
        String url = URL.confirm_the_purchase + Utils.getPublicParameter(context) + "&article_id=" + id;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context, "服务器连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BuyInformation data = JSON.parseObject(responseString, BuyInformation.class);
                if (data.getStatus() == 0) {
                    // Only is_up "1" lets the purchase continue. A scheme_num of "-" selects
                    // layout 1 (schedule list); any other value selects layout 2 (issue and scheme
                    // count). Both calls pass default_choice 2, so fish payment is preselected and
                    // the coupon option is hidden.
                    if (data.getData().getIs_up().equals("1")) {
                        if (data.getData().getScheme_num().equals("-")) {
                            showHeadDialogs(i, data, left_money, 1, is_enough, 2);
                        } else {
                            showHeadDialogs(i, data, left_money, 2, is_enough, 2);
                        }
                    } else {
                        Toast.makeText(context, "此文章已下架或不存在", Toast.LENGTH_SHORT).show();
                    }
                } else if (data.getStatus() == 3) {
                    showOfflineDialog(data.getLast_login_time(), data.getDevice_name());
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.setClickable(true);
                Utils.hide();
            }
        });
    }

    /**
     * Builds a dismissable dialog that tells the user they were logged out because of a login at
     * the given time and on the given device.
     */
    public void showOfflineDialog(String times,String deviceName) {
        dialog = new Dialog(context, R.style.mask_dialog);
        View view = View.inflate(context, R.layout.offline_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // Html.fromHtml renders the font tags as colored spans. The time and device strings are
        // inserted into the markup as they are.
        String s = "<font color='#666666'>您的账号已于</font><font color='#3d3d3d'>" + times +
                "</font><font color='#666666'>,在</font><font color='#3d3d3d'>" + deviceName + "</font><font color='#666666'>进行登录，您已被迫下线。如非您本人操作，请立即修改密码，防止被盗用。</font>";
        textView.setText(Html.fromHtml(s));
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = (ImageView) view.findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        // Both sizes are set to wrap content on the attribute object taken from the window after
        // the content view is set.
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (dialog != null && (!dialog.isShowing())) {
            dialog.show();
        }
    }

    /**
     * Buys an article for row j. is_ticket 0 pays from the fish balance and 1 pays with a coupon,
     * as chosen by the submit button in showHeadDialogs.
     */
    public void user_by_article(String id, final int j, int is_ticket) {
        String url = URL.user_by_article + Utils.getPublicParameter(context) + "&article_id=" + id + "&is_ticket=" + is_ticket;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context, "购买失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                RegisterInfo info = JSON.parseObject(responseString, RegisterInfo.class);
                if (info.getStatus() == 0) {
                    Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
                    // Marking the row free-flag 2 and bought makes the next bind show "已购". Later
                    // taps then open the article directly instead of buying again.
                    list.get(j).setIs_free(2);
                    list.get(j).setIs_buy(1);
                    notifyDataSetChanged();
                    // After a successful purchase the article is opened right away.
                    context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id",list.get(j).getArticle_id()).putExtra("expert_id",list.get(j).getExpert_id()).putExtra("type",11));
                } else if (info.getStatus() == 3) {
                    showOfflineDialog(info.getLast_login_time(), info.getDevice_name());
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    Toast.makeText(context, info.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * j is the row index. tag picks the schedule list (1) or the issue and scheme view (2).
     * is_enough decides between paying and recharging. default_choice 1 preselects the coupon, and
     * anything else preselects the fish balance.
     */
    private void showHeadDialogs(final int j, final BuyInformation information, final String left_money, int tag, final boolean is_enough, int default_choice) {
        dialogs = new Dialog(context, R.style.mask_dialog);
        View view = View.inflate(context, R.layout.buy_article_dialog2, null);
        TextView title = (TextView) view.findViewById(R.id.title_tv);
        TextView time = (TextView) view.findViewById(R.id.time_tv2);
        TextView price = (TextView) view.findViewById(R.id.price_tv);
        final TextView submit = (TextView) view.findViewById(R.id.submit_tv);
        TextView type = (TextView) view.findViewById(R.id.type_tv);
        TextView issue = (TextView) view.findViewById(R.id.issue_num_tv);
        TextView num = (TextView) view.findViewById(R.id.num_tv);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.buy_rg);
        RadioButton fishRadioButton = (RadioButton) view.findViewById(R.id.fish_buy_rb);
        // This listener is registered before the setChecked calls below, so those calls also run
        // it whenever the checked button changes.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.coupon_buy_rb:
                        submit.setText("代金券支付");
                        buy_method = 1;
                        break;
                    case R.id.fish_buy_rb:
                        buy_method = 2;
                        if (is_enough) {
                            submit.setText("鱼额支付");
                        } else {
                            submit.setText("前往充值");
                        }
                        break;
                }
            }
        });
        title.setText(information.getData().getTitle());
        time.setText("截止购买: " + information.getData().getStop_time());
        // The balance string is shown as a whole number, so "30.5" is displayed as "剩鱼: 30鱼".
        float f = Float.valueOf(left_money);
        fishRadioButton.setText("剩鱼: " + (int) f + "鱼");
        price.setText(list.get(j).getPrice() + "鱼");
        RadioButton couponRadioButton = (RadioButton) view.findViewById(R.id.coupon_buy_rb);
        // The coupon option is shown with its ticket count only on this path. Otherwise it is
        // hidden and fish payment is checked.
        if (default_choice == 1) {
            buy_method = 1;
            submit.setText("代金券支付");
            couponRadioButton.setText("代金券(" + information.getData().getTicket_num() + "张可用)");
            couponRadioButton.setVisibility(View.VISIBLE);
            couponRadioButton.setChecked(true);
        } else {
            buy_method = 2;
            couponRadioButton.setVisibility(View.GONE);
            fishRadioButton.setChecked(true);
            if (is_enough) {
                submit.setText("鱼额支付");
            } else {
                submit.setText("前往充值");
            }
        }
        // Layout 1 lists the schedules through a BuyInformationAdapter built with the article
        // type. Layout 2 shows only the issue number and scheme count.
        if (tag == 1) {
            ll.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            BuyInformationAdapter adapter = new BuyInformationAdapter(context, information.getData().getType());
            adapter.setDataBeen(information.getData().getSchedules());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (tag == 2) {
            ll.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            issue.setText(information.getData().getMatch_number() + "");
            num.setText(information.getData().getScheme_num() + "");
        }
        Window window = dialogs.getWindow();
        dialogs.setCanceledOnTouchOutside(true);
        dialogs.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = (ImageView) view.findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogs is read at tap time, so this closes whichever purchase dialog the field
                // holds then.
                dialogs.dismiss();
            }
        });
        // The dialog is dismissed before acting. Fish payment with enough balance buys with
        // is_ticket 0, too little balance opens recharge, and a coupon choice buys with is_ticket
        // 1.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                if (buy_method == 2) {
                    if (is_enough) {
                        user_by_article(list.get(j).getArticle_id(), j, 0);
                    } else {
                        context.startActivity(new Intent(context, QuickRechargeActivity.class));
                    }
                } else {
                    user_by_article(list.get(j).getArticle_id(), j, 1);
                }
            }
        });
        // The dialog was just created, so this check lets it show once.
        if (dialogs != null && (!dialogs.isShowing())) {
            dialogs.show();
        }
    }
}
