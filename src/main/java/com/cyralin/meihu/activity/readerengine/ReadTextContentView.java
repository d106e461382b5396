/*
 * Draws one page of text by passing its own copy of the lines, chapter index and start position to
 * the page factory's onDrawContent. init stores the factory and takes a copy of its state.
 * updateView takes a fresh copy and schedules a redraw. Until a factory is set, onDraw draws
 * nothing.
 */
package com.cyralin.meihu.activity.readerengine;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import java.util.Vector;

public class ReadTextContentView extends View {

    /**
     * A private copy, refilled in place by clear and addAll, so the page drawn stays as it was
     * until the next init or updateView.
     */
    private Vector<String> mLines = new Vector<>();
    private int curBeginPos = 0;
    private int currentChapter;

    private ReaderPageFactory pageFactory;

    public ReadTextContentView(Context context) {
        super(context);
    }

    public ReadTextContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadTextContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ReadTextContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageFactory != null) {
            // The factory does all the drawing. This view only supplies the state it copied last.
            pageFactory.onDrawContent(canvas, mLines, currentChapter, curBeginPos);
        }
    }

    public boolean factoryIsNull() {
        return pageFactory == null;
    }

    public void updateView() {
        if (pageFactory != null) {
            this.mLines.clear();
            // The vector is cleared first so that lines from the previous page do not remain after
            // the new ones.
            this.mLines.addAll(pageFactory.getmLines());
            this.currentChapter = pageFactory.getCurrentChapter();
            this.curBeginPos = pageFactory.getCurBeginPos();
            // postInvalidate can be called off the UI thread, and the redraw then runs on it.
            postInvalidate();
        }
    }

    /**
     * Unlike updateView, this does not request a redraw. Passing null drops the factory but leaves
     * the old lines in place, and onDraw then skips drawing.
     */
    public void init(ReaderPageFactory pageFactory) {
        this.pageFactory = pageFactory;
        if (pageFactory != null) {
            this.mLines.clear();
            this.mLines.addAll(pageFactory.getmLines());
            this.currentChapter = pageFactory.getCurrentChapter();
            this.curBeginPos = pageFactory.getCurBeginPos();
        }
    }
}
