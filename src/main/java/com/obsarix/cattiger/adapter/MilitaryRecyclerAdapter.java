/*
 * Shows a match's intelligence items in a RecyclerView with one extra footer row, and runs the
 * purchase flow that unlocks the whole match. The footer's buy button leads to getUserMoney, which
 * fetches the fish balance and compares it with price. getBuyData then loads the purchase details,
 * and showBuyDialogs lets the user pay with fish or coupons through user_by_article, or buy
 * coupons first through showResureDialog and buyMilitaryCoupons. Fields such as price, match_id,
 * buy_method and the dialog reference are shared across these steps, so the setters must run
 * before the buy button is tapped. Any response with status 3 goes to showOfflineDialog, which
 * clears stored user data.
 */
package com.obsarix.cattiger.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.MilitaryBuyInfo;
import com.obsarix.cattiger.model.MilitaryContent;
import com.obsarix.cattiger.model.RegisterInfo;
import com.obsarix.cattiger.model.UserFish;
import com.obsarix.cattiger.utils.Utils;
import com.obsarix.cattiger.view.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Row positions 0 to list.size()-1 are items; position list.size() is the footer, so getItemCount
 * is always one more than the list.
 */
public class MilitaryRecyclerAdapter extends RecyclerView.Adapter<MilitaryRecyclerAdapter.MyHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * One client serves every request in this adapter; responses are handled in
     * TextHttpResponseHandler callbacks.
     */
    private AsyncHttpClient client = Utils.getClient();
    /**
     * Picks the footer layout: true gives view type 2 with the label grid and buy panel; false
     * gives type 3, which onBindViewHolder leaves unbound.
     */
    private boolean isShow = false;
    /**
     * The current purchase dialog, replaced on each showBuyDialogs call; getUserMoney checks it to
     * avoid opening a second one, and user_by_article dismisses it on success.
     */
    private Dialog dialog;
    /**
     * The offline dialog, created only when the "off_line" preference flag is false.
     */
    private Dialog dialogs;
    /**
     * Set by showBuyDialogs and by the two option rows, and read by the submit button to choose
     * the request.
     */
    private int buy_method;// 1军情券，2，金额支付
    private String match_id;
    /**
     * The footer offers purchase only when this is above 2 and match_state is not "2".
     */
    private int totalNum;
    /**
     * Must hold a numeric string before a buy tap, because getUserMoney parses it with
     * Float.parseFloat.
     */
    private String price = "";
    private List<MilitaryContent.DataBean.TagBean> labels = new ArrayList<MilitaryContent.DataBean.TagBean>();
    /**
     * "1" and "2" allow the free label on items; "2" also turns the footer button into a disabled
     * in-progress state.
     */
    private String match_state = "";

    public String getMatch_state() {
        return match_state;
    }

    public void setMatch_state(String match_state) {
        this.match_state = match_state;
    }

    public List<MilitaryContent.DataBean.TagBean> getLabels() {
        return labels;
    }

    public void setLabels(List<MilitaryContent.DataBean.TagBean> labels) {
        this.labels = labels;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNums) {
        this.totalNum = totalNums;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    /**
     * Footer position equals this list's size, so replacing it moves the footer.
     */
    private List<MilitaryContent.DataBean.IntelligenceBean> list = new ArrayList<MilitaryContent.DataBean.IntelligenceBean>();

    public List<MilitaryContent.DataBean.IntelligenceBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter to redraw.
     */
    public void setList(List<MilitaryContent.DataBean.IntelligenceBean> list) {
        this.list = list;
    }

    public MilitaryRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they do not stay with an item when the list changes.
        return i;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // Type 1 is an item row; 2 and 3 are the two footer layouts chosen by getItemViewType.
        // Views are inflated without a parent.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.military_content_item, null, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.military_detail_buy_layout, null, false);
        } else {
            view = inflater.inflate(R.layout.military_detail_buy_layout2, null, false);
        }
        return new MyHolder(view);
    }

    /**
     * With 3 items, positions 0 to 2 return 1 and position 3 returns 2 if isShow is set, otherwise
     * 3.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一行根据isShow返回2或3，否则返回1
        return position == list.size() ? (isShow ? 2 : 3) : 1;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int i) {
        // Any position other than list.size() is an item row; the else branch binds the footer.
        if (i != list.size()) {
            // An empty image URL hides the image; otherwise Glide loads it and a tap posts an
            // event.
            if (list.get(i).getImg_url().equals("")) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(list.get(i).getImg_url()).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The event carries the row position as a string so that receivers can
                        // tell which image was tapped.
                        EventBus.getDefault().post(new EventBusBean(10087, "" + i));
                    }
                });
            }

            // The item body is HTML loaded with no base URL, so relative links in it have nothing
            // to resolve against.
            holder.webView.loadDataWithBaseURL(null, list.get(i).getContent(), "text/html", "UTF-8", null); //加载html
            holder.titleTextView.setText(list.get(i).getTitle());
            // Shows the text "loading" when Utils.isNull flags the name.
            if (Utils.isNull(list.get(i).getName())) {
                holder.name.setText("loading");
            } else {
                holder.name.setText(list.get(i).getName());
            }

            // "1" marks the home side with red text; any other value is treated as guest with blue
            // text.
            if (list.get(i).getHome_guest().equals("1")) {
                holder.typeTextView.setText("主");
                holder.typeTextView.setTextColor(Color.parseColor("#f10000"));
                holder.typeTextView.setBackgroundResource(R.drawable.home_bcg);
            } else {
                holder.typeTextView.setText("客");
                holder.typeTextView.setTextColor(Color.parseColor("#0171db"));
                holder.typeTextView.setBackgroundResource(R.drawable.guest_bcg);
            }
            holder.timeTextView.setText(list.get(i).getTime());
            holder.lableTextView.setText(list.get(i).getTag_name());
            // Assumes the label's background is a GradientDrawable; Color.parseColor throws
            // IllegalArgumentException if tag_color is not a valid color string.
            GradientDrawable drawable = (GradientDrawable) holder.lableTextView.getBackground();
            drawable.setColor(Color.parseColor(list.get(i).getTag_color()));
            // The free label appears only in match states "1" or "2" with is_free "1". Each other
            // path clears the text so a recycled holder does not keep an old label.
            if (match_state.equals("1") || match_state.equals("2")) {
                if (list.get(i).getIs_free().equals("1")) {
                    holder.buyTextView.setText("限免");
                } else {
                    holder.buyTextView.setText("");
                }
            } else {
                holder.buyTextView.setText("");
            }
        } else {
            // When isShow is false the footer is left as inflated; nothing is bound.
            if (isShow) {
                // A new grid adapter is built on every footer bind, holding the same labels list
                // reference.
                addLabel(holder.gridView, labels);
                // Example: totalNum 5 with match_state "1" enables the red buy button; totalNum 2,
                // or match_state "2", gives the gray disabled button instead.
                if (totalNum > 2 && !match_state.equals("2")) {
                    holder.buy.setText(price + "鱼解锁全场军情");
                    // Html.fromHtml colors the count red between gray text, e.g. totalNum 5 reads
                    // as 5 items unlocked.
                    String s = "<font color='#898888'>解锁后可查看全场</font><font color='#da2728'>" + totalNum + "</font><font color='#898888'>条军情哦~</font>";
                    holder.totalNumTextView.setText(Html.fromHtml(s));
                    holder.buy.setClickable(true);
                    holder.buy.setTextColor(Color.parseColor("#ffffff"));
                    holder.buy.setBackgroundResource(R.drawable.red_shap_corners2);
                    holder.buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logged-out users go to LoginActivity with extra "military" set to 1
                            // instead of starting a purchase.
                            if (Utils.isLogin(context)) {
                                // The button itself is passed so that the request chain can
                                // disable and re-enable it.
                                getUserMoney(match_id, holder.buy);
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class).putExtra("military", 1));
                            }
                        }
                    });
                } else {
                    if (match_state.equals("2")) {
                        holder.buy.setText("比赛进行中...");
                        holder.totalNumTextView.setText("");
                    } else {
                        holder.buy.setText("持续更新中...");
                        String s = "<font color='#898888'>不少于</font><font color='#da2728'>3</font><font color='#898888'>条军情才可以购买哦~</font>";
                        holder.totalNumTextView.setText(Html.fromHtml(s));

                    }
                    // Clickability, color and background are all reset because holders are
                    // recycled between states.
                    holder.buy.setClickable(false);
                    holder.buy.setTextColor(Color.parseColor("#999999"));
                    holder.buy.setBackgroundResource(R.drawable.gray_corners_bcg3);
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    /**
     * One holder class serves all three layouts; findViewById returns null for ids a layout lacks,
     * so each bind touches only the fields its view type uses.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public WebView webView;
        public TextView titleTextView, typeTextView, lableTextView;
        public TextView timeTextView, buyTextView;
        public TextView buy, totalNumTextView;
        private MyGridView gridView;
        private TextView name;

        public MyHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_iv);
            webView = (WebView) view.findViewById(R.id.item_wv);
            titleTextView = (TextView) view.findViewById(R.id.title_tv);
            typeTextView = (TextView) view.findViewById(R.id.type_tv);
            lableTextView = (TextView) view.findViewById(R.id.lable_tv);
            timeTextView = (TextView) view.findViewById(R.id.time_tv);
            buyTextView = (TextView) view.findViewById(R.id.is_buy_tv);
            buy = (TextView) view.findViewById(R.id.buy_tv);
            totalNumTextView = (TextView) view.findViewById(R.id.total_num_tv);
            gridView = (MyGridView) view.findViewById(R.id.grid_view);
            name = (TextView) view.findViewById(R.id.name_tv);
        }
    }

    /**
     * Wraps the label list in a fresh MilitaryGridViewAdapter and attaches it to the footer grid.
     */
    private void addLabel(GridView gridView, List<MilitaryContent.DataBean.TagBean> labelList) {
        MilitaryGridViewAdapter gridViewAdapter = new MilitaryGridViewAdapter(context);
        gridViewAdapter.setList(labelList);
        gridView.setAdapter(gridViewAdapter);
        gridViewAdapter.notifyDataSetChanged();
    }

    // 请求余额
    private void getUserMoney(final String id, final View view) {
        // This blocks repeated taps while the balance and purchase info are fetched. The view is
        // made clickable again in getBuyData's onFinish, or here when no purchase info is fetched.
        view.setClickable(false);
        // The balance URL is the endpoint constant followed by the shared query parameters from
        // Utils.getPublicParameter.
        String url = URL.user_fish_num + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                view.setClickable(true);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The response is parsed with fastjson; status 0 is success, 3 means the account
                // was logged in elsewhere, and other values show the server message.
                UserFish fish = JSON.parseObject(s, UserFish.class);
                if (fish.getStatus() == 0) {
                    String fish_num = fish.getData().getFish_num() + "";
                    // Example: fish_num 30 with price "50" calls getBuyData with is_enough false;
                    // price "20" or "30" goes the other branch, since equality counts as enough.
                    float user_money = Float.parseFloat(fish_num);
                    float sumPrice = Float.parseFloat(price);
                    if (sumPrice > user_money) {
                        getBuyData(id, fish_num, false, view);
                    } else {
                        // If a purchase dialog is already showing, no second fetch is made and the
                        // button is simply re-enabled.
                        if (dialog != null && dialog.isShowing()) {
                            view.setClickable(true);
                        } else {
                            getBuyData(id, fish_num, true, view);
                        }
                    }
                } else if (fish.getStatus() == 3) {
                    // Status 3 re-enables the button, opens the offline dialog and wipes the
                    // stored preferences.
                    view.setClickable(true);
                    showOfflineDialog(context, fish.getLast_login_time(), fish.getDevice_name());
                    // 清除本地数据
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    view.setClickable(true);
                    Toast.makeText(context, fish.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Loads the purchase details for the schedule id and opens the payment dialog; left_money and
     * is_enough come from getUserMoney unchanged.
     */
    private void getBuyData(String id, final String left_money, final boolean is_enough, final View view) {
        // The schedule id is appended as a query parameter after the shared parameters.
        String url = URL.confirm_purchase_intelligence + Utils.getPublicParameter(context) + "&schedule_id=" + id;
        client.get(url, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Only a toast is shown here; onFinish still re-enables the button.
                Toast.makeText(context, "服务器连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                MilitaryBuyInfo data = JSON.parseObject(s, MilitaryBuyInfo.class);
                if (data.getStatus() == 0) {
                    // A limited purchase always defaults to fish payment, whatever the coupon
                    // count.
                    if (data.getData().getIs_limit().equals("1")) {// 限额
                        showBuyDialogs(data, left_money, is_enough, 2, view);
                    } else {
                        // 没有军情券时默认鱼额支付
                        if (data.getData().getIntelligence_num().equals("0")) {
                            // With zero coupons the dialog defaults to fish payment; otherwise it
                            // defaults to coupons.
                            showBuyDialogs(data, left_money, is_enough, 2, view);
                        } else {
                            showBuyDialogs(data, left_money, is_enough, 1, view);
                        }
                    }
                } else if (data.getStatus() == 3) {
                    showOfflineDialog(context, data.getLast_login_time(), data.getDevice_name());
                    // 清除本地数据
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, which makes this the single place that
                // restores the button for this request.
                view.setClickable(true);
            }
        });
    }

    /**
     * Builds a fresh dialog, fills it from the purchase details, sets the default payment choice
     * and wires each button. The dialog is stored in the dialog field so that other methods can
     * check or dismiss it.
     */
    private void showBuyDialogs(final MilitaryBuyInfo information, final String left_money, final boolean is_enough, final int default_choice, final View clickedView) {
        dialog = new Dialog(context, R.style.mask_dialog);
        final View view = View.inflate(context, R.layout.buy_military_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title_tv);
        final TextView submit = (TextView) view.findViewById(R.id.submit_tv);
        ImageView close_img = (ImageView) view.findViewById(R.id.dialog_close);

        final TextView fishTextView = (TextView) view.findViewById(R.id.fish_buy_tv);
        final TextView couponTextView = (TextView) view.findViewById(R.id.coupon_buy_tv);
        final ImageView couponsImageView = (ImageView) view.findViewById(R.id.coupons_buy_iv);
        final ImageView fishImageView = (ImageView) view.findViewById(R.id.fish_buy_iv);
        LinearLayout couponsLL = (LinearLayout) view.findViewById(R.id.coupons_buy_ll);

        LinearLayout fishLL = (LinearLayout) view.findViewById(R.id.fish_buy_ll);
        TextView type = (TextView) view.findViewById(R.id.type_tv);
        TextView homeTeam = (TextView) view.findViewById(R.id.home_tv);
        TextView guestTeam = (TextView) view.findViewById(R.id.guest_tv);
        // This local TextView shadows the price field within this method, so the shown price comes
        // from the purchase details, not the adapter's field.
        TextView price = (TextView) view.findViewById(R.id.price_tv);
        title.setText(information.getData().getBuy_title() + information.getData().getLimit_title());
        type.setText(information.getData().getSchedule().getSclass_name());
        homeTeam.setText(information.getData().getSchedule().getHome_team());
        guestTeam.setText(information.getData().getSchedule().getGuest_team());
        price.setText(information.getData().getPrice() + "鱼");

        // The balance string is parsed and truncated for display, e.g. "12.8" shows as 12.
        float lastMoney = Float.valueOf(left_money);
        int last_money = (int) lastMoney;
        fishTextView.setText("剩鱼: " + last_money);
        // With no coupons the row adds buy_explain in red after the zero count.
        if (information.getData().getIntelligence_num().equals("0")) {
            couponTextView.setText(Html.fromHtml("<font color='#333333'>军情券(" + information.getData().getIntelligence_num() + "张可用) </font><font color='#da2728'>" + information.getData().getBuy_explain() + "</font>"));
        } else {
            String s = "军情券" + "(" + information.getData().getIntelligence_num() + "张可用)";
            couponTextView.setText(s);
        }
        // The initial choice sets buy_method and the radio images the same way the row taps do, so
        // submit sees a consistent state.
        if (default_choice == 1) {
            buy_method = 1;
            selectChoice(couponsImageView, fishImageView, 1);
            submit.setText("军情券支付");
        } else {
            buy_method = 2;
            selectChoice(couponsImageView, fishImageView, 2);
            // For fish payment the button reads as a recharge prompt when the balance is short.
            if (is_enough) {
                submit.setText("鱼额支付");
            } else {
                submit.setText("前往充值");
            }
        }
        final Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // An empty ColorDrawable replaces the window background, so only the custom layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(view);  //添加自定义布局
        // The width and height are changed on the window's current attributes object.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Picking coupons with zero available changes the button to buy coupons, which submit then
        // handles through the confirm dialog.
        couponsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buy_method = 1;
                selectChoice(couponsImageView, fishImageView, 1);
                if (information.getData().getIntelligence_num().equals("0")) {
                    submit.setText("购买军情券");
                } else {
                    submit.setText("军情券支付");
                }
            }
        });
        fishLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buy_method = 2;
                selectChoice(couponsImageView, fishImageView, 2);
                if (is_enough) {
                    submit.setText("鱼额支付");
                } else {
                    submit.setText("前往充值");
                }
            }
        });
        // Fish with enough balance buys with is_ticket 0, and fish without enough opens
        // QuickRechargeActivity. Coupons with some available buy with is_ticket 1, and coupons
        // with none start a coupon purchase.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buy_method == 2) { // 用金额支付
                    dialog.dismiss();
                    if (is_enough) {
                        user_by_article(match_id, 0, 1);
                    } else {
                        context.startActivity(new Intent(context, QuickRechargeActivity.class));
                    }
                } else {
                    if (information.getData().getIntelligence_num().equals("0")) {
                        // 剩下的鱼大于券的价格时才能购买--》弹窗
                        float user_money = Float.parseFloat(left_money);
                        // Example: balance 30 with a coupon price of 20 opens the confirm dialog;
                        // balance 20 with price 20 opens recharge, because the test is strictly
                        // greater.
                        float ticket_money = Float.parseFloat(information.getData().getIntelligence_price());
                        if (user_money > ticket_money) {
                            // The purchase dialog stays open here and is dismissed only if the
                            // user confirms.
                            showResureDialog(information, dialog, v);
                        } else {
                            context.startActivity(new Intent(context, QuickRechargeActivity.class));
                        }
                    } else {
                        dialog.dismiss();
                        // Type 1 is sent for both payment methods; only is_ticket differs.
                        user_by_article(match_id, 1, 1);
                    }
                }

            }
        });
        // Shows the dialog only if it is not already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * pos 1 marks the coupon option as selected; any other value marks fish.
     */
    private void selectChoice(ImageView couponImageView, ImageView fishImageView, int pos) {
        if (pos == 1) {
            couponImageView.setImageResource(R.mipmap.button_select);
            fishImageView.setImageResource(R.mipmap.button_not_select);
        } else {
            couponImageView.setImageResource(R.mipmap.button_not_select);
            fishImageView.setImageResource(R.mipmap.button_select);
        }
    }

    //请求购买情报
    public void user_by_article(String id, int is_ticket, int type) {

        // is_ticket 1 pays with coupons, 0 with fish; the schedule id picks the match.
        String url = URL.user_buy_intell + Utils.getPublicParameter(context) + "&schedule_id=" + id + "&is_ticket=" + is_ticket + "&type_id=" + type;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(context, "购买失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Dismisses the dialog field on any parsed response, so the purchase dialog must
                // have been created by showBuyDialogs before this is called.
                dialog.dismiss();
                RegisterInfo information = JSON.parseObject(s, RegisterInfo.class);
                if (information.getStatus() == 0) {
                    Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
                    // 10088 and 10090 are posted together after a successful unlock; a coupon-only
                    // purchase posts only 10091.
                    EventBus.getDefault().post(new EventBusBean(10088, ""));
                    EventBus.getDefault().post(new EventBusBean(10090, ""));
                } else if (information.getStatus() == 3) {
                    showOfflineDialog(context, information.getLast_login_time(), information.getDevice_name());
                    // 清除本地数据
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    Toast.makeText(context, information.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // 购买军情券
    public void buyMilitaryCoupons(final View v) {

        // Buys coupons with fish; the response uses the same status codes as the other requests.
        String url = URL.user_buy_intell_ticket + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                RegisterInfo information = JSON.parseObject(s, RegisterInfo.class);
                if (information.getStatus() == 0) {
                    Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventBusBean(10091, ""));
                    // After a successful coupon purchase the balance is fetched again, which
                    // reopens the purchase dialog with the new coupon count; v is the footer buy
                    // button.
                    getUserMoney(match_id, v);
                } else if (information.getStatus() == 3) {
                    showOfflineDialog(context, information.getLast_login_time(), information.getDevice_name());
                    // 清除本地数据
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    Toast.makeText(context, information.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Asks the user to confirm a coupon purchase; the message states the coupon price in fish and
     * how many coupons the purchase gives.
     */
    private void showResureDialog(final MilitaryBuyInfo information, final Dialog buyDialog, final View v) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        String message = "确认支付" + information.getData().getIntelligence_price() + "鱼购买" + information.getData().getBuy_intelligence_num() + "张军情券？";
        normalDialog.setMessage(message);
        normalDialog.setTitle("友情提示");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the coupon purchase, then closes the purchase dialog;
                        // getUserMoney later opens a new one when the purchase succeeds.
                        buyMilitaryCoupons(v);
                        if (buyDialog != null) {
                            buyDialog.dismiss();
                        }
                    }
                });
        // The cancel button has no action of its own; AlertDialog closes itself when any of its
        // buttons is pressed.
        normalDialog.setNeutralButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // 显示
        AlertDialog exitDialog = normalDialog.create();
        exitDialog.show();
    }

    /**
     * The context field is replaced by ctx, so every later request, toast and dialog in this
     * adapter uses the new context.
     */
    public void showOfflineDialog(Context ctx, String times, String deviceName) {
        this.context = ctx;
        // 清除本地数据
        Utils.clearSP(context, null);
        Utils.clearSP(context, "user_info");
        // The shared-preference flag "off_line" lets only one offline dialog open, even when
        // several responses report status 3. The close button, or cancelling the dialog, sets it
        // back to false.
        if (!Utils.getBoolean(context, "off_line", "off_line")) {
            Utils.setBoolean(context, "off_line", true, "off_line");
            // The dialog field is replaced each time a new offline dialog is opened.
            dialogs = new Dialog(context, R.style.mask_dialog);
            final View view = View.inflate(context, R.layout.offline_dialog, null);
            TextView textView = (TextView) view.findViewById(R.id.text);
            // The login time and device name come from the server response and are inserted into
            // the HTML text without escaping.
            String s = "<font color='#666666'>您的账号已于</font><font color='#3d3d3d'>" + times + "</font><font color='#666666'>,在</font><font color='#3d3d3d'>" + deviceName + "</font><font color='#666666'>进行登录，您已被迫下线。如非您本人操作，请立即修改密码，防止被盗用。</font>";
            textView.setText(Html.fromHtml(s));
            final Window window = dialogs.getWindow();
            dialogs.setCanceledOnTouchOutside(true);
            dialogs.setCancelable(true);
            // Cancelling by back or by an outside touch resets the flag, so a later status 3 can
            // show the dialog again.
            dialogs.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    Utils.setBoolean(context, "off_line", false, "off_line");
                }
            });
            window.setBackgroundDrawable(new ColorDrawable());
            ImageView close_img = (ImageView) view.findViewById(R.id.dialog_close);
            window.setContentView(view);  //添加自定义布局
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The close button clears the flag and opens LoginActivity so the user can sign in
            // again.
            close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogs != null) {
                        dialogs.dismiss();
                        Utils.setBoolean(context, "off_line", false, "off_line");
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });
            // Shows the dialog only if it is not already visible.
            if (dialogs != null && !dialogs.isShowing()) {
                dialogs.show();
            }
        }
    }

}
