/*
 * Carries one entry of the message list that UserMessageListInfo holds and getMessageList
 * delivers. Each of the nine fields is a plain value with its own getter and setter.
 */
package com.cyralin.meihu.bean;

/**
 * One message-centre entry; status 1 means read.
 */
public class UserMessageInfo {

    private String senderName;
    private String title;
    private String createTime;
    /**
     * A primitive int, so an entry whose status is absent reads 0 and counts as unread under the
     * rule above.
     */
    private int status;
    private String subTitle;
    private String senderImg;
    private String ext3;
    /**
     * Also a primitive int that defaults to 0 when absent. Keep in mind that a msgtype of 0 passed
     * to setMessageRead means both types.
     */
    private int msgType;
    private int index;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
