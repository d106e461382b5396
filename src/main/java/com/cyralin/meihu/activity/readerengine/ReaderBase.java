/*
 * Abstract base for reader views. Its constructor builds a ReaderPageFactory for the book and
 * chapter list, gives the factory the read-state listener, reads the screen size, and builds a
 * PageAnimationDraw that shares the factory, listener and size. Subclasses supply init, nextPage
 * and prePage, and may override the empty hooks such as setFontSize, refreshBookPageView and the
 * animation callbacks. Most setters forward to the factory only while it exists. Once destroy has
 * cleared it, they do nothing.
 */
package com.cyralin.meihu.activity.readerengine;

import android.content.Context;
import android.widget.FrameLayout;

import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.utils.ScreenUtils;

import java.util.List;

public abstract class ReaderBase extends FrameLayout implements PageAnimationDrawListener {
    protected ReaderPageFactory pagefactory = null;
    protected BookDetailBean mBookDetailBean;
    protected String bookId;
    protected final int ANIMAL_DURATION = 250;
    protected final int SHADOW_WIDTH = 16;// 渐变区域
    /**
     * Values for currentType, which starts at INIT.
     */
    public static final int INIT = 1;
    public static final int NEXT = 2;
    public static final int PRE = 3;

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected PageAnimationDraw animationDraw;
    public int currentType = INIT;

    protected OnReadStateChangeListener listener;

    protected ReaderBase(Context context, String bookId, List<Chapters> list,
                         OnReadStateChangeListener listener) {
        super(context);
        this.listener = listener;
        this.bookId = bookId;
        pagefactory = new ReaderPageFactory(context, bookId, list);
        pagefactory.setOnReadStateChangeListener(listener);
        mScreenWidth = ScreenUtils.getScreenWidth();
        mScreenHeight = ScreenUtils.getScreenHeight();
        // The view passes itself twice: it is both a FrameLayout and the PageAnimationDrawListener
        // it implements.
        animationDraw = new PageAnimationDraw(pagefactory, listener, mScreenWidth, mScreenHeight, this, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching only recycles the factory and keeps the reference, unlike destroy, so later
        // calls still reach the same object.
        if (pagefactory != null) {
            pagefactory.recycle();
        }
    }

    public abstract void init(int type, int chapter, boolean isUrl);

    /**
     * After this, pagefactory is null and every null-checked method here returns without effect.
     */
    public void destroy() {
        if (pagefactory != null) {
            pagefactory.recycle();
            pagefactory = null;
        }
    }

    public void setBookInfo(BookDetailBean book) {
        this.mBookDetailBean = book;
        if (book != null) {
            // Book name and type are pushed into the factory only when a book is given. A null
            // book still replaces the stored one.
            pagefactory.setBookName(book.getBookname());
            pagefactory.setBookType(book.getBooktype());
        }
    }

    public BookDetailBean getmBookDetailBean() {
        return mBookDetailBean;
    }

    public void setTextColor() {
        if (pagefactory != null) {
            pagefactory.setTextColor();
        }
    }

    public void setFontSize(int size) {
    }

    public void setReadTheme() {
    }

    public void setTime(String time) {
        if (pagefactory != null) {
            pagefactory.setTime(time);
        }
    }

    public void setBattery(int battery) {
        if (pagefactory != null) {
            pagefactory.setBattery(battery);
        }
    }

    public void refreshBookPageView() {
    }

    /**
     * With no factory, the answer is true. If the last show succeeded, it is false. Otherwise the
     * book is reopened: a successful reopen gives false and a failed one gives true.
     */
    public boolean isNeedReloadData(){
        boolean isNeedReload = true;
        if (null != pagefactory){
            isNeedReload = false;
            if (!pagefactory.isShowSuccess()){
                isNeedReload = !pagefactory.reOpenBook();
            }
        }
        return isNeedReload;
    }

    @Override
    public boolean loadNextPage() {
        return false;
    }

    @Override
    public boolean loadPrePage() {
        return false;
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void restoreAnimation() {

    }

    public abstract void nextPage();

    public abstract void prePage();

    public void reLoadChapterDetailFinish() {
    }

    public void updateCanvas() {
    }

    public boolean isFreeBook(){
        return pagefactory.isFreeBook();
    }

}
