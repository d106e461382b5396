/*
 * Loads what the book detail screen shows and pushes it to IBookDetialView: the book's detail, two
 * recommendation lists, and the full chapter catalog. Each request goes through HYNetManager with
 * a subscriber registered via addSubscriber, and responses are mapped into BookDetailBean,
 * ChaptersBean and Chapters objects. The detail is cached in ACache under the plain book id, and
 * getACacheChapter reads it back. The catalog is cached under the book id plus TYPE_KEY_CATALOG
 * and is fetched page by page, with each page requested only after the previous one returns.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.BookDetailInfo;
import com.cyralin.meihu.bean.BookSectionListInfo;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.bean.ChaptersBean;
import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.bean.RecommLikeBookBean;
import com.cyralin.meihu.bean.RecommendListInfo;
import com.cyralin.meihu.bean.SectionBean;
import com.cyralin.meihu.constant.GlobalVariable;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.IBookDetialView;
import com.cyralin.meihu.manager.NotifyManager;
import com.cyralin.meihu.utils.ACache;
import com.cyralin.novellibrary.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class BookDetialPresenter extends IBasePresenter<IBookDetialView> {

    public BookDetialPresenter(IBookDetialView iView, Context context) {
        super(iView, context);
    }

    /**
     * A null response only calls complete(). Otherwise the detail is wrapped in a ChaptersBean,
     * cached, then shown. A failure without a cached detail shows the error.
     */
    public void getBookDetail(String bookId) {
        HYNetManager.getInstance().getBookDetail(bookId, addSubscriber(new BaseSubscriber<BookDetailInfo>() {
            @Override
            public void onSuccess(BookDetailInfo bookDetailInfo) {
                if (bookDetailInfo == null) {

                    mIView.complete();
                } else {
                    ChaptersBean chaptersBean = new ChaptersBean();
                    BookDetailBean bookDetailBean = new BookDetailBean();
                    bookDetailBean.setImgjs(bookDetailInfo.getData().getImgjs());
                    bookDetailBean.setBookstatus(bookDetailInfo.getData().getBookstatus());
                    // Both the recommend type and the tag are filled from the category.
                    bookDetailBean.setRecommendtype(bookDetailInfo.getData().getCategory());
                    bookDetailBean.setTag(bookDetailInfo.getData().getCategory());
                    bookDetailBean.setBookid(bookDetailInfo.getData().getBook_id());
                    bookDetailBean.setBookname(bookDetailInfo.getData().getName());
                    bookDetailBean.setAuthor(bookDetailInfo.getData().getAuthor());
                    bookDetailBean.setDesc(bookDetailInfo.getData().getDesc());
                    bookDetailBean.setChapternum(bookDetailInfo.getData().getAllChapter());
                    bookDetailBean.setLatestSectionRow(bookDetailInfo.getData().getLastChapterRow());
                    bookDetailBean.setLatestSectionTitle(bookDetailInfo.getData().getLastChapterTitle());
                    bookDetailBean.setLatestSectionDate(bookDetailInfo.getData().getLastChapterTime());
                    bookDetailBean.setCollection(bookDetailInfo.getData().getCollection());
                    bookDetailBean.setHit(bookDetailInfo.getData().getHit());
                    // Every book loaded here is marked with isgrounding "1".
                    bookDetailBean.setIsgrounding("1");
                    bookDetailBean.setCategoryId(bookDetailInfo.getData().getCategoryId());
                    bookDetailBean.setBooktype(bookDetailInfo.getData().getBooktype());
                    chaptersBean.setMopBookBean(bookDetailBean);

                    // The detail is cached before it is shown, so from then on getACacheChapter
                    // returns it, including in a later onError.
                    ACache.get(AppUtil.getContext()).put(bookId, chaptersBean);
                    mIView.showBookDetail(chaptersBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only a screen without a cached detail waits on the loading view; it gets the retry tip.
                if (getACacheChapter(bookId) == null) {
                    mIView.showError();
                }
            }
        }));
    }

    /**
     * Issues two identical recommendation-list requests. The first result fills the flavor list
     * and the second fills the guess-you-like list, and each reaches the view in its own DataBean
     * with the other list left unset. Because the requests run independently, the two interestData
     * calls may arrive in either order.
     */
    public void getRecommendAndYouLike(String bookId){
        HYNetManager.getInstance().getRecommendList(addSubscriber(new BaseSubscriber<RecommendListInfo>() {
            @Override
            public void onSuccess(RecommendListInfo recommendListInfo) {
                RecommLikeBookBean.DataBean dataBean=new RecommLikeBookBean.DataBean();
                List<BookDetailBean> flavor = new ArrayList<>();
                // Only the display fields are copied; the chapter count and latest-section fields
                // stay unset.
                for (RecommendListInfo.Data.DataList dataList:recommendListInfo.getData().getList()) {
                    BookDetailBean bookDetailBean = new BookDetailBean();
                    bookDetailBean.setImgjs(dataList.getImgjs());
                    bookDetailBean.setBookstatus(dataList.getBookstatus());
                    bookDetailBean.setRecommendtype(dataList.getCategory());
                    bookDetailBean.setTag(dataList.getCategory());
                    bookDetailBean.setBookid(dataList.getBook_id());
                    bookDetailBean.setBookname(dataList.getBookname());
                    bookDetailBean.setAuthor(dataList.getAuthor());
                    bookDetailBean.setDesc(dataList.getDesc());
                    flavor.add(bookDetailBean);
                }
                dataBean.setFlavor(flavor);
                mIView.interestData(dataBean);
            }
        }));


        HYNetManager.getInstance().getRecommendList(addSubscriber(new BaseSubscriber<RecommendListInfo>() {
            @Override
            public void onSuccess(RecommendListInfo recommendListInfo) {
                RecommLikeBookBean.DataBean dataBean=new RecommLikeBookBean.DataBean();
                List<BookDetailBean> guessYouLike = new ArrayList<>();
                for (RecommendListInfo.Data.DataList dataList:recommendListInfo.getData().getList()) {
                    BookDetailBean bookDetailBean = new BookDetailBean();
                    bookDetailBean.setImgjs(dataList.getImgjs());
                    bookDetailBean.setBookstatus(dataList.getBookstatus());
                    bookDetailBean.setRecommendtype(dataList.getCategory());
                    bookDetailBean.setTag(dataList.getCategory());
                    bookDetailBean.setBookid(dataList.getBook_id());
                    bookDetailBean.setBookname(dataList.getBookname());
                    bookDetailBean.setAuthor(dataList.getAuthor());
                    bookDetailBean.setDesc(dataList.getDesc());
                    guessYouLike.add(bookDetailBean);
                }
                dataBean.setGuessYouLike(guessYouLike);
                mIView.interestData(dataBean);
            }
        }));
    }

    /**
     * A null chapter count skips loading, and a non-numeric one makes parseInt throw
     * NumberFormatException. For "250" the page count is 250/100+1 = 3, and "200" also gives 3, so
     * the last request may return an empty page.
     */
    public void getBookSectionList(String bookId, String allChapter) {
        if (allChapter != null) {
            int page = 1;
            // chapters are fetched in pages of 100
            int size = Integer.parseInt(allChapter) / 100 + 1;
            SectionBean sectionBean = new SectionBean();
            List<Chapters> data = new ArrayList<>();
            getBookSectionList(bookId, page, size, sectionBean, data);
        }
    }

    /**
     * Recursive step that starts at page 1 and ends after page size. data and sectionBean are
     * shared by every step and collect chapters in ascending order. The next page is requested
     * only from the success callback, so a failed page stops the chain and nothing is cached.
     */
    public void getBookSectionList(String bookId, int page, int size, SectionBean sectionBean, List<Chapters> data) {
        if (page < size + 1) {
            HYNetManager.getInstance().getChaptersList(bookId, page + "", "100", "asc", addSubscriber(new BaseSubscriber<BookSectionListInfo>() {
                @Override
                public void onSuccess(BookSectionListInfo bookSectionListInfo) {
                    // Every chapter is marked free with status "1", and its chapter id doubles as
                    // its row key.
                    for (BookSectionListInfo.Data.DataList dataList:bookSectionListInfo.getData().getList()) {
                        Chapters chapters = new Chapters();
                        chapters.setIsvip(0);
                        chapters.setStatus("1");
                        chapters.setTitle(dataList.getChapter());
                        chapters.setBook_id(dataList.getBook_id());
                        chapters.setChapterid(dataList.getChapterid());
                        chapters.setRowkey(dataList.getChapterid());
                        chapters.setChapterno(dataList.getChapterno());
                        data.add(chapters);
                    }
                    // Only after the last page is the whole list cached under bookId +
                    // TYPE_KEY_CATALOG; an open catalog reloads on code 21.
                    if (page == size) {
                        sectionBean.setMenuDto(data);
                        ACache.get(AppUtil.getContext()).put(bookId + GlobalVariable.TYPE_KEY_CATALOG, sectionBean);
                        NotifyManager.getNotifyManager().notifyChange(21);
                    }
                    // After the last page, this call sees page size+1 and returns without a
                    // request.
                    getBookSectionList(bookId, page + 1, size, sectionBean, data);
                }
            }));
        }
    }

    /**
     * Adds the book to the user's shelf on the server; the response is ignored.
     */
    public void openTips(String bookId) {
        HYNetManager.getInstance().addBook(bookId, addSubscriber(new BaseSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {

            }
        }));
    }

    /**
     * Returns null when nothing is cached for this id. The cast expects the entry to be the
     * ChaptersBean that getBookDetail stores.
     */
    public ChaptersBean getACacheChapter(String bookid) {
        return (ChaptersBean) ACache.get(AppUtil.getContext()).getAsObject(bookid);
    }
}
