/*
 * Builds a home screen with three parts: a banner carousel filled from a cached server response, a
 * five-column grid of experts filtered by a tab-selected type, and a paged recommendation list
 * inside a pull-to-refresh layout. init wires the views and listeners, shows the cached banners
 * and starts the expert request and the first-page article request. The expert grid comes from two
 * chained requests: expert_change_head fetches a list of expert ids, then expert_list fetches the
 * experts for expertType and marks those whose ids matched as hot. A one-second timer repeats that
 * chain about once a minute while the fragment is resumed. Article pages build up in lists, and
 * mPage, tag and isRefresh are shared between the refresh callbacks and the request's finish
 * handler.
 */
package com.obsarix.cattiger.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.BettingExperienceActivity;
import com.obsarix.cattiger.activity.ExpertSummaryActivity;
import com.obsarix.cattiger.activity.FreeRecommendActivity;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.TwoPriceActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.adapter.HomeGridAdapter;
import com.obsarix.cattiger.adapter.HomeRecommendAdapter;
import com.obsarix.cattiger.base.EventBaseFragment;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.ChangeExpert;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.ExpertArticle;
import com.obsarix.cattiger.model.HomeExpert;
import com.obsarix.cattiger.model.HomeScrollImageData;
import com.obsarix.cattiger.utils.NetUtils;
import com.obsarix.cattiger.utils.ToastUtils;
import com.obsarix.cattiger.utils.Utils;
import com.obsarix.cattiger.view.GlideImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for every tab and shortcut view itself, and receives EventBusBean posts through
 * onEventMainThread once initView has registered it.
 */
public class HomePageFragment extends EventBaseFragment implements View.OnClickListener{

	private Banner banner;
	private LinearLayout banner_ll;
	private RelativeLayout all_ll, foot_ll, basket_ll, sale_ll; // 所有，足球，篮球，其他/销售
	private TextView all_tv, foot_tv, basket_tv, sale_tv; // 所有，足球，篮球，其他/销售
	private TextView all_line, foot_line, basket_line, sale_line; // 所有，足球，篮球，其他/销售
	/**
	 * Page number of the current article request; starts at 1 and is moved back by one when a
	 * later page fails.
	 */
	private int mPage = 1;
	/**
	 * Outcome of the latest article request, read in onFinish: 0 means the request failed, and 1
	 * means a response arrived, whatever its status.
	 */
	private int tag = 0;
	/**
	 * True for pull-to-refresh and false for load-more; a successful response empties lists first
	 * only when this is true.
	 */
	private boolean isRefresh = false;
	/**
	 * Cleared when an expert_change_head request starts and set again in its onFinish, so tab
	 * clicks are ignored while that request is in flight.
	 */
	private boolean isLoaded = false;
	private LinearLayout free_ll, two_ll, comment_ll, summary_ll;
	private RefreshLayout refreshLayout;
	private LinearLayout look_all; // 看更多资讯
	private AsyncHttpClient client = Utils.getClient();
	private RecyclerView home_expert_list;
	/**
	 * Ids returned by expert_change_head; experts in the next expert_list response whose id
	 * appears here are marked hot.
	 */
	private List<String> list_id = new ArrayList<>();
	private HomeExpert expert;
	private HomeGridAdapter expert_adapter;
	private HomeRecommendAdapter listAdapter;
	private RecyclerView home_recommend_list;
	/**
	 * Type sent to expert_list; it is 1 at start and tab clicks change it.
	 */
	private int expertType = 1;
	/**
	 * Banner image urls in server order; onRefresh clears it before a pull refresh, and
	 * getBannerImages appends to it.
	 */
	private List<String> imageUrls = new ArrayList<>();

	/**
	 * Items of the latest article page; onFinish uses its size to decide whether the footer shows
	 * no more data.
	 */
	private List<ExpertArticle.DataBean> list = new ArrayList<>();
	/**
	 * All pages loaded so far, in load order, handed to listAdapter.
	 */
	private List<ExpertArticle.DataBean> lists = new ArrayList<>();

	/**
	 * Seconds counted by runnable since the last reset.
	 */
	private int time = 0;
	public Handler handler = new Handler();
	// 每秒计时一次，每满60秒刷新一次更换专家列表
	public Runnable runnable =  new Runnable(){
		@Override
		public void run() {
			time++;
			// After a reset, time counts ticks from 1, so this fires on ticks 60, 120, 180 and so
			// on, about once a minute.
			if (time > 59 && time%60 == 0) {
				Log.e("666","执行方法---"+time);
				expert_change_head();
			}
			// Reschedules itself each second; onStop's removeCallbacks ends the loop, and each
			// restart removes the pending run first, so one loop runs.
			handler.postDelayed(this, 1000);
		}
	};

	// 设置刷新主页的数据
	public void onEventMainThread(EventBusBean bean) {
		// Position 1003 opens login with request code 1007, which onActivityResult answers by
		// reloading page one; other positions, including the 1001 posted by look_all, match
		// neither branch.
		if (bean.getPosition() == 1003 && bean.getContent().equals("首页")) {
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1007);
		} else if (bean.getPosition() == 1005 && bean.getContent().equals("首页资讯刷新")) { // 刷新资讯列表
			// The list is emptied here because the success handler clears it only during a pull
			// refresh.
			mPage = 1;
			lists.clear();
			article_recommend_first_page(mPage);
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Registered here and unregistered in onDestroy, so events arrive for as long as the
		// fragment exists.
		EventBus.getDefault().register(this);
		root = inflater.inflate(R.layout.fragment_home_page, container, false);
		context = getActivity();

		init(root);

		return root;
	}

	private void init(View view) {

		// expert_change_head's onFinish calls hide() once the first expert request ends.
		showLoadingView(context);
		banner_ll = (LinearLayout) view.findViewById(R.id.banner_ll);
		all_ll = (RelativeLayout) view.findViewById(R.id.all_ll);
		foot_ll = (RelativeLayout) view.findViewById(R.id.foot_ll);
		basket_ll = (RelativeLayout) view.findViewById(R.id.basket_ll);
		sale_ll = (RelativeLayout) view.findViewById(R.id.sale_ll);

		// 免费推荐
		free_ll = (LinearLayout) view.findViewById(R.id.free_ll);
		// 双色一价
		two_ll = (LinearLayout) view.findViewById(R.id.two_ll);
		// 投注经验
		comment_ll = (LinearLayout) view.findViewById(R.id.comment_ll);
		// 大神总结
		summary_ll = (LinearLayout) view.findViewById(R.id.summary_ll);

		// 查看更多资讯
		look_all = (LinearLayout) view.findViewById(R.id.look_all);
		all_tv = (TextView) view.findViewById(R.id.all_tv);
		foot_tv = (TextView) view.findViewById(R.id.foot_tv);
		basket_tv = (TextView) view.findViewById(R.id.basket_tv);
		sale_tv = (TextView) view.findViewById(R.id.sale_tv);

		all_line = (TextView) view.findViewById(R.id.all_line);
		foot_line = (TextView) view.findViewById(R.id.foot_line);
		basket_line = (TextView) view.findViewById(R.id.basket_line);
		sale_line = (TextView) view.findViewById(R.id.sale_line);

		look_all.setOnClickListener(this);
		free_ll.setOnClickListener(this);
		two_ll.setOnClickListener(this);
		comment_ll.setOnClickListener(this);
		summary_ll.setOnClickListener(this);
		all_ll.setOnClickListener(this);
		foot_ll.setOnClickListener(this);
		basket_ll.setOnClickListener(this);
		sale_ll.setOnClickListener(this);

		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
		refreshLayout.setEnableAutoLoadmore(false);
		home_expert_list = (RecyclerView) view.findViewById(R.id.home_expert_list); // 更换专家列表
		home_recommend_list = (RecyclerView) view.findViewById(R.id.home_recommend_list); // 专家推荐列表
		banner = (Banner) view.findViewById(R.id.banner);

		home_recommend_list.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Experts are laid out five per row.
		home_expert_list.setLayoutManager(new GridLayoutManager(getActivity(), 5));
		expert_adapter = new HomeGridAdapter(getActivity());
		// listAdapter is attached to the recycler only when a page-one response with items
		// arrives.
		listAdapter = new HomeRecommendAdapter(getActivity());

		banner.setOnBannerListener(new OnBannerListener() { // 轮播图的点击事件
			@Override
			public void OnBannerClick(int position) {

				// position indexes scrollData, which getBannerImages replaces from the same
				// response as the images, so each slide opens the article at the same index.
				context.startActivity(new Intent(context, WapActivity.class).putExtra("article_id", scrollData.get(position).getArticle_id()));
			}
		});

		home_recommend_list.setHasFixedSize(true); // 设置固定大小
		home_recommend_list.setNestedScrollingEnabled(false); // 禁用嵌套滑动
		home_expert_list.setHasFixedSize(true); // 设置固定大小
		home_expert_list.setNestedScrollingEnabled(false); // 禁用嵌套滑动
		home_expert_list.setAdapter(expert_adapter);

		// Shows the banner from the cached response only; refreshScrollImage, which fetches new
		// banner data, runs only on pull refresh, so with an empty cache the banner stays blank
		// until then.
		getBannerImages(); // 获取轮播图
		expert_change_head(); // 获取更换专家列表
		article_recommend_first_page(mPage); // 获取专家推荐列表

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {

				if (NetUtils.isConnected(context)) {
					// isRefresh makes the article success handler empty lists before adding page
					// one, and imageUrls is cleared so the banner is rebuilt rather than extended.
					isRefresh = true;
					mPage = 1;
					imageUrls.clear();
					refreshScrollImage();
					expert_change_head();
					article_recommend_first_page(mPage);
				} else {
					toastShort("网络无连接，请重新连接网络");
					refreshLayout.finishRefresh(false);
				}
			}

		});
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				if (NetUtils.isConnected(context)) {
					isRefresh = false;
					mPage += 1;
					// If nothing has loaded yet, load-more asks for page one instead: mPage goes 1
					// to 2, then back to 1.
					if (lists.size() == 0) {
						mPage = 1;
					}
					article_recommend_first_page(mPage);
				} else {
					toastShort("网络无连接，请重新连接网络");
					refreshLayout.finishLoadmore(false);
				}

			}
		});
	}

	private List<HomeScrollImageData.DataBean> scrollData = new ArrayList<>();

	/*
	 * 刷新轮播图数据
	 */
	private void refreshScrollImage() {

		String url = URL.article_list_limit+ Utils.getPublicParameter(context) + "&type=602";

		Log.e("666", "轮播图----URL===" + url);
		try {

			client.get(url, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {

					HomeScrollImageData scrollImageData = JSON.parseObject(responseString, HomeScrollImageData.class);
					// On status 0 the raw response is cached under home_page_scroll_img in the
					// home store, then getBannerImages re-reads it; a failure or any other status
					// leaves the banner as it was.
					if (scrollImageData.getStatus() == 0) {

						// Writes the cache only when the stored string differs from the new
						// response.
						if (!Utils.getSPString(context, "home", "home_page_scroll_img").equals(responseString)) {
							Utils.setSP(context, "home_page_scroll_img", responseString, "home");
						}
						getBannerImages();
					}
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取轮播图的URL并显示轮播图
	 */
	private void getBannerImages() {

		String responseString = Utils.getSPString(context, "home", "home_page_scroll_img");

		// With no cached response yet, the method returns early and the banner is not set up.
		if (responseString == null || responseString.isEmpty()) {
			return;
		}

		HomeScrollImageData scrollImageData = JSON.parseObject(responseString, HomeScrollImageData.class);

		if (scrollImageData.getStatus() == 0) {
			scrollData = scrollImageData.getData();

			// Urls are appended rather than replacing imageUrls, so a caller that wants a fresh
			// set must clear it first, as onRefresh does.
			for (int i = 0; i < scrollData.size(); i++) {
				String imgUrl = scrollData.get(i).getUrl_img();// 轮播图的图片url
				imageUrls.add(imgUrl);
			}

			//设置图片加载器
			banner.setImageLoader(new GlideImageLoader());
			//设置banner样式
			banner.setBannerStyle(1);
			//设置轮播时间
			banner.isAutoPlay(true);
			// Slides change every 3000 milliseconds.
			banner.setDelayTime(3000);
			//设置指示器位置（当banner模式中有指示器时）
			banner.setIndicatorGravity(6);
			//设置图片网址或地址的集合
			banner.setImages(imageUrls);
			//banner设置方法全部调用完毕时最后调用
			banner.start();
		}
	}

	/*
	 * -------------------------获取更换专家列表-------------------------
	 */
	private void expert_list(int type) {

		String url = URL.expert_list + Utils.getPublicParameter(context) + "&type=" + type;
		client.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				expert = JSON.parseObject(responseString, HomeExpert.class);
				if (expert.getStatus() == 0) {
					// Worked case: with list_id ["7","9"] and experts with ids 3, 7 and 9, the
					// entries for 7 and 9 get setIs_hot(true) and 3 is left as it was.
					if (list_id.size() != 0) {
						for (int i = 0; i < list_id.size(); i++) {
							for (int j = 0; j < expert.getData().size(); j++) {
								if (list_id.get(i).equals(expert.getData().get(j).getExpert_id())) {
									expert.getData().get(j).setIs_hot(true);
								}
							}
						}
					}
					// Replaces the grid contents; on failure or any other status the grid keeps
					// its previous experts.
					expert_adapter.setList(expert.getData());
					expert_adapter.notifyDataSetChanged();
				} else if (expert.getStatus() == 3) {
					// Status 3 shows the offline dialog with the last login time and device name
					// taken from the response.
					showOfflineDialog(getActivity(), expert.getLast_login_time(), expert.getDevice_name());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	/*
	 * -------------------------获取更换专家id-------------------------
	 */
	private void expert_change_head() {
		isLoaded = false;

		String url = URL.expert_change_head + Utils.getPublicParameter(context);
		client.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ChangeExpert change = JSON.parseObject(responseString, ChangeExpert.class);
				if (change.getStatus() == 0) {
					// The ids are stored before expert_list runs so that its response can be
					// matched against them.
					list_id = change.getData();
					// Uses the currently selected tab value expertType as the type, so a tab switch
					// only takes effect through this chain.
					expert_list(expertType);
				} else if (change.getStatus() == 3) {
					showOfflineDialog(getActivity(), change.getLast_login_time(), change.getDevice_name());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs on success and failure alike, so the loading view ends and tabs unlock even
				// after a failed request; the chained expert_list request may still be pending at
				// this point.
				hide();
				isLoaded = true;

			}
		});
	}

	/*
		 * -------------------------获取专家推荐首页列表-------------------------
		 */
	private void article_recommend_first_page(final int page) {

		// category is fixed at 1; only page varies between calls.
		String url = URL.article_recommend_first_page + Utils.getPublicParameter(context) + "&page=" + page + "&category=1";
		client.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showMessage("服务器连接异常，请稍后重试");

				tag = 0;
				// When the first page fails and nothing is loaded, the list is hidden rather than
				// shown empty.
				if (page == 1 && lists.size() == 0) {
					home_recommend_list.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Set even when the response status reports an error, so onFinish treats that case
				// as a completed load.
				tag = 1;
				if (isRefresh) { // 刷新时清空集合
					lists.clear();
				}
				ExpertArticle article = JSON.parseObject(responseString, ExpertArticle.class);
				if (article.getStatus() == 0) { // 成功
					// list is replaced only on status 0, so for other statuses onFinish decides
					// no-more-data from the previous page.
					list = article.getData();
					if (list.size() != 0) { // 如果有数据
						home_recommend_list.setVisibility(View.VISIBLE);
						lists.addAll(list);
						listAdapter.setList(lists);
						// Setting the adapter on page one rebinds the recycler after a reset;
						// later pages only notify it.
						if ( page == 1) {
							home_recommend_list.setAdapter(listAdapter);
						}
						listAdapter.notifyDataSetChanged();
					} else {
						// An empty later page leaves the list visible with the earlier pages.
						if (page == 1) {
							home_recommend_list.setVisibility(View.GONE);
						}
					} // if(list.size() == 0)

				} else if (article.getStatus() == 3) { // 下线
					showOfflineDialog(context, article.getLast_login_time(), article.getDevice_name());

				} else { // 失败
					ToastUtils.showToastShort(context, article.getMessage());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (tag == 0) { // 失败
					if (page == 1) { // 刷新
						refreshLayout.finishRefresh(false);
						refreshLayout.finishLoadmore(false);
					} else {
						// A failed page is given back: if page 3 fails, mPage drops to 2, and the
						// next load-more asks for page 3 again.
						mPage -= 1;
						refreshLayout.finishLoadmore(false);
					}
				} else if (tag == 1) {
					if (page == 1) { // 刷新
						refreshLayout.finishRefresh();
						refreshLayout.resetNoMoreData(); // 将底部标签还原成上拉加载
						// An empty first page puts the footer straight into the no-more-data
						// state.
						if (list.size() == 0) { // 如果没有更多数据
							refreshLayout.finishLoadmoreWithNoMoreData();
						} else {
							refreshLayout.finishLoadmore();
						}
					} else {
						if (list.size() == 0) { // 如果没有更多数据
							refreshLayout.finishLoadmoreWithNoMoreData();
						} else {
							refreshLayout.finishLoadmore();
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.free_ll: // 免费推荐
			startActivity(new Intent(getActivity(), FreeRecommendActivity.class));
			break;
		case R.id.two_ll: // 双色一价
			startActivity(new Intent(getActivity(), TwoPriceActivity.class));
			break;
		case R.id.comment_ll: // 投注经验
			startActivity(new Intent(getActivity(), BettingExperienceActivity.class));
			break;
		case R.id.summary_ll: // 大神总结
			startActivity(new Intent(getActivity(), ExpertSummaryActivity.class));
			break;
		case R.id.all_ll: // 全部
			// Clicks made during an expert_change_head request are ignored. Each tab case colours
			// its own label red and bold with its line shown, sets the other three to #2d2d2d and
			// normal with their lines hidden, then reloads the expert grid through
			// expert_change_head.
			if (isLoaded) {
				showLoadingView(context);
				// expertType is sent to expert_list as the type; each tab uses its own value (1,
				// 11, 12, 23).
				expertType = 1;
				all_tv.setTextColor(getResources().getColor(R.color.red));
				all_line.setVisibility(View.VISIBLE);
				foot_tv.setTextColor(Color.parseColor("#2d2d2d"));
				foot_line.setVisibility(View.INVISIBLE);
				basket_tv.setTextColor(Color.parseColor("#2d2d2d"));
				basket_line.setVisibility(View.INVISIBLE);
				sale_tv.setTextColor(Color.parseColor("#2d2d2d"));
				sale_line.setVisibility(View.INVISIBLE);
				all_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				foot_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				basket_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				sale_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				expert_change_head();
			}
			break;
		case R.id.foot_ll: // 足球
			if (isLoaded) {
				showLoadingView(context);
				expertType = 11;
				all_tv.setTextColor(Color.parseColor("#2d2d2d"));
				all_line.setVisibility(View.INVISIBLE);
				foot_tv.setTextColor(getResources().getColor(R.color.red));
				foot_line.setVisibility(View.VISIBLE);
				basket_tv.setTextColor(Color.parseColor("#2d2d2d"));
				basket_line.setVisibility(View.INVISIBLE);
				sale_tv.setTextColor(Color.parseColor("#2d2d2d"));
				sale_line.setVisibility(View.INVISIBLE);
				all_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				foot_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				basket_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				sale_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				expert_change_head();
			}
			break;
		case R.id.basket_ll: // 篮球
			if (isLoaded) {
				showLoadingView(context);
				expertType = 12;
				all_tv.setTextColor(Color.parseColor("#2d2d2d"));
				all_line.setVisibility(View.INVISIBLE);
				foot_tv.setTextColor(Color.parseColor("#2d2d2d"));
				foot_line.setVisibility(View.INVISIBLE);
				basket_tv.setTextColor(getResources().getColor(R.color.red));
				basket_line.setVisibility(View.VISIBLE);
				sale_tv.setTextColor(Color.parseColor("#2d2d2d"));
				sale_line.setVisibility(View.INVISIBLE);
				all_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				foot_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				basket_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				sale_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				expert_change_head();
			}
			break;
		case R.id.sale_ll: // 其他/销售
			if (isLoaded) {
				showLoadingView(context);
				expertType = 23;
				all_tv.setTextColor(Color.parseColor("#2d2d2d"));
				all_line.setVisibility(View.INVISIBLE);
				foot_tv.setTextColor(Color.parseColor("#2d2d2d"));
				foot_line.setVisibility(View.INVISIBLE);
				basket_tv.setTextColor(Color.parseColor("#2d2d2d"));
				basket_line.setVisibility(View.INVISIBLE);
				sale_tv.setTextColor(getResources().getColor(R.color.red));
				sale_line.setVisibility(View.VISIBLE);
				all_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				foot_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				basket_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				sale_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				expert_change_head();
			}
			break;
		case R.id.look_all:// 看更多资讯
			// Posted for another listener; this fragment's own onEventMainThread does not act on
			// position 1001.
			EventBus.getDefault().post(new EventBusBean(1001, "资讯"));
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the count and removes any pending run before posting, so resuming twice cannot
		// start a second loop; the first timed expert reload comes about 60 seconds after resume.
		time = 0;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The counter restarts at zero, and the loop stays stopped until onResume or
		// onHiddenChanged posts it again.
		time = 0;
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1007 is checked and the result code is ignored, so any return from the
		// login screen reloads page one.
		if (requestCode == 1007) { // 从登录页返回时刷新列表
			mPage = 1;
			lists.clear();
			article_recommend_first_page(mPage);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment becomes visible, the expert grid, the timer and the first article page
		// are all refreshed; when it becomes hidden, nothing here changes.
		if (!hidden) {
			expert_change_head();
			time = 0;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1000);
			mPage = 1;
			lists.clear();
			article_recommend_first_page(mPage);
		}
	}
}
