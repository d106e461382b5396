/*
 * Holds the account that HYNetManager's loginMeiHu, getUserInfo and updateUserInfo deliver. The
 * outer object carries what BaseInfo holds, and data carries the account fields, read and written
 * mostly through plain getters and setters.
 */
package com.cyralin.meihu.bean;

import java.util.List;

/**
 * Account returned by login and by the profile update.
 */
public class UserInfo extends BaseInfo {

    /**
     * Null when the response carries no data object, so callers must check it before reading any
     * account field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String uuid;
        private String token;
        private String nickname;
        private String protrait;
        private String sex;
        private String birthday;
        private String address;
        /**
         * Reuses UserTags.Data, so each preference has the same id and name shape as the tags that
         * getUserTags returns.
         */
        private List<UserTags.Data> preferences;
        /**
         * Only a getter exists, so the value is whatever the response filled in; the app cannot
         * set it on this object.
         */
        private UnreadCoundBean unreadCount;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getProtrait() {
            return protrait;
        }

        public void setProtrait(String protrait) {
            this.protrait = protrait;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<UserTags.Data> getPreferences() {
            return preferences;
        }

        public void setPreferences(List<UserTags.Data> preferences) {
            this.preferences = preferences;
        }

        public UnreadCoundBean getUnreadCount() {
            return unreadCount;
        }
    }
}
