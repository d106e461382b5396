/*
 * Callback for ObservableScrollView scroll changes, giving the new and previous scroll positions.
 */
package com.cyralin.meihu.widget.recyclerview.swipe;

//监听 ObservableScrollView 的滚动变化
public interface ScrollViewListener {
	public void onScrollChanged(ObservableScrollView scrollView,
	                            int x, int y, int oldx, int oldy);
}
