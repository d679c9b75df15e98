/*
 * Lists articles from followed experts in a pull-to-refresh view that pages on pull-up, and adds a
 * recommended-article section under them when the first page is short. Refresh, load-more and
 * onResume all lead to getData with a page number held in mPage. getData's success handler may
 * start getRecommandData. The two requests share the row lists, the isRefresh flag and the tag
 * outcome field, which each handler's onFinish reads to close the refresh and load-more states.
 */
package com.obsarix.cattiger.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.adapter.HomeRecommendAdapter;
import com.obsarix.cattiger.base.BaseFragment;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.ExpertArticle;
import com.obsarix.cattiger.utils.NetUtils;
import com.obsarix.cattiger.utils.ToastUtils;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttentionMessageFragment extends BaseFragment{
	
	private AsyncHttpClient client;
	/**
	 * Page last requested: refresh and resume reset it to 1, load-more raises it, and a failed
	 * later page lowers it again so the next pull retries that page, e.g. at page 2 a load-more
	 * asks 3, fails, and mPage returns to 2.
	 */
	private int mPage = 1;
	/**
	 * Outcome of the last request, set to 0 on failure (by getData also on an error status) and 1
	 * on success. onFinish reads it to choose how to close the refresh and load-more states. Both
	 * getData and getRecommandData write it.
	 */
	private int tag = 0;
	/**
	 * True when the next successful response should replace the shown rows instead of appending to
	 * them.
	 */
	private boolean isRefresh = false;
	
	private RefreshLayout refreshLayout;
	private RecyclerView attention_list;
	private RecyclerView recommend_list;
	
	private HomeRecommendAdapter recommandAdapter;
	private HomeRecommendAdapter listAdapter;  //关注的文章列表
	
	/**
	 * Rows of the latest page response only; onFinish tests its size to decide whether more pages
	 * exist.
	 */
	private List<ExpertArticle.DataBean> list = new ArrayList<ExpertArticle.DataBean>();
	private List<ExpertArticle.DataBean> recommandList = new ArrayList<ExpertArticle.DataBean>();
	/**
	 * All followed-article rows loaded so far across pages; this is the list handed to
	 * listAdapter.
	 */
	private List<ExpertArticle.DataBean> lists = new ArrayList<ExpertArticle.DataBean>();
	
	private RelativeLayout recommandRL;
	private RelativeLayout nodataRL;
	private LinearLayout attentionLL;

	public AttentionMessageFragment() {
		client = Utils.getClient();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_attention_message, null);
		init(view);
		return view;
	}
	
	private void init(View view) {
		recommandRL = (RelativeLayout) view.findViewById(R.id.recommand_rl);
		nodataRL = (RelativeLayout) view.findViewById(R.id.nodata_rl);
		// The empty state stays hidden until a first-page load comes back empty or fails with
		// nothing shown.
		nodataRL.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.see_all_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only posts the event with code 1001 on the default bus; whatever subscribes to
				// EventBusBean decides what it does.
				EventBus.getDefault().post(new EventBusBean(1001,"资讯"));
			}
		});
		
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
		// With auto load-more off, a new page is requested only when the user pulls up.
		refreshLayout.setEnableAutoLoadmore(false);

		attention_list = (RecyclerView) view.findViewById(R.id.attention_article_list);
		recommend_list = (RecyclerView) view.findViewById(R.id.attention_article_list2);
		
		recommend_list.setLayoutManager(new LinearLayoutManager(getActivity()));
		// A grid with span count 1 lays the followed articles out in a single column.
		attention_list.setLayoutManager(new GridLayoutManager(getActivity(),1));
		listAdapter = new HomeRecommendAdapter(context);
		recommandAdapter = new HomeRecommendAdapter(context);
		attentionLL = (LinearLayout) view.findViewById(R.id.attention_ll);
		
		recommend_list.setHasFixedSize(true);
		// With nested scrolling off, both lists move with their scrolling parent instead of
		// scrolling on their own.
		recommend_list.setNestedScrollingEnabled(false);
		
		attention_list.setHasFixedSize(true);
		attention_list.setNestedScrollingEnabled(false);
		
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Offline, the refresh ends as failed and the shown rows are kept; online, all
				// three lists are cleared before page 1 is asked again.
				if (NetUtils.isConnected(context)){
					recommandList.clear();
					lists.clear();
					list.clear();
					isRefresh = true;
					mPage = 1;
					getData(mPage);
				}else {
					toastShort("网络无连接，请重新连接网络");
					refreshLayout.finishRefresh(false);
				}
			}
		});

		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				if (NetUtils.isConnected(context)){
					isRefresh = false;
					mPage++;
					// If nothing has loaded yet, load-more asks page 1 instead of the next page,
					// e.g. mPage 1 with empty lists goes to 2 and back to 1.
					if (lists.size() == 0){
						mPage = 1;
					}
					getData(mPage);
				}else {
					toastShort("网络无连接，请重新连接网络");
					refreshLayout.finishLoadmore(false);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads page 1, and onSuccess replaces the rows (isRefresh) instead of appending.
		isRefresh = true;
		mPage = 1;
		getData(mPage);
	}
	
	private void getData(final int page) {
		String url = URL.my_concern_expert_article + Utils.getPublicParameter(context) + "&page=" + page;
		client.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tag = 0;
				// A failure clears nothing on screen; the empty state appears only if page 1
				// failed with no rows shown.
				if (page == 1 && lists.size() == 0){
					attention_list.setVisibility(View.GONE);
					nodataRL.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				tag = 1;
				// Clearing here, not when the request starts, keeps old rows visible until new
				// data arrives.
				if (isRefresh){
					lists.clear();
				}
				ExpertArticle article = JSON.parseObject(responseString, ExpertArticle.class);
				if (article.getStatus() == 0){
					list = article.getData();
					if (list.size() != 0){
						// The adapter is attached and the section made visible only for page 1;
						// later pages only append to lists.
						if (page == 1){
							attention_list.setAdapter(listAdapter);
							attention_list.setVisibility(View.VISIBLE);
							nodataRL.setVisibility(View.INVISIBLE);
							attentionLL.setVisibility(View.VISIBLE);
						}
						attention_list.setVisibility(View.VISIBLE);
						lists.addAll(list);
						listAdapter.setList(lists);
						listAdapter.notifyDataSetChanged();
					}else {
						if (page == 1){
							attention_list.setVisibility(View.GONE);
							nodataRL.setVisibility(View.VISIBLE);
							attentionLL.setVisibility(View.GONE);
						}
					}
					// For page 1 with more than 9 followed articles the recommendations are
					// hidden; with 0 to 9, e.g. 4, recommended page 1 is fetched and will rewrite
					// tag when it finishes.
					if (page == 1){
						if (lists.size() > 9){
							recommandRL.setVisibility(View.GONE);
							recommend_list.setVisibility(View.GONE);
						}else {
							getRecommandData(1);
						}
					}
				}
				else if (article.getStatus() == 3){
					tag = 0;
					showOfflineDialog(context,article.getLast_login_time(),article.getDevice_name());
				}else {
					tag = 0;
					ToastUtils.showToastShort(context,article.getMessage());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either onSuccess or onFailure; a failed page 1 closes both
				// the refresh and load-more states as unsuccessful.
				if (tag == 0){
					if (page == 1){
						refreshLayout.finishRefresh(false);
						refreshLayout.finishLoadmore(false);
					}else {
						mPage--;
						refreshLayout.finishLoadmore(false);
					}

				}else if (tag == 1){
					// A successful page 1 clears any earlier no-more-data mark; an empty page on
					// any request then sets it, e.g. page 3 returning 0 rows stops further
					// pull-ups.
					if (page == 1){
						refreshLayout.finishRefresh();
						refreshLayout.resetNoMoreData();
						if (list.size() == 0){
							refreshLayout.finishLoadmoreWithNoMoreData();
						}else {
							refreshLayout.finishLoadmore();
						}
					}else {
						if (list.size() == 0){
							refreshLayout.finishLoadmoreWithNoMoreData();
						}else {
							refreshLayout.finishLoadmore();
						}
					}
				}
			}
		});
	}

	private void getRecommandData(final int page) {
		// The category parameter is fixed at 3, and the only shown caller passes page 1.
		String url = URL.article_recommend_first_page + Utils.getPublicParameter(context) + "&page=" + page +"&category=3";
		client.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tag = 0;
				// On failure the recommendation list is hidden only when there are no followed
				// articles.
				if (page == 1 && lists.size() == 0){
					recommend_list.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				tag = 1;
				if (isRefresh){
					recommandList.clear();
				}
				ExpertArticle article = JSON.parseObject(responseString, ExpertArticle.class);
				if (article.getStatus() == 0){
					recommandList = article.getData();
					if (recommandList.size() != 0){
						// The section shows only with more than 2 recommendations; 1 or 2 hide it
						// just like 0.
						if (recommandList.size() > 2){
							recommandRL.setVisibility(View.VISIBLE);
							recommend_list.setVisibility(View.VISIBLE);
							recommandAdapter.setList(recommandList);
							recommend_list.setAdapter(recommandAdapter);
							recommandAdapter.notifyDataSetChanged();
						}else {
							recommend_list.setVisibility(View.GONE);
							recommandRL.setVisibility(View.GONE);
						}
					}else {
						recommend_list.setVisibility(View.GONE);
						recommandRL.setVisibility(View.GONE);
					}
				}
				else if (article.getStatus() == 3){
					showOfflineDialog(context,article.getLast_login_time(),article.getDevice_name());
				}else {
					ToastUtils.showToastShort(context,article.getMessage());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the refresh states the same way getData does, deciding no-more-data from
				// the followed-article page in list rather than from recommandList.
				if (tag == 0){
					if (page == 1){
						refreshLayout.finishRefresh(false);
						refreshLayout.finishLoadmore(false);
					}else {
						mPage--;
						refreshLayout.finishLoadmore(false);
					}

				}else if (tag == 1){
					if (page == 1){
						refreshLayout.finishRefresh();
						refreshLayout.resetNoMoreData();
						if (list.size() == 0){
							refreshLayout.finishLoadmoreWithNoMoreData();
						}else {
							refreshLayout.finishLoadmore();
						}
					}else {
						if (list.size() == 0){
							refreshLayout.finishLoadmoreWithNoMoreData();
						}else {
							refreshLayout.finishLoadmore();
						}
					}
				}
			}
		});
	}
}
