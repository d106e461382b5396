/*
 * Callbacks from the reader engine to its host about chapter and page changes, load failures,
 * reloads and taps; PageAnimationDraw uses the reload, center-click and tap-up callbacks.
 */
package com.cyralin.meihu.activity.readerengine;

/**
 * 监听接口
 *
 */
public interface OnReadStateChangeListener {
    void onChapterChanged(int chapter);

    void onPageChanged(int currentChapter, int currentPage);

    void pageAnimalFinish();

    void onLoadChapterFailure(int chapter);
    /**
     * 程序崩溃
     */
    void outOfMemoryError();

    /**
     * 重新加载当前章节
     */
    void reLoadChapterContent(int flag);

    void onCenterClick();

    void onFlip();

    void onSingleTapUp();

    boolean settingShowStatus();
}
