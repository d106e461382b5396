/*
 * Search screen callbacks: hot tags and hot searches to display, a dropdown list of book details,
 * and completion.
 */
package com.cyralin.meihu.iView;

import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.BookHotSearchBean;
import com.cyralin.meihu.bean.SearchTag;

import java.util.List;

public interface ISearchView  extends IBaseView{
    void showHostTagSearch(List<SearchTag> searchTags);

    void showHostSearch(List<BookHotSearchBean> hotSearchList);

    void complete();

    void showDropdown(List<BookDetailBean> bookDetails);
}
