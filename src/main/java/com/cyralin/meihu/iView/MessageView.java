/*
 * Shows the message list and a message status change with its delete flag and message type, with
 * an error callback for each.
 */
package com.cyralin.meihu.iView;

import com.cyralin.meihu.bean.UserMessageInfo;

import java.util.List;

public interface MessageView  extends IBaseView {
    void showError();

    void showMessageList(List<UserMessageInfo> messageList);

    void showMessageStatus(boolean isDel,int messageType);

    void showStatusError();
}
