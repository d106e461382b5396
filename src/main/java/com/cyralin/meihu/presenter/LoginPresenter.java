/*
 * Drives SMS-code login: sendSms asks for a code, and meiHuLogin submits the number, the code and
 * a device value. On a "1" response, the login data is copied into this presenter's MpAccountInfo
 * and also given to MpNovelAccountManager. The same object is then passed to the view and
 * broadcast through NotifyManager as TYPE_LOGIN. Failures reach the view through errCode.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.bean.SmsInfo;
import com.cyralin.meihu.bean.UserInfo;
import com.cyralin.meihu.bean.UserTags;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.ILoginView;
import com.cyralin.meihu.manager.MpNovelAccountManager;
import com.cyralin.meihu.manager.NotifyManager;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

public class LoginPresenter extends IBasePresenter<ILoginView> {
    /**
     * One account object is reused across logins; initAccountInfo overwrites its fields in place.
     */
    private MpAccountInfo accountInfo = new MpAccountInfo();

    public LoginPresenter(ILoginView mIView, Context mContext) {
        super(mIView, mContext);
    }

    public void meiHuLogin(String userNumber, String smsCode) {
        HYNetManager.getInstance().loginMeiHu(userNumber, smsCode, AppParamUtil.getIme(), addSubscriber(new BaseSubscriber<UserInfo>() {
            @Override
            public void onSuccess(UserInfo accountInfo) {
                if (accountInfo != null && "1".equals(accountInfo.getCode())) {
                    initAccountInfo(accountInfo.getData());
                    MpNovelAccountManager.instance().initAccountInfo(accountInfo.getData());
                    // The field is filled first, so the view and the login notification both
                    // receive the populated object.
                    mIView.response(LoginPresenter.this.accountInfo);
                    NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_LOGIN, LoginPresenter.this.accountInfo);
                } else {
                    mIView.errCode(accountInfo.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure shows a fixed message instead of a server message, then defers
                // to the base handling.
                mIView.errCode("验证码错误");
                super.onError(e);
            }
        }));

    }

    public void sendSms(String phoneNumber) {
        HYNetManager.getInstance().preSmsSSend(phoneNumber, addSubscriber(new BaseSubscriber<SmsInfo>() {
            @Override
            public void onSuccess(SmsInfo smsInfo) {
                mIView.onSuccessSendSms(smsInfo);
            }

            @Override
            public void onError(Throwable e) {
                // closes the sending dialog with the reason
                mIView.errCode(StringUtils.getResourcesString(R.string.net_error));
            }
        }));
    }

    /**
     * Recreates the account object if it is null. Null login data leaves the existing fields
     * untouched and does not mark the account as logged in.
     */
    public void initAccountInfo(UserInfo.DataBean loginResponseData) {
        if (accountInfo == null) {
            accountInfo = new MpAccountInfo();
        }
        if (loginResponseData != null) {
            accountInfo.setId(loginResponseData.getUuid());
            accountInfo.setHeadpic(loginResponseData.getProtrait());
            accountInfo.setSex(loginResponseData.getSex());
            accountInfo.setLogin(true);
            accountInfo.setUserName(loginResponseData.getNickname());
            accountInfo.setCityName(loginResponseData.getAddress());
            accountInfo.setToken(loginResponseData.getToken());
            accountInfo.setBirthday(loginResponseData.getBirthday());
            accountInfo.setUnreadCound(loginResponseData.getUnreadCount());
            List<UserTags.Data> userTags = loginResponseData.getPreferences();
            // Every tag name is followed by "、", the last one included. For example, preferences A
            // and B give "A、B、", and an empty list gives "".
            String userTag = "";
            for (UserTags.Data data : userTags) {
                userTag = userTag + data.getName() + "、";
            }
            accountInfo.setUserTag(userTag);
        }

    }

}
