/*
 * Watches the root view's layout passes to tell whether the soft keyboard is up, by comparing the
 * window's visible frame with the root height. When the keyboard goes from shown to hidden, it
 * clears focus from the registered view. mKeyboardVisible keeps the state from the previous pass,
 * so only that transition acts.
 */
package com.cyralin.meihu.manager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏检测：键盘收起时，注册的输入框失去焦点
 */
public class KeyboardStatusDetector {

    /**
     * Starts false, so a keyboard that is already hidden at registration triggers nothing.
     */
    private boolean mKeyboardVisible;

    public KeyboardStatusDetector registerView(final View view) {
        final View root = view.getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // Example: a root height of 2000 px and a visible bottom of 1200 give 800 hidden.
                // Since 800 > 2000/4 = 500, the keyboard counts as shown.
                int hidden = root.getHeight() - visible.bottom;
                // 被遮住的高度超过根视图的1/4，认为键盘弹出
                boolean keyboardVisible = hidden > root.getHeight() / 4;
                if (mKeyboardVisible && !keyboardVisible) {
                    view.clearFocus();
                }
                mKeyboardVisible = keyboardVisible;
            }
        });
        // Returns this so the call can be chained right after construction.
        return this;
    }
}
