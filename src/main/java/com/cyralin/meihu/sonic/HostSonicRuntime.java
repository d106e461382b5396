/*
 * Supplies the sonic SDK's runtime base class with the application context passed to its
 * constructor.
 */
package com.cyralin.meihu.sonic;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * sonic引擎的宿主运行环境，交给 SonicEngine.createInstance，只持有应用的context
 */
public class HostSonicRuntime extends SonicRuntime {

    public HostSonicRuntime(Application context) {
        super(context);
    }
}
