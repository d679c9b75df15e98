/*
 * Shows one day's matches that carry paid intelligence. The user picks a date from a calendar
 * strip, filters by league or single-match play, pages through results, and can buy or read about
 * intelligence coupons. The calendar reply comes first, and its is_today entry sets the date for
 * jc_schedule. Every reload path (date tap, refresh, load-more, filter commit, login return,
 * events) calls jc_schedule with a page number, a league id string and a single flag. The fields
 * mPage, dates, sclassIds and is_single carry the current query between these paths, and the
 * SharedPreferences file sp_grand carries per-league filter state from the filter dialog to its
 * commit. Coupon count, balance, price and help text each come from their own request and feed the
 * purchase and help dialogs.
 */
package com.obsarix.cattiger.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.CouponsActivity;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.adapter.DateAdapter;
import com.obsarix.cattiger.adapter.MilitaryFilterAdapter;
import com.obsarix.cattiger.adapter.MilitaryListAdapter;
import com.obsarix.cattiger.base.EventBaseFragment;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.BaseBean;
import com.obsarix.cattiger.model.CouponsNum;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.MilitaryData;
import com.obsarix.cattiger.model.Schedule_Calendar;
import com.obsarix.cattiger.model.UserFish;
import com.obsarix.cattiger.utils.NetUtils;
import com.obsarix.cattiger.utils.ToastUtils;
import com.obsarix.cattiger.utils.Utils;
import com.obsarix.cattiger.view.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 军情
 */
public class MilitaryFragment extends EventBaseFragment implements View.OnClickListener {
    /**
     * One client from Utils.getClient() serves every request here, and each response handler
     * writes straight into this fragment's fields and views.
     */
    private AsyncHttpClient client = Utils.getClient();
    private GridView gv;
    private ListView lv;
    private MyListView filterListView;
    private DateAdapter dateAdapter;
    private MilitaryListAdapter adapter;
    private LinearLayout select_ll, no_data_ll;
    private TextView total_num, total_having, total_no, grand_buy_tv, grand_num_tv;
    /**
     * These are public static, so they hold the icons of the most recently built filter dialog and
     * can be read or replaced from outside this instance. showHeadDialog assigns them, and onClick
     * and schedule_sclass change their backgrounds.
     */
    public static ImageView total_img, check_img;
    private ImageView single_line;
    private LinearLayout single_ll;
    /**
     * Page last requested. Every reload path resets it to 1 and load-more raises it. onFinish
     * lowers it again when a later page fails, so the next pull asks for the same page.
     */
    private int mPage = 1;
    /**
     * Holds the is_single value from the last filter reply. It is set right after the filter
     * dialog opens, before any commit tap can read it; the commit compares it with "1" and "0".
     */
    private String mSingle;
    /**
     * Rows of the page most recently returned by jc_schedule; onFinish checks its size to decide
     * whether more pages exist.
     */
    private List<Schedule_Calendar> list = new ArrayList<>();
    /**
     * All rows loaded for the current date and filter, page after page. The list adapter gets a
     * fresh copy of it after each page.
     */
    private List<Schedule_Calendar> lists = new ArrayList<>();
    /**
     * Calendar days from schedule_calendar. Date taps index into it by grid position, so the grid
     * adapter must be built from this same list.
     */
    private List<Schedule_Calendar> list_Calendar = new ArrayList<>();  //当前日期
    /**
     * Leagues for the filter dialog. The keys written to sp are indices into this list, so its
     * order must match the order used when the keys were written.
     */
    private List<Schedule_Calendar> list_sclass = new ArrayList<>();    //赛事集合
    private String dates, texts;    //当前日期  文字
    /**
     * Selected league ids, each with a leading comma, as ",3,7"; empty means no league filter.
     * Every caller strips the first character before passing it to jc_schedule.
     */
    private String sclassIds = ""; //所有赛事 字符串  拼接

    /**
     * Header state of the filter dialog: 0 after all leagues were selected, 1 after they were
     * cleared or single play was chosen. screening_all_select branches on it.
     */
    public static int tag = 1;
    /**
     * Indices of list_sclass that had a key in sp at the last commit. When it covers every league,
     * the commit either shows a message or requests without league ids.
     */
    private List<Integer> deselected = new ArrayList<>();
    /**
     * listRequestDone is 0 while a list request is in flight and 1 once it finishes; date taps
     * are ignored until it is 1. listRequestOk records whether the last list request succeeded
     * (1) or failed (0), for onFinish.
     */
    private int tags, listRequestDone = 0, is_single = 0, listRequestOk = 0, position;
    private MilitaryFilterAdapter filterAdapter;    //赛事适配器
    /**
     * Static toggle for the single-play row. showHeadDialog and both branches of
     * screening_all_select reset it to 0, and single_parent_ll flips it between 0 and 1.
     */
    public static int type = 0;  //区分是单关
    /**
     * dialog is the league filter. dialogs is shared by the purchase dialog and the help dialog,
     * so it refers to whichever was built last, and submit_tv dismisses that one.
     */
    private Dialog dialog, dialogs;
    /**
     * Opened as sp_grand in initView. A key named by a league index marks that league as left out
     * when the filter is committed; date taps, select-all and single play clear it.
     */
    private SharedPreferences sp;
    private ImageView introduction_img;
    private RefreshLayout refreshLayout;
    private boolean isRefresh = false;
    /**
     * Price, validity days and title come from confirm_purchase_flash_sale, and grandDialogs shows
     * them. Until that request succeeds, militaryMoney is 0 and both strings are null.
     */
    private String strDate, strTitle;
    private int militaryMoney;
    /**
     * Body text view of the help dialog. It is assigned in showDialogs before explain_txt runs, so
     * the reply has a view to fill.
     */
    private TextView txt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy; while registered,
        // onEventMainThread receives EventBusBean posts.
        EventBus.getDefault().register(this);
        // context is the base class's static field; the response handlers read it as
        // EventBaseFragment.context.
        context = getActivity();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_military, null);
        // Opened before init so the filter state is ready when the first dialog or date tap reads
        // it.
        sp = getActivity().getSharedPreferences("sp_grand", Context.MODE_PRIVATE);
        /**-----------------加载框----------------**/
        showLoadingView(getActivity());
        // Views are looked up before any request starts, since every response handler writes into
        // them.
        init(root);
        /**-----------------获取领取总数量----------------**/
        if (Utils.isLogin(getActivity())) {
            // The coupon count needs a logged-in user; otherwise the label keeps the text from the
            // layout.
            getTicketNum();
        }
        //获取军情券价格信息
        confirm_purchase_flash_sale();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Calendar loading waits until here, and its success chains into the first list load.
        super.onActivityCreated(savedInstanceState);
        /**-----------------日历数据----------------**/
        schedule_calendar();
    }

    /**
     * 筛选比赛弹窗
     */
    private void showHeadDialog() {
        // Opening the dialog resets single play, so is_single is 0 again even if the dialog is
        // then closed without a commit.
        is_single = 0;
        type = 0;
        // A new Dialog and new views are built on each call, and the static icon fields and
        // single_ll now point at this dialog's views.
        dialog = new Dialog(getActivity(), R.style.mask_dialog);
        View view = View.inflate(getActivity(), R.layout.military_dialog_layout, null);
        ImageView back = view.findViewById(R.id.match_back_img);
        TextView commit = view.findViewById(R.id.screening_commit);
        total_img = view.findViewById(R.id.quan_img);
        RelativeLayout all_select = view.findViewById(R.id.screening_all_select);
        single_ll = view.findViewById(R.id.single_parent_ll);
        single_line = view.findViewById(R.id.single_line);
        check_img = view.findViewById(R.id.check_img);
        filterListView = view.findViewById(R.id.screening_lv);

        single_ll.setOnClickListener(this);
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        all_select.setOnClickListener(this);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The dialog fills the right two thirds of the screen with full height. For a width of
        // 1080 pixels, x is 360 and the width is 720.
        int mWidth = wm.getDefaultDisplay().getWidth();  //全屏宽度
        params.x = (mWidth / 3); //设置x坐标
        params.width = (mWidth - params.x);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setWindowAnimations(R.style.right_dialog_animation); //设置窗口弹出动画
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /*
     * 比赛日历
     * */
    private void schedule_calendar() {
        // The calendar response picks the date for the first list load, so the list is only
        // requested from inside this callback; without it the loading view is hidden here.
        String url = URL.schedule_calendar + Utils.getPublicParameter(getActivity()) + "&type=" + 1;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure no list request follows, so the list keeps whatever it showed before.
                EventBaseFragment.showMessage("服务器连接异常，请稍后重试");
                hide();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseBean bb = JSON.parseObject(responseString, BaseBean.class);
                if (bb.getStatus() == 0) {
                    // The grid is rebuilt from this list on each reply, so a later date tap's
                    // position indexes the same list.
                    list_Calendar = bb.getData();
                    dateAdapter = new DateAdapter(getActivity(), list_Calendar);
                    gv.setAdapter(dateAdapter);
                    // Every day is scanned, so if several have is_today 1 the last one wins. If
                    // none has it, dates keeps its earlier value and the counters stay unchanged.
                    for (int i = 0; i < list_Calendar.size(); i++) {
                        if (list_Calendar.get(i).getIs_today() == 1) {
                            dates = list_Calendar.get(i).getDate();
                            total_num.setText("" + list_Calendar.get(i).getNum());
                            total_having.setText("" + list_Calendar.get(i).getNum2());
                            total_no.setText("" + list_Calendar.get(i).getNum1());
                        }
                    }
                    /**-----------------比赛数据----------------**/
                    jc_schedule(dates, mPage, sclassIds, is_single);
                } else if (bb.getStatus() == 3) {
                    // Status 3 shows the offline dialog with the last login time and device from
                    // the reply, and no list request follows.
                    hide();
                    showOfflineDialog(getActivity(), bb.getLast_login_time(), bb.getDevice_name());
                } else {
                    hide();
                    EventBaseFragment.showMessage(bb.getMessage());
                }
            }
        });
    }

    /**
     * @param date      日期
     * @param page      页码数
     * @param sclass_id 赛事
     * @param single    玩法
     * 军情 比赛列表
     */
    private void jc_schedule(String date, int page, String sclass_id, int single) {
        // Blocks date taps until onFinish sets listRequestDone back to 1.
        listRequestDone = 0;
        // Parameters are joined into the query string as they are. A null date becomes the text
        // null, and an empty sclass_id sends the key with no value.
        String url = URL.intelligence_list + Utils.getPublicParameter(getActivity()) + "&date=" + date + "&page=" + page + "&sclass_id=" + sclass_id + "&type=" + 1 + "&single=" + single;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                EventBaseFragment.showMessage("服务器连接异常，请稍后重试");
                // onFinish runs after this callback and reads this flag to decide how the refresh
                // layout closes.
                listRequestOk = 0;
                // A failed first page shows the empty view only when nothing is loaded yet;
                // otherwise the earlier rows stay visible.
                if (page == 1) {
                    if (lists.size() == 0) {
                        lv.setVisibility(View.GONE);
                        no_data_ll.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listRequestOk = 1;
                // lists gathers every loaded page; a first page starts it afresh.
                if (isRefresh || page == 1) {
                    lists.clear();
                }

                // The clear above runs before the status is checked, so a page-1 reply with a
                // non-zero status also empties lists, while the adapter keeps the copy it was
                // given.
                BaseBean football = JSON.parseObject(responseString, BaseBean.class);
                if (football.getStatus() == 0) {
                    // list holds only the page just returned; onFinish reads it.
                    list = football.getData();
                    // An empty page 1 swaps in the no-data view. An empty later page changes
                    // nothing here, and onFinish then reports no more data.
                    if (list.size() != 0) {
                        lv.setVisibility(View.VISIBLE);
                        no_data_ll.setVisibility(View.GONE);
                        lists.addAll(list);
                        if (list.size() != 0) {
                            // Page 1 attaches a new adapter; every page shows a copy of lists, so
                            // later pages join the rows shown.
                            if (page == 1) {
                                adapter = new MilitaryListAdapter(getActivity());
                                adapter.setListBeen(new ArrayList<>(lists));
                                lv.setAdapter(adapter);
                            } else {
                                adapter.setListBeen(new ArrayList<>(lists));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (page == 1) {
                            lv.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (football.getStatus() == 3) {
                    // Status 3 shows the offline dialog; any other non-zero status only shows the
                    // server message in a toast.
                    showOfflineDialog(EventBaseFragment.context, football.getLast_login_time(), football.getDevice_name());
                } else {
                    ToastUtils.showToastShort(EventBaseFragment.context, football.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // hide() and the reset of listRequestDone run for every outcome, after success or
                // failure alike.
                hide();
                listRequestDone = 1;
                // Example: page 3 fails, so mPage goes from 3 back to 2 and the next pull asks for
                // page 3 again. If page 3 instead succeeds with 0 rows, load-more is marked as
                // having no more data until a page-1 success resets it.
                if (listRequestOk == 0) {
                    if (page == 1) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadmore(false);
                    } else {
                        mPage--;
                        refreshLayout.finishLoadmore(false);
                    }
                } else if (listRequestOk == 1) {
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                        // resetNoMoreData lets load-more work again after an earlier page ended
                        // with no more data.
                        refreshLayout.resetNoMoreData();
                        if (list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    } else {
                        if (list.size() == 0) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                }
            }
        });
    }

    private void init(View v) {
        // list starts empty, so onFinish and event 10093 have a list to read before any reply
        // arrives.
        list = new ArrayList<Schedule_Calendar>();
        no_data_ll = v.findViewById(R.id.no_data_ll);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        // Load-more runs only when the user pulls up, not automatically when the list reaches its
        // end.
        refreshLayout.setEnableAutoLoadmore(false);
        grand_buy_tv = v.findViewById(R.id.grand_buy_tv);
        grand_num_tv = v.findViewById(R.id.grand_num_tv);
        introduction_img = v.findViewById(R.id.introduction_img);
        total_num = v.findViewById(R.id.total_num_f);
        total_having = v.findViewById(R.id.total_having_f);
        total_no = v.findViewById(R.id.total_no_f);
        gv = v.findViewById(R.id.foot_date_gv);
        lv = v.findViewById(R.id.football_fg_lv);
        select_ll = v.findViewById(R.id.select_ll);
        select_ll.setOnClickListener(this);
        grand_buy_tv.setOnClickListener(this);
        grand_num_tv.setOnClickListener(this);
        introduction_img.setOnClickListener(this);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignored while a list request is running, so the date shown stays the one listed.
                if (listRequestDone != 1) {
                    return;
                }
                // A date change drops every league filter and single play. Clearing sp returns
                // every league to selected for the next filter dialog.
                is_single = 0;
                sp.edit().clear().commit();
                // upDate marks the tapped position in the grid adapter, and the counters are read
                // from list_Calendar at the same position, so both must come from the same list.
                dateAdapter.upDate(position);
                dateAdapter.notifyDataSetChanged();
                total_num.setText("" + list_Calendar.get(position).getNum());
                total_having.setText("" + list_Calendar.get(position).getNum2());
                total_no.setText("" + list_Calendar.get(position).getNum1());
                dates = list_Calendar.get(position).getDate();
                if (listRequestDone == 1) {
                    showLoadingView(EventBaseFragment.context);
                    // Clearing the adapter field does not change the list view; the old rows stay
                    // on screen until the page-1 reply attaches a new adapter.
                    adapter = null;
                    list = new ArrayList<Schedule_Calendar>();
                    sclassIds = "";
                    mPage = 1;
                    jc_schedule(dates, mPage, sclassIds, is_single);
                    if (adapter != null) {
                        adapter.notifyDataSetInvalidated();
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh keeps the current date, league filter and single flag and asks for page
                // 1 again; lists is emptied only when that reply arrives.
                if (NetUtils.isConnected(EventBaseFragment.context)) {
                    mPage = 1;
                    // sclassIds is stored as ",id1,id2", so the leading comma is dropped. Example:
                    // ",3,7" becomes "3,7".
                    if (!sclassIds.equals("")) {
                        jc_schedule(dates, mPage, sclassIds.substring(1), is_single);
                    } else {
                        jc_schedule(dates, mPage, sclassIds, is_single);
                    }
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    // Without a connection the pull closes as failed and mPage is left unchanged.
                    refreshLayout.finishRefresh(false);
                }
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (NetUtils.isConnected(EventBaseFragment.context)) {
                    isRefresh = false;
                    // Example: with mPage 2 the pull asks for page 3, but if lists is empty it
                    // asks for page 1 again instead.
                    mPage += 1;
                    if (lists.size() == 0) {
                        mPage = 1;
                    }
                    if (!sclassIds.equals("")) {
                        jc_schedule(dates, mPage, sclassIds.substring(1), is_single);
                    } else {
                        jc_schedule(dates, mPage, sclassIds, is_single);
                    }
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    // Offline load-more closes as failed before mPage is raised, so the page count
                    // stays as it was.
                    refreshLayout.finishLoadmore(false);
                }
            }
        });
    }

    /*
     * 比赛日历 赛事
     * */
    private void schedule_sclass(String date) {
        // Leagues are fetched for the date currently listed. A failed request is silent: no
        // message appears and no dialog opens.
        String url = URL.intelligence_filtrate + Utils.getPublicParameter(getActivity()) + "&date=" + date + "&type=" + 1;
        Log.e("666", "竞彩足球--日期--URL===" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                //解析赛事bean类
                MilitaryData football_sclass = JSON.parseObject(responseString, MilitaryData.class);
                if (football_sclass.getStatus() == 0) {
                    list_sclass = football_sclass.getData().getSchedule();
                    // No leagues means a toast and no dialog. The dialog views below are only
                    // touched once the dialog has opened or is already showing.
                    if (list_sclass.size() == 0) {
                        Toast.makeText(EventBaseFragment.context, "暂无赛事筛选", Toast.LENGTH_SHORT).show();
                    } else {
                        //筛选弹窗
                        if (dialog == null || !dialog.isShowing()) {
                            showHeadDialog();
                        }

                        // getIs_single must not be null here, since equals is called on it. "1"
                        // shows the single row and any other value hides it.
                        mSingle = football_sclass.getData().getSchedule_single().getIs_single();
                        if (mSingle.equals("1")) {
                            single_ll.setVisibility(View.VISIBLE);
                            single_line.setVisibility(View.VISIBLE);
                        } else {
                            single_ll.setVisibility(View.GONE);
                            single_line.setVisibility(View.GONE);
                        }

                        // Both branches select every league; they differ in the header icon and
                        // tag. Example with 5 leagues: sp with 2 keys gives an unchecked header
                        // and tag 1, while sp with 0 or 5 keys is cleared and gives a checked
                        // header and tag 0. With more keys than leagues, neither branch runs.
                        for (int i = 0; i < list_sclass.size(); i++) {
                            if (sp.getAll().size() < list_sclass.size() && sp.getAll().size() != 0) {
                                list_sclass.get(i).setSelected(true);
                                total_img.setBackgroundResource(R.mipmap.screening_no_check);
                                tag = 1;
                            }
                            if (sp.getAll().size() == 0 || sp.getAll().size() == list_sclass.size()) {
                                sp.edit().clear().commit();
                                list_sclass.get(i).setSelected(true);
                                total_img.setBackgroundResource(R.mipmap.screening_check);
                                tag = 0;
                            }
                        }

                        // A new filter adapter is built from list_sclass on each reply, after the
                        // selection flags are set.
                        filterAdapter = new MilitaryFilterAdapter(getActivity());
                        filterAdapter.setdata(list_sclass);
                        filterListView.setAdapter(filterAdapter);
                    }
                } else if (football_sclass.getStatus() == 3) {
                    showOfflineDialog(getActivity(), football_sclass.getLast_login_time(), football_sclass.getDevice_name());
                } else {
                    EventBaseFragment.showMessage(football_sclass.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户军情券数量
     */
    private void getTicketNum() {
        String url = URL.user_ticket_count + Utils.getPublicParameter(context);
        Log.e("666", "用户免单券总数量--URL==" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserFish fish = JSON.parseObject(responseString, UserFish.class);
                // The label is updated only when ticket_num is present, and it then shows
                // intelligence_num. A failed request leaves the label as it was; a non-zero status
                // other than 3 resets it to zero.
                if (fish.getStatus() == 0) {
                    if (fish.getData().getTicket_num() != null) {
                        grand_num_tv.setText("我的券：" + fish.getData().getIntelligence_num() + "张");
                    }
                } else if (fish.getStatus() == 3) {
                    showOfflineDialog(getActivity(), fish.getLast_login_time(), fish.getDevice_name());
                } else {
                    EventBaseFragment.showMessage(fish.getMessage());
                    grand_num_tv.setText("我的券：" + 0 + "张");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 购买军情券
     */
    private void user_buy_intell_ticket() {
        // The loading view opened here is closed in onFinish, after success or failure.
        showLoadingView(getActivity());
        String url = URL.user_buy_intell_ticket + Utils.getPublicParameter(context);
        Log.e("666", "用户--购买免单券--URL==" + url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                EventBaseFragment.showMessage("购买失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserFish fish = JSON.parseObject(responseString, UserFish.class);
                if (fish.getStatus() == 0) {
                    EventBaseFragment.showMessage("购买成功");
                    // A successful purchase reloads the coupon count so the label shows the new
                    // total.
                    getTicketNum();
                } else if (fish.getStatus() == 3) {
                    showOfflineDialog(getActivity(), fish.getLast_login_time(), fish.getDevice_name());
                } else {
                    EventBaseFragment.showMessage(fish.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The fragment's own views, the filter dialog's controls and the purchase dialog's submit
        // button all register this fragment, so every one of their taps arrives here.
        switch (v.getId()) {
            case R.id.select_ll:
                // dates is the day currently listed, so the filter offers that day's leagues.
                schedule_sclass(dates);
                break;
            case R.id.submit_tv:
                // tags was set by grandDialogs when the purchase dialog opened: 1 when the balance
                // is below the price, 2 otherwise.
                dialogs.dismiss();
                if (tags == 1) {
                    startActivity(new Intent(getActivity(), QuickRechargeActivity.class));
                } else if (tags == 2) {
                    user_buy_intell_ticket();
                }
                break;
            case R.id.grand_buy_tv:
                if (Utils.isLogin(getActivity())) {
                    getUserMoney();
                } else {
                    // This login is started without a request code, so returning from it reloads
                    // nothing here.
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.introduction_img:
                showDialogs();
                break;
            case R.id.grand_num_tv:
                if (Utils.isLogin(getActivity())) {
                    startActivity(new Intent(context, CouponsActivity.class).putExtra("type", 1));
                } else {
                    // Request code 1007 makes onActivityResult reload the coupon count and the
                    // list after login.
                    startActivityForResult(new Intent(context, LoginActivity.class), 1007);
                }
                break;
            case R.id.match_back_img:
                dialog.dismiss();
                break;
            case R.id.single_parent_ll:
                if (type == 0) {
                    // Choosing single play writes a key for every league index, so at commit every
                    // league counts as left out and the request goes out with no league ids and
                    // single 1. Tapping again only turns is_single off; the keys stay until
                    // select-all or a date tap clears them.
                    is_single = 1;
                    sp.edit().clear().commit();
                    for (int i = 0; i < list_sclass.size(); i++) {
                        sp.edit().putString("" + i, "").commit();
                    }
                    filterAdapter.notifyDataSetChanged();
                    type = 1;
                    tag = 1;
                    total_img.setBackgroundResource(R.mipmap.screening_no_check);
                    check_img.setBackgroundResource(R.mipmap.screening_check);
                } else {
                    is_single = 0;
                    type = 0;
                    check_img.setBackgroundResource(R.mipmap.screening_no_check);
                }
                break;
            case R.id.screening_all_select:
                if (list_sclass.size() != 0) {
                    // With tag 1, sp is cleared and every league is selected; with tag 0, a key is
                    // written for every index so all leagues are left out. Both turn single play
                    // off, so a commit right after clearing all, with mSingle "0" or "1", shows a
                    // message instead of a request.
                    if (tag == 1) {
                        sp.edit().clear().commit();
                        for (int i = 0; i < list_sclass.size(); i++) {
                            list_sclass.get(i).setSelected(true);
                        }
                        filterAdapter.notifyDataSetChanged();
                        tag = 0;
                        type = 0;
                        is_single = 0;
                        total_img.setBackgroundResource(R.mipmap.screening_check);
                        check_img.setBackgroundResource(R.mipmap.screening_no_check);
                    } else if (tag == 0) {
                        sp.edit().clear().commit();
                        for (int i = 0; i < list_sclass.size(); i++) {
                            sp.edit().putString("" + i, "").commit();
                        }
                        filterAdapter.notifyDataSetChanged();
                        tag = 1;
                        type = 0;
                        is_single = 0;
                        total_img.setBackgroundResource(R.mipmap.screening_no_check);
                    }
                }
                break;
            case R.id.screening_commit:
                /**--------------赛事-----------**/
                sclassIds = "";
                deselected = new ArrayList<>();
                // Indices without a stored key are selected; their ids are appended as ",id".
                // Indices with a key are collected in deselected.
                for (int i = 0; i < list_sclass.size(); i++) {
                    if (!sp.contains("" + i)) {
                        sclassIds += "," + list_sclass.get(i).getSclass_id();
                    } else {
                        deselected.add(i);
                    }
                }
                // A commit is stopped when every league is left out, unless single play is offered
                // and chosen. Example with 4 leagues, all keyed: mSingle "1" with is_single 1
                // requests page 1 with no league ids, while mSingle "0" shows the message.
                if (deselected.size() == list_sclass.size() && mSingle.equals("1") && is_single == 0 || deselected.size() == list_sclass.size() && mSingle.equals("0")) {
                    showMessage("至少选择一项赛事");
                } else {
                    adapter = null;
                    list = new ArrayList<Schedule_Calendar>();
                    mPage = 1;
                    if (deselected.size() == list_sclass.size()) {
                        jc_schedule(dates, mPage, "", is_single);
                    } else {
                        // At least one league is selected here, so sclassIds is not empty and the
                        // leading comma can be dropped.
                        jc_schedule(dates, mPage, sclassIds.substring(1), is_single);
                    }

                    // The dialog closes only when a request was sent; a stopped commit keeps it
                    // open.
                    dialog.dismiss();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户鱼豆
     */
    private void getUserMoney() {
        String url = URL.user_fish_num + Utils.getPublicParameter(getActivity());
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserFish fish = JSON.parseObject(responseString, UserFish.class);
                if (fish.getStatus() == 0) {
                    // fish_num is parsed as a float and truncated, so "12.8" becomes 12.
                    int userMoney = (int) Float.parseFloat(fish.getData().getFish_num());
                    // No new purchase dialog opens while dialogs is showing, whether that is the
                    // purchase dialog or the help dialog.
                    if (dialogs == null || !dialogs.isShowing()) {
                        grandDialogs(userMoney);
                    }
                } else if (fish.getStatus() == 3) {
                    showOfflineDialog(getActivity(), fish.getLast_login_time(), fish.getDevice_name());
                } else {
                    Toast.makeText(getActivity(), fish.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 购买领取军情弹窗
     */
    private void grandDialogs(int money) {
        dialogs = new Dialog(getActivity(), R.style.mask_dialog);
        View view = View.inflate(context, R.layout.buy_grand_dialog, null);
        TextView user_money = view.findViewById(R.id.user_money);
        TextView submit_tv = view.findViewById(R.id.submit_tv);
        TextView surplus_money = view.findViewById(R.id.surplus_money);
        TextView title = view.findViewById(R.id.title);
        TextView money_text = view.findViewById(R.id.money_text);
        TextView day_num = view.findViewById(R.id.day_number);
        title.setText(strTitle);
        // These texts come from confirm_purchase_flash_sale; if that reply has not arrived yet,
        // they show 0 and null.
        money_text.setText(militaryMoney + "鱼");
        day_num.setText("军情券有效期: 购买起" + strDate + "天内有效");
        user_money.setText(money + "鱼");
        submit_tv.setOnClickListener(this);
        Window window = dialogs.getWindow();
        // Tapping outside, pressing back or tapping the close icon all dismiss this dialog.
        dialogs.setCanceledOnTouchOutside(true);
        dialogs.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = view.findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        if (dialogs != null && !dialogs.isShowing()) {
            dialogs.show();
        }

        // Example with a price of 50: a balance of 30 sets tags 1 and a recharge button and shows
        // 30; a balance of 80 sets tags 2 and shows 50 as the amount to pay.
        if (money < militaryMoney) {
            tags = 1;
            submit_tv.setText("前往充值");
            surplus_money.setText(money + "鱼");
        } else {
            tags = 2;
            submit_tv.setText("鱼额支付");
            surplus_money.setText(militaryMoney + "鱼");
        }
    }

    /**
     * 介绍
     */
    private void showDialogs() {
        dialogs = new Dialog(getActivity(), R.style.mask_dialog);
        View view = View.inflate(context, R.layout.use_text_dialog, null);
        TextView text = view.findViewById(R.id.phone_text);
        txt = view.findViewById(R.id.text);
        TextView title_tv = view.findViewById(R.id.title_tv);
        title_tv.setText("军情券使用说明");
        // The contact line is read from the config preferences under service_qq, while the body
        // text arrives later from explain_txt.
        text.setText(Utils.getSPString(context, "config", "service_qq"));
        Window window = dialogs.getWindow();
        dialogs.setCanceledOnTouchOutside(true);
        dialogs.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        ImageView close_img = view.findViewById(R.id.dialog_close);
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        if (dialogs != null && !dialogs.isShowing()) {
            dialogs.show();
        }
        // Called after the dialog is shown, so txt is already assigned when the reply arrives.
        explain_txt();
    }

    /*
     * 说明文案
     * */
    private void explain_txt() {
        String url = URL.explain_txt + Utils.getPublicParameter(context);
        Log.e("666", url);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                CouponsNum couponsNum = JSON.parseObject(responseString, CouponsNum.class);
                if (couponsNum.getStatus() == 0) {
                    texts = couponsNum.getData().getExplain_4();
                    if (!TextUtils.isEmpty(texts)) {
                        // The server text carries a backslash followed by n, and each such pair
                        // becomes a real line break. An empty text leaves the layout's text in
                        // place.
                        txt.setText(texts.replace("\\n", "\n"));
                    }
                } else if (couponsNum.getStatus() == 3) {
                    showOfflineDialog(EventBaseFragment.context, couponsNum.getLast_login_time(), couponsNum.getDevice_name());
                } else {
                    EventBaseFragment.showMessage(couponsNum.getMessage());
                }
            }
        });
    }

    /*
     * 军情券价格、有效期和标题
     * */
    private void confirm_purchase_flash_sale() {
        String url = URL.confirm_purchase_flash_sale + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                CouponsNum couponsNum = JSON.parseObject(responseString, CouponsNum.class);
                if (couponsNum.getStatus() == 0) {
                    // price must be a whole-number string, since Integer.parseInt throws on "9.9"
                    // or an empty value.
                    militaryMoney = Integer.parseInt(couponsNum.getData().getPrice());
                    strDate = couponsNum.getData().getDay_number();
                    strTitle = couponsNum.getData().getTitle();
                } else if (couponsNum.getStatus() == 3) {
                    showOfflineDialog(EventBaseFragment.context, couponsNum.getLast_login_time(), couponsNum.getDevice_name());
                } else {
                    EventBaseFragment.showMessage(couponsNum.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops onEventMainThread calls once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login started from the ticket count returns 1007. sclassIds drops its leading
        // comma, as on refresh.
        if (requestCode == 1007) {
            getTicketNum();
            mPage = 1;
            // lists is cleared at once, and the date, league ids and single flag stay as they
            // were.
            lists.clear();
            jc_schedule(dates, mPage, sclassIds.equals("") ? sclassIds : sclassIds.substring(1), is_single);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (Utils.isLogin(getActivity())) {
                getTicketNum();
            }
            // Showing the fragment again drops the league ids but not the keys in sp. It then
            // reloads the calendar, which moves dates to the is_today entry and reloads page 1.
            sclassIds = "";
            mPage = 1;
            list.clear();
            schedule_calendar();
        }
    }

    /**
     * onEventMainThread作为消息处理的方法
     */
    public void onEventMainThread(EventBusBean event) {
        // 10092 stores which list row the next 10090 applies to. 10090 marks that row in the
        // rows shown as unlocked and refreshes the count; 10091 (a coupon pack bought) refreshes
        // only the count. 10093 reloads page 1.
        if (event.getPosition() == 10092) {
            // The content string must be an integer index into the rows shown; otherwise parseInt
            // throws.
            position = Integer.parseInt(event.getContent());
        } else if (event.getPosition() == 10090) {
            getTicketNum();
            // position indexes the rows the list shows. After a date or filter reset they stay
            // those of the adapter the list holds until a reload brings page 1.
            ((Schedule_Calendar) lv.getItemAtPosition(position)).setIntelligence_state("1");
            ((MilitaryListAdapter) lv.getAdapter()).notifyDataSetChanged();
        } else if (event.getPosition() == 10091) {
            getTicketNum();
        } else if (event.getPosition() == 10093) {
            // 10093 keeps the date, league ids and single flag and asks for page 1 again; lists is
            // emptied when that reply arrives.
            getTicketNum();
            mPage = 1;
            list.clear();
            jc_schedule(dates, mPage, sclassIds.equals("") ? sclassIds : sclassIds.substring(1), is_single);
        }
    }
}
