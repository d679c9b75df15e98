/*
 * Loads the intelligence entries for one match and shows them in a one-column RecyclerView, with a
 * full-screen photo viewer for their images. onResume and one EventBus code both clear the lists
 * and call getData, whose success handler swaps in the server's lists, works out the price and
 * show flag, and hands them all to MilitaryRecyclerAdapter. Another EventBus code opens the viewer
 * at a given row. init, reached through initView, must run before onResume because onResume uses
 * the adapter that init creates.
 */
package com.obsarix.cattiger.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.MilitaryRecyclerAdapter;
import com.obsarix.cattiger.adapter.MilitaryViewPagerAdapter;
import com.obsarix.cattiger.base.BaseFragment;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.MilitaryContent;
import com.obsarix.cattiger.utils.Utils;
import com.github.chrisbanes.photoview.PhotoView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**-----------------------------------------------------
 *  军情Fragment  调用接口:URL.intelligence_detail
 *
 *                 大图查看用ViewPager + PhotoView
 *
 */
public class MilitaryInformationFragment extends BaseFragment {
    /**
     * One shared client from Utils is used for every request in this fragment.
     */
    private AsyncHttpClient client = Utils.getClient() ;
    private RelativeLayout noDataRL ;//  没有数据时显示的布局
    private LinearLayout dataLL ; //  有数据时显示的布局
    private RecyclerView recyclerView ;
    private MilitaryRecyclerAdapter adapter ;
    /**
     * Replaced by the server's list on each successful load, so after the first load it is no
     * longer the list created here.
     */
    private List<MilitaryContent.DataBean.IntelligenceBean> list = new ArrayList<>() ;
    private Dialog dialogs ;
    private List<View> datas ;
    private MilitaryViewPagerAdapter viewPagerAdapter ;
    /**
     * Keeps its value between viewer openings and is reassigned only when a matching image is
     * found or when pos is 0.
     */
    private int currentPos = 0 ;
    private TextView numTextView ; //  大图显示位置
    /**
     * Holds only the entries with a non-empty image URL, so its indices can differ from those of
     * the full list.
     */
    private List<MilitaryContent.DataBean.IntelligenceBean> picList ; //  所有图片
    private String match_id ;
    private int totalNum = 0 ;
    private boolean is_show = false ; //   是否显示 默认不显示
    private String price = "" ;   //  赛事资料的价格
    private List<MilitaryContent.DataBean.TagBean> labels = new ArrayList<>() ;

    /**
     * greenrobot EventBus delivers this on the main thread because of the method name, so the
     * views can be touched directly.
     */
    public void onEventMainThread(EventBusBean event){
        if(event.getPosition() == 10087){
            // With nothing loaded yet, the request to open the viewer is ignored.
            if(list.size() != 0) {
                // The event content must hold a decimal row index into list.
                showDialog(Integer.parseInt(event.getContent()), list);
            }
        }else if(event.getPosition() == 10088){
            // Same reset and reload as onResume.
            list.clear();
            labels.clear();
            adapter.notifyDataSetChanged();
            getData(match_id,1) ;
        }

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity() ;
        // Must be paired with the unregister in onDestroy, or the bus keeps a reference to the
        // finished fragment.
        EventBus.getDefault().register(this);
        // The match id comes from the hosting activity's intent and is sent as schedule_id on
        // every request.
        match_id = getActivity().getIntent().getStringExtra("match_id") ;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_military_info , null) ;
        init(view);
        return view ;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen starts from empty lists and loads again. The adapter holds
        // the same lists, so it is told.
        list.clear();
        labels.clear();
        adapter.notifyDataSetChanged();
        getData(match_id,1) ;
    }

    private void init(View v){
        noDataRL = (RelativeLayout) v.findViewById(R.id.no_data_rl) ;
        dataLL = (LinearLayout) v.findViewById(R.id.data_ll) ;
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view) ;
        recyclerView.setLayoutManager(new GridLayoutManager(context,1));
        adapter = new MilitaryRecyclerAdapter(context) ;
    }


    private void getData(String match_id , int type){
        // Builds the query by appending the common parameters, then schedule_id and type; both
        // callers pass type 1.
        String url = URL.intelligence_detail + Utils.getPublicParameter(context) + "&schedule_id=" + match_id  + "&type=" +type ;
        client.get(url, new TextHttpResponseHandler() {
            // A failure leaves the emptied lists, so a later 10087 event shows no viewer.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Status 0 is a normal result, 3 means the session is offline, and any other value
                // shows the server's message.
                MilitaryContent data = JSON.parseObject(responseString , MilitaryContent.class) ;
                if(data.getStatus() == 0){
                    list = data.getData().getIntelligence() ;
                    labels = data.getData().getTag() ;
                    // When Utils.isNull reports the price as missing, the adapter gets "0".
                    if(Utils.isNull(data.getData().getPrice())){
                        price = "0" ;
                    }else{
                        price = data.getData().getPrice() ;
                    }

                    // The show flag is false when is_buy is "1" or match_state is "3", and true
                    // for any other pair of values.
                    if(data.getData().getIs_buy().equals("1") || data.getData().getMatch_state().equals("3")){
                        is_show = false  ;
                    }else{
                        is_show = true ;
                    }
                    totalNum = data.getData().getNum() ;
                    // An empty result shows the no-data layout and leaves the adapter unattached
                    // and unchanged.
                    if(list.size() == 0){
                        noDataRL.setVisibility(View.VISIBLE);
                        dataLL.setVisibility(View.INVISIBLE);
                    }else{
                        dataLL.setVisibility(View.VISIBLE);
                        noDataRL.setVisibility(View.INVISIBLE);
                        adapter.setTotalNum(totalNum);
                        adapter.setList(list);
                        adapter.setMatch_id(match_id);
                        adapter.setMatch_state(data.getData().getMatch_state());
                        adapter.setPrice(price);
                        adapter.setShow(is_show);
                        adapter.setLabels(labels);
                        // Attaching the adapter here, rather than in init, means it reaches the
                        // RecyclerView only once a load returns entries.
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }else if(data.getStatus() == 3){
                    // The offline dialog gets the last login time and device name from the
                    // response.
                    showOfflineDialog(context,data.getLast_login_time() , data.getDevice_name());
                }else{
                    showMessage(data.getMessage());
                }

            }
        });

    }

    /**
     * Builds a new dialog and new page views on every call, and keeps only entries with an image
     * as pages.
     */
    private void showDialog(int pos , final List<MilitaryContent.DataBean.IntelligenceBean> lists) {

        datas = new ArrayList<>() ;
        picList = new ArrayList<>() ;
        dialogs = new Dialog(context,R.style.mask_dialog);
        View view = View.inflate(context, R.layout.phtoto_view_layout, null);
        Window window = dialogs.getWindow() ;
        dialogs.setCanceledOnTouchOutside(true);
        dialogs.setCancelable(true);
        for(int i = 0 ; i < lists.size() ; i++){
            // Example: with four rows where row 1 has an empty URL, picList holds rows 0, 2 and 3,
            // and three pages are built.
            if(!lists.get(i).getImg_url().equals("")){
                View v = LayoutInflater.from(context).inflate(R.layout.military_viewpager_item,null);
                PhotoView photoview = (PhotoView) v.findViewById(R.id.pv);
                Glide.with(this).load(lists.get(i).getImg_url()).into(photoview);
                datas.add(v);
                picList.add(lists.get(i)) ;
                // Tapping any photo closes the whole viewer.
                photoview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(dialogs != null && dialogs.isShowing()) dialogs.dismiss();
                    }
                });
            }
        }
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.window_vp);
        viewPagerAdapter = new MilitaryViewPagerAdapter(datas);

        numTextView = (TextView) view.findViewById(R.id.num_tv) ;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Labels are 1-based, so page index 2 of 3 shows "3/3".
                numTextView.setText((position + 1) + "/" + picList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(viewPagerAdapter);
        // pos indexes the full list, so it is turned into a page index by matching image URLs;
        // with rows 0, 2 and 3 as pages, pos 3 matches k = 2.
        if(pos != 0){
            for(int k = 0 ; k < picList.size() ; k++){
                if(lists.get(pos).getImg_url().equals(picList.get(k).getImg_url())){
                    currentPos = k ;
                    break;
                }
            }
        }else{
            currentPos = 0 ;
        }
        // At page 0 no page change happens, so the label is written directly. For any other page,
        // the setCurrentItem call below fires onPageSelected, which writes it.
        if(currentPos == 0) {
            numTextView.setText("1/" + picList.size());
        }
        viewPager.setCurrentItem(currentPos);
        // The view is set before the size is changed, and the dialog is shown last so it opens
        // with its pages, label and current page already set.
        window.setContentView(view);
        //让dialog的width和height铺满父控件
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT ;
        params.height = WindowManager.LayoutParams.MATCH_PARENT ;
        // Only shown if it is not already on screen.
        if(dialogs != null && !dialogs.isShowing())  dialogs.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
