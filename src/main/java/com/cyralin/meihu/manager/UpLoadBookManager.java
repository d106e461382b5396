/*
 * Sends the logged-in user's bookshelf changes to the server through HYNetManager. start gathers
 * local collection entries that are not yet marked synchronous into comma-joined id and
 * recommend-type strings. The add and remove entry points pass ids to upLoadRemmonedBook, which
 * issues an add request, a delete request, or both, depending on which argument is non-empty.
 * Every public entry point does nothing unless UserUtil reports a login, and getInstance creates
 * the single instance on its first call.
 */
package com.cyralin.meihu.manager;

import android.text.TextUtils;

import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.utils.FormatUtils;
import com.cyralin.meihu.utils.RxUtil;
import com.cyralin.meihu.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class UpLoadBookManager {

    /**
     * Created on the first getInstance call and then held in this static field for the life of the
     * process.
     */
    private static UpLoadBookManager mInstance;

    private static final String COLLECT_BACKHAUL = "collectbackhaul";

    public static UpLoadBookManager getInstance() {
        if (mInstance == null) {
            mInstance = new UpLoadBookManager();
        }
        return mInstance;
    }

    public void start() {
        if (UserUtil.isLogin()) {
            CollectionsManager mCollectionsManager = CollectionsManager.getInstance();
            List<RecommendBooks> recommendBooksList = mCollectionsManager.getCollectionList();
            StringBuffer stringBuffer = new StringBuffer();
            StringBuffer stringRecommType = new StringBuffer();
            // A null or empty collection list sends nothing.
            if (recommendBooksList != null && recommendBooksList.size() > 0) {
                for (RecommendBooks books : recommendBooksList) {
                    // Only entries whose isSynchronous flag is false are sent, and ids and types
                    // are appended together so position n in both strings refers to the same book.
                    if (!books.isSynchronous) {
                        stringBuffer.append(books.getBookid()).append(",");
                        // A blank recommend type is written as the text "null" so the type list
                        // keeps one slot per id; e.g. book A with type x and book B with none give
                        // "A,B," and "x,null,".
                        stringRecommType.append(TextUtils.isEmpty(books.getRecommendtype()) ? "null" : books.getRecommendtype()).append(",");
                    }
                }
                String bookIds = stringBuffer.toString();
                // This is empty when every entry was already synchronous; otherwise each kept book
                // appended one comma to both strings, so cutting the last character of each
                // removes the trailing comma.
                if (!TextUtils.isEmpty(bookIds) && bookIds.length() > 0) {
                    bookIds = bookIds.substring(0, bookIds.length() - 1);
                    String recommendtype = stringRecommType.toString();
                    recommendtype = recommendtype.substring(0, recommendtype.length() - 1);
                    // Passing null delete ids means only the add request goes out.
                    upLoadRemmonedBook(bookIds, null, recommendtype);
                }
            }
        }
    }

    public void startUploadCollectionList() {
        start();
    }

    /**
     * Writes a list of books to the local collection. Each incoming book is marked synchronous and
     * has its chapter key set to its end key before it is added to tempData.
     */
    private void uploadLocalCache(final List<RecommendBooks> list) {
        List<RecommendBooks> localData = CollectionsManager.getInstance().getCollectionListBySort();
        final List<RecommendBooks> tempData = new ArrayList<>();
        if (list != null && list.size() > 0) {
            if (localData != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    RecommendBooks recommendBook = list.get(i);
                    recommendBook.isSynchronous = true;
                    for (int j = 0; j < localData.size(); j++) {
                        RecommendBooks localBook = localData.get(j);
                        if (!localBook.equals(recommendBook)) {
                            recommendBook.setChapterkey(recommendBook.getEndkey());
                            tempData.add(recommendBook);
                        }
                    }
                }
            } else {
                for (RecommendBooks recommendBooks : list) {
                    recommendBooks.setChapterkey(recommendBooks.getEndkey());
                }
                tempData.addAll(list);
            }

            if (tempData.size() > 0){
                // The writes run in doInBackground of RxUtil.rxRunTime, and onPostExecute does
                // nothing with the null result.
                RxUtil.rxRunTime(tempData, new RxUtil.AsyncTaskListener<List<RecommendBooks>, String>() {
                    @Override
                    public String doInBackground(List<RecommendBooks> recommendBookses) {
                        for (RecommendBooks bean : recommendBookses) {
                            // Each written book is stamped with the current time to millisecond
                            // precision as its recent reading time.
                            bean.recentReadingTime = FormatUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss.SSS");
                            CollectionsManager.getInstance().addToLocal(bean);
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(String s) {

                    }
                });
            }

        }
    }

    /**
     * Sends a single id as an add request.
     */
    public void addCollections(String bookId, String recommendtype) {
        if (UserUtil.isLogin()){
            upLoadRemmonedBook(bookId, null, recommendtype);
        }
    }

    /**
     * Sends a single id as a delete request.
     */
    public void removeCollections(String bookId) {
        if (UserUtil.isLogin()){
            upLoadRemmonedBook(null, bookId, null);
        }
    }

    /**
     * Joins the ids of all given books, with no synchronous filter, into one comma-separated
     * delete request; e.g. books 7 and 9 give "7,9". A null or empty list sends nothing.
     */
    public void removeCollections(List<RecommendBooks> recommendBooksList) {
        if (UserUtil.isLogin()){
            StringBuffer stringBuffer = new StringBuffer();
            if (recommendBooksList != null && recommendBooksList.size() > 0) {
                for (RecommendBooks books : recommendBooksList) {
                    stringBuffer.append(books.getBookid()).append(",");
                }
                String bookIds = stringBuffer.toString();
                bookIds = bookIds.substring(0, bookIds.length() - 1);
                upLoadRemmonedBook(null, bookIds, "");
            }
        }
    }

    /**
     * Either id string may be null or empty to skip that request, and when both are set the two
     * requests go out independently. The success callbacks do nothing with the response.
     */
    private void upLoadRemmonedBook(String addBookIds, String deleteBookIds, String recommendtype) {
        if (!TextUtils.isEmpty(addBookIds)) {
            HYNetManager.getInstance().addBook(addBookIds, new BaseSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean emptyBean) {
                }
            });
        }
        if (!TextUtils.isEmpty(deleteBookIds)) {
            HYNetManager.getInstance().deleteBookcase(deleteBookIds, new BaseSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean emptyBean) {
                }
            });
        }
    }
}
