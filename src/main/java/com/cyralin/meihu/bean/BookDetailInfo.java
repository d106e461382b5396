/*
 * Pairs BaseInfo with a Data record holding a book's name, author, status, category, chapter
 * summary, image and counters, all as strings. Data is a non-static inner class, so creating one
 * with new requires an enclosing BookDetailInfo instance (outer.new Data()). Several accessor
 * names differ from the fields they touch, so a maintainer who renames a field must check the
 * matching getter and setter by hand.
 */
package com.cyralin.meihu.bean;

public class BookDetailInfo extends BaseInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * As an inner class, each Data keeps a hidden reference to the BookDetailInfo that created it.
     */
    public class Data {
        private String bookid;
        private String bookname;
        private String hit;
        private String collection;
        private String bookstatus;
        private String desc;
        private String author;
        private String category;


        /**
         * The chapter count is stored as text; nothing here parses it or checks it.
         */
        private String allChapter;

        private String lastChapterRow;
        private String lastChapterTitle;
        private String lastChapterTime;
        private String imgjs;

        private String categoryId;
        private String booktype;

        /**
         * booktype has a getter but no setter, so a Data built by hand through these methods
         * always returns null here.
         */
        public String getBooktype() {
            return booktype;
        }

        /**
         * Reads the bookid field; the underscore naming exists only in these accessors.
         */
        public String getBook_id() {
            return bookid;
        }

        public void setBook_id(String book_id) {
            this.bookid = book_id;
        }

        /**
         * Reads and writes the bookname field under the shorter accessor name getName.
         */
        public String getName() {
            return bookname;
        }

        public void setName(String name) {
            this.bookname = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        /**
         * Returns the raw stored value; unlike BookDetailBean.getImgjs, it never parses JSON.
         */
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

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getAllChapter() {
            return allChapter;
        }

        public void setAllChapter(String allChapter) {
            this.allChapter = allChapter;
        }

        public String getLastChapterRow() {
            return lastChapterRow;
        }

        public void setLastChapterRow(String lastChapterRow) {
            this.lastChapterRow = lastChapterRow;
        }

        public String getLastChapterTitle() {
            return lastChapterTitle;
        }

        public void setLastChapterTitle(String lastChapterTitle) {
            this.lastChapterTitle = lastChapterTitle;
        }

        public String getLastChapterTime() {
            return lastChapterTime;
        }

        public void setLastChapterTime(String lastChapterTime) {
            this.lastChapterTime = lastChapterTime;
        }

        public String getCollection() {
            return collection;
        }

        public void setCollection(String collection) {
            this.collection = collection;
        }

        public String getHit() {
            return hit;
        }

        public void setHit(String hit) {
            this.hit = hit;
        }
    }
}
