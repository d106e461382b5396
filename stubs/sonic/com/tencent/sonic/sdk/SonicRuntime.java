// Stand-in for VasSonic's SonicRuntime (com.tencent.sonic.sdk, not served by Maven Central): the host's side of the
// engine, extended by the app's sonic.HostSonicRuntime and handed to SonicEngine.createInstance (SonicEngineManager).
// This stand-in caches nothing, so the runtime only keeps the context.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
