/*
 * Holds ad settings with one ConfigBean per named placement. Each ConfigBean has an on/off flag
 * and an optional Ext holding a list of video interval strings. DataBean's fields are public and
 * read directly. Any placement that was never filled stays null, so callers must check for null
 * before reading isOpened.
 */
package com.cyralin.meihu.bean;

import java.io.Serializable;
import java.util.List;

public class AdCloudConfigBean implements Serializable {

    private static final long serialVersionUID = -3965640271526114620L;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each nested class declares its own serialVersionUID, so each one's serialized form is
     * checked separately.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = -3965640271526114621L;

        public ConfigBean neiye_chapter_middle;
        public ConfigBean neiye_chapter_end;
        public ConfigBean open;
        public ConfigBean shujiaadv1;
        public ConfigBean bookend;
        public ConfigBean dsp;
        public ConfigBean shucheng_floatingwindow;
        public ConfigBean retreat;
        public ConfigBean bookdetail_floatingwindow;
        public ConfigBean shujia_floatingwindow;
        public ConfigBean my_floatingwindow;
        public ConfigBean my_banner;
        public ConfigBean neiye_video;
        public ConfigBean neiyechapterbottom;
        public ConfigBean bookdetail_ad1;

        public static class Ext implements Serializable {

            private static final long serialVersionUID = -396564027152616931L;
            /**
             * The intervals are strings and the list may be null; nothing here parses them as
             * numbers.
             */
            public List<String> videoInterval;
        }

        public static class ConfigBean implements Serializable {

            private static final long serialVersionUID = -3965640271526114631L;

            /**
             * A primitive boolean, so a placement that is present but has no flag set counts as
             * closed (false).
             */
            public boolean isOpened;
            public Ext ext;
        }
    }
}
