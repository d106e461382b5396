/*
 * Holds the tags reply: the BaseInfo envelope and a data object with two separate lists of Tages,
 * each an id and a name as strings. No code here merges or checks the lists.
 */
package com.cyralin.meihu.bean;

import java.util.List;

/**
 * All interest tags, split into men's and women's lists.
 */
public class TagsBean extends BaseInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Either list may be null on its own, so each one is checked apart from the other.
         */
        private List<Tages> manTags;
        private List<Tages> womanTags;

        public List<Tages> getManTags() {
            return manTags;
        }

        public void setManTags(List<Tages> manTags) {
            this.manTags = manTags;
        }

        public List<Tages> getWomanTags() {
            return womanTags;
        }

        public void setWomanTags(List<Tages> womanTags) {
            this.womanTags = womanTags;
        }

        public static class Tages {

            /**
             * The id is text; match tags by id with equals, not ==.
             */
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
}
