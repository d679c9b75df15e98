/*
 * Lists paid articles in a RecyclerView and drives the purchase flow when a row is tapped. A
 * logged-out tap opens LoginActivity, and a free or already-bought article opens WapActivity with
 * type 12. An unbought paid article goes through getUserMoney (fish balance), getBuyData (purchase
 * details), showHeadDialogs (choice of payment) and user_by_article (the purchase), which flags
 * the row as bought and opens the article. In each of the three requests, a response with status 3
 * shows the forced-offline dialog and clears stored preferences. The dialog fields and buy_method
 * are adapter-wide state that is reused across taps.
 */
package com.obsarix.cattiger.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.BuyInformation;
import com.obsarix.cattiger.model.RegisterInfo;
import com.obsarix.cattiger.model.TwoPrice;
import com.obsarix.cattiger.model.UserFish;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class TwoPriceAdapter extends RecyclerView.Adapter<TwoPriceAdapter.MyHolder> {
    private Dialog dialog;
    /**
     * One client from Utils serves every request this adapter makes.
     */
    private AsyncHttpClient client = Utils.getClient();
    private Dialog dialogs;
    private Context context;

    public List<TwoPrice.DataBean> getList() {
        return list;
    }

    public void setList(List<TwoPrice.DataBean> list) {
        this.list = list;
    }

    /**
     * As with setList, this is the caller's list instance, not a copy.
     */
    private List<TwoPrice.DataBean> list = new ArrayList<>();

    public TwoPriceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.two_price_item, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, final int i) {
        myHolder.content.setText(list.get(i).getTitle());
        myHolder.time.setText(list.get(i).getMatch_time());
        // Price label: is_free 1 shows "2鱼"; is_free 2 shows "已购" when is_buy is 1 and "2鱼" when
        // it is 2. Any other combination leaves whatever text the recycled holder last had.
        if (list.get(i).getIs_free() == 1) {
            myHolder.price.setText("2鱼");
        } else if (list.get(i).getIs_free() == 2) {
            if (list.get(i).getIs_buy() == 1) {
                myHolder.price.setText("已购");
            } else if (list.get(i).getIs_buy() == 2) {
                myHolder.price.setText("2鱼");
            }
        }
        myHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = Utils.getBoolean(context, "", "isLogin");
                if (isLogin) {
                    // These are the same branches as the label. Only is_free 2 with is_buy 2
                    // starts a purchase, and unmatched values do nothing.
                    if (list.get(i).getIs_free() == 1) {
                        context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(i).getArticle_id()).putExtra("type", 12));
                    } else if (list.get(i).getIs_free() == 2) {
                        if (list.get(i).getIs_buy() == 1) {
                            context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(i).getArticle_id()).putExtra("type", 12));
                        } else if (list.get(i).getIs_buy() == 2) {
                            // The row view goes in so getUserMoney can disable it, which stops
                            // repeated taps from starting parallel purchase flows.
                            getUserMoney(i, list.get(i).getArticle_id(), myHolder.ll);
                        }
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView name, content, time, price;
        public LinearLayout ll;
        public ImageView icon;

        public MyHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
            price = (TextView) itemView.findViewById(R.id.price);
            time = (TextView) itemView.findViewById(R.id.time);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
        }
    }

    /**
     * 1 means coupon payment and 2 means fish payment. It is written by showHeadDialogs and its
     * radio listener and read by the submit click. Because it is one field for the adapter, the
     * most recently opened dialog sets it.
     */
    private int buy_method = 1;

    /**
     * The row is made unclickable and the loading view is shown here. Both are undone in
     * getBuyData's onFinish, or here when no purchase details are requested.
     */
    private void getUserMoney(final int j, final String id, final View view) {
        view.setClickable(false);
        Utils.showLoadingView(context);
        // The request URL is the endpoint followed by the shared parameter string from Utils.
        String url = URL.user_fish_num + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                view.setClickable(true);
                Utils.hide();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                UserFish userFish = JSON.parseObject(s, UserFish.class);
                if (userFish.getStatus() == 0) {
                    String str_fish_num = "" + userFish.getData().getFish_num();
                    // The balance is compared with a fixed price of 2. With fish_num 1, 2 > 1, so
                    // getBuyData gets is_enough false and the dialog offers recharge. With
                    // fish_num 5, is_enough is true.
                    float user_fish = Float.parseFloat(str_fish_num);
                    float price = Float.parseFloat("2");
                    if (price > user_fish) {
                        getBuyData(j, id, str_fish_num, false, view);
                    } else {
                        // If a purchase dialog is already open, no second request is made. The row
                        // is re-enabled and the loader hidden here, because no getBuyData onFinish
                        // will run to do it.
                        if (dialogs != null && dialogs.isShowing()) {
                            view.setClickable(true);
                            Utils.hide();
                        } else {
                            getBuyData(j, id, str_fish_num, true, view);
                        }
                    }
                } else if (userFish.getStatus() == 3) {
                    view.setClickable(true);
                    Utils.hide();
                    // Status 3 shows the offline dialog with the last login time and device name,
                    // then clears the default preferences and "user_info".
                    showOfflineDialog(userFish.getLast_login_time(), userFish.getDevice_name());
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    view.setClickable(true);
                    Utils.hide();
                    Toast.makeText(context, userFish.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * left_money is the balance as a string and is only forwarded for display. is_enough decides
     * the submit label and what submit does.
     */
    private void getBuyData(final int j, String id, final String left_money, final boolean is_enough, final View view) {
        String url = URL.confirm_the_purchase + Utils.getPublicParameter(context) + "&article_id=" + id;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // This only shows a toast. Re-enabling the row and hiding the loader happen in
                // onFinish, which the async-http handler runs after both success and failure.
                Toast.makeText(context, "服务器连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                BuyInformation buyInformation = JSON.parseObject(s, BuyInformation.class);
                if (buyInformation.getStatus() == 0) {
                    // Only is_up "1" proceeds to the dialog; any other value shows a toast. A
                    // scheme_num of "-" selects tag 1 (schedule list), and anything else selects
                    // tag 2 (match number and scheme count). Both calls pass default_choice 2.
                    if (buyInformation.getData().getIs_up().equals("1")) {
                        if (buyInformation.getData().getScheme_num().equals("-")) {
                            showHeadDialogs(j, buyInformation, left_money, 1, is_enough, 2);
                        } else {
                            showHeadDialogs(j, buyInformation, left_money, 2, is_enough, 2);
                        }
                    } else {
                        Toast.makeText(context, "此文章已下架或不存在", Toast.LENGTH_SHORT).show();
                    }
                } else if (buyInformation.getStatus() == 3) {
                    showOfflineDialog(buyInformation.getLast_login_time(), buyInformation.getDevice_name());
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    Toast.makeText(context, buyInformation.getMessage(), Toast.LENGTH_LONG).show();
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
     * Each call builds a new Dialog and stores it in dialog, replacing the previous reference, so
     * the close button acts on the latest one.
     */
    public void showOfflineDialog(String times, String deviceName) {
        dialog = new Dialog(context, R.style.mask_dialog);
        View view = View.inflate(context,
                R.layout.offline_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // Fixed phrases use #666666 and the inserted time and device name use #3d3d3d;
        // Html.fromHtml turns the font tags into coloured spans.
        String html = "<font color='#666666'>您的账号已于</font><font color='#3d3d3d'>" + times + "</font>" +
                "<font color='#666666'>,在</font><font color='#3d3d3d'>" + deviceName + "</font><font color='#666666'>进行登录，您已被迫下线。如非您本人操作，请立即修改密码，防止被盗用。</font>";
        textView.setText(Html.fromHtml(html));
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // A ColorDrawable with no colour set is transparent, so only the layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = (ImageView) view
                .findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * is_ticket is 1 for coupon payment and 0 for fish payment. The loader shown here is hidden in
     * onFinish whatever the outcome.
     */
    public void user_by_article(final String id, final int j, int is_ticket) {
        Utils.showLoadingView(context);
        String url = URL.user_by_article + Utils.getPublicParameter(context) + "&article_id=" + id + "&is_ticket=" + is_ticket;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(context, "购买失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                RegisterInfo registerInfo = JSON.parseObject(s, RegisterInfo.class);
                if (registerInfo.getStatus() == 0) {
                    Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
                    // Setting is_free 2 and is_buy 1 makes the row's label show bought after the
                    // rebind, and later taps open the article directly. j is the position captured
                    // when the dialog was built, so the list must still hold the same rows.
                    list.get(j).setIs_free(2);
                    list.get(j).setIs_buy(1);
                    notifyDataSetChanged();
                    context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(j).getArticle_id()).putExtra("type", 12));
                } else if (registerInfo.getStatus() == 3) {
                    showOfflineDialog(registerInfo.getLast_login_time(), registerInfo.getDevice_name());
                    Utils.clearSP(context, null);
                    Utils.clearSP(context, "user_info");
                } else {
                    Toast.makeText(context, registerInfo.getMessage(), Toast.LENGTH_LONG).show();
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
     * The new Dialog goes into the dialogs field, which getUserMoney checks so that a second tap
     * does not stack another purchase dialog.
     */
    private void showHeadDialogs(final int j, final BuyInformation information, final String left_money, final int tag, final boolean is_enough, int default_choice) {
        dialogs = new Dialog(context, R.style.mask_dialog);
        View view = View.inflate(context,
                R.layout.buy_article_dialog2, null);
        TextView title = (TextView) view.findViewById(R.id.title_tv);
        TextView time = (TextView) view.findViewById(R.id.time_tv2);
        TextView price = (TextView) view.findViewById(R.id.price_tv);
        final TextView submit = (TextView) view.findViewById(R.id.submit_tv);
        TextView typeTextView = (TextView) view.findViewById(R.id.type_tv);
        TextView issue = (TextView) view.findViewById(R.id.issue_num_tv);
        TextView num = (TextView) view.findViewById(R.id.num_tv);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.buy_rg);
        RadioButton rb = (RadioButton) view.findViewById(R.id.fish_buy_rb);
        // The listener is registered before the setChecked calls below, and RadioGroup reports
        // programmatic checks too. Those calls therefore run through it and set buy_method and the
        // submit label a second time.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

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
                    default:
                        break;
                }
            }
        });
        title.setText(information.getData().getTitle());
        time.setText("销售截止：" + information.getData().getStop_time());
        // The balance is parsed and truncated for display: "12.5" becomes "鱼额：12鱼".
        float left_float = Float.valueOf(left_money);
        rb.setText("鱼额：" + (int) left_float + "鱼");
        // The shown price comes from the list row, not from the purchase-details response.
        price.setText(list.get(j).getPrice() + "鱼");
        RadioButton rb2 = (RadioButton) view.findViewById(R.id.coupon_buy_rb);
        // default_choice 1 preselects coupon payment and shows the available ticket count. Any
        // other value hides the coupon option and preselects fish. Every call in this adapter
        // passes 2.
        if (default_choice == 1) {
            buy_method = 1;
            submit.setText("代金券支付");
            rb2.setText("代金券(" + information.getData().getTicket_num() + "张可用)");
            rb2.setVisibility(View.VISIBLE);
            rb2.setChecked(true);
        } else {
            buy_method = 2;
            rb2.setVisibility(View.GONE);
            rb.setChecked(true);
            if (is_enough) {
                submit.setText("鱼额支付");
            } else {
                submit.setText("前往充值");
            }
        }
        // tag 1 replaces the summary block with a ListView of schedules rendered by
        // BuyInformationAdapter. tag 2 shows the match number and scheme count instead.
        if (tag == 1) {
            ll.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            BuyInformationAdapter buyInformationAdapter = new BuyInformationAdapter(context, information.getData().getType());
            buyInformationAdapter.setDataBeen(information.getData().getSchedules());
            listView.setAdapter(buyInformationAdapter);
            buyInformationAdapter.notifyDataSetChanged();
        } else if (tag == 2) {
            ll.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            issue.setText("" + information.getData().getMatch_number());
            num.setText("" + information.getData().getScheme_num());
        }

        Window window = dialogs.getWindow();
        dialogs.setCanceledOnTouchOutside(true);
        dialogs.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = (ImageView) view
                .findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before acting. buy_method 2 with enough balance buys
                // with fish (is_ticket 0), and without enough balance it opens
                // QuickRechargeActivity. Any other buy_method buys with a coupon (is_ticket 1).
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
        // dialogs was just created above, so this guard only matters if the show is reached again
        // on the same instance.
        if (dialogs != null && !dialogs.isShowing()) {
            dialogs.show();
        }
    }
}
