/*
 * Login checks read the account manager's current account info; isUserLogin also posts an
 * open-login notification when no user is logged in, so callers can simply return on false.
 */
package com.cyralin.meihu.utils;

import com.cyralin.meihu.manager.MpNovelAccountManager;
import com.cyralin.meihu.manager.NotifyManager;

/**
 * 用户验证
 **/

public class UserUtil {

    /**
     * 登录验证，未登录时发出登录通知
     *
     * @return
     */
    public static boolean isUserLogin() {
        boolean result = true;

        if (!isLogin()) {
            result = false;
            NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_OPEN_LOGIN);
        }
        return result;
    }

    /**
     * 判断是否登录
     * @return
     */
    public static boolean isLogin() {
        return MpNovelAccountManager.instance().getAccountInfo().isLogin();
    }
}
