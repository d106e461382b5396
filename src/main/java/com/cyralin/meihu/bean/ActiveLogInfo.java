package com.cyralin.meihu.bean;

import java.io.Serializable;

/**
 * Serializable holder for log and report fields. isoutlink, ispush and touming start as "0"
 * instead of null, so they hold a value even when never set.
 */
public class ActiveLogInfo implements Serializable {

    //Push表示推送消息
    public static final String TYPE_IS_PUSH = "1";
    //是否需要在domain里进行加解密用，1表示不需要加密
    public static final String NEED_UP = "0";//需要

    public String hTag; //traceid
    public String urlfrom; //下载位置
    public String urlto;
    public String batcheid; //小说渠道id
    public String batcheidx; //小说渠道id
    public String bookid; //小说id
    public String bookname;//小说name
    public String sectionid;//章节id
    public String ishot;//是否是热点数据
    public String isoutlink = "0";//是否是外链
    public String recommendurl;//推荐位
    public String recommendtype;//推荐位类型
    public String isfirst;
    public String pgnum;//当前页,默认1
    public String pgsize;//页数,默认10
    public String traceNum; //流水号
    public String ispush = "0"; //是否是推送数据,默认是0,非推送
    public String touming = "0"; //整本书是否免费,1免费,0收费
    /**
     * Both flags default to false when not set.
     */
    public boolean needPayLog;//需要请款日志的接口
    public boolean isAutoTurnCard;//是否是阅读第二本之后自动翻的卡
    public String signAgainTime;//阅读第二本之后自动翻的卡点时间，用于区分是否是一次卡
    public String payType;//付款类型：小说1 福利2 vip3
    public String level1;//一级目录
    public String level2;//二级目录
    public String level3;//三级目录
    public String level4;//四级目录
    public String level5;//五级目录
    public String level6;//六级目录
    public String type;//流量类型
    public String payChapter;//是否请款章节
    public String pushData;//推送详情

}
