/*
 * Shows one web page in a WebView with a back button that closes the screen. The "tag" extra
 * chooses the page: 0 loads a fixed default page, and any other value loads the "url" extra.
 */
package com.obsarix.cattiger.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.base.BaseAppCompatActivity;
import com.obsarix.cattiger.view.MyWebClient;
import com.obsarix.cattiger.view.ProgressDialogUseFrame;

/**
 * 通过webView加载页面的界面
 * 如果tag==0，则加载默认页面，否则加载传入的url。
 */
public class WapActivity2 extends BaseAppCompatActivity{
    //控件实例
    private WebView webView;
    private ProgressDialogUseFrame pg;

    /**
     * Read from the "tag" extra with default 0, so an intent without it shows the default page.
     */
    private int tag = 0; //0:加载默认页面    其他:加载传入的url

    private String passedUrl = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen(this);
        setContentView(R.layout.activity_wap2);

        tag = getIntent().getIntExtra("tag",0);
        passedUrl = getIntent().getStringExtra("url");

        init();
    }

    private void init() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen directly, without stepping back through the WebView history.
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_view);
        pg = new ProgressDialogUseFrame(this);
        pg.show();
        WebSettings settings = webView.getSettings();
        // Pinch zoom is turned off even though built-in zoom controls are turned on.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);

        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

      String  url;
        // Any value other than 0 uses passedUrl, which comes from the "url" extra.
        if(tag == 0){
            url = "http://dev1.wx.site.example/skip.html";
        }else{
            url = passedUrl;
        }

        webView.loadUrl(url);

        // pg, shown in init, is handed to MyWebClient together with this activity.
        webView.setWebViewClient(new MyWebClient(this,pg));
    }
}
