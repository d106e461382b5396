// Stand-in for VasSonic's SonicEngine (not served by Maven Central), used by SonicEngineManager: the one engine
// instance, made once by createInstance, that opens a session per page URL. getInstance before createInstance throws,
// as the caller's isGetInstanceAllowed check expects.
package com.tencent.sonic.sdk;

public class SonicEngine {
    private static SonicEngine sInstance;

    public static synchronized boolean isGetInstanceAllowed() {
        return sInstance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            sInstance = new SonicEngine();
        }
        return sInstance;
    }

    public static synchronized SonicEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SonicEngine.createInstance must be called before getInstance");
        }
        return sInstance;
    }

    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        return new SonicSession();
    }
}
