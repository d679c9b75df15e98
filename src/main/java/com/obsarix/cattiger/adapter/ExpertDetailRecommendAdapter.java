/*
 * Binds an expert's article list into RecyclerView rows and runs the paid-article purchase flow
 * from a row tap. Each row's free flag and bought flag decide both its price label and what a tap
 * does: open the article page, show a notice, send the user to login, or start a purchase. A
 * purchase fetches the fish balance (getUserMoney), then the purchase details (getBuyData), then
 * shows a payment dialog (showHeadDialogs), whose submit button calls user_by_article or opens
 * recharge. These steps share the adapter's list, expert id, payment method and dialog fields.
 * Status 3 in each of the three responses shows the offline dialog and clears stored user data.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.BuyInformation;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.ExpertArticle;
import com.obsarix.cattiger.model.RegisterInfo;
import com.obsarix.cattiger.model.UserFish;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *  Purpose; 专家主页,近期稿件,最近购买
 */

public class ExpertDetailRecommendAdapter extends RecyclerView.Adapter<ExpertDetailRecommendAdapter.MyHolder> {
    private Context context;
    /**
     * Holds the latest offline notice; showOfflineDialog replaces it on every call, and its close
     * button dismisses whichever dialog this field holds at that moment.
     */
    private Dialog dialog;
    /**
     * Holds the latest payment dialog; getUserMoney reads it on the enough-fish path so a second
     * payment dialog is not opened while one is showing.
     */
    private Dialog dialogs;
    /**
     * Sent as the expert_id extra with every article-page intent built here; stays empty until
     * setExpertid is called.
     */
    private String expertid = "" ;
    /**
     * One HTTP client serves the balance, purchase-details and buy requests.
     */
    private AsyncHttpClient client = Utils.getClient();
    /**
     * Payment choice read by the dialog's submit button: 1 pays by voucher, 2 pays by fish.
     * showHeadDialogs and the radio listener both write it, so the last dialog shown decides its
     * value.
     */
    private int buy_method = 1;
    /**
     * setList stores the given reference, so the caller and this adapter share one list;
     * user_by_article changes entries in it after a successful purchase.
     */
    private List<ExpertArticle.DataBean> list = new ArrayList<>();

    public String getExpertid() {
        return expertid;
    }

    public void setExpertid(String expertid) {
        this.expertid = expertid;
    }

    public List<ExpertArticle.DataBean> getList() {
        return list;
    }

    public void setList(List<ExpertArticle.DataBean> list) {
        this.list = list;
    }

    /**
     * Values 1 and 2 hide the original-price block; any other value, including the default 0,
     * shows the full price and bought-state labels from the item flags.
     */
    private int tag = 0;  //用来判断是最近购买列表还是近期稿件列表

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }


    /**
     * The context is used to inflate rows, start activities, show toasts and build dialogs; on
     * Android, dialogs need an Activity context.
     */
    public ExpertDetailRecommendAdapter(Context context) {
        this.context = context;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params are read.
        View view = LayoutInflater.from(context).inflate(R.layout.home_recommend_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Both flags are read once per bind and captured by the click listeners. After a purchase,
        // notifyDataSetChanged rebinds the row, so the listeners pick up the new values.
        final int isFree = list.get(position).getIs_free();
        final int isBuy = list.get(position).getIs_buy();

        // Login is checked on each tap, not at bind time; a logged-out tap goes to LoginActivity
        // whatever the flags are.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isLogin(context)) {
                    // isFree 1 and 4 open the article without checking isBuy. isFree 2 opens it
                    // only when bought, and with isBuy 2 starts the purchase. isFree 3 opens it
                    // only when bought and otherwise shows the match-in-progress notice.
                    if (isFree == 1) {
                        context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("expert_id", expertid).putExtra("type", 11));
                    } else if (isFree == 2) {
                        if (isBuy == 1) {
                            context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("expert_id", expertid).putExtra("type", 11));
                        } else if (isBuy == 2) {
                            // The tapped view is the one disabled while the request runs.
                            getUserMoney(position, list.get(position).getArticle_id(), v);
                        }
                    } else if (isFree == 3) {
                        if (isBuy == 1) {
                            context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("expert_id", expertid).putExtra("type", 11));
                        } else {
                            Toast.makeText(context, "比赛进行中,不可购买", Toast.LENGTH_SHORT).show();
                        }
                    } else if (isFree == 4) {
                        context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("expert_id", expertid).putExtra("type", 11));
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });


        holder.name.setText(list.get(position).getName());
        holder.content.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getTimes());

        // Glide is only called from the main thread; the application context ties the image
        // request to the app's lifetime instead of the activity's.
        if (Util.isOnMainThread()){
            Glide.with(context.getApplicationContext()).load(list.get(position).getUrl_official()).placeholder(R.mipmap.default_head).into(holder.icon);
        }

        // The article and purchase lists show no original price. The purchase list labels every
        // row with the view text, whatever its flags are.
        if (tag == 1) {  //近期稿件
            holder.rl.setVisibility(View.INVISIBLE);
            holder.price.setVisibility(View.INVISIBLE);
            holder.line.setVisibility(View.INVISIBLE);

        } else if (tag == 2) {  //最近购买
            holder.rl.setVisibility(View.INVISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.price.setText("查看");
        }else {
            holder.rl.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);

            // Example: isFree 1, isBuy 2, price "30", original "50" shows "30鱼" and the
            // original-price block with "50鱼". isFree 2 with isBuy 2 shows only "30鱼". isFree 3
            // with isBuy 2 shows the in-progress label. isBuy 1 shows the bought label for isFree
            // 1 to 3.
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
                holder.price.setText("查看");
                holder.rl.setVisibility(View.GONE);
            }
        }

        // Same decision table as the row listener above, but this listener passes article_ll as
        // the view to disable during the purchase requests.
        holder.article_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isLogin(context)) {
                    if (isFree == 1) {
                        context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("expert_id", expertid).putExtra("type", 11));
                    } else if (isFree == 2) {
                        if (isBuy == 1) {
                            context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("expert_id", expertid).putExtra("type", 11));
                        } else if (isBuy == 2) {
                            getUserMoney(position, list.get(position).getArticle_id(), holder.article_ll);
                        }
                    } else if (isFree == 3) {
                        if (isBuy == 1) {
                            context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("expert_id", expertid).putExtra("type", 11));
                        } else {
                            Toast.makeText(context, "比赛进行中,不可购买", Toast.LENGTH_SHORT).show();
                        }
                    } else if (isFree == 4) {
                        context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("expert_id", expertid).putExtra("type", 11));
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

    }

    /**
     * Fetches the fish balance before showing the purchase dialog. The tapped view is made
     * unclickable to block repeat taps. The success path turns it back on in getBuyData's
     * onFinish, and the other paths here turn it back on directly.
     */
    private void getUserMoney(final int position, final String id, final View view) {
        // The view stays unclickable until one of the response paths below, or getBuyData's
        // onFinish, turns it back on.
        view.setClickable(false);
        Utils.showLoadingView(context);
        String url = URL.user_fish_num + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Status 0 means success, and 3 means the token was invalidated by a login
                // elsewhere; any other status shows the server's message.
                UserFish userFish = JSON.parseObject(s, UserFish.class);
                if (userFish.getStatus() == 0) {
                    // The balance goes through a string so the same text can be passed on to the
                    // dialog for display. Example: balance 25, price "30" gives 30 > 25, so
                    // getBuyData runs with is_enough false and the dialog offers recharge. A price
                    // equal to the balance counts as enough.
                    String leftMoney = "" + userFish.getData().getFish_num();
                    float user_fish = Float.parseFloat(leftMoney);
                    float article_fish = Float.parseFloat(list.get(position).getPrice());
                    if (article_fish > user_fish) {  //用户鱼的不够
                        getBuyData(position, id, leftMoney, false, view);
                    } else {  //够
                        // Only the enough-fish path checks for a payment dialog already on screen;
                        // if one is showing, the request stops here and the view and loader are
                        // restored.
                        if (dialogs == null || !dialogs.isShowing()) {
                            getBuyData(position, id, leftMoney, true, view);
                        } else {
                            view.setClickable(true);
                            Utils.hide();
                        }
                    }

                } else if (userFish.getStatus() == 3) {
                    //账号其他端登录异常- token 失效
                    view.setClickable(true);
                    Utils.hide();
                    // The view and loader are restored first so the offline dialog is not covered
                    // by the loading view, then both stored preference sets are cleared.
                    showOfflineDialog(userFish.getLast_login_time(), userFish.getDevice_name());
                    Utils.clearSP(context,null);
                    Utils.clearSP(context,"user_info");

                } else {
                    view.setClickable(true);
                    Utils.hide();
                    Toast.makeText(context, userFish.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failed balance request only restores the view and loader; the user gets no
                // message.
                view.setClickable(true);
                Utils.hide();
            }
        });
    }

    /**
     * Shows no loading view of its own, because the one from getUserMoney is still up; onFinish
     * hides it and re-enables the view after success and failure alike.
     */
    private void getBuyData(final int position, final String id, final String leftMoney, final boolean is_enough, final View view) {  //获取弹出框数据
        String url = URL.confirm_the_purchase + Utils.getPublicParameter(context) + "&article_id=" + id;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                BuyInformation buyInformation = JSON.parseObject(s, BuyInformation.class);
                if (buyInformation.getStatus() == 0) {
                    // is_up is compared as a string, and only "1" (on sale) opens the dialog.
                    if (buyInformation.getData().getIs_up().equals("1")) { //是否上架 1上架
                        // A scheme count of "-" selects the schedule-list layout (tag 1); any
                        // other value selects the issue-and-count layout (tag 2).
                        if (buyInformation.getData().getScheme_num().equals("-")) { //值为-时为列表形式显示  默认风格
                            showHeadDialogs(position, buyInformation, leftMoney, 1, is_enough, 2);
                        } else { //值为个数时按照个数显示
                            showHeadDialogs(position, buyInformation, leftMoney, 2, is_enough, 2);
                        }
                    } else {
                        //文章已下架或不存在
                        Toast.makeText(context, "此文章已下架或不存在", Toast.LENGTH_SHORT).show();
                    }
                } else if (buyInformation.getStatus() == 3) {
                    //账号其他端登录异常- token 失效
                    showOfflineDialog(buyInformation.getLast_login_time(), buyInformation.getDevice_name());
                    Utils.clearSP(context,null);
                    Utils.clearSP(context,"user_info");
                } else {
                    Toast.makeText(context, buyInformation.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(context, "服务器连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // In the loopj handler, onFinish runs after onSuccess or onFailure, so this
                // cleanup happens once per request whatever the outcome.
                super.onFinish();
                view.setClickable(true);
                Utils.hide();
            }
        });
    }

    /**
     * Builds a new offline dialog on each call, showing the other login's time and device name
     * inside colored font spans.
     */
    public void showOfflineDialog(String times,String deviceName) {  //账号其他端登录异常
        dialog = new Dialog(context, R.style.mask_dialog);
        View view = View.inflate(context, R.layout.offline_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        String text = "<font color='#666666'>您的账号已于</font>" + "<font color='#3d3d3d'>"+times+"</font>"
                +"<font color='#666666'>,在</font>"+"<font color='#3d3d3d'>"+deviceName+"</font>"
                +"<font color='#666666'>进行登录，您已被迫下线。如非您本人操作，请立即修改密码，防止被盗用。</font>";
        // Html.fromHtml turns the font tags into colored spans; times and deviceName are put into
        // the markup as they are.
        textView.setText(Html.fromHtml(text));
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // An empty ColorDrawable makes the window background transparent so only the inflated
        // layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = (ImageView) view.findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Shows the dialog only if it is not already on screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * is_ticket 0 pays by fish and 1 pays by voucher. A success refreshes other screens, marks the
     * item bought and opens the article, and onFinish hides the loader in every case.
     */
    public void user_by_article(final String id, final int position, final int is_ticket) {  //用户购买文章 is_ticket: 0 否 1是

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
                    // Both events carry code 1005 and differ only in their text.
                    EventBus.getDefault().post(new EventBusBean(1005, "首页资讯刷新"));  //首页资讯刷新
                    EventBus.getDefault().post(new EventBusBean(1005, "比赛详情页资讯刷新"));  //比赛详情页资讯刷新
                    Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
                    // Setting is_free 2 and is_buy 1 makes the next bind show the bought label
                    // without the original-price block, and makes a tap open the article directly.
                    list.get(position).setIs_free(2);
                    list.get(position).setIs_buy(1);
                    // Rebinds every row so the click listeners capture the updated flags.
                    notifyDataSetChanged();
                    context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", list.get(position).getArticle_id()).putExtra("expert_id", expertid).putExtra("type", 11));
                } else if (registerInfo.getStatus() == 3) {
                    //账号其他端登录异常- token 失效
                    showOfflineDialog(registerInfo.getLast_login_time(), registerInfo.getDevice_name());
                    Utils.clearSP(context,null);
                    Utils.clearSP(context,"user_info");
                }else {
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
     * The tag parameter shadows the field and picks the dialog layout, not the list type. deflaut
     * 1 preselects the voucher option; any other value hides the voucher option and preselects
     * fish.
     */
    private void showHeadDialogs(final int position, BuyInformation buyInformation, String leftMoney, int tag, final boolean is_enough, int deflaut) {  //做单弹出解压方案列表.购买方式对话框
        dialogs = new Dialog(context, R.style.mask_dialog);
        View view = View.inflate(context, R.layout.buy_article_dialog2, null);
        final TextView title = (TextView) view.findViewById(R.id.title_tv);
        TextView time = (TextView) view.findViewById(R.id.time_tv2);
        TextView price = (TextView) view.findViewById(R.id.price_tv);
        final TextView submit = (TextView) view.findViewById(R.id.submit_tv);
        TextView type = (TextView) view.findViewById(R.id.type_tv);
        TextView issue = (TextView) view.findViewById(R.id.issue_num_tv);
        TextView num = (TextView) view.findViewById(R.id.num_tv);
        final ListView listView = (ListView) view.findViewById(R.id.list_view);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.buy_rg);
        final RadioButton fishRadioButton = (RadioButton) view.findViewById(R.id.fish_buy_rb);

        // The listener is registered before the setChecked calls below, so those calls fire it too
        // and set the same buy_method and submit text as the code written beside them.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.fish_buy_rb:  //鱼额
                        buy_method = 2;
                        if (is_enough) {  //鱼额够用
                            submit.setText("鱼额支付");
                        } else {  //鱼额不足
                            submit.setText("前往充值");
                        }

                        break;

                    case R.id.coupon_buy_rb:  //代金券
                        buy_method = 1;
                        submit.setText("代金券支付");
                        break;
                }
            }
        });

        title.setText(buyInformation.getData().getTitle());  //标题
        time.setText("销售截止：" + buyInformation.getData().getStop_time());  //时间

        // The balance is shown as a whole number: "25.5" becomes 25.0f and is cast to 25.
        float money = Float.valueOf(leftMoney);
        fishRadioButton.setText("鱼额：" + (int) money + "鱼");

        // The price comes from the list item, not from the purchase details, so it matches the row
        // label.
        price.setText(list.get(position).getPrice() + "鱼");
        final RadioButton radioButton = (RadioButton) view.findViewById(R.id.coupon_buy_rb);
        if (deflaut == 1) {
            buy_method = 1;
            submit.setText("代金券支付");
            radioButton.setText("代金券(" + buyInformation.getData().getTicket_num() + "张可用)");
            radioButton.setVisibility(View.VISIBLE);
            radioButton.setChecked(true);
        } else {
            buy_method = 2;
            radioButton.setVisibility(View.GONE);
            fishRadioButton.setChecked(true);

            if (is_enough) {  //鱼额够用
                submit.setText("鱼额支付");
            } else {  //鱼额不足
                submit.setText("前往充值");
            }
        }


        // Layout 1 lists the schedules through BuyInformationAdapter, keyed by the detail's type;
        // layout 2 shows the issue number and scheme count instead.
        if (tag == 1) {  //滚单带出解压列表
            ll.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            BuyInformationAdapter adapter = new BuyInformationAdapter(context, buyInformation.getData().getType());
            adapter.setDataBeen(buyInformation.getData().getSchedules());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (tag == 2) {  //期号&方案数
            ll.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            issue.setText(buyInformation.getData().getMatch_number() + "");  //期号
            num.setText(buyInformation.getData().getScheme_num() + "");  //方案数
        }

        Window window = dialogs.getWindow();
        dialogs.setCanceledOnTouchOutside(true);
        dialogs.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = (ImageView) view.findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
            }
        });
        // The dialog is dismissed first, then buy_method picks the action. Example: buy_method 2
        // with is_enough false opens QuickRechargeActivity, and buy_method 1 buys with is_ticket
        // 1.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //按buy_method去调用  鱼支付  // 代金券支付 //前往充值
                dialogs.dismiss();
                if (buy_method == 2) {  //鱼支付
                    if (is_enough) {  //鱼额够用-去支付
                        user_by_article(list.get(position).getArticle_id(), position, 0);
                    } else {  //鱼额不足-去充值
                        context.startActivity(new Intent(context, QuickRechargeActivity.class));
                    }
                } else {  //代金券支付
                    user_by_article(list.get(position).getArticle_id(), position, 1);
                }


            }
        });

        // The dialog was just created, so this guard only stops a second show call on the same
        // instance.
        if (dialogs != null && !dialogs.isShowing()) {
            dialogs.show();
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the current list reference, so a list passed to setList shows only
        // after the caller notifies the adapter.
        return list.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binds reuse the references
     * instead of searching the layout again.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView content;
        public TextView price;
        public TextView time;
        public RelativeLayout rl;
        public TextView original_price;
        public LinearLayout ll;
        public LinearLayout article_ll;
        private TextView line;
        public LinearLayout parent_ll;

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
