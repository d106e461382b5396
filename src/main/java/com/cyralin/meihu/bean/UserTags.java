/*
 * Carries the reading-preference tag list from getUserTags. Each Data is one tag with a string id
 * and name, and UserInfo reuses the same Data type for its preferences list.
 */
package com.cyralin.meihu.bean;

import java.util.List;

/**
 * The reading-preference tags of the logged-in user.
 */
public class UserTags extends BaseInfo {

    /**
     * Null when the response has no data array.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
