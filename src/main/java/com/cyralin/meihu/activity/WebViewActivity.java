package com.cyralin.meihu.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyralin.meihu.R;
import com.cyralin.meihu.base.BaseActivity;
import com.cyralin.meihu.constant.CommonConfig;
import com.cyralin.meihu.manager.MeiHuJsManager;
import com.cyralin.meihu.widget.TitleBar;

/**
 * H5页面：标题栏加一个webview，同一站点的链接在本页打开，其他站点的链接交给浏览器，页面通过 "Android" 调用原生方法
 */
public class WebViewActivity extends BaseActivity {

    private static final String WEB_TITLE = "web_title";
    private static final String WEB_URL = "web_url";
    private static final String WEB_TYPE = "web_type";

    private String mTitle;
    private String mUrl;
    private WebView mWebView;

    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WEB_TITLE, title);
        intent.putExtra(WEB_URL, url);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, but also passes the caller's page type (the reader passes
     * "read_book_type" for the end-of-book page).
     */
    public static void startActivity(Context context, String title, String url, String type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WEB_TITLE, title);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void getBunder(Bundle extras) {
        mTitle = extras.getString(WEB_TITLE);
        mUrl = extras.getString(WEB_URL);
    }

    @Override
    protected void initPresenter() {
        // This screen has no presenter; the views are wired here.
        findView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void findView() {
        TitleBar titleBar = findViewById(R.id.webTitleBar);
        titleBar.setTitelText(mTitle);
        titleBar.showLeftImgBtnText(4);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        mWebView = findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.addJavascriptInterface(new MeiHuJsManager(this), "Android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openLink(view, CommonConfig.host(mUrl), url);
                return true;
            }
        });
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(CommonConfig.host(mUrl));
        }
    }

    /**
     * A link on the site of pageUrl (the page as loaded) opens in the same WebView; a link to another site goes to a
     * browser, away from the page bridge "Android".
     */
    public static void openLink(WebView view, String pageUrl, String url) {
        String pageHost = Uri.parse(pageUrl).getHost();
        if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
            view.loadUrl(url);
            return;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app can open this link; stay on the current page.
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen from the first page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
