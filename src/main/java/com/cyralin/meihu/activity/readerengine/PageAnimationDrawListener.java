/*
 * Hooks that PageAnimationDraw calls to load neighbouring pages, redraw, and start or revert flip
 * animations.
 */
package com.cyralin.meihu.activity.readerengine;

public interface PageAnimationDrawListener {

    boolean loadNextPage();

    boolean loadPrePage();

    void refreshView();

    void restoreAnimation();

    void startAnimation();

    void onCenterTouchUp();

    void animalFinish();

    boolean setAnimalRunStatus(boolean isRunnning);
}
