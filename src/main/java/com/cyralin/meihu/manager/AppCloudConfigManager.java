/*
 * Stores app and ad configuration switches locally and reads them back with fixed defaults.
 * Ad-slot flags from an AdCloudConfigBean go to SharedPreferencesUtil under literal keys and are
 * read through getAdConfigData. The other settings go through CacheUtils under the key constants
 * declared below. Each getter supplies its own default, so none needs a prior write.
 * setFreeChannelH5V2 also notifies NotifyManager listeners when its value changes.
 */
package com.cyralin.meihu.manager;

import com.cyralin.meihu.bean.AdCloudConfigBean;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.cache.CacheUtils;

/**
 * 功能描述：云配置管理
 */
public class AppCloudConfigManager {
    private volatile static AppCloudConfigManager manager;
    private static final String PUSH_AUDIO = "push_audio";//听书
    private static final String VIP_ALERT_ID = "vip_alert_id";
    private static final String VIP_ALERT_TITLE = "vip_alert_title";
    private static final String Config_PUSH_UPDATE_NOVEL = "config_push_update_novel";//书架推送
    private static final String CONIFG_FOLAT_ACTIVITY = "conifg_folat_activity";
    private static final String CONIFG_WX_SHARE_SIGNURL = "conifg_wx_share_sign_url";
    private static final String CONIFG_QQ_SHARE_SIGNURL = "conifg_qq_share_sign_url";
    private static final String CONIFG_WX_SHARE_BOOKURL = "conifg_wx_share_book_url";
    private static final String CONIFG_QQ_SHARE_BOOKURL = "conifg_qq_share_book_url";
    private static final String CONIFG_QQ_SHARE_APP = "conifg_qq_share_app";
    private static final String CONIFG_WX_SHARE_APP = "conifg_wx_share_app";
    /**
     * These constants are the stored keys themselves; renaming one makes values saved earlier
     * unreadable, and the getter then falls back to its default.
     */
    private static final String AD_CHAPTERTAILAPP = "chapterTailAPP";//chapterTailAPP
    private static final String FREE_CHANNEL_VISIBILITY = "free_channel_visibility";
    private static final String FREE_CHANNEL_VISIBILITY_V2 = "free_channel_visibility_v2";
    private static final String PUSH_SERVICE = "push_service";//推送频率
    /**
     * The stored key includes the leading spaces. The getter and setter share this constant, so
     * they stay matched.
     */
    private static final String AD_LAUNCHFULLAPP = "  launchFullAPP";//竖版开屏
    private static final String AD_BOOKDETAILAPP = "  bookDetailAPP";//书籍详情
    private static final String AD_CHAPTERBOTTOMAPP = "  chapterBottomAPP";//底部悬浮
    private static final String READ_TASK_BEAN = "read_task_bean";
    /**
     * Returned by getVipAlertTitle and getVipAlertId when no value has been stored.
     */
    private static final String DEF_VIP_TITLE = "激活三个月会员（30元）";
    private static final String DEF_VIP_ID = "100013";
    private static final String HIDE_TASK_STATUS = "hide_task_status";

    /**
     * Returns the existing instance or creates and keeps one; the manager holds no per-instance
     * state.
     */
    public static AppCloudConfigManager getInstance() {
        if (manager != null) {
            return manager;
        }
        manager = new AppCloudConfigManager();
        return manager;
    }

    public void getCloudConfig() {
    }


    /**
     * 设置听书配置
     */
    private void setPushAudio(String push_list) {
        // Any exception from the write is swallowed, so a failed save keeps the previous value and
        // gives no signal.
        try {
            CacheUtils.putString(AppUtil.getContext(), PUSH_AUDIO, push_list);
        } catch (Exception ex) {
        }
    }

    public void getAdConfig() {
    }

    /**
     * Only slots present in the bean are written; a null slot leaves its earlier flag as it was.
     * Preference keys differ from the field names; for example, neiye_chapter_middle is saved as
     * "chapterall".
     */
    public void saveAdConfigData(AdCloudConfigBean.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        if (dataBean.open != null) {
            SharedPreferencesUtil.getInstance().putBoolean("openwindow", dataBean.open.isOpened);
        }

        if (dataBean.bookdetail_ad1 != null) {
            SharedPreferencesUtil.getInstance().putBoolean("bookdetail", dataBean.bookdetail_ad1.isOpened);
        }

        if (dataBean.neiye_chapter_end != null) {
            SharedPreferencesUtil.getInstance().putBoolean("chapterend", dataBean.neiye_chapter_end.isOpened);
        }

        if (dataBean.neiye_chapter_middle != null) {
            SharedPreferencesUtil.getInstance().putBoolean("chapterall", dataBean.neiye_chapter_middle.isOpened);
        }

        if (dataBean.bookend != null) {
            SharedPreferencesUtil.getInstance().putBoolean("bookend", dataBean.bookend.isOpened);
        }

        if (dataBean.neiyechapterbottom != null) {
            SharedPreferencesUtil.getInstance().putBoolean("read_bottom", dataBean.neiyechapterbottom.isOpened);
        }

        if (dataBean.shujiaadv1 != null) {
            SharedPreferencesUtil.getInstance().putBoolean("shujiaadv1", dataBean.shujiaadv1.isOpened);
        }

        if (dataBean.dsp != null) {
            SharedPreferencesUtil.getInstance().putBoolean("all_dsp", dataBean.dsp.isOpened);
        }

        // The interval list is stored as an object only when both ext and videoInterval are
        // present; otherwise the previous list stays.
        if (dataBean.neiye_video != null) {
            SharedPreferencesUtil.getInstance().putBoolean("neiye_video", dataBean.neiye_video.isOpened);
            if (dataBean.neiye_video.ext != null && dataBean.neiye_video.ext.videoInterval != null) {
                SharedPreferencesUtil.getInstance().putObject("neiye_video_config_list", dataBean.neiye_video.ext.videoInterval);
            }
        }

        if (dataBean.retreat != null) {
            SharedPreferencesUtil.getInstance().putBoolean("retreat", dataBean.retreat.isOpened);
        }
    }

    /**
     * adSlot must be one of the literal keys written in saveAdConfigData, such as "openwindow". A
     * slot that was never saved reads as true.
     */
    public boolean getAdConfigData(String adSlot) {
        return SharedPreferencesUtil.getInstance().getBoolean(adSlot, true);
    }

    /**
     * 获取听书配置
     */
    public String getPushAudio() {
        return CacheUtils.getString(AppUtil.getContext(), PUSH_AUDIO, "");
    }


    public void getHideTaskCloudConfig() {
    }

    public void getFloatCloudConfig() {

    }

    public void getUnRegisterReadAwardData() {
    }

    private void setVipAlertTitle(String vipTitle) {
        CacheUtils.putString(AppUtil.getContext(), VIP_ALERT_TITLE, vipTitle);
    }

    public String getVipAlertTitle() {
        return CacheUtils.getString(AppUtil.getContext(), VIP_ALERT_TITLE, DEF_VIP_TITLE);
    }

    private void setVipAlertCommodityID(String vipCommodityId) {
        CacheUtils.putString(AppUtil.getContext(), VIP_ALERT_ID, vipCommodityId);
    }

    public String getVipAlertId() {
        return CacheUtils.getString(AppUtil.getContext(), VIP_ALERT_ID, DEF_VIP_ID);
    }

    /**
     * 书架更新推送开关
     */
    public boolean getPushUpdateNovel() {
        // Reads as on when never saved, unlike the promotion switches below, which default to off.
        return CacheUtils.getBoolean(AppUtil.getContext(), Config_PUSH_UPDATE_NOVEL, true);
    }


    /**
     * 是否允许章节尾页的推广开关
     */
    public boolean getChapterTailAPP() {
        return CacheUtils.getBoolean(AppUtil.getContext(), AD_CHAPTERTAILAPP, false);
    }


    public void setChapterTailAPP(boolean chapterTailAPP) {
        CacheUtils.putBoolean(AppUtil.getContext(), AD_CHAPTERTAILAPP, chapterTailAPP);
    }

    /**
     * 【免费频道】是否允许频道显示
     */
    public boolean getFreeChannelH5() {
        // Reads the older visibility key, which is stored apart from the V2 flag, so
        // setFreeChannelH5V2 does not change it.
        return CacheUtils.getBoolean(AppUtil.getContext(), FREE_CHANNEL_VISIBILITY, false);
    }

    public boolean getFreeChannelH5V2() {
        return CacheUtils.getBoolean(AppUtil.getContext(), FREE_CHANNEL_VISIBILITY_V2, false);
    }

    public void setFreeChannelH5V2(boolean visibility) {
        // The previous value is read before the write so that a change can be detected. Example:
        // stored false, set true writes and notifies; stored true, set true writes without
        // notifying. Both directions send the same TYPE_FREE_CHANNEL_H5 event.
        boolean lastVisibility = getFreeChannelH5V2();
        CacheUtils.putBoolean(AppUtil.getContext(), FREE_CHANNEL_VISIBILITY_V2, visibility);
        if (visibility && !lastVisibility) {
            NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_FREE_CHANNEL_H5);
        } else if (!visibility && lastVisibility) {
            NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_FREE_CHANNEL_H5);
        }
    }

    /**
     * 推送频率
     */
    public void setPushService(String pushService) {
        CacheUtils.putString(AppUtil.getContext(), PUSH_SERVICE, pushService);
    }

    public String getPushService() {
        // Stored as a string; "2" is returned when nothing has been saved.
        return CacheUtils.getString(AppUtil.getContext(), PUSH_SERVICE, "2");

    }

    /**
     * 是否允许开启竖版开屏的推广开关
     */
    public boolean getLaunchFullAPP() {
        return CacheUtils.getBoolean(AppUtil.getContext(), AD_LAUNCHFULLAPP, false);
    }

    public void setLaunchFullAPP(boolean launchFullAPP) {
        CacheUtils.putBoolean(AppUtil.getContext(), AD_LAUNCHFULLAPP, launchFullAPP);
    }


    /**
     * 是否允许开启书籍详情的推广开关
     */
    public boolean getBookDetailAPP() {
        return CacheUtils.getBoolean(AppUtil.getContext(), AD_BOOKDETAILAPP, false);
    }

    public void setBookDetailAPP(boolean bookDetailAPP) {
        CacheUtils.putBoolean(AppUtil.getContext(), AD_BOOKDETAILAPP, bookDetailAPP);
    }

    /**
     * 是否允许开启阅读页底部悬浮的推广开关
     */
    public boolean getChapterBottomAPP() {
        return CacheUtils.getBoolean(AppUtil.getContext(), AD_CHAPTERBOTTOMAPP, false);
    }

    public void setChapterBottomAPP(boolean chapterBottomAPP) {
        CacheUtils.putBoolean(AppUtil.getContext(), AD_CHAPTERBOTTOMAPP, chapterBottomAPP);
    }


}
