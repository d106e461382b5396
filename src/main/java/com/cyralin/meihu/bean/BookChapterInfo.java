/*
 * Holds the laid-out pages of one chapter in a Vector that starts empty; the getter returns that
 * same live Vector so callers fill it in place.
 */
package com.cyralin.meihu.bean;

import java.util.Vector;

//章节bean
public class BookChapterInfo {

    //当前章节
    public int currentChapter;

    public Vector<BookPageBean> mCurrentChapter = new Vector<>();

    public void setCurrentChapter(int currentChapter) { this.currentChapter = currentChapter; }
    public Vector<BookPageBean> getmCurrentChapter() { return mCurrentChapter; }
}
