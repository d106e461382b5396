package com.cyralin.meihu.app;

import com.cyralin.meihu.StandIn;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

/**
 * The app as the tests create it. Robolectric creates the application anew for every test in one process, while
 * LeakCanary allows one install per process: the watcher the previous test installed is dropped first. The app is
 * pointed at the stand-in server before any of its code reads the setting, then it starts as it does on a device.
 */
public class TestMYApplication extends MYApplication {

    @Override
    public void onCreate() {
        LeakCanaryInternals.installedRefWatcher = null;
        StandIn.server();
        super.onCreate();
    }
}
