// Stand-in for VasSonic's SonicSession (not served by Maven Central), used by SonicEngineManager: the session of one
// page URL with the client bound to it. It keeps no cache and no template, so it has nothing of its own to serve:
// the WebView loads the URL straight from the network.
package com.tencent.sonic.sdk;

public class SonicSession {
    private SonicSessionClient sessionClient;

    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null || client == null) {
            return false;
        }
        sessionClient = client;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public void destroy() {
        sessionClient = null;
    }
}
