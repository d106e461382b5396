// Stand-in for VasSonic's SonicSessionClient (not served by Maven Central): extended by the app's
// sonic.SonicSessionClientImpl (which holds the WebView) and used by SonicEngineManager (clientReady, pageFinish,
// requestResource). The session behind it caches nothing, so there is nothing to hand the client when it is ready,
// and requestResource answers null: the WebView fetches every page itself.
package com.tencent.sonic.sdk;

public abstract class SonicSessionClient {
    public void clientReady() {
    }

    public void pageFinish(String url) {
    }

    public Object requestResource(String url) {
        return null;
    }
}
