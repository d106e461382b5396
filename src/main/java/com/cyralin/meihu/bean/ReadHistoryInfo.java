/*
 * Describes the reading-history reply: the BaseInfo envelope, a data object and inside it a list
 * of entries, each with an id, the book's id and name, a raw imgjs string, desc, the chapter's id
 * and text, and createTime. Every value is a string and is neither parsed nor checked, so callers
 * convert what they need and guard against null.
 */
package com.cyralin.meihu.bean;

import java.util.List;

/**
 * Reading history: data.list holds one entry per book, createTime in seconds.
 */
public class ReadHistoryInfo extends BaseInfo {

    /**
     * Stays null until setData runs; check it before calling getList().
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * It may be null or empty; test both before reading entries.
         */
        private List<DataList> list;

        public List<DataList> getList() {
            return list;
        }

        public void setList(List<DataList> list) {
            this.list = list;
        }

        public static class DataList {

            private String id;
            private String bookid;
            private String bookname;
            /**
             * Raw text, passed on unchanged; any parsing happens in the reader.
             */
            private String imgjs;
            private String desc;
            private String chapterid;
            private String chapter;
            /**
             * The seconds are text; Long.parseLong(createTime) * 1000 gives the milliseconds that
             * java.util.Date takes, so "60" becomes 60000, and null or "" throws
             * NumberFormatException.
             */
            private String createTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBookid() {
                return bookid;
            }

            public void setBookid(String bookid) {
                this.bookid = bookid;
            }

            public String getBookname() {
                return bookname;
            }

            public void setBookname(String bookname) {
                this.bookname = bookname;
            }

            public String getImgjs() {
                return imgjs;
            }

            public void setImgjs(String imgjs) {
                this.imgjs = imgjs;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getChapterid() {
                return chapterid;
            }

            public void setChapterid(String chapterid) {
                this.chapterid = chapterid;
            }

            public String getChapter() {
                return chapter;
            }

            public void setChapter(String chapter) {
                this.chapter = chapter;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
