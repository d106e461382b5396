/*
 * Describes what the app should open after being woken. openType picks one of the TYPE_OPEN_*
 * codes, and bookId, title, url, jsonLogParam and object carry whatever that target needs. All
 * instance fields are public and set directly, and openType stays -1 until a caller assigns a
 * code.
 */
package com.cyralin.meihu.bean;

import java.io.Serializable;

/**
 * Function: 唤醒app后处理业务
 */
public class WakeUpDealWithBean implements Serializable {
    private static final long serialVersionUID = 111189511333331111L;

    /**
     * 唤醒APP后的打开类型
     */
    public static final int TYPE_OPEN_BOOK_DETAIL = 0;
    public static final int TYPE_OPEN_PUSH_DETAIL = 1;
    /**
     * Codes run 0, 1, then 4 to 16; 2 and 3 are not defined here.
     */
    public static final int TYPE_OPEN_BOOK_MARKET = 5;// MARKET   跟REACOMMED 是一样的,为了区分统计也重新定义了一个
    public static final int TYPE_OPEN_BOOK_REACOMMED = 4;
    public static final int TYPE_OPEN_BOOK_CHONGZHI = 6;// 充值中心
    public static final int TYPE_OPEN_BOOK_VIPREGION = 7;// vip专区
    public static final int TYPE_OPEN_BOOK_FRIEND = 8;// 进入分享页面
    public static final int TYPE_OPEN_BOOK_BALANCE = 9;// 余额界面
    public static final int TYPE_OPEN_BOOK_USERCENTER = 10;// 用户中心
    public static final int TYPE_OPEN_BOOK_H5 = 11;// H5页面
    public static final int TYPE_OPEN_BOOK_TASKCENTER = 12;// TASKCENTER 任务中心
    public static final int TYPE_OPEN_BOOK_VIP = 13;// VIP进入VIP中心
    public static final int TYPE_OPEN_BOOK_ACTIVITY = 14;// 进入活动页
    public static final int TYPE_OPEN_BOOK_LOGIN = 15;// 进入登陆页
    public static final int TYPE_OPEN_BOOK_OPEN_DSP = 16;// 进入DSP广告

    public static final String OPEN_TYPE_SAVE_KEY = "wake_save";
    public String bookId;
    public ActiveLogInfo jsonLogParam;
    public String title;
    public String url;
    /**
     * Java serialization of this bean throws NotSerializableException if the value stored here is
     * not Serializable.
     */
    public Object object;// 用于传入参数的object
    public int openType = -1;// 打开类型，-1 表示未设置
}
