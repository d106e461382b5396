/*
 * Serializable pair of an unread total and the newest message timestamp, exposed through plain
 * getters and setters that keep the underscore field names.
 */
package com.cyralin.meihu.bean;

import java.io.Serializable;

public class UnreadCoundBean implements Serializable {
    /**
     * latest_ts	毫秒	最新的消息事件戳
     * cnt			总条数
     */
    private final static long serialVersionUID = 1111111111111911L;
    private long latest_ts;
    private int cnt;

    public long getLatest_ts() {
        return latest_ts;
    }

    public void setLatest_ts(long latest_ts) {
        this.latest_ts = latest_ts;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
