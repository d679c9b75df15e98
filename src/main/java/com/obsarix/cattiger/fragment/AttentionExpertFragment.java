/*
 * Shows the experts the user follows in a pull-to-refresh grid. When fewer than
 * MyData.ATTENTION_EXPERT_NUM are followed, it also shows a second grid of recommended experts.
 * Loading is a chain of GET requests on one shared client: expert_change_head fetches a list of
 * expert ids into list_id, its success starts getData, and getData may start getRecommandData.
 * Both later requests call setIs_hot(true) on each entry whose expert id is in list_id before
 * handing the list to an adapter. The chain runs at view creation when the login flag is set, on
 * pull to refresh, and on an EventBus event with position 401.
 */
package com.obsarix.cattiger.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.AttentionExpertAdapter;
import com.obsarix.cattiger.adapter.ExpertGridviewAdapter;
import com.obsarix.cattiger.base.BaseFragment;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.ChangeExpert;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.HomeExpert;
import com.obsarix.cattiger.model.MyConcernExpert;
import com.obsarix.cattiger.utils.MyData;
import com.obsarix.cattiger.utils.NetUtils;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttentionExpertFragment extends BaseFragment {
    private GridView attentionGridView;
    private AttentionExpertAdapter adapter;
    private ExpertGridviewAdapter gridviewAdapter;
    private TextView recommand;
    private GridView recommandGridView;
    private AsyncHttpClient client = Utils.getClient();
    private List<MyConcernExpert.DataBean> list;
    private MyConcernExpert concernExpert;
    private RelativeLayout recommandRL;
    private LinearLayout nodataLL;
    private List<HomeExpert.DataBean> recommandList = new ArrayList<HomeExpert.DataBean>();
    private RefreshLayout refreshLayout;
    private List<String> list_id = new ArrayList<String>();

    /**
     * Called by greenrobot EventBus on the main thread because this fragment registers in
     * onCreate. Only position 401 is acted on: it empties the followed list and restarts the whole
     * load chain, and other positions are ignored.
     */
    public void onEventMainThread(EventBusBean bean) {
        if (bean.getPosition() == 401) {
            list.clear();
            expert_change_head();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets BaseFragment's context field, which the refresh listener and expert_change_head
        // read when they build or guard requests.
        context = getActivity();
        // Paired with unregister in onDestroy, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention_expert, null);
        init(view);
        return view;
    }

    private void init(View view) {
        list = new ArrayList<>();
        recommandGridView = (GridView) view.findViewById(R.id.attention_expert_gridview);
        nodataLL = (LinearLayout) view.findViewById(R.id.nodata_ll);
        gridviewAdapter = new ExpertGridviewAdapter(getActivity(), 1);
        recommand = (TextView) view.findViewById(R.id.recommand_tv);
        recommandRL = (RelativeLayout) view.findViewById(R.id.recommand_rl);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Only pull-down refresh is enabled. There is no load-more step: getData always requests
        // page -1 and replaces the whole list.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // With no network the refresh is ended at once with a failed state. Otherwise it
                // ends in getData's onFinish, or in expert_change_head when the id request fails.
                if (NetUtils.isConnected(BaseFragment.context)) {
                    expert_change_head();
                } else {
                    toastShort("网络无连接，请重新连接网络");
                    refreshLayout.finishRefresh(false);
                }
            }
        });
        attentionGridView = (GridView) view.findViewById(R.id.attention_expert_lv);
        // This adapter is attached to attentionGridView only after a successful getData that
        // returns entries.
        adapter = new AttentionExpertAdapter(getActivity());

        // Without the stored login flag nothing is requested here. Both grids then stay as the
        // layout defines them until a pull or a 401 event.
        if (Utils.getBoolean(context, "", "isLogin")) {
            expert_change_head();
        }
    }

    /**
     * 获取推荐专家
     */
    private void getRecommandData(int type) {
        // Every caller in this class passes type 31.
        String url = URL.expert_list + Utils.getPublicParameter(getActivity()) + "&type=" + type;
        client.get(url, new TextHttpResponseHandler() {
            // Failure is ignored, which leaves the recommended section as it was before.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HomeExpert expert = JSON.parseObject(responseString, HomeExpert.class);
                // Status 0 shows the results. Status 3 opens the offline dialog with the server's
                // last login time and device name. Any other status is ignored here.
                if (expert.getStatus() == 0) {
                    if (expert.getData().size() != 0) {
                        recommandRL.setVisibility(View.VISIBLE);
                        recommandList = expert.getData();
                        // Marks each recommended expert whose id appears in list_id. For example,
                        // list_id ["a","c"] with recommended ids a, b, c sets is_hot on a and c
                        // and leaves b unchanged. Repeated ids only set the same flag again, and
                        // the cost is ids times entries.
                        for (int i = 0; i < list_id.size(); i++) {
                            for (int j = 0; j < recommandList.size(); j++) {
                                if (list_id.get(i).equals(recommandList.get(j).getExpert_id())) {
                                    recommandList.get(j).setIs_hot(true);
                                }
                            }
                        }
                        // The adapter is set and reattached on every success, so the grid shows
                        // the newest list.
                        gridviewAdapter.setList(recommandList);
                        recommandGridView.setAdapter(gridviewAdapter);
                        gridviewAdapter.notifyDataSetChanged();
                    } else {
                        // INVISIBLE keeps the section's space in the layout, unlike the GONE used
                        // by getData when enough experts are followed.
                        recommandRL.setVisibility(View.INVISIBLE);
                    }
                } else if (expert.getStatus() == 3) {
                    showOfflineDialog(getActivity(), expert.getLast_login_time(), expert.getDevice_name());
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void getData() {
        String url = URL.my_concern_expert + Utils.getPublicParameter(getActivity()) + "&page=-1";
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // onFinish still runs after this, so the refresh indicator is ended.
                showMessage("服务器连接异常，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                concernExpert = JSON.parseObject(responseString, MyConcernExpert.class);
                // Status 0 with entries shows the grid. Status 0 with no entries shows the empty
                // state and still loads recommendations. Status 3 opens the offline dialog, and
                // any other status shows the server's message.
                if (concernExpert.getStatus() == 0) {
                    if (concernExpert.getData().size() != 0) {
                        attentionGridView.setVisibility(View.VISIBLE);
                        nodataLL.setVisibility(View.INVISIBLE);
                        list = concernExpert.getData();
                        // Same id marking as in getRecommandData, using the list_id stored by the
                        // expert_change_head call that started this request.
                        for (int i = 0; i < list_id.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                if (list_id.get(i).equals(list.get(j).getExpert_id())) {
                                    list.get(j).setIs_hot(true);
                                }
                            }
                        }
                        adapter.setList(list);
                        attentionGridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // With fewer followed experts than ATTENTION_EXPERT_NUM, the recommended
                        // section is fetched below them. At or above that count the section is
                        // removed from the layout.
                        if (list.size() < MyData.ATTENTION_EXPERT_NUM) {
                            getRecommandData(31);
                        } else {
                            recommandRL.setVisibility(View.GONE);
                        }
                    } else {
                        getRecommandData(31);
                        attentionGridView.setVisibility(View.INVISIBLE);
                        nodataLL.setVisibility(View.VISIBLE);
                    }
                } else if (concernExpert.getStatus() == 3) {
                    showOfflineDialog(getActivity(), concernExpert.getLast_login_time(), concernExpert.getDevice_name());
                } else {
                    showMessage(concernExpert.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
            }
        });
    }

    /**
     * 获取关注专家的ID
     */
    private void expert_change_head() {
        String url = URL.expert_change_head + Utils.getPublicParameter(context);
        Log.e("666", "关注专家--expert_change_head--URL===" + url);
        // Only status 0 continues to getData. Every other outcome ends the refresh as failed here,
        // because getData and its onFinish never run on that path.
        client.get(url, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        showMessage("服务器连接异常，请稍后重试");
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        ChangeExpert changeExpert = JSON.parseObject(responseString, ChangeExpert.class);
                        if (changeExpert.getStatus() == 0) {
                            // Stored before getData so that both getData and the getRecommandData
                            // call it may start mark entries against this fresh id list.
                            list_id = changeExpert.getData();
                            getData();
                        } else if (changeExpert.getStatus() == 3) {
                            showOfflineDialog(getActivity(), changeExpert.getLast_login_time(), changeExpert.getDevice_name());
                            refreshLayout.finishRefresh(false);
                        } else {
                            showMessage(changeExpert.getMessage());
                            refreshLayout.finishRefresh(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }

        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
