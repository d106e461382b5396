/*
 * Describes the bookshelf reply: the BaseInfo envelope, a data object and inside it a list of
 * entries. Each entry holds ids for the shelf record and the book, the book's name, a raw imgjs
 * string, status, category name and three chapter fields. Every value is a string kept as
 * received, with no parsing or checks, so any conversion happens in the code that reads it.
 */
package com.cyralin.meihu.bean;

import java.util.List;

/**
 * The user's bookshelf: data.list holds one entry per collected book.
 */
public class CollectListInfo extends BaseInfo {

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
         * It may be null or empty, so test both before indexing the first entry.
         */
        private List<DataList> list;

        public List<DataList> getList() {
            return list;
        }

        public void setList(List<DataList> list) {
            this.list = list;
        }

        public static class DataList {

            /**
             * All fields are strings; Integer.parseInt on a numeric-looking one such as chapterno
             * throws NumberFormatException on null or non-digit text.
             */
            private String id;
            private String bookid;
            private String bookname;
            /**
             * Raw text; any parsing, such as into ImgjsBean entries, happens outside this class.
             */
            private String imgjs;
            private String bookstatus;
            private String categoryname;
            private String chapterid;
            private String chapteridx;
            private String chapterno;
            private String booktype;

            public String getBooktype() {
                return booktype;
            }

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

            public String getBookstatus() {
                return bookstatus;
            }

            public void setBookstatus(String bookstatus) {
                this.bookstatus = bookstatus;
            }

            public String getCategoryname() {
                return categoryname;
            }

            public void setCategoryname(String categoryname) {
                this.categoryname = categoryname;
            }

            public String getChapterid() {
                return chapterid;
            }

            public void setChapterid(String chapterid) {
                this.chapterid = chapterid;
            }

            public String getChapteridx() {
                return chapteridx;
            }

            public void setChapteridx(String chapteridx) {
                this.chapteridx = chapteridx;
            }

            public String getChapterno() {
                return chapterno;
            }

            public void setChapterno(String chapterno) {
                this.chapterno = chapterno;
            }
        }
    }
}
