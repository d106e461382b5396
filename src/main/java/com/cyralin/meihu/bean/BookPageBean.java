/*
 * Describes one laid-out page of chapter text: its page number, its text lines, its start and end
 * positions, a stored content height and two flags that mark ad pages. BookChapterInfo holds these
 * in a Vector per chapter. The fields are public and also have setters, so they can be changed
 * either way.
 */
package com.cyralin.meihu.bean;

import java.util.Vector;

//书页bean
public class BookPageBean {

    //当前页码
    public int currentPage;

    //当前行集合
    public Vector<String> lines = new Vector<>();

    /**
     * Units are not fixed here; the value is kept exactly as the setter receives it.
     */
    public int lastContentHeight;

    //起始位置
    public int curBeginPos;

    public int curEndPos;

    /**
     * Defaults to false, so a newly created page counts as text until it is marked as an ad page.
     */
    public boolean isAdPage;

    //是否是最后一页广告页
    public boolean isLastAdPage;

    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
    /**
     * Returns the live Vector, so changes made through it alter the page directly.
     */
    public Vector<String> getLines() { return lines; }
    public void setLastContentHeight(int lastContentHeight) { this.lastContentHeight = lastContentHeight; }
    public void setCurBeginPos(int curBeginPos) { this.curBeginPos = curBeginPos; }
    public void setCurEndPos(int curEndPos) { this.curEndPos = curEndPos; }
    public boolean isAdPage() { return isAdPage; }
    public void setAdPage(boolean adPage) { isAdPage = adPage; }
    public void setLastAdPage(boolean lastAdPage) { isLastAdPage = lastAdPage; }
}
