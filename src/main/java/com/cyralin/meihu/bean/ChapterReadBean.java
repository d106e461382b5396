/*
 * Wraps one ChapterRead in a BaseInfo subclass together with a backhaul string; getData returns
 * the chapter, null until set.
 */
package com.cyralin.meihu.bean;

import java.io.Serializable;

public class ChapterReadBean extends BaseInfo implements Serializable
{
	public static final long serialVersionUID = 20171111146L;
	private String backhaul;
    private ChapterRead data;

	public String getBackhaul()
	{
		return backhaul;
	}

	public void setBackhaul(String backhaul)
	{
		this.backhaul = backhaul;
	}

	public ChapterRead getData()
	{
		return data;
	}

	public void setData(ChapterRead data)
	{
		this.data = data;
	}
}
