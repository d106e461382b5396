/*
 * Loads pages of messages of a given type and marks messages as read, reporting results to
 * MessageView. Both requests register the Subscription that HYNetManager returns, instead of
 * wrapping the subscriber.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.bean.UserMessageListInfo;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.MessageView;

public class MessagePersenter extends IBasePresenter<MessageView> {

    /**
     * These values are passed as the num argument of getMessageList to choose the message type.
     */
    public static final int MSGTYPEA_NOTICE = 16789504;//消息中心   系统公告
    public static final int MSGTYPEA_MESSAGE = 16793600;//消息中心   消息


    public MessagePersenter(MessageView mIView, Context mContext) {
        super(mIView, mContext);
    }

    /**
     * @param page 页码, from 1
     * @param num  消息类型 MSGTYPEA_NOTICE / MSGTYPEA_MESSAGE
     */
    public void getMessageList(int page, int num) {
        // The page size is fixed at 20, and the page number and type are sent as decimal strings.
        addSubscriber(HYNetManager.getInstance().getMessageList(String.valueOf(page), "20", String.valueOf(num), new BaseSubscriber<UserMessageListInfo>() {
            @Override
            public void onSuccess(UserMessageListInfo info) {
                // Success needs both code "1" and non-null data; anything else gets the same
                // showError as a network failure.
                if ("1".equals(info.getCode()) && info.getData() != null) {
                    mIView.showMessageList(info.getData().getList());
                } else {
                    mIView.showError();
                }
            }

            @Override
            public void onError(Throwable e) {
                mIView.showError();
            }
        }));
    }

    /**
     * @param status 消息的index, -1 为全部
     * @param num    消息类型, 0 为全部类型
     */
    public void setMessageReadStatus(int status, int num) {
        // Both arguments are sent as strings, so marking everything read with -1 and 0 sends "-1"
        // and "0".
        addSubscriber(HYNetManager.getInstance().setMessageRead(String.valueOf(status), String.valueOf(num), new BaseSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {
                if ("1".equals(emptyBean.getCode())) {
                    // The status value is echoed back so the view knows which message, or all of
                    // them, was marked.
                    mIView.showMessageStatus(true, status);
                } else {
                    mIView.showStatusError();
                }
            }

            @Override
            public void onError(Throwable e) {
                mIView.showStatusError();
            }
        }));
    }


}
