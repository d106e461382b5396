/*
 * Shows one book market web page in a WebView inside a pull-to-refresh layout and reports its
 * vertical scroll to a parent through ScrollChange. getArgument resolves the "url" argument
 * through CommonConfig.host; processLogic opens a Sonic session for it and then calls inWebView,
 * which checks network and URL, configures the WebView and loads the page. CommonLoadView shows
 * loading, success or failure: the chrome client marks success from 80 % progress unless loadError
 * is set, and the web client sets loadError on errors and clears it on each page start. Links
 * tapped inside the page are handed to WebViewActivity.openLink instead of loading here.
 */
package com.cyralin.meihu.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.WebViewActivity;
import com.cyralin.meihu.base.BaseFragment;
import com.cyralin.meihu.constant.CommonConfig;
import com.cyralin.meihu.manager.MeiHuJsManager;
import com.cyralin.meihu.manager.SonicEngineManager;
import com.cyralin.meihu.widget.CommonLoadView;
import com.cyralin.meihu.widget.ScrollWebView;
import com.cyralin.meihu.widget.VerticalSwipeRefreshLayout;
import com.cyralin.novellibrary.utils.net.NetworkUtils;
import com.cyralin.novellibrary.utils.text.StringUtils;

public class DetailMarketFragment extends BaseFragment {
    @BindView(R.id.market_webView)
    ScrollWebView marketWebView;
    @BindView(R.id.swipeLayout)
    VerticalSwipeRefreshLayout swipeLayout;

    private CommonLoadView commonLoadView;
    /**
     * The resolved page address; also passed to openLink as the page a tapped link came from.
     */
    String url;
    ScrollChange scrollChange;
    /**
     * Last dy from the scroll callback; the parent reads it through getSlideDistance when this tab
     * is selected.
     */
    int slideDistance = 0;
    /**
     * Gates forwarding of scroll values: with dy 200, 300, 400, 100, 90 the parent receives 200
     * and 300, not 400 or 100 because isFirst is false at their check, and then 90 because 100 set
     * isFirst back to true.
     */
    boolean isFirst = true;
    boolean loadError = false;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_detail_market;
    }

    @Override
    protected void getArgument(Bundle bundle) {
        url = CommonConfig.host(bundle.getString("url"));
    }

    @Override
    protected void processLogic() {
        // The Sonic session is created for this URL before inWebView binds the WebView to the
        // engine.
        SonicEngineManager.Companion.get().createSession(url);
        commonLoadView = mRootView.findViewById(R.id.webLoad);
        commonLoadView.setNoDataStr(R.string.network_err_click);
        // Tapping the failure view retries the same load path as the first attempt and
        // pull-to-refresh.
        commonLoadView.setCommonLoadListener(this::inWebView);
        commonLoadView.startLoad();
         inWebView();
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                commonLoadView.startLoad();
                inWebView();
            }
        });
    }

    public void finishRefresh() {
        swipeLayout.setRefreshing(false);
    }

    public void inWebView() {
        // Without a network the failure view is shown and the refresh spinner stopped, and the
        // WebView is left untouched.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            commonLoadView.loadFail(R.drawable.no_novel_icon, StringUtils.getResourcesString(R.string.network_err_click));
            finishRefresh();
        } else {
            if (TextUtils.isEmpty(url)) {
                commonLoadView.loadFail(R.drawable.no_novel_icon, StringUtils.getResourcesString(R.string.url_err));
                finishRefresh();
            } else {
                WebSettings settings = marketWebView.getSettings();
                marketWebView.setVerticalScrollbarOverlay(true);
                settings.setJavaScriptEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setDomStorageEnabled(true);
                settings.setAllowContentAccess(true);
                settings.setAppCacheEnabled(false);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setBuiltInZoomControls(true);
                settings.setSupportZoom(false);
                settings.setDisplayZoomControls(false);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                // Rendering starts in a software layer; onPageFinished switches it to a hardware
                // layer.
                marketWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The mixed-content setting exists only from API 21, so older devices keep the
                    // platform default.
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                marketWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条设置
                // Exposes a MeiHuJsManager to page scripts under the global name Android.
                marketWebView.addJavascriptInterface(new MeiHuJsManager(mActivity), "Android");
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                SonicEngineManager.Companion.get().bindWebView(marketWebView);
                marketWebView.loadUrl(url);
                marketWebView.setWebViewClient(webViewClient);
                marketWebView.setWebChromeClient(mWebChromeClient);

                marketWebView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
                    @Override
                    public void onScroll(int dx, int dy, int x, int y) {
                        // Pull-to-refresh is enabled only while the page is at its top, so pulling
                        // down inside a scrolled page scrolls it instead of refreshing.
                        if (marketWebView.getScrollY() == 0) {
                            swipeLayout.setEnabled(true);
                        } else {
                            swipeLayout.setEnabled(false);
                        }
                        slideDistance = dy;
                        // a page restored with a recreated screen has no listener
                        if (isFirst && scrollChange != null) {
                            scrollChange.onScrollChange(dy);
                        }
                        if (dy >= 255) {
                            isFirst = false;
                        } else {
                            isFirst = true;

                        }
                    }
                });


                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run.
                marketWebView.setOnLongClickListener(v -> {
                    return true;
                });


            }
        }
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shows success from 80 % progress, but not after an error was reported; the refresh
            // spinner stops only at 100.
            if (newProgress >= 80 && !loadError) {
                commonLoadView.loadSuccess();
            }
            if (newProgress == 100) {
                finishRefresh();
            }
        }
    };
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Sends the request-based callback through the string overload so both paths open
            // links the same way.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the link itself.
            WebViewActivity.openLink(view, DetailMarketFragment.this.url, url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag keeps later progress callbacks from replacing this failure view with
            // success.
            loadError = true;
            commonLoadView.loadFail(R.drawable.no_novel_icon, StringUtils.getResourcesString(R.string.network_err_click));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Switches to the hardware layer once the page has finished loading.
            marketWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            swipeLayout.setRefreshing(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared at each page start so a reload after an error can report success again.
            loadError = false;
            SonicEngineManager.Companion.get().pageFinish(url);
        }
    };

    @Override
    public void onDestroyView() {
        // before the base class unbinds the views, which clears marketWebView
        if (marketWebView != null) {
            //停止加载并销毁webview
            marketWebView.stopLoading();
            marketWebView.removeAllViews();
            marketWebView.destroy();
            marketWebView = null;
        }
        // The base class runs only after the WebView has been stopped and destroyed.
        super.onDestroyView();
    }

    public int getSlideDistance() {
        return slideDistance;
    }

    public void setScrollChange(ScrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    /**
     * Implemented by BookMarketFragment, which AddFragment registers through setScrollChange.
     */
    public interface ScrollChange {
        ///通过监听webview滑动距离,将滑动距离回调给父布局做处理
        void onScrollChange(int y);

        void setScanScroll(boolean isCanScroll);
    }
}
