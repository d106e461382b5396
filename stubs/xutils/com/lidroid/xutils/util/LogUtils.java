// Stand-in for xUtils 2's LogUtils (not served by Maven Central), used by CacheManager, CollectionsManager,
// ReaderPageFactory and AppEnterShowLogManager: android.util.Log under the calling class's name.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static String tag() {
        String className = new Throwable().getStackTrace()[2].getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public static void d(String content) {
        Log.d(tag(), content);
    }

    public static void i(String content) {
        Log.i(tag(), content);
    }

    public static void e(String content) {
        Log.e(tag(), content);
    }
}
