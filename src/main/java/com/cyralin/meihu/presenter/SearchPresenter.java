/*
 * Supplies three kinds of search content to ISearchView. Hot searches are the first books of the
 * recommendation list. Tags are a fixed local list. Dropdown results come from a search request
 * and are mapped into BookDetailBean. None of the requests override onError, so failures rely on
 * BaseSubscriber.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.BookHotSearchBean;
import com.cyralin.meihu.bean.RecommendListInfo;
import com.cyralin.meihu.bean.SearchInfo;
import com.cyralin.meihu.bean.SearchTag;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.ISearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends IBasePresenter<ISearchView> {
    public SearchPresenter(ISearchView mIView, Context mContext) {
        super(mIView, mContext);
    }

    public void getHostSearch() {
        HYNetManager.getInstance().getRecommendList(addSubscriber(new BaseSubscriber<RecommendListInfo>() {
            @Override
            public void onSuccess(RecommendListInfo recommendListInfo) {
                List<BookHotSearchBean> bookHotSearchBeans = new ArrayList<>();
                // At most 8 hot searches are kept: 12 recommended books give the first 8, and 5
                // give all 5.
                if (recommendListInfo.getData().getList().size() >= 8) {
                    for (int i = 0; i < 8; i++) {
                        BookHotSearchBean bookHotSearchBean = new BookHotSearchBean();
                        bookHotSearchBean.setBookId(recommendListInfo.getData().getList().get(i).getBook_id());
                        bookHotSearchBean.setBookName(recommendListInfo.getData().getList().get(i).getBookname());
                        bookHotSearchBeans.add(bookHotSearchBean);
                    }
                } else {
                    for (RecommendListInfo.Data.DataList dataList : recommendListInfo.getData().getList()) {
                        BookHotSearchBean bookHotSearchBean = new BookHotSearchBean();
                        bookHotSearchBean.setBookId(dataList.getBook_id());
                        bookHotSearchBean.setBookName(dataList.getBookname());
                        bookHotSearchBeans.add(bookHotSearchBean);
                    }
                }
                // The list is shown before complete(), so the view has its data when loading ends.
                mIView.showHostSearch(bookHotSearchBeans);
                mIView.complete();
            }
        }));

    }

    /**
     * Makes no request: it builds 12 fixed id and name pairs and hands them to the view at once,
     * on the calling thread.
     */
    public void getHostTagSearch() {
        List<SearchTag> tag = new ArrayList<>();
        tag.add(new SearchTag("1010", "玄幻"));
        tag.add(new SearchTag("1014", "都市"));
        tag.add(new SearchTag("1012", "武侠"));
        tag.add(new SearchTag("1015", "言情"));
        tag.add(new SearchTag("1016", "军事"));
        tag.add(new SearchTag("1018", "历史"));
        tag.add(new SearchTag("1020", "竞技"));
        tag.add(new SearchTag("1023", "科幻"));
        tag.add(new SearchTag("1024", "灵异"));
        tag.add(new SearchTag("1027", "悬疑"));
        tag.add(new SearchTag("1029", "同人"));
        tag.add(new SearchTag("1030", "经典"));
        mIView.showHostTagSearch(tag);
    }

    public void getDropdown(String query) {
        // Always asks for the first page of 20 results, so a dropdown never shows more than 20
        // books.
        HYNetManager.getInstance().search("1", "20", query, addSubscriber(new BaseSubscriber<SearchInfo>() {
            @Override
            public void onSuccess(SearchInfo searchInfo) {
                List<BookDetailBean> searchBook = new ArrayList<>();
                // The category fills both recommend type and tag, isgrounding is always "1", and
                // the category id is copied separately.
                for (SearchInfo.Data.DataList dataList : searchInfo.getData().getList()) {
                    BookDetailBean bookDetailBean = new BookDetailBean();
                    bookDetailBean.setImgjs(dataList.getImgjs());
                    bookDetailBean.setBookstatus(dataList.getBookstatus());
                    bookDetailBean.setRecommendtype(dataList.getCategory());
                    bookDetailBean.setTag(dataList.getCategory());
                    bookDetailBean.setBookid(dataList.getBook_id());
                    bookDetailBean.setBookname(dataList.getBookname());
                    bookDetailBean.setAuthor(dataList.getAuthor());
                    bookDetailBean.setDesc(dataList.getDesc());
                    bookDetailBean.setIsgrounding("1");
                    bookDetailBean.setCategoryId(dataList.getCategoryid());
                    searchBook.add(bookDetailBean);
                }
                // Unlike the collection and history loaders, an empty result is still delivered,
                // so the view receives an empty list.
                mIView.showDropdown(searchBook);
                mIView.complete();
            }
        }));
    }
}
