/*
 * Opens a Yeepay or Alipay top-up page in a WebView. The "tag" extra sets the title and tells
 * MyClient how to route links. MyClient takes over every navigation: return links close the
 * screen, Alipay app links are passed to the system, and all other links load in the WebView. The
 * loading view shown in onCreate is hidden each time a page finishes.
 */
package com.obsarix.cattiger.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;

/**
 * 充值网页界面（易宝充值 / 支付宝充值）
 */
public class WapChargeActivity extends BaseAppCompatActivity{

    //控件实例
    private WebView webView;

    private TextView title;

    private String url = "";

    /**
     * From the "tag" extra with default 1. Only 2 turns on the Alipay handling in MyClient; every
     * other value is routed as Yeepay.
     */
    private int tag = 1;   //1:跳转易宝支付   2:跳转支付宝支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_wap_charge);
        context = this;

        // The page to open comes only from the intent; this class builds no URL itself.
        url = getIntent().getStringExtra("url");
        tag = getIntent().getIntExtra("tag",1);
        title = (TextView) findViewById(R.id.toolbar_title_tv);
        if(tag == 1 ){
            title.setText("易宝充值");
        }else{
            title.setText("支付宝充值");
        }

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the payment pages first and closes the screen only when there
                // is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView = (WebView) findViewById(R.id.web_view);
        // Hidden in MyClient.onPageFinished.
        showLoadingView(this);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);

        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);//开启本地DOM存储

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);  //使用定位

        webView.loadUrl(url);
        //如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient ( new MyClient());
    }


    //1:跳转易宝支付   2:跳转支付宝支付
    private class MyClient extends WebViewClient {
        /**
         * Always returns true, so the WebView never follows a link on its own. Each URL is either
         * loaded explicitly, handed to another app, or dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("666",url);
            // A URL with this host ends the screen with result code 2 for the caller. finish does
            // not return from this method, so the URL still reaches the tag branch below.
            if (url.contains("wx.site.example")){
                setResult(2);
                finish();
            }
            if( url.contains("zfbBack://recharge") ){
                finish();
            }
            if (tag == 2) {  //跳转支付宝支付
                try {
                    // URLs containing "platformapi/startApp" are sent to the system as ACTION_VIEW
                    // so that an installed Alipay app can open them.
                    if (url.contains("platformapi/startApp")) {
                        //支付宝
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        webView.loadUrl(url);
                    }
                } catch (Exception e) {
                    // Any exception, including no app being able to handle the intent, only shows
                    // this toast and leaves the page as it is.
                    Toast.makeText(WapChargeActivity.this, "请安装支付宝后再试一下", Toast.LENGTH_SHORT).show();
                }
            } else {
                // For the Yeepay flow, every URL is reloaded in the same WebView.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so such a page is never shown.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, including later pages in the payment flow.
            hide();
        }
    }
}
