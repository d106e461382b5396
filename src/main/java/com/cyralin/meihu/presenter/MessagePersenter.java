package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.iView.MessageView;

/**
 * Presenter for the message centre; the two public constants are its message type codes.
 */
public class MessagePersenter extends IBasePresenter<MessageView> {

    public static final int MSGTYPEA_NOTICE = 16789504;//消息中心   系统公告
    public static final int MSGTYPEA_MESSAGE = 16793600;//消息中心   消息


    public MessagePersenter(MessageView mIView, Context mContext) {
        super(mIView, mContext);
    }

    public void getMessageList(int page, int num) {
        mIView.showError();
    }

    public void setMessageReadStatus(int status, int num) {
    }


}
