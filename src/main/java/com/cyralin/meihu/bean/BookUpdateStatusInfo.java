/*
 * Pairs a book id with one of three change codes. Because status is an int that starts at 0, an
 * instance whose status is never set reads as INSERT_BOOK.
 */
package com.cyralin.meihu.bean;

import java.io.Serializable;

public class BookUpdateStatusInfo implements Serializable {

    public static final int INSERT_BOOK = 0;
    public static final int DELETE_BOOK = 1;
    public static final int UPDATE_BOOK = 2;

    public String bookId;
    public int status;

}
