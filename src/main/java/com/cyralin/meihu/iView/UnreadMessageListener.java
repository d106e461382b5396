/*
 * Tells the listener whether to show or hide the unread message icon.
 */
package com.cyralin.meihu.iView;

public interface UnreadMessageListener {
    void showUreadIcon(boolean isShow);
}
