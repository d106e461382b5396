/*
 * Process-wide settings: fixed string codes for book styles, mutable FROM_* source codes, search,
 * adapter and sort constants, and two boolean switches behind static accessors. Every member is
 * static, so the switches reset to true each time the process starts, and serializing an instance
 * writes none of this state.
 */
package com.cyralin.meihu.constant;

import java.io.Serializable;

/**
 * 全局变量
 * 
 */
public class GlobalVariable implements Serializable {
	private static final long serialVersionUID = -8816968520284221204L;
	public static final String NORMAL_BOOK_DETAIL_WINDOW = "100";
	// 限免基础表的类型，没有黑名单
	public static final String NORMAL_BOOK_STYLES = "0";
	public static final String SECOND_KILL_BUY = "1";
	public static final String SECOND_FREE_BUY = "2";
	public static final String SECOND_VIPFREE_BUY = "7";

	/**
	 * Starts true and is read or changed only through isCanOpenDialog and setIsCanOpenDialog.
	 */
	private static boolean sIsCanOpenDialog = true; // 是否可以弹窗，主要用于阅读页页跟后台相关的弹窗
	// 用户购买阅读币，订阅小说统计用到
	public static String FROM_READ_PAY_CHAPTER = "1";
	public static String FROM_BOOKDETAIL_SUBSCRIBE = "2";
	public static String FROM_USERCENTER = "3";
	public static String FROM_USERCENTER_NEWTASK = "4";
	public static String FROM_FROM_USERCENTER_ADDSIGN = "5";
	public static String FROM_READ_FLOAT = "6";
	public static String FROM_USERCENTER_BALANCE = "7";
	public static String FROM_USERCENTER_BALANCE_VIP = "8";
	public static String FROM_USERCENTER_BOTTOM = "9";
	public static String FROM_USERCENTER_VIPREGION = "10";
	public static String FROM_BOOKDETAIL_VIP = "11";
	public static String FROM_BOOKDETAIL_UNVIP = "12";
	public static String FROM_READ_VIP = "13";
	/**
	 * 限免进入VIP
	 */
	public static String FROM_BOOKDETAIL_VIPFREE = "14";
	public static String FROM_VIPAREA_VIPFREE = "15";

	public static int firstGrade = 30;
	public static int secondGrade = 50;

	public static boolean isCanOpenDialog() {
		return sIsCanOpenDialog;
	}

	/**
	 * Despite its parameter name, this sets the dialog switch, not mCanDownload.
	 */
	public static void setIsCanOpenDialog(boolean canDownload) {
		sIsCanOpenDialog = canDownload;
	}
	private static boolean mCanDownload = true; // 是否可以弹窗提示下载
	public static boolean isCanDownload() {
		return mCanDownload;
	}

	public static void setCanDownload(boolean canDownload) {
		mCanDownload = canDownload;
	}
	/**
	 * 搜索字段
	 */
	// 可以打开搜索
	public static String TYPE_ALLOW_OPEN = "0";
	// 不让打开搜索
	public static String TYPE_FORBID_OPEN = "1";
	/**
	 * 更多分类对应的位置参数 MoreClassifyActivity
	 */
	public static int TYPE_ADAPTER_READLOG = 1;
	/**
	 * These values from 1 to 3 overlap TYPE_BOOKDETAIL_TAG and TYPE_SEARCHVIEW_TAG (1 and 2), so a
	 * value alone cannot tell the groups apart.
	 */
	public static int TYPE_ADAPTER_MORE = 2;
	public static int TYPE_ADAPTER_TAG = 3;
	/** 搜索界面的的点击而去查询 **/
	public static String TYPE_KEY_CATALOG = "type_key_catalog";
	/**
	 * 排序的标志位
	 */
	public static int TYPE_ORDER_BY_ALL = 0; // 默认全部的
	/**
	 * Each sort value from 1 to 256 is a distinct power of two with its own bit: NEW | SERIALIZED
	 * = 8 | 16 = 24, and 24 & 16 is non-zero; ALL is 0 and sets no bit.
	 */
	public static int TYPE_ORDER_BY_POPULARITY1 = 1; // 总点击倒序（点击率）
	public static int TYPE_ORDER_BY_POPULARITY2 = 2; // 总点击倒序（点击率）
	public static int TYPE_ORDER_BY_NEW = 8; // 更新时间倒序（新书）
	public static int TYPE_ORDER_BY_SERIALIZED = 16; // 连载中
	public static int TYPE_ORDER_BY_OVER = 32; // 已完成
	public static int TYPE_ORDER_BY_WORDS = 64; // 字数倒序（字数）
	public static int TYPE_ORDER_BY_CHARGE = 128; // 充值书
	public static int TYPE_ORDER_BY_FREE = 256; // 免费书
	public static int TYPE_BOOKDETAIL_TAG = 1;
	public static int TYPE_SEARCHVIEW_TAG = 2;
}
