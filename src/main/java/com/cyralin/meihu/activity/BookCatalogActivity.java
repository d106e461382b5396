/*
 * Shows a book's chapter list from the local cache, lets the user flip its order, scrolls to the
 * saved reading position and opens the reader on a tapped chapter. A caller packs the book id,
 * purchase flag, activity type and name as extras with startActivity; initPresenter registers for
 * notifications, then initView wires the title bar and initData loads the cached catalog and book
 * details, marks chapters as bought and builds the adapter. mChapterList is the same list the
 * adapter shows, so reversing, clearing and refilling it in place take effect after
 * notifyDataSetChanged. A notification with code 21 rebuilds the list from the cache.
 */
package com.cyralin.meihu.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cyralin.meihu.R;
import com.cyralin.meihu.adapter.ChapterListAdapter;
import com.cyralin.meihu.base.BaseActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.bean.ChaptersBean;
import com.cyralin.meihu.bean.NotifyMsgBean;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.bean.SectionBean;
import com.cyralin.meihu.constant.GlobalVariable;
import com.cyralin.meihu.manager.MpNovelAccountManager;
import com.cyralin.meihu.manager.NotifyManager;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.utils.ACache;
import com.cyralin.meihu.widget.TitleBar;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BookCatalogActivity extends BaseActivity implements ChapterListAdapter.ItemClickListener, Observer {

    /**
     * Intent extra keys read back in initData; activity type values "2" and "7" change how
     * chapters are marked as bought.
     */
    public static final String ACTIVITY_TYPE_KEY = "activityType";
    public static final String BOOK_NAME_KEY = "bookName";
    public static final String BOOKID_KEY = "bookId";
    public static final String BOOK_ISISBUY_KEY = "isIsbuy";

    private RecyclerView mRecyclerView;
    private TitleBar mTitleBar;
    private LinearLayoutManager layoutManager;

    private String bookId;
    private String bookName;
    private boolean isIsbuy;
    private String activityType;
    private String isgrounding;

    /**
     * Stays 1 within this class and is only passed to the adapter.
     */
    private int currentChapter = 1;
    private ChapterListAdapter mChapterListAdapter;
    /**
     * True while mChapterList is in descending order; the title button toggles it,
     * runChapterPosition mirrors the saved position with it, and update reverses a reloaded list
     * when it is set.
     */
    private boolean isReverse = false;
    /**
     * Created once in the constructor and handed to the adapter, so it is always changed in place
     * and never replaced.
     */
    private List<Chapters> mChapterList;

    /**
     * Set only when scrollToPosition actually scrolls and cleared in onPause, so the next onResume
     * repositions the list to the saved progress.
     */
    private boolean mIsRunCurrentChapter;
    /**
     * True when the cached book details carry the buy flag; the adapter receives it at
     * construction.
     */
    private boolean mIsFullBuy;


    public static void startActivity(Context context, String bookId, boolean isIsbuy, String activityType, String bookName) {
        Intent intent = new Intent(context, BookCatalogActivity.class);
        intent.putExtra(BOOKID_KEY, bookId);
        intent.putExtra(ACTIVITY_TYPE_KEY, activityType);
        intent.putExtra(BOOK_ISISBUY_KEY, isIsbuy);
        intent.putExtra(BOOK_NAME_KEY, bookName);
        context.startActivity(intent);
    }

    public BookCatalogActivity() {
        mChapterList = new ArrayList<>();
    }

    @Override
    protected int getContentId() {
        return R.layout.novel_catalog_pop;
    }

    @Override
    protected void initPresenter() {
        // Paired with deleteObserver in onDestroy.
        NotifyManager.getNotifyManager().addObserver(this);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_catalog);
        mRecyclerView = (RecyclerView) findViewById(R.id.catalog_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setVerticalScrollBarEnabled(false);
        //左侧按钮的点击
        mTitleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // 显示右部按钮。
        mTitleBar.showRightBtn(true);
        mTitleBar.setRightBtnText("倒序↓");
        // 右部按钮切换正序/倒序。
        mTitleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                // Also keeps the handler away from the adapter when initData found no book id,
                // because the list is then empty and the adapter was never created.
                if (!StringUtils.isCollectionEmpty(mChapterList)) {
                    isReverse = !isReverse;
                    mTitleBar.setRightBtnText(isReverse ? "正序↑" : "倒序↓");
                    // Reversing the shared list in place is enough for the adapter to show the new
                    // order.
                    Collections.reverse(mChapterList);
                    mChapterListAdapter.setReverse(isReverse);
                    mChapterListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra(BOOKID_KEY);
        // Without a book id nothing is loaded, no adapter is set and no scroll happens.
        if (!TextUtils.isEmpty(bookId)) {
            bookName = intent.getStringExtra(BOOK_NAME_KEY);
            isIsbuy = intent.getBooleanExtra(BOOK_ISISBUY_KEY, false);
            activityType = intent.getStringExtra(ACTIVITY_TYPE_KEY);

            // The catalog is cached under the book id plus the catalog key, the book details under
            // the book id alone; a missing catalog leaves the list empty but the adapter is still
            // built.
            SectionBean sectionBean = (SectionBean) ACache.get(AppUtil.getContext()).getAsObject(bookId + GlobalVariable.TYPE_KEY_CATALOG);
            if (sectionBean != null) {
                List<Chapters> chapterList = sectionBean.getMenuDto();
                if (!StringUtils.isCollectionEmpty(chapterList) && chapterList != null) {
                    if (chapterList.size() > 0) {
                        mChapterList.addAll(chapterList);
                    }
                }
            }

            ChaptersBean chaptersBaen = (ChaptersBean) ACache.get(AppUtil.getContext()).getAsObject(bookId);
            if (chaptersBaen != null && chaptersBaen.getBookDetailBean() != null && chaptersBaen.getBookDetailBean().isBuyFlag()) {
                mIsFullBuy = true;
            }
            if (chaptersBaen != null && chaptersBaen.getBookDetailBean() != null) {
                isgrounding = chaptersBaen.getBookDetailBean().getIsgrounding();
            }

            // Runs before the adapter is created so its first bind already sees the final bought
            // flags.
            setChapterListStatus();
            mChapterListAdapter = new ChapterListAdapter(mContext, mChapterList, bookId, currentChapter, mIsFullBuy);
            mChapterListAdapter.setClickListener(this);
            mRecyclerView.setAdapter(mChapterListAdapter);
            mTitleBar.setTitelText("目录");
            // If this scroll succeeds it sets mIsRunCurrentChapter, so an onResume that follows
            // before any pause skips repositioning.
            runChapterPosition();
        }
    }


    //免费书或整本已购买时，所有章节标记为用户已购买
    private List<Chapters> dealBookFreeChapter(ChaptersBean chaptersBaen, List<Chapters> chapterList) {
        // Expects a non-null chaptersBaen; book type "2" or a full purchase marks every chapter as
        // bought by the user, and the same list is changed in place and returned. Only update
        // calls it.
        BookDetailBean bookDetailBean = chaptersBaen.getBookDetailBean();
        if (bookDetailBean != null) {
            String booktype = bookDetailBean.getBooktype();
            if ("2".equals(booktype) || bookDetailBean.isBuyFlag()) {
                for (int i = 0; i < chapterList.size(); i++) {
                    chapterList.get(i).setUserHasBuy(true);
                }
            }
        }
        return chapterList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsRunCurrentChapter) {
            runChapterPosition();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsRunCurrentChapter = false;
    }

    private void runChapterPosition() {
        // Positions here are 1-based chapter numbers. With 100 chapters reversed and saved
        // progress 30, the target becomes 100 - 30 + 1 = 71, later scrolled to adapter index 70; a
        // saved 0 becomes 1.
        int postion = 1;
        if (!TextUtils.isEmpty(bookId)) {
            int[] readProgress = SettingManager.getInstance().getReadProgress(bookId);
            if (readProgress.length > 0) {
                postion = readProgress[0];
                if (isReverse && mChapterList != null) {
                    postion = mChapterList.size() - postion + 1;
                }
            }
            if (postion == 0) {
                postion = 1;
            }
        }
        moverPosition(postion);
    }


    private void moverPosition(int postion) {
        if (mRecyclerView != null) {
            // The layout manager is null only if initView has not run; otherwise the choice
            // depends on the visible range.
            if (layoutManager == null) {
                scrollToPosition(postion);
            } else {
                // These are 0-based adapter positions, or -1 when nothing is laid out, in which
                // case both comparisons fail and the else branch scrolls directly.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                if (postion < firstVisibleItemPosition) {
                    scrollToPosition(postion);
                } else if (postion <= lastVisibleItemPosition) {
                    // The 1-based target maps to adapter position postion - 1, which is child
                    // postion - 1 - first. Example: first visible 10, target 15 gives child 4, the
                    // row at adapter position 14.
                    int index = postion - firstVisibleItemPosition - 1;
                    if (mRecyclerView.getChildCount() > index && index >= 0) {
                        View childAt = mRecyclerView.getChildAt(index);
                        if (childAt != null) {
                            int top = childAt.getTop();
                            // Scrolling by the child's top offset lines that row up with the top
                            // edge; this branch does not set mIsRunCurrentChapter.
                            mRecyclerView.scrollBy(0, top);
                        }
                    }
                } else {
                    scrollToPosition(postion);
                }
            }
        }
    }

    private void scrollToPosition(int postion) {
        // No scroll happens while the adapter is missing or empty, so a negative target from a
        // reversed empty list is ignored; the 1-based position is converted to an index.
        if (mChapterListAdapter != null && mChapterListAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(postion - 1);
            mIsRunCurrentChapter = true;
        }
    }

    private void setChapterListStatus() {

        if (!StringUtils.isCollectionEmpty(mChapterList)) {
            // Every chapter is marked bought when the purchase extra is set, the activity type is
            // "2", or it is "7" and the account is VIP; flags are only set, never cleared.
            if (isIsbuy || "2".equals(activityType) || ("7".equals(activityType) && MpNovelAccountManager.instance().isVip())) {
                for (int i = 0; i < mChapterList.size(); i++) {
                    if (!mChapterList.get(i).isBuy()) {
                        mChapterList.get(i).setBuy(true);
                    }
                }
            }
        }

    }

    @Override
    public void onItemClick(int position) {
        // The clicked position indexes the list in its current order, so a reversed list still
        // yields the tapped chapter; its rowkey is used as both end key and chapter key.
        RecommendBooks recommendBooks = new RecommendBooks();
        recommendBooks.setBookid(bookId);
        recommendBooks.setBookname(bookName);
        recommendBooks.setEndkey(mChapterList.get(position).getRowkey());
        recommendBooks.setChapterkey(mChapterList.get(position).getRowkey());
        recommendBooks.setIsgrounding(isgrounding);
        ActiveLogInfo jsonLogParam = new ActiveLogInfo();
        jsonLogParam.bookid = bookId;
        jsonLogParam.sectionid = mChapterList.get(position).getRowkey() + "";
        jsonLogParam.urlfrom = "mulu";
        jsonLogParam.urlto = "xiangqing";
        ReadActivity.startActivityFromList(this, recommendBooks, jsonLogParam);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close notice goes out before this activity stops observing.
        NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_SECTION_CLOSE);
        NotifyManager.getNotifyManager().deleteObserver(this);
    }


    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            // Every non-null argument is expected to be a NotifyMsgBean; paid-chapter notices are
            // ignored and only code 21 rebuilds the list.
            NotifyMsgBean notifyMsgBean = (NotifyMsgBean) arg;
            if (notifyMsgBean.getCode() == NotifyManager.TYPE_CHAPTER_HASPAY) {
                return;
            }
            if (notifyMsgBean.getCode() == 21) {
                // The list is cleared before the cache is read. If the book details are missing,
                // the list stays empty and is refreshed as empty.
                mChapterList.clear();
                ChaptersBean chaptersBaen = (ChaptersBean) ACache.get(AppUtil.getContext()).getAsObject(bookId);
                if (chaptersBaen != null) {
                    SectionBean sectionBean = (SectionBean) ACache.get(AppUtil.getContext()).getAsObject(bookId + GlobalVariable.TYPE_KEY_CATALOG);
                    if (sectionBean != null) {
                        List<Chapters> chapterList = sectionBean.getMenuDto();
                        if (chapterList != null && chapterList.size() > 0) {
                            // Reload order matters: book-level marking first, then the
                            // activity-based marking, then reversing to restore the order the
                            // title button shows. mIsFullBuy and isgrounding are not refreshed
                            // here.
                            chapterList = dealBookFreeChapter(chaptersBaen, chapterList);
                            mChapterList.addAll(chapterList);
                            setChapterListStatus();
                            if (isReverse) {
                                Collections.reverse(mChapterList);
                            }
                        }
                    }
                }
                // Guards against a notification arriving when initData built no adapter.
                if (mChapterListAdapter != null) {
                    mChapterListAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
