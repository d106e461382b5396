/*
 * Sends the log for opening a chapter from a push, through a lazily created shared instance.
 * upPushOpenSectionLog forwards book id, chapter id and chapter number to HYNetManager.
 */
package com.cyralin.meihu.log;

import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;

import rx.Subscription;

public class MpAppUpLogManager {
    public static MpAppUpLogManager logManager;

    public MpAppUpLogManager() {

    }

    public static synchronized MpAppUpLogManager getInstance() {
        if (logManager == null) {
            logManager = new MpAppUpLogManager();
        }
        return logManager;
    }

    /**
     * 上传push打开章节日志
     */
    public Subscription upPushOpenSectionLog(String bookid, String chapterid, String chapterno) {

        // The subscriber ignores the empty response. The Subscription is returned so a caller can
        // unsubscribe.
        return HYNetManager.getInstance().upPushOpenSectionLog(bookid, chapterid, chapterno, new BaseSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean mpReadBookList) {
            }
        });
    }
}
