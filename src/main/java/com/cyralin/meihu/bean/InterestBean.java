/*
 * One selectable item with an id, a name and a selection flag that starts false.
 */
package com.cyralin.meihu.bean;

public class InterestBean
{
	public String id;
	public String name;
	public boolean isSelect;
}
