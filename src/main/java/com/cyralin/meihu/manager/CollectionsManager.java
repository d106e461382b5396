/*
 * Keeps the user's bookshelf as one serialized list of RecommendBooks in an ACache directory, next
 * to a recommended list and a per-book store of last section rows. Every change follows one
 * pattern: read the whole list with getCollectionList, change entries in memory, then write the
 * whole list back with putCollectionList. The mutators are synchronized on the singleton so that
 * two of these read-change-write cycles do not interleave. Some changes also reorder the list,
 * pinning a book at the front or moving a just-read book to the end, and some post a
 * TYPE_COLLECTIONS change through NotifyManager. Two comparators give the displayed order, with
 * pinned books first.
 */
package com.cyralin.meihu.manager;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.cyralin.meihu.bean.BookUpdateStatusInfo;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.utils.ACache;
import com.cyralin.meihu.utils.BookFileUtils;
import com.cyralin.meihu.utils.FormatUtils;
import com.cyralin.meihu.utils.MpConstant;
import com.cyralin.meihu.utils.RxUtil;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectionsManager {
    private static final String COLLECTION_KEY = "collection";
    private static final String RECOMMEND_KEY = "recommend";
    private static final String FIRST_RECOMMEND_KEY = "first_recommend";
    private static final String LATEST_SELECTION_ROW_KEY = "latest_selection_row";
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CollectionsManager singleton = null;

    private CollectionsManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from each building an instance.
     */
    public static CollectionsManager getInstance() {
        if (singleton == null) {
            synchronized (CollectionsManager.class) {
                if (singleton == null) {
                    singleton = new CollectionsManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Reads the shelf from the cache under the collection key and returns null when nothing has
     * been stored, so callers must check for null rather than expect an empty list.
     */
    public List<RecommendBooks> getCollectionList() {
        File rootFile = new File(MpConstant.getCollectionPath());
        List<RecommendBooks> list = (ArrayList<RecommendBooks>) ACache.get(rootFile).getAsObject(COLLECTION_KEY);
        if (list == null) {
            list = null;
        }
        return list;
    }

    /**
     * Replaces the whole stored shelf. The cast means the list must be a Serializable
     * implementation such as ArrayList.
     */
    public void putCollectionList(List<RecommendBooks> list) {
        File rootFile = new File(MpConstant.getCollectionPath());
        ACache.get(rootFile).put(COLLECTION_KEY, (Serializable) list);
    }

    /**
     * Stored in the same directory as the shelf but under a separate key, so the two lists do not
     * overwrite each other. Returns null when nothing has been stored.
     */
    public List<RecommendBooks> getRecommBookList() {
        File rootFile = new File(MpConstant.getCollectionPath());
        List<RecommendBooks> list = (ArrayList<RecommendBooks>) ACache.get(rootFile).getAsObject(RECOMMEND_KEY);
        if (list == null) {
            list = null;
        }
        return list;
    }

    public void putRecommBookList(List<RecommendBooks> list) {
        File rootFile = new File(MpConstant.getCollectionPath());
        ACache.get(rootFile).put(RECOMMEND_KEY, (Serializable) list);
    }

    /**
     * Only the returned list is sorted; the stored order stays the same because nothing is written
     * back. A null shelf is returned as null.
     */
    public List<RecommendBooks> getCollectionListBySort() {
        List<RecommendBooks> list = getCollectionList();
        if (list == null) {
            list = null;
        } else {
            /**
             * 判断排序方式，最近阅读时间为false，最近更新时间为true
             */
            boolean flag = SharedPreferencesUtil.getInstance().getBoolean("isByUpdateSort", true);
            // Both comparators put pinned books ahead of the rest and then order each group newest
            // first.
            if (flag) {
                Collections.sort(list, new LatelyUpdateTimeComparator());
            } else {
                Collections.sort(list, new RecentReadingTimeComparator());
            }
        }
        return list;
    }


    /**
     * Removes only the first entry with a matching id and writes the list straight away. Returning
     * right after the removal ends the loop before it moves on over the changed list. If no entry
     * matches, nothing is written.
     */
    public synchronized void remove(String bookId) {
        List<RecommendBooks> list = getCollectionList();

        if (list != null) {
            for (RecommendBooks bean : list) {
                if (TextUtils.equals(bean.getBookid(), bookId)) {
                    list.remove(bean);
                    putCollectionList(list);
                    return;
                }
            }
        }
    }

    /**
     * 获取书籍信息
     */
    public RecommendBooks getBookById(String bookId) {
        // Linear search by id. Returns null both when no shelf is stored and when the book is not
        // on it.
        List<RecommendBooks> books = getCollectionList();

        if (books != null) {
            for (RecommendBooks book : books) {
                if (TextUtils.equals(book.getBookid(), bookId)) {
                    return book;
                }
            }
        }
        return null;
    }

    /**
     * Stores the latest section row on the first book with this id. The list is written back even
     * when no book matched.
     */
    public synchronized void updateReadRowKeyById(String bookId, String newkey) {
        List<RecommendBooks> books = getCollectionList();
        if (books != null) {
            for (int i = 0; i < books.size(); i++) {
                if (TextUtils.equals(books.get(i).getBookid(), bookId)) {
                    books.get(i).setLatestSectionReadRow(newkey);
                    break;
                }
            }
            putCollectionList(books);
        }
    }


    /**
     * Sets the chapter key of the first matching book. Like updateReadRowKeyById, it writes the
     * list back whether or not a match was found.
     */
    public synchronized void updateReadChapterKeyById(String bookId, String newkey) {
        List<RecommendBooks> books = getCollectionList();
        if (books != null) {
            for (int i = 0; i < books.size(); i++) {
                if (TextUtils.equals(books.get(i).getBookid(), bookId)) {
                    books.get(i).setChapterkey(newkey);
                    break;
                }
            }
            putCollectionList(books);
        }
    }


    /**
     * Entries that are null or have an empty id are skipped, so a null or empty bookId never
     * counts as collected.
     */
    public boolean isCollected(String bookId) {
        boolean isCollected = false;
        List<RecommendBooks> collection = getCollectionList();
        if (collection != null && !collection.isEmpty()) {
            for (RecommendBooks localBook : collection) {
                if (localBook != null && !StringUtils.isEmpty(localBook.getBookid()) && localBook.getBookid().equals(bookId)) {
                    isCollected = true;
                    break;
                }
            }
        }
        return isCollected;
    }

    /**
     * True only when a book with this id is on the shelf and its isTop flag is set. A missing
     * shelf or a missing book gives false.
     */
    public boolean isTop(String bookId) {
        boolean top = false;
        List<RecommendBooks> collection = getCollectionList();
        if (collection == null || collection.isEmpty()) {
            top = false;
        } else {
            for (RecommendBooks bean : collection) {
                if (bean.getBookid().equals(bookId) && bean.isTop) {
                    top = true;
                    break;
                }
            }
        }
        return top;
    }

    /**
     *
     * @param list 要删除的列表
     * @param isNeedClear 是否清除缓存
     */
    public synchronized void removeSome(List<RecommendBooks> list, boolean isNeedClear) {
        // When no shelf is stored, nothing is deleted: neither entries nor files.
        List<RecommendBooks> collection = getCollectionList();
        if (collection != null) {
            // For each book, deletes its download directory, its table-of-contents cache and its
            // saved read progress. An IOException for one book is logged, and the loop goes on
            // with the next book.
            if (isNeedClear) {
                for (RecommendBooks book : list) {
                    try {
                        File file = BookFileUtils.getBookDir(book.getBookid());
                        BookFileUtils.deleteFileOrDirectory(file);

                        CacheManager.getInstance().removeTocList(AppUtil.getAppContext(), book.getBookid());
                        SettingManager.getInstance().removeReadProgress(book.getBookid());
                    } catch (IOException e) {
                        LogUtils.e(e.toString());
                    }
                }
            }

            // Walks backwards so that removing index i does not shift the entries still to be
            // visited; matching uses RecommendBooks.equals through contains. Example: shelf
            // [A,B,C] and list [B]: i=2 keeps C, i=1 removes B, i=0 keeps A, giving [A,C].
            for (int i = collection.size() - 1; i >= 0; i--) {
                RecommendBooks bean = collection.get(i);
                if (list.contains(bean)) {
                    collection.remove(i);
                }
            }
            putCollectionList(collection);
        }
    }

    /**
     * Appends the book at the end unless a book with the same id is already shelved, and returns
     * true only when it was added. A null stored list is replaced by a new ArrayList.
     */
    public synchronized boolean add(RecommendBooks bean) {
        boolean changed = false;
        boolean isfound = isCollected(bean.getBookid());

        if (!isfound) {
            List<RecommendBooks> collectionList = getCollectionList();

            if (collectionList == null) {
                collectionList = new ArrayList<>();
            }
            collectionList.add(bean);
            putCollectionList(collectionList);

            changed = true;
        }

        return changed;
    }

    /**
     * Same steps and same result as add.
     */
    public synchronized boolean addToLocal(RecommendBooks bean) {

        boolean changed = false;
        boolean isfound = isCollected(bean.getBookid());

        if (!isfound) {
            List<RecommendBooks> collectionList = getCollectionList();

            if (collectionList == null) {
                collectionList = new ArrayList<>();
            }
            collectionList.add(bean);
            putCollectionList(collectionList);

            changed = true;
        }

        return changed;
    }

    /**
     * Copies the latest section date onto every entry whose id matches, not only the first.
     * Skipped entirely when book is null or the shelf is empty.
     */
    public synchronized void updateLatestSectionDate(RecommendBooks book) {
        List<RecommendBooks> collectionList = getCollectionList();
        if (null != book && null != collectionList && collectionList.size() != 0) {
            for (RecommendBooks bean : collectionList) {
                if (TextUtils.equals(bean.getBookid(), book.getBookid())) {
                    bean.setLatestSectionDate(book.getLatestSectionDate());
                }
            }
            putCollectionList(collectionList);
        }
    }

    /**
     * Sets both the chapter key and the end key of each matching entry to the given book's end
     * key.
     */
    public synchronized void updateEndKey(RecommendBooks book) {
        List<RecommendBooks> collectionList = getCollectionList();
        if (null != book && null != collectionList && collectionList.size() != 0) {
            for (RecommendBooks bean : collectionList) {
                if (TextUtils.equals(bean.getBookid(), book.getBookid())) {
                    bean.setChapterkey(book.getEndkey());
                    bean.setEndkey(book.getEndkey());
                }
            }
            putCollectionList(collectionList);
        }
    }

    /**
     * Sets the pin flag and moves the book to the front, whether pinning or unpinning. Example:
     * shelf [A,B,C] with top("C", true) becomes [C,A,B]. The break after the write keeps the loop
     * from going on over the changed list.
     */
    public synchronized void top(String bookId, boolean top) {
        List<RecommendBooks> collectionList = getCollectionList();
        if (collectionList != null) {
            for (RecommendBooks bean : collectionList) {
                if (TextUtils.equals(bean.getBookid(), bookId)) {
                    bean.isTop = top;
                    collectionList.remove(bean);
                    collectionList.add(0, bean);
                    putCollectionList(collectionList);
                    break;
                }
            }
            //书籍状态info
            BookUpdateStatusInfo info = new BookUpdateStatusInfo();
            // The update notice is sent whenever a shelf exists, even if no book matched the id.
            info.bookId = bookId;
            info.status = BookUpdateStatusInfo.UPDATE_BOOK;
            NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_COLLECTIONS, info);
        }
    }

    /**
     * Records a reading position: last and current chapter titles, reading time, percent, and row
     * and chapter keys. It then moves the book to the end of the list and posts an update notice.
     * The method returns once the work is scheduled, so the stored list may not yet show the
     * change when it returns.
     */
    public synchronized void setLastChapterAndLatelyUpdate(final String bookId, final String lastChapter, final String lastRead,
                                                           final String curemtReadRowKey, final String chapterno, final String chapteridx, final float percent) {
        /**
         * 由于rxjava特殊性需要传值，所以这里没东西
         */
        String mm = "";
        // The synchronized modifier only covers scheduling; the read-modify-write of the list runs
        // later in the background, holding the same lock as the other list mutators.
        RxUtil.rxRunTime(mm, new RxUtil.AsyncTaskListener<String, String>() {
            @Override
            public String doInBackground(String s) {
                synchronized (CollectionsManager.this) {
                List<RecommendBooks> collectionList = getCollectionList();
                if (collectionList != null) {
                    for (RecommendBooks bean : collectionList) {
                        if (TextUtils.equals(bean.getBookid(), bookId)) {
                            bean.lastChapter = lastChapter;
                            bean.lastRead = lastRead;
                            // The fixed, zero-padded format makes string order match time order,
                            // which RecentReadingTimeComparator relies on.
                            bean.recentReadingTime = FormatUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss.SSS");
                            bean.setReadPercent(percent);

                            // The end key and the row key both take the current read row key.
                            bean.setEndkey(curemtReadRowKey);
                            bean.setRowkey(curemtReadRowKey);
                            bean.setChapterno(chapterno);
                            bean.setChapteridx(chapteridx);
                            bean.setLastReadTime(System.currentTimeMillis());
                            // Moved to the end of the stored list. The displayed order comes from
                            // the comparators, not from this position.
                            collectionList.remove(bean);
                            collectionList.add(bean);
                            putCollectionList(collectionList);
                            break;
                        }
                    }

                    //书籍状态info
                    BookUpdateStatusInfo info = new BookUpdateStatusInfo();
                    info.bookId = bookId;
                    info.status = BookUpdateStatusInfo.UPDATE_BOOK;
                    NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_COLLECTIONS, info);
                    return s;
                } else {
                    return s;
                }
                }
            }

            // Nothing to do on completion, because the write and the notice both happen in
            // doInBackground.
            @Override
            public void onPostExecute(String s) {

            }
        });
    }

    /**
     * Updates only the reading time and moves the book to the end. Unlike
     * setLastChapterAndLatelyUpdate, it posts no notice.
     */
    public synchronized void setRecentReadingTime(String bookId) {
        List<RecommendBooks> collectionList = getCollectionList();
        if (collectionList != null) {
            for (RecommendBooks bean : collectionList) {
                if (TextUtils.equals(bean.getBookid(), bookId)) {
                    bean.recentReadingTime = FormatUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss.SSS");
                    collectionList.remove(bean);
                    collectionList.add(bean);
                    putCollectionList(collectionList);
                    break;
                }
            }
        }
    }

    /**
     * Deletes the whole collection directory, which holds both the shelf and the recommended list.
     * A failure is printed and ignored.
     */
    public void clear() {
        try {
            BookFileUtils.deleteFileOrDirectory(new File(MpConstant.getCollectionPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the separate directory from MpConstant.getCachePath and leaves the shelf alone.
     */
    public void clearCache() {
        try {
            BookFileUtils.deleteFileOrDirectory(new File(MpConstant.getCachePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored in its own ACache directory keyed by book id, apart from the shelf list.
     * JoinBookShelfManager writes it when a book is added.
     */
    public void updateLastSectionRow(String bookId, String latestRow) {
        File rootFile = new File(MpConstant.getLastSelectionRowPath());
        ACache.get(rootFile).put(bookId, latestRow);
    }

    public String getLastSectionRow(String bookId) {
        File rootFile = new File(MpConstant.getLastSelectionRowPath());
        String latestRow = ACache.get(rootFile).getAsString(bookId);
        return latestRow;
    }

    /**
     * 设置顺序比较器
     * 最近更新时间
     */
    public static class LatelyUpdateTimeComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            RecommendBooks p1 = (RecommendBooks) object1;
            RecommendBooks p2 = (RecommendBooks) object2;
            if (p1.isTop && p2.isTop || !p1.isTop && !p2.isTop) {
                // a book whose update time is not known yet goes last
                String date1 = p1.getLatestSectionDate() == null ? "" : p1.getLatestSectionDate();
                String date2 = p2.getLatestSectionDate() == null ? "" : p2.getLatestSectionDate();
                return date2.compareTo(date1);
            } else {
                return p1.isTop ? -1 : 1;
            }
        }
    }

    /**
     * 设置顺序比较器
     * 最近阅读时间
     */
    public static class RecentReadingTimeComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            RecommendBooks p1 = (RecommendBooks) object1;
            RecommendBooks p2 = (RecommendBooks) object2;
            if (p1.isTop && p2.isTop || !p1.isTop && !p2.isTop) {
                return p2.recentReadingTime.compareTo(p1.recentReadingTime);
            } else {
                return p1.isTop ? -1 : 1;
            }
        }
    }
}
