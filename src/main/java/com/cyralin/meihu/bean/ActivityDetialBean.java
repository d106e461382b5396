/*
 * Pairs the BaseInfo base type with one ActivityDetiaData payload, which stays null until it is
 * set.
 */
package com.cyralin.meihu.bean;

public class ActivityDetialBean extends BaseInfo {

    private ActivityDetiaData data;

    public ActivityDetiaData getData() {
        return data;
    }

    public void setData(ActivityDetiaData data) {
        this.data = data;
    }

}
