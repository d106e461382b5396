/*
 * List item base that serves its index tag as the suspension tag. Each read upper-cases the stored
 * tag in place, so "a" becomes "A", a null tag stays null, and the suspension is always shown.
 */
package com.cyralin.meihu.widget.recyclerview.bean;

import com.cyralin.meihu.widget.recyclerview.widget.ISuspensionInterface;

public abstract class BaseIndexBean implements ISuspensionInterface {

	private String baseIndexTag;

	public BaseIndexBean() {
	}

	public String getBaseIndexTag() {
		if (baseIndexTag != null) {
			baseIndexTag = baseIndexTag.toUpperCase();
		}
		return baseIndexTag;
	}

	public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
		this.baseIndexTag = baseIndexTag;
		return this;
	}

	@Override
	public String getSuspensionTag() {
		if (baseIndexTag != null) {
			baseIndexTag = baseIndexTag.toUpperCase();
		}
		return baseIndexTag;
	}

	@Override
	public boolean isShowSuspension() {
		return true;
	}
}
