/*
 * A plain holder with no logic; both fields are strings and stay null until their setters run.
 */
package com.cyralin.meihu.bean;

/**
 * A hot-search entry: the book's id and name.
 */
public class BookHotSearchBean {

    private String bookId;
    private String bookName;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
