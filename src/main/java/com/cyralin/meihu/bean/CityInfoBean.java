/*
 * Carries two lists beside the BaseInfo envelope: data, whose groups each hold a key and the
 * cities under it, and pinyin, a plain list of letters. Nothing here links the two, so a caller
 * that pairs a letter with its group compares it with Data.key. Each field stays null until set,
 * and no list is copied or checked.
 */
package com.cyralin.meihu.bean;

import java.util.List;

/**
 * Cities grouped by the first letter of their pinyin; pinyin lists the letters in order.
 */
public class CityInfoBean extends BaseInfo {

    private List<Data> data;
    private List<String> pinyin;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<String> getPinyin() {
        return pinyin;
    }

    public void setPinyin(List<String> pinyin) {
        this.pinyin = pinyin;
    }

    public static class Data {

        /**
         * Compare this key with the entries of pinyin to find the group for a letter.
         */
        private String key;
        private List<City> citys;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<City> getCitys() {
            return citys;
        }

        public void setCitys(List<City> citys) {
            this.citys = citys;
        }

        /**
         * One city within a group; its ids are strings, so leading zeros survive unchanged.
         */
        public static class City {

            private String city_id;
            private String name;
            private String pname;
            private String province_id;

            public String getCity_id() {
                return city_id;
            }

            public void setCity_id(String city_id) {
                this.city_id = city_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPname() {
                return pname;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public String getProvince_id() {
                return province_id;
            }

            public void setProvince_id(String province_id) {
                this.province_id = province_id;
            }
        }
    }
}
