package com.cyralin.meihu.bean;

import com.cyralin.meihu.widget.recyclerview.bean.BaseIndexBean;

import java.io.Serializable;

/**
 * A city of the city list; pinyin is the letter it is grouped and indexed under.
 */
public class CityInfo extends BaseIndexBean implements Serializable {

    private String areaName;
    private String areaCode;
    private String parentName;
    private String parentCode;
    private String pinyin;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
        // The index bar and the suspension headers group by the index tag.
        setBaseIndexTag(pinyin);
    }
}
