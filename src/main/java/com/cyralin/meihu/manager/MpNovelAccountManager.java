/*
 * Holds one in-memory MpAccountInfo for the signed-in user and persists it in SharedPreferences
 * under "mp_account". getAccountInfo replaces the in-memory account with the stored one, and
 * upDataAccountInfo merges server data into it and stores it. initAccountInfo, resetAccountInfo
 * and loginOut change only the in-memory account. The isUserself, isMale and isVip checks read the
 * in-memory account as it stands, so they reflect whatever the last of these calls left.
 * loadAccountInfo fetches fresh data and passes the merged result to a listener.
 */
package com.cyralin.meihu.manager;

import android.text.TextUtils;

import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.bean.UserInfo;
import com.cyralin.meihu.bean.UserTags;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.meihu.utils.SharedPreferencesUtil;

import java.util.Map;

/**
 * 小说Account管理器
 */

public class MpNovelAccountManager {

    private static MpNovelAccountManager novelAccountManager;

    private MpAccountInfo accountInfo;


    /**
     * Created on the first call; synchronized so that two threads cannot both create it.
     */
    public static synchronized MpNovelAccountManager instance() {
        if (novelAccountManager == null) {
            novelAccountManager = new MpNovelAccountManager();
        }
        return novelAccountManager;
    }

    public MpNovelAccountManager() {
        accountInfo = new MpAccountInfo();
    }

    /**
     * Only the in-memory account is reset. The stored one under "mp_account" stays, so a later
     * getAccountInfo brings it back.
     */
    public void loginOut() {
        accountInfo = new MpAccountInfo();
    }

    public MpAccountInfo getAccountInfo() {
        // Always reassigns the field: a stored account replaces the in-memory one, and when none
        // is stored a new empty account is used.
        accountInfo = SharedPreferencesUtil.getInstance().getObject("mp_account", null);
        if (accountInfo == null) {
            accountInfo = new MpAccountInfo();
        }
        return accountInfo;
    }

    /**
     * 是否登陆用户
     */
    public boolean isUserself(String userid) {
        // True only for a non-empty id equal to the in-memory account's id.
        if (!TextUtils.isEmpty(userid) && accountInfo != null && accountInfo.getId().equals(userid)) {
            return true;
        }
        return false;
    }


    /**
     * 是否男性用户
     */
    public boolean isMale() {
        // Only a sex value of exactly "2" counts as not male; a null account or any other value
        // counts as male.
        if (accountInfo == null || !"2".equals(accountInfo.getSex())) {
            return true;
        }
        return false;
    }

    /**
     * 是否为vip用户
     */
    public boolean isVip() {
        // A VIP level of 0, or no account, means not VIP.
        if (accountInfo == null || accountInfo.getVipLv() == 0) {
            return false;
        }
        return true;
    }


    /**
     * 组装帐号登陆的请求参数
     */
    public void loginAccount(String uid, String phone, boolean isReg, String loginfrom, String userName, final BookLoginResponseListener loginResponseListener) {
        Map<String, String> post = AppParamUtil.getCommonMap();
        post.put("openId", uid);
        post.put("mobile", phone);
        post.put("isReg", isReg ? "1" : "0");
        if (!TextUtils.isEmpty(userName)) {
            post.put("userName", userName);
        }
        //渠道id转固定值1
        post.put("platformId", "1");
        post.put("from", loginfrom);
    }

    /**
     * 组装获取最新帐户信息的请求参数
     */
    public void loadAccountInfo(String token, final BookLoginResponseListener loginResponseListener) {

        Map<String, String> post = AppParamUtil.getCommonMap();
        post.put("mf_token", token);
        // Of this map, only the latest_ts value is passed to getUserInfo.
        post.put("latest_ts", accountInfo.getLatest_ts());
        HYNetManager.getInstance().getUserInfo(post.get("latest_ts"), new BaseSubscriber<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A code of "1" marks success. Any other code goes to errCode, and if there is no
                // listener nothing happens.
                if ("1".equals(userInfo.getCode())) {
                    // The stored account is the base, so fields the reply lacks are kept.
                    getAccountInfo();
                    upDataAccountInfo(userInfo.getData());
                    if (loginResponseListener != null) {
                        // Receives the merged account, which upDataAccountInfo has already
                        // persisted.
                        loginResponseListener.response(accountInfo);
                    }
                } else if (loginResponseListener != null) {
                    loginResponseListener.errCode(userInfo.getCode());
                }
            }
        });
    }

    /**
     * 初始化帐户信息
     */
    public void initAccountInfo(UserInfo.DataBean data) {

        // Fills the in-memory account from login data without persisting it. Unlike
        // upDataAccountInfo, it always overwrites the unread count.
        if (accountInfo == null) {
            accountInfo = new MpAccountInfo();
        }
        if (data != null) {
            accountInfo.setId(data.getUuid());
            accountInfo.setHeadpic(data.getProtrait());
            accountInfo.setSex(data.getSex());
            accountInfo.setLogin(true);
            accountInfo.setUserName(data.getNickname());
            accountInfo.setCityName(data.getAddress());
            accountInfo.setToken(data.getToken());
            accountInfo.setBirthday(data.getBirthday());
            accountInfo.setUnreadCound(data.getUnreadCount());
            if (data.getPreferences() != null) {
                String tags = "";
                // Each tag name is followed by "、", so names "a" and "b" give "a、b、". An empty
                // list gives an empty string, while null preferences leave the old tag in place.
                for (UserTags.Data tag : data.getPreferences()) {
                    tags += tag.getName() + "、";
                }
                accountInfo.setUserTag(tags);
            }

        }
    }

    /**
     * Same field mapping as initAccountInfo, then stores the account under "mp_account"; the store
     * happens even when data is null.
     */
    public void upDataAccountInfo(UserInfo.DataBean data) {

        if (accountInfo == null) {
            accountInfo = new MpAccountInfo();
        }
        if (data != null) {
            accountInfo.setId(data.getUuid());
            accountInfo.setHeadpic(data.getProtrait());
            accountInfo.setSex(data.getSex());
            accountInfo.setLogin(true);
            accountInfo.setUserName(data.getNickname());
            accountInfo.setCityName(data.getAddress());
            accountInfo.setToken(data.getToken());
            accountInfo.setBirthday(data.getBirthday());
            // A reply without the count (the profile update) keeps the stored one
            if (data.getUnreadCount() != null) {
                accountInfo.setUnreadCound(data.getUnreadCount());
            }
            if (data.getPreferences() != null) {
                String tags = "";
                for (UserTags.Data tag : data.getPreferences()) {
                    tags += tag.getName() + "、";
                }
                accountInfo.setUserTag(tags);
            }
        }
        SharedPreferencesUtil.getInstance().putObject("mp_account", accountInfo);
    }

    public void upErrLoginInfo() {
    }

    /**
     * Replaces the in-memory account without storing it. A null passed here is replaced by a new
     * account on the next init or update.
     */
    public void resetAccountInfo(MpAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * response gets the merged account on success; errCode gets the server's code otherwise.
     */
    public interface BookLoginResponseListener {

        void response(MpAccountInfo accountInfo);

        void errCode(String rsp);
    }

}
