/*
 * Shows a web page in a WebView with a custom title bar, taking the URL and an optional title from
 * the launch extras. The back button and the title-bar return icon share handleBack. It steps back
 * through page history first and closes the screen only when there is no history left.
 */
package com.evdarex.sliao.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private ImageView returnIV;
    private TextView titleTV;
    private static final String EXT_URL = "url";
    private static final String EXT_TITLE = "title";

    /**
     * Filled in initBeforeView, before onViewCreated uses them.
     */
    private String url, title;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_web;
    }

    public static Bundle createBundle(String url, String title) {
        Bundle args = new Bundle();
        args.putString(EXT_URL, url);
        args.putString(EXT_TITLE, title);
        return args;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // These keys must match the ones createBundle writes.
        url = bundle.getString(EXT_URL);
        title = bundle.getString(EXT_TITLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        webView = findViewById(R.id.web_view);
        returnIV = findViewById(R.id.iv_return);
        titleTV = findViewById(R.id.tv_title);
        //返回
        returnIV.setOnClickListener((ThrottleClickListener) view -> {
            if (handleBack())
                return;
            finish();
        });
        //处理页面跳转
        webView.setWebViewClient(new WebViewClient());
        //设置标题
        if (title == null){
            // With no title extra, the bar follows each page's own title as the page reports it. A
            // given title stays fixed across navigation.
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    titleTV.setText(title);
                }
            });
        }else {
            titleTV.setText(title);
        }
        WebSettings webSettings = webView.getSettings();
        //适配手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        //是否可用Javascript
        webSettings.setJavaScriptEnabled(true);
        //禁止访问文件
        webSettings.setAllowFileAccess(false);
        //关闭内置缩放
        webSettings.setBuiltInZoomControls(false);
        //载入url
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (handleBack())
            return;
        super.onBackPressed();
    }

    /**
     * Returns true when the WebView consumed the back action by going to the previous page.
     * Callers must then not finish the activity.
     */
    private boolean handleBack() {
        if (webView.canGoBack()) { // 表示按返回键 时的操作
            webView.goBack(); // 后退
            return true; // webview处理回退事件
        }
        return false;
    }
}
