/*
 * Serializable response holder with a message, a list of Chapters and a list of strings named
 * buySections.
 */
package com.cyralin.meihu.bean;

import java.io.Serializable;
import java.util.List;

public class SectionBean extends BaseInfo implements Serializable{
	private static final long serialVersionUID = -2731972466036764673L;

	private List<Chapters> data;
	private String message;
	private List<String> buySections;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * The MenuDto accessors read and write the field named data, so anything that maps by field
	 * name sees data, not menuDto.
	 */
	public List<Chapters> getMenuDto() {
		return data;
	}
	public void setMenuDto(List<Chapters> data) {
		this.data = data;
	}
	public List<String> getBuySections() {
		return buySections;
	}
	public void setBuySections(List<String> buySections) {
		this.buySections = buySections;
	}
}
