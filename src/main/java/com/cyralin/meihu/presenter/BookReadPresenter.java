/*
 * Drives the reading screen by loading the chapter catalog, the book detail and chapter texts, and
 * reporting each to IBookReadView. The catalog is read from ACache first and then refetched in
 * pages of 100 through a recursive chain whose page count grows while pages come back full. The
 * finished list replaces the cache and broadcasts notify code 21. Chapter text is either shown or
 * saved through CacheManager as a preload, and preloadOtherChapter fetches the next chapter when
 * it has no cached file. Every request registers its subscriber through addSubscriber, and most
 * view calls check mIView for null first.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.BookDetailInfo;
import com.cyralin.meihu.bean.BookSectionListInfo;
import com.cyralin.meihu.bean.ChapterRead;
import com.cyralin.meihu.bean.ChapterReadBean;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.bean.ChaptersBean;
import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.bean.ReadDetailInfo;
import com.cyralin.meihu.bean.SectionBean;
import com.cyralin.meihu.constant.GlobalVariable;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.IBookReadView;
import com.cyralin.meihu.manager.CacheManager;
import com.cyralin.meihu.manager.NotifyManager;
import com.cyralin.meihu.utils.ACache;
import com.cyralin.novellibrary.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class BookReadPresenter extends IBasePresenter<IBookReadView> {

    public BookReadPresenter(IBookReadView iView, Context context) {

        super(iView, context);
    }

    /**
     * With a cached catalog, the view gets it at once, and one second later a background refetch
     * runs with needRefresh false that ends in showBookCatalogReLoad. Without a cached catalog, a
     * full fetch runs that ends in showBookCatalog or, on failure, showError.
     */
    public void getSectionIfHasCache(final String bookId) {

        SectionBean sectionBean = (SectionBean) ACache.get(AppUtil.getContext()).getAsObject(bookId + GlobalVariable.TYPE_KEY_CATALOG);
        if (sectionBean != null) {
            if (mIView != null) {
                mIView.showBookCatalog(sectionBean);
            }
            Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    getBookSectionList(bookId, false, true, false);
                }
            });
        } else {
            getBookSectionList(bookId, true, true, false);
        }
    }


    /**
     * The catalog gives no chapter count, so pages of 100 are fetched until one comes back short.
     */
    public void getBookSectionList(String bookId, boolean needRefresh, boolean needShow, boolean isFullBuyBook) {
        int page = 1;
        // chapters are fetched in pages of 100, one more while the pages come back full
        int size = 1;
        SectionBean sectionBean = new SectionBean();
        List<Chapters> data = new ArrayList<>();
        getBookSectionList(bookId, page, size, sectionBean, data, needRefresh, needShow);
    }

    /**
     * page counts from 1, and size is the number of the last page known so far. data and
     * sectionBean are shared by every step, collecting chapters in ascending order, and the next
     * page is requested only from the success callback.
     */
    public void getBookSectionList(String bookId, int page, int size, SectionBean sectionBean, List<Chapters> data, boolean needRefresh, boolean needShow) {
        if (page < size + 1) {
            HYNetManager.getInstance().getChaptersList(bookId, page + "", "100", "asc", addSubscriber(new BaseSubscriber<BookSectionListInfo>() {
                @Override
                public void onSuccess(BookSectionListInfo bookSectionListInfo) {
                    for (BookSectionListInfo.Data.DataList dataList : bookSectionListInfo.getData().getList()) {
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
                    // a full page asks for one more page, and the first short page is the last
                    int next = bookSectionListInfo.getData().getList().size() < 100 ? size : size + 1;
                    // Trace with 230 chapters: page 1 returns 100, so next is 2; page 2 returns
                    // 100, so next is 3; page 3 returns 30, so next stays 3. At that point page
                    // equals next and all 230 chapters are cached. With exactly 200 chapters, page
                    // 3 comes back empty and finishes the list.
                    if (page == next) {
                        sectionBean.setMenuDto(data);
                        ACache.get(AppUtil.getContext()).put(bookId + GlobalVariable.TYPE_KEY_CATALOG, sectionBean);
                        // Code 21 is broadcast on every completed fetch, before and regardless of
                        // whether the view is told.
                        NotifyManager.getNotifyManager().notifyChange(21);

                        // The catalog is already cached at this point, so returning only skips the
                        // display. The call below would end the chain anyway, since page + 1 >
                        // next.
                        if (!needShow) return;
                        // needRefresh true is the first-load path, and false is the background
                        // refetch after a cached catalog was already shown.
                        if (needRefresh)
                            mIView.showBookCatalog(sectionBean);
                        else
                            mIView.showBookCatalogReLoad(sectionBean);
                    }
                    getBookSectionList(bookId, page + 1, next, sectionBean, data, needRefresh, needShow);
                }

                @Override
                public void onError(Throwable e) {
                    // a failed first load shows the error tip, whose tap fetches the catalog again
                    if (needShow && needRefresh && mIView != null) mIView.showError();
                }
            }));
        }
    }

    /**
     * Loads the book detail, caches it under the plain book id (replacing any earlier detail for
     * the book), and passes it to resetRecommendBooks. Category id and book type are not copied
     * here.
     */
    public void getBookDetail(String bookId) {
        HYNetManager.getInstance().getBookDetail(bookId, addSubscriber(new BaseSubscriber<BookDetailInfo>() {
            @Override
            public void onSuccess(BookDetailInfo bookDetailInfo) {
                // A null response only ends the loading state.
                if (bookDetailInfo == null) {
                    mIView.complete();
                } else {
                    ChaptersBean chaptersBean = new ChaptersBean();
                    BookDetailBean bookDetailBean = new BookDetailBean();
                    bookDetailBean.setImgjs(bookDetailInfo.getData().getImgjs());
                    bookDetailBean.setBookstatus(bookDetailInfo.getData().getBookstatus());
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
                    bookDetailBean.setIsgrounding("1");

                    chaptersBean.setMopBookBean(bookDetailBean);

                    ACache.get(AppUtil.getContext()).put(bookId, chaptersBean);
                    if (chaptersBean != null) {
                        if (mIView != null) {
                            mIView.resetRecommendBooks(chaptersBean);
                        }
                    } else {
                        mIView.showError();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // the loading view ends in the error tip, whose tap opens the book again
                if (mIView != null) mIView.showError();
            }
        }));
    }

    /**
     * @param isMain true显示章节，false预加载章节
     */
    public void getChapterRead(final String bookid, final String chapter_id, String key, final int chapater, boolean isvip, final boolean isMain, final boolean ischongzhi) {
        // The chapter is requested by key. The stored chapter id, title and number come from the
        // response, while bookid comes from the caller.
        HYNetManager.getInstance().getReadDetail(key, addSubscriber(new BaseSubscriber<ReadDetailInfo>() {
            @Override
            public void onSuccess(ReadDetailInfo readDetailInfo) {
                ChapterReadBean chapterReadBean = new ChapterReadBean();
                ChapterRead chapterRead = new ChapterRead();
                chapterRead.setBookid(bookid);
                chapterRead.setContent(readDetailInfo.getData().getContents());
                chapterRead.setTitle(readDetailInfo.getData().getChapter());
                chapterRead.setChapter_id(readDetailInfo.getData().getChapter_id());
                chapterRead.setChapterno(readDetailInfo.getData().getChapterno());
                chapterReadBean.setData(chapterRead);
                // In main mode the view gets the chapter and then complete(). In preload mode the
                // chapter is written to the cache file numbered chapater, and the view is not
                // touched.
                if (isMain) {
                    if (chapterReadBean != null && chapterReadBean.getData() != null) {
                        if (mIView != null) mIView.showChapterDetail(chapterReadBean, chapater, ischongzhi);
                    } else {
                        if (mIView != null) mIView.showChapterDetailErr(chapater);
                    }
                    if (mIView != null) mIView.complete();
                } else {
                    CacheManager.getInstance().saveChapterFile(bookid, chapater, chapterReadBean.getData());
                }
            }

            // A failed preload changes nothing, so a later preloadOtherChapter call finds no file
            // and fetches the chapter again.
            @Override
            public void onError(Throwable e) {
                // the page shows its error state, whose tap loads the chapter again
                if (isMain && mIView != null) {
                    mIView.showChapterDetailErr(chapater);
                    mIView.complete();
                }
            }
        }));
    }

    /**
     * Chapter numbers are 1-based, so chapter i is at mChapterList index i - 1. The loop visits
     * the current chapter and the next but skips the current one, so only chapter + 1 is
     * preloaded, and only if it is in the list and has no cached file. E.g. chapter 5 of 5
     * preloads nothing, while chapter 4 of 5 preloads chapter 5 from index 4.
     */
    public void preloadOtherChapter(String bookId, List<Chapters> mChapterList, int chapter) {
        for (int i = chapter; i <= chapter + 1; i++) {
            if (i > mChapterList.size()) continue;
            if (i > 0 && i != chapter && CacheManager.getInstance().getChapterFile(bookId, i) == null) {
                // isMain and ischongzhi are both false, so the result only goes to the cache file.
                getChapterRead(bookId, mChapterList.get(i - 1).getChapterid(), mChapterList.get(i - 1).getRowkey(), i, mChapterList.get(i - 1).isVip(), false, false);
            }
        }
    }

    /**
     * Refetches a chapter and overwrites its cached file. reLoadChapterDetailFinish is called
     * after the response or a failure, but the chapter is not shown.
     */
    public void reLoadChapterDetail(final String bookId, final String chapter_id, String key, final int chapter, boolean isVip) {
        HYNetManager.getInstance().getReadDetail(key, addSubscriber(new BaseSubscriber<ReadDetailInfo>() {
            @Override
            public void onSuccess(ReadDetailInfo readDetailInfo) {
                ChapterReadBean chapterReadBean = new ChapterReadBean();
                ChapterRead chapterRead = new ChapterRead();
                chapterRead.setBookid(bookId);
                chapterRead.setContent(readDetailInfo.getData().getContents());
                chapterRead.setTitle(readDetailInfo.getData().getChapter());
                chapterRead.setChapter_id(readDetailInfo.getData().getChapter_id());
                chapterRead.setChapterno(readDetailInfo.getData().getChapterno());
                chapterReadBean.setData(chapterRead);
                if (chapterReadBean.getData() != null) {
                    CacheManager.getInstance().saveChapterFile(bookId, chapter, chapterReadBean.getData());
                }
                if (mIView != null) mIView.reLoadChapterDetailFinish();
            }

            @Override
            public void onError(Throwable e) {
                // the page leaves its loading state for the error text, whose tap loads it again
                if (mIView != null) mIView.reLoadChapterDetailFinish();
            }
        }));
    }

    /**
     * Adds the book to the user's shelf on the server; nothing is done with the reply.
     */
    public void openTips(String bookId) {
        HYNetManager.getInstance().addBook(bookId, addSubscriber(new BaseSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {

            }
        }));
    }
}
