/*
 * Contract for items that supply a suspension tag and say whether it is shown.
 */
package com.cyralin.meihu.widget.recyclerview.widget;

public interface ISuspensionInterface {
	String getSuspensionTag();

	boolean isShowSuspension();
}
