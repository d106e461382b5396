/*
 * Describes the book-list reply: the BaseInfo envelope, a data object and inside it a list of book
 * entries. Each entry carries book_id, bookname, author, desc, two image strings, bookstatus,
 * category and allChapter, all kept as strings with no parsing or checks. One class serves several
 * screens, so a change to a field name affects all of them.
 */
package com.cyralin.meihu.bean;

import java.util.List;

/**
 * Recommended books, also used for hot search and the bookshelf's interest row.
 */
public class RecommendListInfo extends BaseInfo {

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
         * It may be null or empty; test both before indexing.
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
             * Named book_id here but bookid in CollectListInfo and ReadHistoryInfo, so code that
             * moves a book between these types must map the name by hand.
             */
            private String book_id;
            private String bookname;
            private String author;
            private String desc;
            private String imgjs;
            /**
             * A second image string, set apart from imgjs; either one may be null on its own.
             */
            private String imgjstwo;
            private String bookstatus;
            private String category;
            /**
             * A count stored as text: Integer.parseInt("120") gives 120, while null or "" throws
             * NumberFormatException.
             */
            private String allChapter;

            public String getBook_id() {
                return book_id;
            }

            public void setBook_id(String book_id) {
                this.book_id = book_id;
            }

            public String getBookname() {
                return bookname;
            }

            public void setBookname(String bookname) {
                this.bookname = bookname;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getImgjs() {
                return imgjs;
            }

            public void setImgjs(String imgjs) {
                this.imgjs = imgjs;
            }

            public String getImgjstwo() {
                return imgjstwo;
            }

            public void setImgjstwo(String imgjstwo) {
                this.imgjstwo = imgjstwo;
            }

            public String getBookstatus() {
                return bookstatus;
            }

            public void setBookstatus(String bookstatus) {
                this.bookstatus = bookstatus;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getAllChapter() {
                return allChapter;
            }

            public void setAllChapter(String allChapter) {
                this.allChapter = allChapter;
            }
        }
    }
}
