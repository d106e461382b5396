/*
 * Sends the user's feedback text and reports success or failure to the view. A non-"1" response
 * code and a network error both lead to onErrorFeedBack.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.IFeedBackView;

public class FeedBackPresenter extends IBasePresenter<IFeedBackView> {
    public FeedBackPresenter(IFeedBackView mIView, Context mContext) {
        super(mIView, mContext);
    }

    public void requsetFeedBack(String feedBackStr) {

        HYNetManager.getInstance().requsetFeedBack(feedBackStr, addSubscriber(new BaseSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {
                // Only code "1" counts as success; any other code is treated like a failed
                // request.
                if (emptyBean.getCode().equals("1")) {
                    mIView.onSuccessFeedBack();
                } else {
                    mIView.onErrorFeedBack();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs first, then the view is told the feedback failed.
                super.onError(e);
                mIView.onErrorFeedBack();
            }
        }));

    }
}
