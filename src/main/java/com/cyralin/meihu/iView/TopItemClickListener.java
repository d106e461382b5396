/*
 * Callback with no arguments, fired when a top item is clicked.
 */
package com.cyralin.meihu.iView;

public interface TopItemClickListener {
    void topItemClick();
}
