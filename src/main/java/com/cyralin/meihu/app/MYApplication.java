/*
 * Runs once when the app process starts: it publishes the running instance in a static field,
 * installs LeakCanary, then starts logging, the MpConfigure settings, the Sonic engine manager and
 * the UMeng SDK. getRefWatcher hands the stored leak watcher to any code that has a Context.
 */
package com.cyralin.meihu.app;

import android.app.Application;
import android.content.Context;

import com.cyralin.meihu.manager.SonicEngineManager;
import com.cyralin.meihu.utils.MYLog;
import com.cyralin.meihu.utils.MpConfigure;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.commonsdk.UMConfigure;

public class MYApplication extends Application {

    public static final String versionCode = "1.0.0";
    //application全局实例
    public static MYApplication sMYApplication;
    private RefWatcher mRefWatcher;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other set-up, so code run by the init calls below can already reach
        // the instance through sMYApplication.
        sMYApplication = this;
        // The watcher returned here is the one getRefWatcher gives out; it stays null until this
        // line has run.
        mRefWatcher = LeakCanary.install(this);
        MYLog.init();
        MpConfigure.init(sMYApplication);
        SonicEngineManager.Companion.get().init(this);
        // By the SDK's signature, the arguments after the context are the app key, the channel
        // name, the device type and the push secret, which is passed as null here.
        UMConfigure.init(sMYApplication, "YOUR_UMENG_APPKEY", "UM",
                1, null);
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast requires the application context to be this class; any other Application
        // subclass throws ClassCastException here.
        MYApplication myApplication = (MYApplication) context.getApplicationContext();
        return myApplication.mRefWatcher;
    }

}
