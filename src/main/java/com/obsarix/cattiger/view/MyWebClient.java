/*
 * Intercepts links clicked in a WebView, turns custom app links into activity launches and lets
 * ordinary web links load normally. A link counts as an app link when the text before its first
 * "//" contains the package prefix. The text after it is then matched against module names, and
 * query parameters supply ids and target URLs. onPageFinished closes the supplied progress dialog
 * and, when a WebView was passed to the constructor, makes it visible.
 */
package com.obsarix.cattiger.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obsarix.cattiger.activity.ExpertDetailActivity;
import com.obsarix.cattiger.activity.FootballMatchDetailActivity;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.MainActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.activity.SuperComputerDetailActivity;
import com.obsarix.cattiger.activity.WapActivity2;
import com.obsarix.cattiger.utils.MyData;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;

import java.util.Map;

public class MyWebClient extends WebViewClient{

	private AsyncHttpClient client = Utils.getClient();

	private Context context;

	private ProgressDialogUseFrame pg;
	
	private WebView webView;

	/**
	 * Leaves webView null, so onPageFinished only dismisses the dialog.
	 */
	public MyWebClient(Context context, ProgressDialogUseFrame pg) {
		this.context = context;
		this.pg = pg;
	}
	
	public MyWebClient(Context context, ProgressDialogUseFrame pg,WebView webView) {
		this.context = context;
		this.pg = pg;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = false;

		Log.e("666", "MyWebClient---url====" +url);
		
		String[] urlParts = url.split("//");

		Map<String, String> params = Utils.getURLParameters(url);

		if (urlParts[0].contains("com.obsarix")) {
			// 由应用自行处理该链接
			handled = true;

			// Branches are tested in order with contains, so the first module name found anywhere
			// in the rest of the link wins.
			if (urlParts[1].contains("module=login")) {
				// 判断用户是否登录
				if (Utils.getBoolean(context, "", "isLogin")) {
					Toast.makeText(context, "您已登陆，请勿重复登录！",
							Toast.LENGTH_SHORT).show();
				} else {
					// 登录
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}

			} else if (urlParts[1].contains("module=recharge")) {
				
				// 判断用户是否登录
				if (Utils.getBoolean(context, "", "isLogin")) {
					// 充值
					context.startActivity(new Intent(context,
							QuickRechargeActivity.class));
				} else {
					// 登录
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}

			} else if (urlParts[1].contains("module=football")) {
				// 足球比赛ID
				Intent intent = new Intent(context,
						FootballMatchDetailActivity.class);
				intent.putExtra("match_id", params.get("id"));
				intent.putExtra("type", 1);
				context.startActivity(intent);
			} else if (urlParts[1].contains("module=basketball")) {
				// 暂无篮球

			} else if (urlParts[1].contains("module=expert")) {
				// 跳转到专家主页

				if(MyData.SUPER_COMPUTER_ID.equals(params.get("id"))){
					// Only an id equal to SUPER_COMPUTER_ID goes to the super computer page; any
					// other id, including a missing one, goes to the ordinary expert page.
					Intent intent = new Intent(context,SuperComputerDetailActivity.class);
					intent.putExtra("expert_id", params.get("id"));
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,ExpertDetailActivity.class);
					intent.putExtra("expert_id", params.get("id"));
					context.startActivity(intent);
				}

			} else if (urlParts[1].contains("module=webview")) {
				// 跳转到webview
				Intent intent = new Intent(context,
						WapActivity2.class);
				intent.putExtra("tag", 1);
				// The target address travels inside the src parameter, so it is decoded before
				// being passed to WapActivity2.
				intent.putExtra("url", Utils.toURLDecoded(params.get("src")));
				context.startActivity(intent);

			} else if (urlParts[1].contains("module=home")) {
				// 启动首页
				context.startActivity(new Intent(context,
						MainActivity.class));

			} else if (urlParts[1].contains("module=ouya")) {
				// 启动欧亚

			} else if (urlParts[1].contains("module=exponent")) {
				// 指数
			}

		}

		// True for every app link, even when no branch acted, so the WebView never tries to load
		// it; false hands all other URLs back to the WebView.
		return handled;
	}
	

	@Override
	public void onPageFinished(WebView view, String url) {
		pg.dismiss();
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
	}

}
