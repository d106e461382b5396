/*
 * Exposes @JavascriptInterface methods that let a web page's scripts open native screens from the
 * held Activity: a book detail page, another web page, the home tab, or feedback.
 */
package com.cyralin.meihu.manager;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cyralin.meihu.activity.BookDetailActivity;
import com.cyralin.meihu.activity.FeedBackActivity;
import com.cyralin.meihu.activity.LoginActivity;
import com.cyralin.meihu.activity.MainActivity;
import com.cyralin.meihu.activity.WebViewActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.event.RxBus;
import com.cyralin.meihu.utils.UserUtil;

public class MeiHuJsManager {
    private Activity mContext;

    public MeiHuJsManager(Activity context) {
        mContext = context;
    }

    /**
     * 美护 JS调用原生相关方法
     *
     */
    @JavascriptInterface
    public void openBookInfo(String bookId) {
        // Opened with an empty second argument and a blank ActiveLogInfo.
        BookDetailActivity.startPushActivity(mContext, bookId, "", new ActiveLogInfo());
    }

    @JavascriptInterface
    public void openWebPage(String title, String url) {
        WebViewActivity.startActivity(mContext, title, url);
    }

    @JavascriptInterface
    public void openTabPage(String type) {
        // Only "home" is handled; other values are ignored. The event is posted before the
        // activity finishes; a page inside the main screen leaves it open.
        switch (type) {
            case "home":
                RxBus.getDefault().post(14, 1);
                if (!(mContext instanceof MainActivity)) mContext.finish();
                break;
        }
    }

    @JavascriptInterface
    public void openNativePage(String type) {
        // Only "feedback" is handled, and a logged-out user gets the login screen instead.
        switch (type) {
            case "feedback":
                if (UserUtil.isUserLogin())
                FeedBackActivity.Companion.startActivity(mContext);
                else LoginActivity.startActivity(mContext);
                break;
        }
    }
}
