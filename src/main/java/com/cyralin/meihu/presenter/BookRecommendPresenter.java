/*
 * Loads the user's collected books and the shared recommendation list, and deletes a bookcase
 * entry, each through one HYNetManager request. Every subscriber is passed through addSubscriber
 * first, so the base presenter's release() can cancel it. Collected entries are converted into
 * RecommendBooks objects before they reach the view. The recommendation response goes to the view
 * unchanged, and the delete result is dropped.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.bean.CollectListInfo;
import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.bean.RecommendListInfo;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.IBookRecommendView;

import java.util.ArrayList;
import java.util.List;

public class BookRecommendPresenter extends IBasePresenter<IBookRecommendView> {
    public BookRecommendPresenter(IBookRecommendView iBookRecommendView, Context context) {
        super(iBookRecommendView, context);
    }

    /**
     * Only the first page is requested, with a page size of 50, so a collection larger than 50
     * entries is cut off here because no later page is fetched.
     */
    public void getCollectList() {
        HYNetManager.getInstance().getCollectList("1", "50", addSubscriber(new BaseSubscriber<CollectListInfo>() {
            @Override
            public void onSuccess(CollectListInfo collectListInfo) {
                // complete() runs before any mapping, so the view leaves its loading state even
                // when the collection is empty and getCollectList is never called.
                mIView.complete();
                List<RecommendBooks> recommendBooksList = new ArrayList<>();
                // Each entry becomes one RecommendBooks: the category name fills both recommend
                // type and tag, the chapter id fills both endkey and rowkey, and isgrounding is
                // always "1".
                for (CollectListInfo.Data.DataList dataList : collectListInfo.getData().getList()) {
                    RecommendBooks bookDetailBean = new RecommendBooks();
                    bookDetailBean.setImgjs(dataList.getImgjs());
                    bookDetailBean.setBookstatus(dataList.getBookstatus());
                    bookDetailBean.setIsgrounding("1");
                    bookDetailBean.setRecommendtype(dataList.getCategoryname());
                    bookDetailBean.setTag(dataList.getCategoryname());
                    bookDetailBean.setBookid(dataList.getBookid());
                    bookDetailBean.setBookname(dataList.getBookname());
                    bookDetailBean.setId(dataList.getId());
                    bookDetailBean.setEndkey(dataList.getChapterid());
                    bookDetailBean.setRowkey(dataList.getChapterid());
                    bookDetailBean.setChapteridx(dataList.getChapteridx());
                    bookDetailBean.setChapterno(dataList.getChapterno());
                    bookDetailBean.setBooktype(dataList.getBooktype());
                    recommendBooksList.add(bookDetailBean);
                }
                // The list is created above and cannot be null, so only the size check matters: an
                // empty collection sends nothing to the view.
                if (recommendBooksList != null && recommendBooksList.size() > 0) {
                    mIView.getCollectList(recommendBooksList);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request ends the view's loading state as well.
                mIView.showError();
            }
        }));
    }

    /**
     * Deletes the bookcase entry with the given userReadId. The response is ignored and the view
     * is not told whether the delete worked.
     */
    public void closeTips(String userReadId) {
        HYNetManager.getInstance().deleteBookcase(userReadId, addSubscriber(new BaseSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {

            }
        }));
    }

    public void getRecommendAndYouLike() {
        HYNetManager.getInstance().getRecommendList(addSubscriber(new BaseSubscriber<RecommendListInfo>() {
            @Override
            public void onSuccess(RecommendListInfo recommendListInfo) {
                // The response is handed over as is. No onError override exists here, so failures
                // are left to BaseSubscriber's own handling.
                mIView.interestData(recommendListInfo);
            }
        }));
    }

}
