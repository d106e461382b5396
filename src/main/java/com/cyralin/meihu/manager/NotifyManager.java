/*
 * Broadcasts app-wide events to observers registered through the inherited addObserver, using
 * java.util.Observable. A caller passes an integer event code and an optional payload. They are
 * wrapped in a NotifyMsgBean and delivered on the Handler's thread, not the caller's. The single
 * shared instance is created lazily by getNotifyManager. Each observer's update method receives
 * the bean and tells events apart by the TYPE_ codes below.
 */
package com.cyralin.meihu.manager;

import android.os.Handler;

import com.cyralin.meihu.bean.NotifyMsgBean;

import java.util.Observable;

/**
 * 带观察者的管理类
 */
public class NotifyManager extends Observable {



    /**
     * Event codes stored in NotifyMsgBean's code field; observers compare against them, so every
     * value here must stay distinct (they currently run 0 to 32 with no repeats).
     */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_COLLECTIONS = 1;
    public static final int TYPE_LOGIN_OUT = 2;
    public static final int TYPE_OPEN_LOGIN = 3;
    public static final int TYPE_WIFI_NOTIFY = 4;
    public static final int TYPE_PAY_FINISH = 5;
    public static final int TYPE_REFRESH_FINISH = 6;
    public static final int TYPE_CHAPTER_HASPAY = 7;
    public static final int TYPE_TO_MAIN = 8;
    public static final int TYPE_TO_STORY = 9;
    public static final int TYPE_SIGINAGIN_PAY_FINISH = 10; //单本收费自动签约
    public static final int TYPE_ADDSUBSCRIBE_UPDATE = 11; //当月签约更新

    public static final int TYPE_RECEIVERPUSH_GETUSERINFO = 12; //推送登完成获取user信息
    public static final int TYPE_REPLY_NUM = 13; //更新帖子的回复数量
    public static final int TYPE_BOOKOVER_TO_STORY = 14; //三局登录获取详情书籍下架跳到商店。
    public static final int TYPE_PRAISENUM_NUM = 15; //点赞数量
    public static final int TYPE_SECTION_CLOSE = 16; //广告关闭消息
    public static final int TYPE_WEB_REFRESH = 17; //帖子评论数量刷新
    public static final int TYPE_TO_MARKET = 18; //跳转应用商店
    public static final int TYPE_TO_READY = 19;
    public static final int TYPE_DELETE_GROUNDING_BOOK = 20; //删除上架的书籍
    public static final int TYPE_CATEGORY_CHANGE = 21; //专区切换
    public static final int TYPE_HIDE_VIEW = 22; //隐藏彩蛋
    public static final int UPDATE_PAY_VIEW = 23; //更新支付按钮状态
    public static final int TYPE_GENDER_CHANGED = 24; //性别变化
    public static final int TYPE_SHOW_CHAPTER_AD = 25; //显示章末广告
    public static final int TYPE_CLOSE_CHAPTER_AD = 26; //关闭章末广告
    public static final int TYPE_FREE_CHANNEL_H5 = 27; //跳转免费频道H5
    public static final int TYPE_READED_LOG = 28; //发送已读的日志log
    public static final int TYPE_GET_PERMISSION_RESET_INIT = 29; //设置好权限重新初始化相关配置
    public static final int TYPE_NEED_STOP_SERVICE = 30; //点击通知栏，结束service
    public static final int TYPE_REFRESH_WEB = 31; //刷新weiview，并且更新当前的session;
    public static final int TYPE_REFRESH_TAB = 32;//刷新底下tab


    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, which is
     * whichever thread first calls getNotifyManager; that thread needs a prepared Looper or
     * construction throws.
     */
    private Handler handler = new Handler();//主线程handler
    //单例
    private static NotifyManager mNotifyManager;
    private NotifyManager() {
    }

    public static  NotifyManager getNotifyManager(){
        // Created on the first request and reused afterwards, so every caller shares one observer
        // list and one Handler.
        if(null == mNotifyManager){
            mNotifyManager = new NotifyManager();
        }

        return mNotifyManager;
    }

    /**
     * Returns at once; observers run later, when the Handler's looper processes the posted task,
     * so they receive codes asynchronously and in the order they were posted.
     */
    public  void  notifyChange(int code){
        final NotifyMsgBean msgEntity = new NotifyMsgBean();
        msgEntity.setCode(code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Observable.notifyObservers does nothing unless the changed flag is set, so
                // setChanged must come first; notifyObservers clears the flag again after
                // delivery.
                setChanged();
                notifyObservers(msgEntity);
            }
        });

    }


    public  void  notifyChange(int code,Object data){
        final NotifyMsgBean msgEntity = new NotifyMsgBean();
        msgEntity.setCode(code);
        // The payload is handed to observers as given, and each observer must cast it according to
        // the code it receives.
        msgEntity.setData(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(msgEntity);
            }
        });

    }



}
