/*
 * Describes one entry in a chapter list: ids, title, purchase and VIP flags, and whether the user
 * has the chapter cached. Unlike ChapterRead, have_payed, price and balance are stored here as
 * ints, and the rowkey accessors read and write the keys field.
 */
package com.cyralin.meihu.bean;

import java.io.Serializable;

public class Chapters implements Serializable
{

	public static final long serialVersionUID = 121215554849825L;
	private String chapterno;
    private String keys;
    private String book_id;
	private String chapterid;
	private String title;
	//已付费
	private String status;
	//是否是vip专享
	private int isvip;
	private boolean isBuy;
	private int have_payed;
	private int price;
	private int balance;
	private boolean userHasBuy;//用户是否缓存了章节

	public boolean isUserHasBuy()
	{
		return userHasBuy;
	}

	public void setUserHasBuy(boolean userHasBuy)
	{
		this.userHasBuy = userHasBuy;
	}

	public String getRowkey()
	{
		return keys;
	}

	public void setRowkey(String rowkey)
	{
		this.keys = rowkey;
	}

	public String getTitle()
	{
		// A null title comes back as an empty string, so callers can use it without a null check.
		return title == null ? "" : title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setIsvip(int isvip)
	{
		this.isvip = isvip;
	}

	public boolean isBuy()
	{
		return isBuy;
	}

	public void setBuy(boolean buy)
	{
		isBuy = buy;
	}

	/**
	 * True only when isvip is 1; isPay below returns the same result.
	 */
	public boolean isVip()
	{
		return isvip == 1 ? isvip == 1 : false;
	}

	public boolean isPay()
	{
		return isvip == 1 ? isvip == 1 : false;
	}

	public String getChapterid()
	{
		return chapterid;
	}

	public void setChapterid(String chapterid)
	{
		this.chapterid = chapterid;
	}

	public String getBook_id()
	{
		return book_id;
	}

	public void setBook_id(String book_id)
	{
		this.book_id = book_id;
	}
    public String getChapterno() {
        return chapterno;
    }

    public void setChapterno(String chapterno) {
        this.chapterno = chapterno;
    }
}
