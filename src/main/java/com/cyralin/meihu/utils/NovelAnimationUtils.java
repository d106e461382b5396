/*
 * Builds TranslateAnimation objects for sliding menus in and out, with offsets measured as
 * fractions of the animated view's own width or height. Each method returns a fresh, unstarted
 * animation with the given duration in milliseconds. fillAfter is not set, so the view snaps back
 * to its layout position when the animation ends, and the caller must change visibility itself.
 */
package com.cyralin.meihu.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class NovelAnimationUtils {

    /*
     * 从右侧滑入动画
     */
    public static Animation topMenuToRightAnimation(long time) {
        // Moves only horizontally, from 1.5 widths to the right back to the layout position.
        Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(time);
        return mShowAction;
    }

    /*
     * 向右侧滑出隐藏动画
     */
    public static Animation topMenuToRightHideAnimation(long time) {
        // The reverse of the slide-in, ending 1.5 widths to the right.
        Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(time);
        return mHiddenAction;
    }

    /*
     * 向下滑入动画
     */
    public static Animation topToBottomAnimation(long time) {
        // Starts one full height above the layout position and drops into place.
        Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(time);
        return mShowAction;
    }

    /*
     * 向上滑出动画
     */
    public static Animation topToBottomHideAnimation(long time) {
        // Rises 1.5 heights, farther than the one-height entry.
        Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.5f);
        mHiddenAction.setDuration(time);
        return mHiddenAction;
    }

    /*
     * 向上滑入动画
     */
    public static Animation bottomToTopAnimation(long time) {
        // Starts one height below and rises into place.
        Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(time);
        return mHiddenAction;
    }

    /*
     * 向下滑出动画
     */
    public static Animation bottomToTopHideAnimation(long time) {
        // Ends one height below the layout position.
        Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f);
        mHiddenAction.setDuration(time);
        return mHiddenAction;
    }
}
