/*
 * Callback with no arguments that signals a refresh was requested.
 */
package com.cyralin.meihu.widget.recyclerview.swipe;

public interface OnRefreshListener {
	void onRefresh();
}
