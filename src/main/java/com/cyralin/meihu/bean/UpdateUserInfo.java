/*
 * Holds profile values on the client side only: it does not extend BaseInfo, so it has no code or
 * msg. Each field is a string with no check, so sex and birthday are kept in whatever format the
 * caller passes.
 */
package com.cyralin.meihu.bean;

/**
 * Profile fields collected by the profile screen before they are sent.
 */
public class UpdateUserInfo {

    private String userName;
    private String headPic;
    private String sex;
    private String birthday;
    /**
     * Province and city each hold a code and a name in separate fields with separate setters, so a
     * caller that changes one must set its partner too, or the two will disagree.
     */
    private String provinceCode;
    private String cityCode;
    private String cityName;
    private String provinceName;
    /**
     * A single string; if several tags are wanted, the caller joins them into one value first.
     */
    private String userTag;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }
}
