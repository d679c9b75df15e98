/*
 * A RecyclerView adapter that shows expert articles as rows and runs the purchase flow behind a
 * paid article. Binding sets each row's labels from its is_free and is_buy pair, and the row's
 * click listeners capture that same pair. A tap on a paid, unbought article goes getUserMoney →
 * getBuyData → showHeadDialogs → user_by_article, each step starting the next from its async HTTP
 * callback on the shared client. The fields dialogs and buy_method are shared between these steps.
 * A status of 3 from any of the three requests shows the forced-offline dialog and clears two
 * preference stores.
 */
package com.obsarix.cattiger.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.BuyInformation;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.ExpertArticle;
import com.obsarix.cattiger.model.RegisterInfo;
import com.obsarix.cattiger.model.UserFish;
import com.obsarix.cattiger.utils.MyData;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter<HomeRecommendAdapter.MyHolder> {
    private Context context;
    private AsyncHttpClient client = Utils.getClient();
    /**
     * Holds the most recent forced-offline dialog; showOfflineDialog replaces it on every call,
     * and its close button dismisses whatever this field holds.
     */
    private Dialog dialog;
    /**
     * Holds the most recent purchase dialog; getUserMoney checks whether it is showing before
     * opening another one for a buyer with enough balance.
     */
    private Dialog dialogs;
    /**
     * Payment choice read by the submit button: 1 means coupon (is_ticket=1) and 2 means fish
     * balance (is_ticket=0, or recharge when short); showHeadDialogs and its radio listener both
     * write it.
     */
    private int buy_method = 1;
    private List<ExpertArticle.DataBean> list = new ArrayList<>();
    /**
     * Chooses the tag sent with the login event: 0 sends "首页" and any other value sends "资讯".
     */
    private int flag = 0;

    public HomeRecommendAdapter(Context context) {
        this.context = context;
    }

    public List<ExpertArticle.DataBean> getList() {
        return list;
    }

    /**
     * Stores the given reference as is and does not call notifyDataSetChanged, so the caller must
     * refresh the view after replacing the list.
     */
    public void setList(List<ExpertArticle.DataBean> list) {
        this.list = list;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_recommend_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Both codes are read once per bind and captured by the click listeners; after a purchase
        // changes them, notifyDataSetChanged rebinds the row so the listeners see the new values.
        final int isFree = list.get(position).getIs_free();
        final int isBuy = list.get(position).getIs_buy();
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose expert id equals either constant ignore the tap and do not open the
                // expert detail screen.
                if (list.get(position).getExpert_id().equals(MyData.CAT_ID) ||
                        list.get(position).getExpert_id().equals(MyData.SUPER_COMPUTER_ID)) {
                    return;
                }
                context.startActivity(new Intent(context, ExpertDetailActivity.class)
                        .putExtra("expert_id", list.get(position).getExpert_id()));
            }
        });

        holder.name.setText(list.get(position).getName());
        holder.content.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getTimes());
        // The avatar is requested only when binding runs on the main thread; otherwise the
        // recycled ImageView keeps whatever it last showed.
        if (Util.isOnMainThread()) {
            Glide.with(context.getApplicationContext())
                    .load(list.get(position).getUrl_official())
                    .placeholder(R.mipmap.default_head)
                    .into(holder.icon);
        }
        // Visibilities are reset first because a recycled holder may carry a GONE state from the
        // last row it showed.
        holder.rl.setVisibility(View.VISIBLE);
        holder.price.setVisibility(View.VISIBLE);
        holder.line.setVisibility(View.VISIBLE);
        // Only is_free 1 with is_buy 2 keeps the original-price row visible. For example, price
        // "58" and original "88" show "58鱼" beside "88鱼". Every other bought or unbought case
        // hides that row.
        if (isFree == 1) {
            if (isBuy == 1) {
                holder.price.setText("已购");
                holder.rl.setVisibility(View.GONE);
            } else if (isBuy == 2) {
                holder.price.setText(list.get(position).getPrice() + "鱼");
                holder.rl.setVisibility(View.VISIBLE);
                holder.original_price.setText(list.get(position).getOriginal_price() + "鱼");
            }

        } else if (isFree == 2) {
            if (isBuy == 1) {
                holder.price.setText("已购");
                holder.rl.setVisibility(View.GONE);
            } else if (isBuy == 2) {
                holder.price.setText(list.get(position).getPrice() + "鱼");
                holder.rl.setVisibility(View.GONE);
            }
        } else if (isFree == 3) {
            if (isBuy == 1) {
                holder.price.setText("已购");
                holder.rl.setVisibility(View.GONE);
            } else if (isBuy == 2) {
                holder.price.setText("进行中");
                holder.rl.setVisibility(View.GONE);
            }
        } else {
            // Any is_free outside 1..3, including 4, shows the plain view label with no price.
            holder.price.setText("查看");
            holder.rl.setVisibility(View.GONE);
        }

        holder.article_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user gets no navigation; the bus event with code 1003 is posted
                // instead, tagged by flag.
                if (!Utils.isLogin(context)) {
                    if (flag == 0) {
                        EventBus.getDefault().post(new EventBusBean(1003, "首页"));
                    } else {
                        EventBus.getDefault().post(new EventBusBean(1003, "资讯"));
                    }
                    return;
                }
                // Codes 1 and 4 open the article whatever is_buy is. Code 2 opens it only when
                // bought and otherwise starts the balance check. Code 3 opens it only when bought
                // and otherwise shows the in-progress toast.
                if (isFree == 1) {
                    context.startActivity(new Intent(context, WapActivity.class)
                            .putExtra("article_id", list.get(position).getArticle_id())
                            .putExtra("expert_id", list.get(position).getExpert_id())
                            .putExtra("type", 11));
                } else if (isFree == 2) {
                    //收费
                    if (isBuy == 1) {
                        //已购买
                        context.startActivity(new Intent(context, WapActivity.class)
                                .putExtra("article_id", list.get(position).getArticle_id())
                                .putExtra("expert_id", list.get(position).getExpert_id())
                                .putExtra("type", 11));
                    } else if (isBuy == 2) {
                        //获取用户余额，确认是否可购买
                        getUserMoney(position, list.get(position).getArticle_id(), holder.article_ll);
                    }
                } else if (isFree == 3) {
                    //比赛进行中不可购买
                    if (isBuy == 1) {
                        context.startActivity(new Intent(context, WapActivity.class)
                                .putExtra("article_id", list.get(position).getArticle_id())
                                .putExtra("expert_id", list.get(position).getExpert_id())
                                .putExtra("type", 11));
                    } else {
                        Toast.makeText(context, "比赛进行中,不可购买", Toast.LENGTH_SHORT).show();
                    }
                } else if (isFree == 4) {
                    context.startActivity(new Intent(context, WapActivity.class)
                            .putExtra("article_id", list.get(position).getArticle_id())
                            .putExtra("expert_id", list.get(position).getExpert_id())
                            .putExtra("type", 11));
                }
            }
        });
    }

    private void getUserMoney(final int position, final String id, final View view) {
        // The row stays unclickable until getBuyData's onFinish sets it clickable again, or until
        // a balance answer that requests no purchase details does, so a second tap cannot start
        // another balance check while one is pending.
        view.setClickable(false);
        Utils.showLoadingView(context);
        // The balance request is the base URL plus the shared public parameters and carries no
        // article id.
        final String url = URL.user_fish_num + Utils.getPublicParameter(context);
        Log.e("666", "用户余额--URL==" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                view.setClickable(true);
                Utils.hide();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // On status 0 the balance is turned into a string and both it and the row's price
                // are parsed as floats, so a price that does not parse throws here.
                UserFish fish = JSON.parseObject(responseString, UserFish.class);
                if (fish.getStatus() == 0) {
                    String s = fish.getData().getFish_num() + "";
                    float userMoney = Float.parseFloat(s);
                    float price = Float.parseFloat(list.get(position).getPrice());
                    // Only a price strictly above the balance counts as short. Price 58 with
                    // balance 40 is short, so the dialog offers recharge. Price 40 with balance 40
                    // counts as enough.
                    if (price > userMoney) {
                        getBuyData(position, id, s, false, view);
                    } else {
                        // Only the enough-balance branch skips a new fetch while a purchase dialog
                        // is showing; a short balance always fetches again.
                        if (dialogs == null || !dialogs.isShowing()) {
                            getBuyData(position, id, s, true, view);
                        } else {
                            view.setClickable(true);
                            Utils.hide();
                        }
                    }
                } else if (fish.getStatus() == 3) {
                    view.setClickable(true);
                    Utils.hide();
                    showOfflineDialog(fish.getLast_login_time(), fish.getDevice_name());
                    //退出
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

    private void getBuyData(final int i, String id, final String leftMoney, final boolean is_enough, final View view) {
        // The confirmation request adds the article id to the public parameters and returns the
        // data shown in the purchase dialog.
        final String url = URL.confirm_the_purchase + Utils.getPublicParameter(context) + "&article_id=" + id;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The loading view is hidden here. The row is made clickable again in onFinish.
                Utils.hide();
                Toast.makeText(context, "服务器连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BuyInformation data = JSON.parseObject(responseString, BuyInformation.class);
                // Status 0 with is_up "1" opens the dialog. A scheme_num of "-" selects layout 1
                // (schedule list) and anything else selects layout 2 (match number and scheme
                // count). default_choice is always 2 here, so the fish option is preselected.
                if (data.getStatus() == 0) {
                    if (data.getData().getIs_up().equals("1")) {
                        if (data.getData().getScheme_num().equals("-")) {
                            showHeadDialogs(i, data, leftMoney, 1, is_enough, 2);
                        } else {
                            showHeadDialogs(i, data, leftMoney, 2, is_enough, 2);
                        }
                    } else {
                        // Any is_up other than "1" only shows a toast, and no dialog opens.
                        Toast.makeText(context, "此文章已下架或不存在", Toast.LENGTH_SHORT).show();
                    }
                } else if (data.getStatus() == 3) {
                    showOfflineDialog(data.getLast_login_time(), data.getDevice_name());
                    //退出
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either success or failure, so both paths restore the row's
                // clickability and hide the loading view here.
                view.setClickable(true);
                Utils.hide();
            }
        });
    }

    public void showOfflineDialog(String times, String deviceName) {
        // A new Dialog is built on every call with the offline layout and mask style, and the
        // dialog field is overwritten.
        dialog = new Dialog(context, R.style.mask_dialog);
        View view = View.inflate(context, R.layout.offline_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // The login time and device name are placed between colored font spans and rendered
        // through Html.fromHtml.
        String s = "<font color='#666666'>您的账号已于</font><font color='#3d3d3d'>" + times
                + "</font><font color='#666666'>,在</font><font color='#3d3d3d'>" + deviceName + "</font><font color='#666666'>进行登录，您已被迫下线。如非您本人操作，请立即修改密码，防止被盗用。</font>";
        textView.setText(Html.fromHtml(s));
        final Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = (ImageView) view.findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        // Both dimensions are set to wrap content on the window's attributes after the content
        // view is attached.
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    /**
     * Places the purchase. is_ticket is 1 when paying by coupon and 0 when paying from the fish
     * balance, as chosen in the purchase dialog's submit handler.
     */
    public void user_by_article(String id, final int position, int is_ticket) {
        Utils.showLoadingView(context);
        String url = URL.user_by_article + Utils.getPublicParameter(context)
                + "&article_id=" + id
                + "&is_ticket=" + is_ticket;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request only shows a toast; onFinish still hides the loading view.
                Toast.makeText(context, "购买失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                RegisterInfo info = JSON.parseObject(responseString, RegisterInfo.class);
                // On success the row is marked bought (is_free 2, is_buy 1) and rebound, so it
                // shows the purchased label and later taps open the article directly. The article
                // is then opened at once.
                if (info.getStatus() == 0) {
                    Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
                    list.get(position).setIs_free(2);
                    list.get(position).setIs_buy(1);
                    notifyDataSetChanged();
                    context.startActivity(new Intent(context, WapActivity.class)
                            .putExtra("article_id", list.get(position).getArticle_id())
                            .putExtra("expert_id", list.get(position).getExpert_id())
                            .putExtra("type", 11));
                } else if (info.getStatus() == 3) {
                    showOfflineDialog(info.getLast_login_time(), info.getDevice_name());
                    //退出
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    Toast.makeText(context, info.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Utils.hide();
            }
        });
    }

    /**
     * tag picks the body layout (1 = schedule list, 2 = issue and scheme numbers). default_choice
     * 1 preselects coupons, and any other value preselects the fish balance. is_enough decides
     * whether a fish payment buys or goes to recharge.
     */
    private void showHeadDialogs(final int j, BuyInformation information, final String left_money, int tag, final boolean is_enough, int default_choice) {
        dialogs = new Dialog(context, R.style.mask_dialog);
        final View view = View.inflate(context, R.layout.buy_article_dialog2, null);
        final TextView title = (TextView) view.findViewById(R.id.title_tv);
        TextView time = (TextView) view.findViewById(R.id.time_tv2);
        final TextView price = (TextView) view.findViewById(R.id.price_tv);
        final TextView submit = (TextView) view.findViewById(R.id.submit_tv);
        TextView type = (TextView) view.findViewById(R.id.type_tv);
        TextView issue = (TextView) view.findViewById(R.id.issue_num_tv);
        TextView num = (TextView) view.findViewById(R.id.num_tv);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.buy_rg);
        final RadioButton fishRadioButton = (RadioButton) view.findViewById(R.id.fish_buy_rb);
        // Keeps buy_method and the submit label in step with the selected radio button; picking
        // fish while short relabels submit as recharge.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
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
        time.setText("销售截止：" + information.getData().getStop_time());
        // The balance string is parsed as a float and truncated for display, so "40.5" shows as
        // 40.
        float f = Float.valueOf(left_money);
        fishRadioButton.setText("鱼额：" + (int) f + "鱼");
        price.setText(list.get(j).getPrice() + "鱼");
        final RadioButton couponRadioButton = (RadioButton) view.findViewById(R.id.coupon_buy_rb);
        // Coupon default shows the coupon button with the available ticket count; the fish default
        // hides the coupon button entirely, leaving only the fish option.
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
        // Layout 1 fills the ListView with the schedules through BuyInformationAdapter built for
        // the article type; layout 2 shows the fixed row with issue and scheme numbers instead.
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

        final Window window = dialogs.getWindow();
        dialogs.setCanceledOnTouchOutside(true);
        dialogs.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = (ImageView) view.findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before acting. Fish with enough balance buys with is_ticket 0,
                // fish while short opens QuickRechargeActivity, and coupon buys with is_ticket 1.
                dialogs.dismiss();
                //submit的控制是判断余额是否充足或选择购买方式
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

        // The dialog is shown only if it is not already visible.
        if (dialogs != null && !dialogs.isShowing())
            dialogs.show();
    }

    @Override
    public int getItemCount() {
        // The count follows whatever list setList last stored.
        return list.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView content;
        public TextView price;
        public TextView time;
        public TextView original_price;
        public LinearLayout ll;
        public RelativeLayout rl;
        public LinearLayout article_ll;
        private TextView line;
        public LinearLayout parent_ll;

        /**
         * Each inflated row looks up its child views once, and onBindViewHolder reuses these
         * references for every item the holder later shows.
         */
        public MyHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.head_img);
            name = (TextView) itemView.findViewById(R.id.expert_name);
            content = (TextView) itemView.findViewById(R.id.content);
            price = (TextView) itemView.findViewById(R.id.price);
            time = (TextView) itemView.findViewById(R.id.time);
            rl = (RelativeLayout) itemView.findViewById(R.id.original_rl);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            original_price = (TextView) itemView.findViewById(R.id.original_price);
            article_ll = (LinearLayout) itemView.findViewById(R.id.article_ll);
            line = (TextView) itemView.findViewById(R.id.line_tv);
            parent_ll = (LinearLayout) itemView.findViewById(R.id.parent_ll);
        }
    }

}
