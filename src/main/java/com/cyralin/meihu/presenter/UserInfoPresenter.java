/*
 * Sends edited profile fields to the server. On success, the shared account in
 * MpNovelAccountManager is updated before the view is notified.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.bean.UpdateUserInfo;
import com.cyralin.meihu.bean.UserInfo;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.IUserInfoView;
import com.cyralin.meihu.manager.MpNovelAccountManager;

public class UserInfoPresenter extends IBasePresenter<IUserInfoView> {
    public UserInfoPresenter(IUserInfoView mIView, Context mContext) {
        super(mIView, mContext);
    }

    public void updateUserInfo(UpdateUserInfo updateUserInfo) {
        // Null province and city codes are sent as empty strings; the other fields are passed as
        // given, nulls included.
        HYNetManager.getInstance().updateUserInfo(updateUserInfo.getUserName(), updateUserInfo.getHeadPic(), updateUserInfo.getSex(), updateUserInfo.getBirthday()
                , updateUserInfo.getProvinceCode() != null ? updateUserInfo.getProvinceCode() : ""
                , updateUserInfo.getCityCode() != null ? updateUserInfo.getCityCode() : ""
                , addSubscriber(new BaseSubscriber<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // The account manager is updated before showUpdateUserInfo, so the view
                        // can read the new profile when it refreshes.
                        if (userInfo.getCode().equals("1")) {
                            MpNovelAccountManager.instance().upDataAccountInfo(userInfo.getData());
                            mIView.showUpdateUserInfo();
                        } else {
                            mIView.showError(userInfo.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure passes null as the message, while a server rejection
                        // passes the server's msg.
                        mIView.showError(null);
                    }
                }));
    }
}
