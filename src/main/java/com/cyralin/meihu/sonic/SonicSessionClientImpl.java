package com.cyralin.meihu.sonic;

import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * sonic会话绑定的webview。会话没有自己的缓存可给，页面由webview直接加载
 */
public class SonicSessionClientImpl extends SonicSessionClient {

    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Only drops the WebView; the page that owns the WebView destroys it itself.
     */
    public void destroy() {
        webView = null;
    }
}
