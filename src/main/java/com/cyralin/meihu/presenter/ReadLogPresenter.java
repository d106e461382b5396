/*
 * Pages through the user's reading history and deletes history entries. Each history entry is
 * mapped into a RecommendBooks object carrying the last read time, the chapter title and the
 * chapter keys.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.bean.ReadHistoryInfo;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.IReadLogView;

import java.util.ArrayList;
import java.util.List;

public class ReadLogPresenter extends IBasePresenter<IReadLogView> {
    public ReadLogPresenter(IReadLogView mIView, Context mContext) {
        super(mIView, mContext);
    }

    public void getReadLogList(int pageNum) {
        // The page number is converted to a string, and the page size is fixed at 20.
        HYNetManager.getInstance().readHistory(pageNum + "","20", addSubscriber(new BaseSubscriber<ReadHistoryInfo>() {
            @Override
            public void onSuccess(ReadHistoryInfo readHistoryInfo) {
                // complete() comes before mapping, so an empty page still ends the view's loading
                // state.
                mIView.complete();
                List<RecommendBooks> readLogBooksList = new ArrayList<>();
                for (ReadHistoryInfo.Data.DataList dataList : readHistoryInfo.getData().getList()) {
                    RecommendBooks recommendBooks = new RecommendBooks();
                    recommendBooks.setBookname(dataList.getBookname());
                    recommendBooks.setBookid(dataList.getBookid());
                    // createTime must be numeric text; anything else makes Long.parseLong throw
                    // NumberFormatException inside onSuccess.
                    recommendBooks.setLastReadTime(Long.parseLong(dataList.getCreateTime()));
                    recommendBooks.setLastReadTitle(dataList.getChapter());
                    recommendBooks.setImgjs(dataList.getImgjs());
                    recommendBooks.setId(dataList.getId());
                    // The chapter id is used as both rowkey and endkey.
                    recommendBooks.setRowkey(dataList.getChapterid());
                    recommendBooks.setEndkey(dataList.getChapterid());
                    recommendBooks.setDesc(dataList.getDesc());
                    recommendBooks.setIsgrounding("1");
                    readLogBooksList.add(recommendBooks);
                }
                // An empty page produces no showReadLogList call; the view only receives
                // complete().
                if (readLogBooksList != null && readLogBooksList.size() > 0) {
                    mIView.showReadLogList(readLogBooksList);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs before the view is told of the error.
                super.onError(e);
                mIView.showError();
            }
        }));
    }

    /**
     * Deletes one history entry by userReadId; the response is ignored and the view gets no
     * callback.
     */
    public void removeReadLog(String userReadId) {
        HYNetManager.getInstance().deleteHistory(userReadId, addSubscriber(new BaseSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {
            }
        }));
    }
}
