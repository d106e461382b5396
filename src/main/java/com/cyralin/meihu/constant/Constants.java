/*
 * String key constants for update-prompt counts, forced update details, first and daily app opens,
 * reading-day counts, a shared image path, home state and a loaded-home flag.
 */
package com.cyralin.meihu.constant;

public class Constants {
	/**
	 * 应用提示更新显示次数
	 */
	public static final String NOTIFY_FREQUENCE = "notify_frequence";
	/**
	 * 是否今日第一次显示
	 */
	public static final String IS_TODAY_FIRST_SHOW = "is_today_first_show";
	/** 今日第一次显示的时间 **/
	public static final String TODAY_FIRST_SHOW_TIME = "today_first_show_time";
	/**
	 * 	动态应用更新的字段
	 */

	public static final String FORECE_UPVER_VERSIONNAME = "apk_versionname";

	/**
	 * Unlike its neighbours this value contains an uppercase letter; string keys match
	 * case-sensitively, so download_url would name a different entry.
	 */
	public static final String FORECE_UPVER_DOWNLOADURL = "download_Url";
	/**
	 * 动态应用更新,描述和标题
	 */

	public static final String FORECE_UPVER_DESC = "apk_desc";

	public static final String FORECE_UPVER_TITLE = "apk_title";
	/**
	 * 仅在wifi下更新
	 */
	public static final String WIFIONLY = "wifionly";
	/** 今日阅读的天数 **/
	public static final String TODAY_DAYS = "today_days";
	/** 推送需求今日阅读的天数 **/
	public static final String PUSH_TODAY_DAYS = "push_today_days";
	/** 是否第一次打开 **/
	public static final String IS_APP_FIRST_OPEN = "is_app_first_open";
	/**
	 * The app-open and push-open daily flags use separate keys, so each can be set without
	 * touching the other.
	 */
	public static final String IS_APP_TODAY_FIRST_OPEN = "is_app_today_first_open";
	public static final String IS_PUSH_APP_TODAY_FIRST_OPEN = "is_push_app_today_first_open";
	public static final String DAYS = "days";
	// 来自分享页，选择图片的文件路径
	public static final String SHARE_ACTIVITY_IMG_PATH = "share_activity_img_path";

	public static final String STATE_HOME = "state_home";

	/**
	 * 加载App首页成功
	 */
	public static final String SUCCESS_LOADED = "success_loaded";

}
