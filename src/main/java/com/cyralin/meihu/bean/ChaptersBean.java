/*
 * Response holding a book's detail record, its chapter list and a list of purchased-chapter
 * entries as strings. The accessor names differ from the fields: getBookDetailBean and
 * setMopBookBean use data, getMenuDto and setMenuDto use sections.
 */
package com.cyralin.meihu.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ChaptersBean extends BaseInfo implements Serializable
{

    public static final long serialVersionUID = 1212121211525455L;
    private BookDetailBean data;
    private List<Chapters> sections;
    private List<String> buySections;//已购章节信息

    public List<String> getBuySections() {
		return buySections;
	}

    public BookDetailBean getBookDetailBean()
    {
        return data;
    }

	public void setMopBookBean(BookDetailBean mopBookBean)
	{
		this.data = mopBookBean;
	}

	public List<Chapters> getMenuDto()
	{
		return sections;
	}

	public void setMenuDto(List<Chapters> menuDto)
	{
		this.sections = menuDto;
	}


    public boolean isNeedFullBuyBook()
    {
        // Null data, an empty booktype or any value other than "1" (ignoring case) gives false.
        return data != null && !TextUtils.isEmpty(data.getBooktype()) && "1".equalsIgnoreCase(data.getBooktype());
    }

}
