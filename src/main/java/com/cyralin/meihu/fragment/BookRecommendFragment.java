/*
 * Shows the user's bookshelf as a three-column grid, a head view for one recently read book, a row
 * of up to three suggested books, and a title bar that changes look as the page scrolls. Book data
 * comes from the presenter (getCollectList, interestData), from NotifyManager notifications
 * (update) and from the local stores CollectionsManager and BookPageMemoryManager. All of these
 * paths edit the shared bookshelfList and then notify the adapter that was built on it. The list
 * usually ends with an "add" placeholder, and the book shown in the head view is kept out of the
 * grid. Long press or the menu starts an edit mode (isEdit) with a bottom delete pop; deletion
 * runs as a background task and then trims the list on the callback. Every later callback uses the
 * views that configViews looks up.
 */
package com.cyralin.meihu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.BookDetailActivity;
import com.cyralin.meihu.activity.ReadActivity;
import com.cyralin.meihu.activity.SearchActivity;
import com.cyralin.meihu.adapter.BookRecommendAdapter;
import com.cyralin.meihu.base.MvpFragment;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.BookUpdateStatusInfo;
import com.cyralin.meihu.bean.NotifyMsgBean;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.bean.RecommendListInfo;
import com.cyralin.meihu.event.RxBus;
import com.cyralin.meihu.event.RxCodeConstants;
import com.cyralin.meihu.iView.IBookRecommendView;
import com.cyralin.meihu.iView.TopItemClickListener;
import com.cyralin.meihu.manager.BookPageMemoryManager;
import com.cyralin.meihu.manager.CollectionsManager;
import com.cyralin.meihu.manager.NotifyManager;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.manager.UpLoadBookManager;
import com.cyralin.meihu.presenter.BookRecommendPresenter;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.meihu.utils.ColorTypeEvaluator;
import com.cyralin.meihu.utils.FormatUtils;
import com.cyralin.meihu.utils.NovelAnimationUtils;
import com.cyralin.meihu.utils.RxUtil;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.utils.UserUtil;
import com.cyralin.meihu.widget.BookDeletePopWindow;
import com.cyralin.meihu.widget.BookRecommHeadView;
import com.cyralin.meihu.widget.CommonDialog;
import com.cyralin.meihu.widget.recyclerview.ScrollGridLayoutManager;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.net.NetworkUtils;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * One instance serves as click handler, NotifyManager observer, refresh listener, presenter view
 * and adapter item listener, so each of those registrations passes this fragment.
 */
public class BookRecommendFragment extends MvpFragment<BookRecommendPresenter> implements View.OnClickListener, Observer, OnRefreshListener
        , IBookRecommendView, BookRecommendAdapter.OnItemClickListener, BookRecommendAdapter.onItemLongClickListener {
    public static boolean needRefresh = false;
    public TextView mTvCenterTitle;
    public TextView mTvRightBtn;
    /**
     * Static, so it is shared by every instance of this fragment. It is set to true at the end of
     * configViews and is never set back to false in this class.
     */
    private static boolean mIsInit = false;//标记Fragment是否完毕初始化
    private static int mIndexRandom=-1;
    /**
     * Built on the first delete confirmation and reused after that; its click listener is replaced
     * on each showing.
     */
    private CommonDialog deleteDialog;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout mTitlebar;
    private FrameLayout recommendRoot;
    /**
     * True while batch management (edit) mode is on. While it is set, item clicks toggle selection
     * instead of opening books, pull-to-refresh is disabled, and onRefresh returns early.
     */
    private boolean isEdit;
    private View mTitleLine;
    /**
     * Backing list for the grid adapter. It holds collected books, possibly local recommendations
     * or "daodu" entries, and normally a trailing placeholder made with setAdd(true). Each method
     * that changes it calls notifyDataSetChanged or notifyItemChanged afterwards.
     */
    private List<RecommendBooks> bookshelfList = new ArrayList<>();
    /**
     * Half of the current pull-down offset of the refresh header. The parallax view is translated
     * by mOffset minus mScrollY, so pulling moves it down and scrolling moves it up.
     */
    private int mOffset = 0;
    /**
     * Vertical scroll of the NestedScrollView, capped at the 48dp fade height, for use in the
     * parallax translation.
     */
    private int mScrollY = 0;
    /**
     * Interpolates between two packed color ints by a fraction, giving the fading title bar
     * background and divider colors.
     */
    private ColorTypeEvaluator mColorEvaluator = new ColorTypeEvaluator();
    private int mIndex = -1;
    private ImageView mIvSearch;
    private LinearLayout mLlInterestBook;
    private TextView tvInterestBook, tvBotton;
    /**
     * Created when edit mode starts and set back to null by dismissBottomDeleteDialog, so each new
     * edit session gets a new pop.
     */
    private BookDeletePopWindow bottomDeletePop;
    private NestedScrollView scrollView;

    private ImageView mIvBookRecommendMenu;
    private BookRecommendAdapter mBookRecommAdapter;
    private BookRecommHeadView mBookRecommHeadView;
    /**
     * Guards the one-time inflation of the menu layout into mLlMenuContainer in initMenuView.
     */
    private boolean mIsMenuViewInflated;
    private LinearLayout mLlMenuContainer;
    private int mRandom;

    /**
     * Returns a new fragment on each call, with no arguments bundle.
     */
    public static BookRecommendFragment getInstance() {
        BookRecommendFragment mBounceWebFragment = new BookRecommendFragment();
        return mBounceWebFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_recommend_layout;
    }

    /**
     * Starts the presenter once the base class reaches its logic step. Data then comes back
     * through getCollectList, interestData, complete and showError.
     */
    @Override
    protected void processLogic() {
        mPresenter.init();
    }

    /**
     * Assigns the field itself and also returns it, so mPresenter is set whether or not the base
     * class stores the return value.
     */
    @Override
    protected BookRecommendPresenter initPresenter() {
        mPresenter = new BookRecommendPresenter(this, mContext);
        return mPresenter;
    }

    @Override
    public void initView() {
        configViews();
    }

    /**
     * Reports the static flag that configViews sets as its last step; it is shared by all
     * instances.
     */
    public static boolean isFragmentInit() {
        return mIsInit;
    }

    /**
     * Looks up and wires every view, fills the grid from local data before any network result, and
     * installs the pull and scroll listeners that drive the parallax and the title bar. It
     * registers this fragment with NotifyManager first, so notifications can arrive from then on.
     */
    public void configViews() {
        // The matching deleteObserver call is in onDestroy.
        NotifyManager.getNotifyManager().addObserver(this);
        mTitlebar = mRootView.findViewById(R.id.recommTitleBarLayout);
        mTitleLine = mRootView.findViewById(R.id.v_titleBarWidget_bottomDivider);
        mIvSearch = (ImageView) mRootView.findViewById(R.id.tv_recomm_top_sreach);
        mLlInterestBook = mRootView.findViewById(R.id.llInterestBook);
        tvInterestBook = mRootView.findViewById(R.id.tv_InterestBook);
        tvBotton = mRootView.findViewById(R.id.tv_botton);
        mIvSearch.setOnClickListener(this);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        // Three columns with scrolling turned off, so the outer NestedScrollView does all the
        // vertical scrolling and its listener below sees every move.
        ScrollGridLayoutManager scrollGridLayoutManager = new ScrollGridLayoutManager(
                mContext, 3);
        scrollGridLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(scrollGridLayoutManager);
        mTvRightBtn = (TextView) mRootView.findViewById(R.id.tv_recomm_top_rightBtn);
        mTvRightBtn.setOnClickListener(this);
        mTvRightBtn.setVisibility(View.GONE);
        mTvCenterTitle = (TextView) mRootView.findViewById(R.id.tv_recomm_topbar_centerTilte);
        // The adapter receives bookshelfList itself. The long-press and click callbacks below
        // receive positions into it.
        mBookRecommAdapter = new BookRecommendAdapter(mContext, bookshelfList);

        mIvBookRecommendMenu = (ImageView) mRootView.findViewById(R.id.iv_recommend_menu);
        mIvBookRecommendMenu.setOnClickListener(this);
        mLlMenuContainer = (LinearLayout) mRootView.findViewById(R.id.ll_menu_container);

        mBookRecommAdapter.setOnItemClickListener(this);
        mBookRecommAdapter.setOnItemLongClickListener(this);
        refreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used; load-more stays off here and again in topBarInfo.
        refreshLayout.setEnableLoadmore(false);
        mBookRecommHeadView = (BookRecommHeadView) mRootView.findViewById(R.id.bookRecommHeadView);

        // Both the refresh layout and the title bar are padded by the status bar height, so their
        // content starts below the status bar.
        refreshLayout.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);

        mTitlebar.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
        // The locally stored collection, which fills the grid until the server list arrives in
        // getCollectList.
        List<RecommendBooks> data = CollectionsManager
                .getInstance().getCollectionListBySort();

        // A stored read log puts its book into the head view at once; setHeadData still skips it
        // if its read percent is zero.
        RecommendBooks readLogBook = BookPageMemoryManager.getInstance().getReadLog();
        if (readLogBook != null) {
            setHeadData(readLogBook);
        }

        // The placeholder is added to the local list. A logged-in user then sees every local book
        // plus the placeholder, while a logged-out user sees only the placeholder. For example,
        // with two local books the list holds three entries when logged in and one when logged
        // out.
        if (!StringUtils.isCollectionEmpty(data)) {
            RecommendBooks recommendBooks = new RecommendBooks();
            recommendBooks.setAdd(true);
            data.add(recommendBooks);

            if (UserUtil.isLogin()) {
                bookshelfList.addAll(data);
            } else {
                bookshelfList.add(recommendBooks);
            }
        } else {
            // With no local books, both branches give the same result: a list holding only the
            // placeholder.
            List<RecommendBooks> data1 = new ArrayList<>();
            RecommendBooks recommendBooks = new RecommendBooks();
            recommendBooks.setAdd(true);
            data1.add(recommendBooks);
            if (UserUtil.isLogin()) {
                bookshelfList.addAll(data1);
            } else {
                bookshelfList.add(recommendBooks);
            }
        }
        // Visibility rule for the menu icon, repeated in getCollectList, onBackKeyDown and
        // deleteBooks. The icon shows when the grid holds more than one entry (more than the
        // placeholder alone) or the head view holds a book; otherwise it is hidden.
        if (bookshelfList.size() > 1) {
            mIvBookRecommendMenu.setVisibility(View.VISIBLE);
        } else {
            if (mBookRecommHeadView.getBookDetail() != null) {
                mIvBookRecommendMenu.setVisibility(View.VISIBLE);
            } else {
                mIvBookRecommendMenu.setVisibility(View.GONE);
            }
        }
        mRecyclerView.setAdapter(mBookRecommAdapter);
        if (UserUtil.isLogin()) {
        } else {
        }
        final View parallax = mRootView.findViewById(R.id.parallax);
        scrollView = (NestedScrollView) mRootView.findViewById(R.id.scrollView);
        scrollView.clearFocus();
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {

            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int bottomHeight, int extendHeight) {
                // The header offset is halved for the parallax. For example, offset 120 with
                // mScrollY 0 moves the parallax view down by 60.
                mOffset = offset / 2;
                parallax.setTranslationY(mOffset - mScrollY);
                // The title bar controls fade out as the pull grows, with percent capped at 1.
                // Percent 0.4 gives alpha 0.6, and any percent of 1 or more gives alpha 0. Nothing
                // fades when isEmpty is true.
                if (!isEmpty()) {
                    mIvBookRecommendMenu.setAlpha(1 - Math.min(percent, 1));
                    mTvCenterTitle.setAlpha(1 - Math.min(percent, 1));
                    mIvSearch.setAlpha(1 - Math.min(percent, 1));
                }
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int bottomHeight, int extendHeight) {
                mOffset = offset / 2;
                parallax.setTranslationY(mOffset - mScrollY);
                if (!isEmpty()) {
                    mIvBookRecommendMenu.setAlpha(1 - Math.min(percent, 1));
                    mTvCenterTitle.setAlpha(1 - Math.min(percent, 1));
                    mIvSearch.setAlpha(1 - Math.min(percent, 1));
                }
            }
        });


        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Fade height: 48dp in pixels. The title bar goes from transparent to solid over this
            // much scroll.
            int h = DensityUtil.dp2px(48);
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The branch depends on the previous position. While it was below h, the new
                // position is clamped to h and the fading look applies. Once it reached h, the
                // solid look is used until one event lands below h again. For example, scrolling
                // up from 500 to 30 gives the solid look for that event, stores 30, and the next
                // event fades again.
                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    mScrollY = scrollY > h ? h : scrollY;
                    parallax.setTranslationY(mOffset - mScrollY);
                    if (isEmpty()) {
                        return;
                    }
                    // When the clamped position equals the full scroll range (content height minus
                    // viewport height), the page is at its bottom within the fade zone, which can
                    // only happen when the content scrolls less than h. The solid dark look is
                    // used then. This return and the isEmpty return above leave lastScrollY
                    // unchanged.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        mIvSearch.setImageResource(R.drawable.ic_search_black);
                        mTvCenterTitle.setTextColor(StringUtils.getResourcesColorId(R.color.text_color));
                        mTvCenterTitle.setVisibility(View.VISIBLE);
                        mTvRightBtn.setTextColor(StringUtils.getResourcesColorId(R.color.text_color));
                        mIvBookRecommendMenu.setImageDrawable(getResources().getDrawable(R.drawable.read_menu));
                        return;
                    } else {
                        // Fraction of the fade height already scrolled. For example, with h = 144
                        // px and scrollY 72, the fraction is 0.5, and both colors are taken
                        // halfway between their start and end values.
                        float fraction = mScrollY * 1.0f / h;
                        int color = (int) mColorEvaluator.evaluate(fraction, 0x00ffffff, 0xffffffff);
                        int lineColor = (int) mColorEvaluator.evaluate(fraction, 0x00ffffff, 0xe8e8e8ff);
                        // If the previous event was at the very top, the background stays cleared
                        // even though a fraction was computed, so the first move away from 0
                        // leaves the bar transparent.
                        if (lastScrollY == 0) {
                            mTitlebar.setBackgroundColor(0);
                            mTitleLine
                                    .setBackgroundColor(0);
                        } else {
                            mTitlebar.setBackgroundColor(color);
                            mTitleLine.setBackgroundColor(lineColor);
                        }
                        // Inside the fade zone the bar shows white icons and hides the center
                        // title.
                        mIvSearch.setImageResource(R.drawable.icon_search_white);
                        mTvCenterTitle.setVisibility(View.INVISIBLE);
                        mTvRightBtn.setTextColor(StringUtils.getResourcesColorId(R.color.white));
                        mIvBookRecommendMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_recommend_menu));

                    }
                } else {
                    // Past the fade height: dark search icon, visible title and dark text, the
                    // same look as at the bottom of short content.
                    mIvSearch.setImageResource(R.drawable.ic_search_black);
                    mTvCenterTitle.setTextColor(StringUtils.getResourcesColorId(R.color.text_color));
                    mTvCenterTitle.setVisibility(View.VISIBLE);
                    mTvRightBtn.setTextColor(StringUtils.getResourcesColorId(R.color.text_color));
                    mIvBookRecommendMenu.setImageDrawable(getResources().getDrawable(R.drawable.read_menu));
                }
                // In the fading branch this is the value clamped to h. In the solid branch it is
                // the raw position, which is what lets the next event detect a return below h.
                lastScrollY = scrollY;
            }
        });


        // The title bar starts transparent, to match a page scrolled to the top.
        mTitlebar.setBackgroundColor(0);
        mTitleLine.setBackgroundColor(0);
        reSetTitle();
        // A tap on the head view's top item recounts the selection so the delete pop shows the
        // current number.
        mBookRecommHeadView.setTopClickListener(new TopItemClickListener() {
            @Override
            public void topItemClick() {
                updateBottomPop();
            }
        });
        mBookRecommHeadView.setFocusable(true);
        mIsInit = true;
    }

    /**
     * Scroll position from the previous listener call. It chooses between the fading and the solid
     * title bar looks.
     */
    int lastScrollY = 0;

    /**
     * 目标书籍的删除或者阅读将导致头布局隐藏，则需重设标题
     */
    public void reSetTitle() {
        // Does something only when the head view is GONE. It shows the head view again, puts the
        // title bar back into its transparent top-of-page look, and gives the refresh layout
        // full-size params with zero margins.
        if (mBookRecommHeadView.getVisibility() == View.GONE) {
            //显示头布局
            mBookRecommHeadView.setVisibility(View.VISIBLE);
            mTitlebar.setBackgroundColor(0);
            mTitleLine.setBackgroundColor(0);
            mIvSearch.setImageResource(R.drawable.icon_search_white);
            mTvCenterTitle.setVisibility(View.INVISIBLE);

            // getResources needs the fragment to be attached, and this method is also reached from
            // notification and async callbacks.
            if (isAdded()){
                mIvBookRecommendMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_recommend_menu));
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            refreshLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * True only when the grid list has no entries at all and the head view has no book. The pull
     * and scroll listeners skip their title bar changes in that case.
     */
    public boolean isEmpty() {
        return bookshelfList.size() == 0 && mBookRecommHeadView.getBookDetail() == null;
    }

    /**
     * Shows a book in the head view only if it is non-null, has a read percent other than zero,
     * and the host activity is not finishing. Afterwards the menu icon follows whether the head
     * view reports a book.
     */
    private void setHeadData(RecommendBooks recommendBooks) {
        // 判断是否阅读书籍是否是用户手动清除的
        if (recommendBooks != null && recommendBooks.getReadPercent() != 0 && !getActivity().isFinishing()) {
            mBookRecommHeadView.setData(recommendBooks);
            if (mBookRecommHeadView.getBookDetail() != null) {
                mIvBookRecommendMenu.setVisibility(View.VISIBLE);
            } else {
                mIvBookRecommendMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When logged in, a background upload of local books starts first. autoRefresh then plays the
     * refresh animation, and the library calls onRefresh, which loads the data.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (AppParamUtil.isLogin()) {
            sysLocalBook();
        }
        refreshLayout.autoRefresh();
    }

    /**
     * Works only outside edit mode, and only on real collected books, not local recommendations,
     * daodu entries or the placeholder. Edit mode is entered before the pressed book is toggled,
     * so it shows up already ticked and counted.
     */
    @Override
    public void onItemLongClick(int position, View v) {
        if (!isEdit) {
            RecommendBooks book = mBookRecommAdapter.getItem(position);
            if (!book.isLocalRecommend && !book.isDaodu() && !book.isAdd()) {
                hidRecommendMenu();
                enterBookManagerMode();
                // The toggle flips the flag on the adapter's item, which is the same object that
                // updateBottomPop counts in bookshelfList.
                boolean isSeleted = book.isSeleted;
                book.isSeleted = !isSeleted;
                mBookRecommAdapter.notifyItemChanged(position);
                updateBottomPop();
            }
        }
    }

    @Override
    public void onItemClick(int position, View v) {
        // In edit mode a tap toggles selection of anything except the placeholder and daodu
        // entries, then updates the pop's count.
        if (isEdit) {
            if (!mBookRecommAdapter.getItem(position).isAdd() && !mBookRecommAdapter.getItem(position).isDaodu()) {
                boolean isSeleted = mBookRecommAdapter.getItem(position).isSeleted;
                mBookRecommAdapter.getItem(position).isSeleted = isSeleted ? false : true;
                mBookRecommAdapter.notifyItemChanged(position);
                updateBottomPop();
            }
        } else {
            RecommendBooks books = mBookRecommAdapter.getItem(position);
            // An entry without a book id, such as the placeholder, which never gets an id set
            // here, posts MAIN_PAGE_SWITCH with 1 on the RxBus. This happens only while the edit
            // button is hidden.
            if (TextUtils.isEmpty(books.getBookid())) {
                if (mTvRightBtn.getVisibility() == View.GONE) {
                    RxBus.getDefault().post(RxCodeConstants.MAIN_PAGE_SWITCH, 1);
                }
            } else {
                // Daodu entries and local recommendations open the book detail page instead of the
                // reader. The two cases differ only in the urlfrom value of the log record.
                if (books.isDaodu() || books.isLocalRecommend) {
                    ActiveLogInfo jsonLogParam = new ActiveLogInfo();
                    if (books.isDaodu()) {
                        jsonLogParam.isoutlink = "0";
                        jsonLogParam.urlto = "xiangqing";
                        jsonLogParam.urlfrom = "shujiadaodu";
                        jsonLogParam.bookid = books.getBookid();
                    } else {
                        jsonLogParam.isoutlink = "0";
                        jsonLogParam.urlto = "xiangqing";
                        jsonLogParam.urlfrom = "shujiatuijian";
                        jsonLogParam.bookid = books.getBookid();
                    }
                    BookDetailActivity.startPushActivity(mActivity, books.getBookid(), "", jsonLogParam);
                } else {
                    //  存储最新的一章key
                    CollectionsManager.getInstance()
                            .updateReadRowKeyById(books.getBookid(),
                                    books.getLatestSectionRow());
                    // The latest section row is saved both as the read row key and as the last
                    // section row before the reader opens.
                    CollectionsManager.getInstance().updateLastSectionRow(books.getBookid(), books.getLatestSectionRow());
                    //跳转书籍阅读页面
                    ActiveLogInfo jsonLogParam = new ActiveLogInfo();
                    jsonLogParam.isoutlink = "0";
                    jsonLogParam.urlto = "neiye";
                    jsonLogParam.urlfrom = "shujia";
                    // The reader receives a new object that carries only the id, name, chapter key,
                    // isgrounding and book type.
                    RecommendBooks recommendBooks = new RecommendBooks();
                    recommendBooks.setBookid(books.getBookid());
                    recommendBooks.setBookname(books.getBookname());
                    recommendBooks.setChapterkey(books.getChapterkey());
                    recommendBooks.setIsgrounding(books.getIsgrounding());
                    recommendBooks.setBooktype(books.getBooktype());
                    // Which ReadActivity entry point is used depends on whether a saved read
                    // progress exists for this book id and chapter key.
                    if (SettingManager.getInstance().hasReadProgress(books.getBookid(), books.getChapterkey())) {
                        ReadActivity.startActivity(mActivity, recommendBooks, false, jsonLogParam);
                    } else {
                        ReadActivity.startActivityFromList(mActivity, recommendBooks, jsonLogParam);
                    }
                    hidRecommendMenu();
                }
            }
        }
    }

    /**
     * Counts ticked entries in the grid, plus one if the head book is ticked, and passes the total
     * to the delete pop if one exists. For example, two ticked grid books and a ticked head book
     * give 3.
     */
    public void updateBottomPop() {
        int num = 0;
        for (RecommendBooks bean : bookshelfList) {
            if (bean.isSeleted) {
                num += 1;
            }
        }
        if (mBookRecommHeadView.getBookDetail() != null && mBookRecommHeadView.getBookDetail().isSeleted) {
            num += 1;
        }
        if (bottomDeletePop != null) {
            bottomDeletePop.updateDeleteData(num);
        }
    }

    @Override
    public void getCollectList(List<RecommendBooks> list) {
        final List<RecommendBooks> collectList = list;
        List<RecommendBooks> localData = CollectionsManager
                .getInstance().getCollectionListBySort();
        final List<RecommendBooks> tempData = new ArrayList<>();
        // tempLocalDatas is a copy of localData. Removing matched books from it leaves localData
        // untouched, and tempLocalDatas ends up holding only the local books the server did not
        // return.
        final List<RecommendBooks> tempLocalDatas = localData != null
                ? new ArrayList<RecommendBooks>(localData) : new ArrayList<RecommendBooks>();
        bookshelfList.clear();
        // 服务器返回了收藏列表
        if (list != null && list.size() > 0) {
            //本地收藏不为空
            if (localData != null) {
                // Runs over the server list from last to first. Each server book is marked as
                // synchronized and matched against local books with equals; the first match
                // supplies reading time, last read, last chapter and read percent.
                for (int i = collectList.size() - 1; i >= 0; i--) {
                    RecommendBooks recommendBook = collectList.get(i);
                    recommendBook.isSynchronous = true;
                    // A server book is queued for local storage when no local match exists, or
                    // when its latest section date is new or differs from the local one. For
                    // example, a server date of D2 against a local D1 sets the update flag and
                    // queues the book.
                    boolean isDifferent = true;
                    for (int j = 0; j < localData.size(); j++) {
                        RecommendBooks localBook = localData.get(j);
                        if (localBook.equals(recommendBook)) {
                            recommendBook.recentReadingTime = localBook.recentReadingTime;
                            recommendBook.lastRead = localBook.lastRead;
                            recommendBook.lastChapter = localBook.lastChapter;
                            recommendBook.setReadPercent(localBook.getReadPercent());
                            isDifferent = false;
                            // The server chapter key is kept unless it is empty and the local one
                            // is not.
                            if (TextUtils.isEmpty(recommendBook.getChapterkey())
                                    && !TextUtils.isEmpty(localBook.getChapterkey())) {
                                recommendBook.setChapterkey(localBook
                                        .getChapterkey());
                            }
                            if (recommendBook.getLatestSectionDate() != null
                                    && localBook.getLatestSectionDate() == null) {
                                isDifferent = true;
                            }
                            if (localBook.getLatestSectionDate() != null
                                    && recommendBook.getLatestSectionDate() != null
                                    && !localBook
                                    .getLatestSectionDate()
                                    .equals(recommendBook
                                            .getLatestSectionDate())) {
                                recommendBook.setUpdate(true);
                                isDifferent = true;
                            }


                            // The leftover local copy with the same book id is taken out, so
                            // tempLocalDatas keeps only books the server did not return. If no id
                            // matches, a new empty object is passed to remove.
                            if (!StringUtils.isCollectionEmpty(tempLocalDatas)) {

                                RecommendBooks books = new RecommendBooks();
                                for (int k = 0; k < tempLocalDatas.size(); k++) {

                                    if (localBook.getBookid().equals(tempLocalDatas.get(k).getBookid())) {
                                        books = tempLocalDatas.get(k);
                                    }

                                }

                                //移除已经存在于本地的数据
                                tempLocalDatas.remove(books);
                            }
                            // The break ends the j loop at the first matching local book.
                            break;
                        } else {
                            continue;
                        }
                    }

                    // A server book not yet in the local store gets its end key as its chapter
                    // key.
                    if (CollectionsManager.getInstance().getBookById(recommendBook.getBookid()) == null) {
                        recommendBook.setChapterkey(recommendBook.getEndkey());
                    }

                    if (isDifferent) {
                        tempData.add(recommendBook);
                    }
                }
                // Server books come first, then local-only books. For example, server A, B and
                // local B, C give A, B, C before sorting.
                bookshelfList.addAll(collectList);
                bookshelfList.addAll(tempLocalDatas);
            } else {
                // With no local data at all, every server book takes its end key as its chapter
                // key.
                for (RecommendBooks recommendBooks : collectList) {
                    recommendBooks.setChapterkey(recommendBooks.getEndkey());
                }
                bookshelfList.addAll(collectList);
            }

            // Sorted with the collection manager's recent-reading-time comparator. The time
            // stamping in the background task below happens after this sort.
            Collections.sort(bookshelfList,
                    new CollectionsManager.RecentReadingTimeComparator());
            // Without a read log, the first grid entry that is not daodu, has a read percent above
            // 0 and has isgrounding "1" moves out of the grid into the head view. With a read log,
            // the logged book goes into the head view.
            RecommendBooks readLogBook = BookPageMemoryManager.getInstance().getReadLog();
            if (readLogBook == null) {
                for (int i = 0; i < bookshelfList.size(); i++) {
                    if (!bookshelfList.get(i).isDaodu() && bookshelfList.get(i).getReadPercent() > 0 && "1".equals(bookshelfList.get(i).getIsgrounding())) {
                        setHeadData(bookshelfList.get(i));
                        bookshelfList.remove(i);
                        break;
                    }
                }
            } else {
                setHeadData(readLogBook);
            }
            reSetTitle();
            hidRecommendMenu();
            // The read log book is then removed from the grid by book id. If nothing matches, a
            // new empty object is passed to remove.
            RecommendBooks readLogBook_hot =BookPageMemoryManager.getInstance().getReadLog();
            if(readLogBook_hot!=null) {
                RecommendBooks remove_recommendBooks=new RecommendBooks();
                for (RecommendBooks recommendBooks : bookshelfList) {
                    if(readLogBook_hot.getBookid().equals(recommendBooks.getBookid())){
                        remove_recommendBooks =recommendBooks;
                    }
                }
                bookshelfList.remove(remove_recommendBooks);
            }
            // The placeholder is appended after sorting and head selection, so it stays the last
            // entry.
            RecommendBooks recommendBooks = new RecommendBooks();
            recommendBooks.setAdd(true);
            bookshelfList.add(recommendBooks);
            if (localData == null) {
                localData = new ArrayList<>();
            }
            // Reached with a zero size only when nothing was stored locally. Then the whole server
            // list is queued for local storage.
            if (localData.size() == 0) {
                tempData.addAll(collectList);
            }
            // In the background each queued book gets the current time in the pattern shown as its
            // recent reading time, then is added to the local store with its latest section date.
            // Nothing runs on completion.
            RxUtil.rxRunTime(tempData, new RxUtil.AsyncTaskListener<List<RecommendBooks>, String>() {

                @Override
                public String doInBackground(List<RecommendBooks> recommendBookses) {
                    for (RecommendBooks bean : recommendBookses) {
                        bean.recentReadingTime = FormatUtils
                                .getCurrentTimeString("yyyy-MM-dd HH:mm:ss.SSS");
                        CollectionsManager.getInstance().addToLocal(bean);
                        CollectionsManager.getInstance().updateLatestSectionDate(bean);
                    }
                    return null;
                }


                @Override
                public void onPostExecute(String s) {

                }
            });


            // The head-book removal and de-duplication run 800 ms later on a Handler. The adapter
            // is notified of the rebuilt list right away and again when the runnable fires.
            mBookRecommAdapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable fires 800 ms later and may find the fragment detached; it then
                    // does nothing.
                    if (!isAdded()) {
                        return;
                    }

                    // Every grid entry with the head book's id is removed. Then duplicates by
                    // equals are dropped, keeping first occurrences in order. For example, with
                    // head B, the list A, B, A gives A, A and then A.
                    if (mBookRecommHeadView.getBookDetail() != null) {
                        Iterator<RecommendBooks> stuIter = bookshelfList.iterator();
                        while (stuIter.hasNext()) {
                            RecommendBooks student = stuIter.next();
                            if (mBookRecommHeadView.getBookDetail().getBookid().equals(student.getBookid())) {
                                stuIter.remove();
                            }
                        }
                    }
                    List<RecommendBooks> tempList = new ArrayList<>();
                    for (RecommendBooks i : bookshelfList) {
                        if (!tempList.contains(i)) {
                            tempList.add(i);
                        }
                    }
                    bookshelfList.clear();
                    bookshelfList.addAll(tempList);
                    mBookRecommAdapter.notifyDataSetChanged();

                }
            },800);


        } else {
            // Also reached when the server list is null or empty; the list was cleared above and
            // stays empty.
            mBookRecommAdapter.notifyDataSetChanged();
        }
        // Same menu icon rule as in configViews, applied to the rebuilt list.
        if (bookshelfList.size() > 1) {
            mIvBookRecommendMenu.setVisibility(View.VISIBLE);
        } else {
            if (mBookRecommHeadView.getBookDetail() != null) {
                mIvBookRecommendMenu.setVisibility(View.VISIBLE);
            } else {
                mIvBookRecommendMenu.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showError() {
        if (mActivity != null) {
            refreshLayout.finishRefresh();
            if (bookshelfList.size() != 0) {
                ToastUtils.showToast(StringUtils.getResourcesString(R.string.net_error));
            }
            dismissDialog();
        }
    }

    @Override
    public void complete() {
        if (mActivity != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void interestData(RecommendListInfo recommendListInfo) {
        mLlInterestBook.removeAllViews();
        if (recommendListInfo.getData().getList().size() >= 3) {
            for (int i = 0; i < 3; i++) {
                setInterestBookView(recommendListInfo.getData().getList().get(i));
            }
        } else {
            for (int i = 0; i < recommendListInfo.getData().getList().size(); i++) {
                setInterestBookView(recommendListInfo.getData().getList().get(i));
            }
        }
    }

    /**
     * Inflates one suggestion view and appends it to mLlInterestBook. Zero width with weight 1
     * makes the views share the row equally.
     */
    private void setInterestBookView(final RecommendListInfo.Data.DataList bookDetailBean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.module_item_over_read_view_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(lp);
        ImageView ivBookIcon = view.findViewById(R.id.ivItemBookIcon);
        TextView tvBookName = view.findViewById(R.id.tvItemBookName);
        TextView tvAuthor = view.findViewById(R.id.tvItemBookAuthor);
        TextView tvItemBookChapter = (TextView) view.findViewById(R.id.tvItemBookChapter);
        if (!TextUtils.isEmpty(bookDetailBean.getBookname())) {
            ImageLoader.with(getContext(), ivBookIcon, bookDetailBean.getImgjstwo(), R.drawable.default_icon);
            tvBookName.setText(bookDetailBean.getBookname());
            tvBookName.setTextColor(StringUtils.getResourcesColorId(R.color.common_h1));
            tvAuthor.setVisibility(View.GONE);
            tvItemBookChapter.setVisibility(View.VISIBLE);
            // Bookstatus "1" shows the total chapter count text; any other value shows the
            // "updated to" text in another color. getBookstatus must not be null here.
            if (bookDetailBean.getBookstatus().equals("1")) {
                tvItemBookChapter.setText("共计" + bookDetailBean.getAllChapter() + "章");
                tvItemBookChapter.setTextColor(StringUtils.getResourcesColorId(R.color.text_color3));
            } else {
                tvItemBookChapter.setText("更新至" + bookDetailBean.getAllChapter() + "章");
                tvItemBookChapter.setTextColor(StringUtils.getResourcesColorId(R.color.text_color12));
            }
            // The bean is stored as the view's tag and read back in the click handler, which opens
            // its detail page with an empty log record.
            view.setTag(R.id.llItemInterest, bookDetailBean);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RecommendListInfo.Data.DataList bookDetailBean = (RecommendListInfo.Data.DataList) v.getTag(R.id.llItemInterest);
                    ActiveLogInfo jsonLogParam = new ActiveLogInfo();
                    BookDetailActivity.startPushActivity(mActivity, bookDetailBean.getBook_id(), "", jsonLogParam);
                }
            });
        } else {
            // A book without a name still adds a view, made invisible, so it keeps its share of
            // the row width.
            view.setVisibility(View.INVISIBLE);
        }
        mLlInterestBook.addView(view);
    }

    private List<RecommendBooks> removeRepeatBooksFromAdapter(List<RecommendBooks> books) {
        List<RecommendBooks> temp = new ArrayList<>();
        if (mBookRecommHeadView != null && mBookRecommHeadView.getBookDetail() != null && books.contains(mBookRecommHeadView.getBookDetail()))
            books.remove(mBookRecommHeadView.getBookDetail());
        if (bookshelfList != null && bookshelfList.size() > 0 && books != null && books.size() > 0) {
            for (RecommendBooks book : bookshelfList) {
                for (RecommendBooks book1 : books) {
                    if (book.getBookid() != null && !book.isLocalRecommend && book.getBookid().equals(book1.getBookid())) {
                        temp.add(book1);
                        break;
                    }
                }
            }
            books.removeAll(temp);
        }
        return books;
    }

    private List<RecommendBooks> removeRepeatBooks(List<RecommendBooks> books) {
        List<RecommendBooks> collectionList = CollectionsManager.getInstance().getCollectionList();
        List<RecommendBooks> recommendBooks = CollectionsManager.getInstance().getRecommBookList();
        List<RecommendBooks> temp = new ArrayList<>();
        List<RecommendBooks> localBooks = new ArrayList<>();
        if (collectionList != null)
            localBooks.addAll(collectionList);
        if (recommendBooks != null)
            localBooks.addAll(recommendBooks);
        if (mBookRecommHeadView != null && mBookRecommHeadView.getBookDetail() != null && books.contains(mBookRecommHeadView.getBookDetail()))
            books.remove(mBookRecommHeadView.getBookDetail());
        if (localBooks.size() > 0 && books != null && books.size() > 0) {
            for (RecommendBooks book : localBooks) {
                for (RecommendBooks book1 : books) {
                    if (book.getBookid() != null && book.getBookid().equals(book1.getBookid())) {
                        temp.add(book1);
                        break;
                    }
                }
            }
            books.removeAll(temp);
        }
        return books;
    }

    /**
     * Drops every local recommendation from the grid. They are first gathered in a separate list
     * because removing while iterating would throw.
     */
    public void removeLocalRecommendFromAdapter() {
        if (bookshelfList != null && bookshelfList.size() > 0) {
            List<RecommendBooks> t = new ArrayList<>();
            for (RecommendBooks collectoinBook : bookshelfList) {
                if (collectoinBook.isLocalRecommend) {
                    t.add(collectoinBook);
                }
            }
            bookshelfList.removeAll(t);
        }

    }

    /**
     * Dispatches by view id. The delete pop also receives this fragment as its listener in
     * showBottomDeleteDialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_top_back) {
            RxBus.getDefault().post(RxCodeConstants.MAIN_PAGE_SWITCH, 1);
        } else if (id == R.id.tv_recomm_top_rightBtn) {
            clickTopRightBtn();
        } else if (id == R.id.btn_recomm_delete) {
            // Logged-out users delete right away; logged-in users need an available network, or
            // they get the network error toast.
            if (!AppParamUtil.isLogin()) {
                delete();
            } else {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(R.string.net_error);
                } else {
                    delete();
                }
            }
        } else if (id == R.id.tv_recomm_top_sreach) {
            // Search opens only outside edit mode, judged by the edit button being hidden.
            if (mTvRightBtn.getVisibility() == View.GONE) {
                SearchActivity.startActivity(getActivity());
            }
        } else if (id == R.id.iv_recommend_menu) {
            initMenuView();
        } else if (id == R.id.ll_recommend_manager_container) {
            hidRecommendMenu();
            enterBookManagerMode();
        }
    }

    /**
     * Starts edit mode once. An empty list only shows a toast.
     */
    private void enterBookManagerMode() {
        if (bookshelfList.size() == 0) {
            ToastUtils.showToast(StringUtils.getResourcesString(R.string.book_empty_to_add));
            return;
        }

        // The pop is shown first, then isEdit is set before showBatchManagementLayout, whose
        // topBarInfo call uses isEdit to turn off pull-to-refresh.
        if (!isEdit) {
            showBottomDeleteDialog();
            isEdit = true;
            showBatchManagementLayout();
            mBookRecommHeadView.setEditBook(true);
            mIvBookRecommendMenu.setVisibility(View.GONE);
            mTvRightBtn.setVisibility(View.VISIBLE);
            mLlInterestBook.setVisibility(View.GONE);
            tvInterestBook.setVisibility(View.GONE);
            tvBotton.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出menu的一些选项
     */
    private void initMenuView() {
        // The menu layout is inflated into the container on the first call only; later calls just
        // toggle the container between shown and hidden.
        if (!mIsMenuViewInflated) {
            LayoutInflater.from(mActivity).inflate(R.layout.menu_recommend_list, mLlMenuContainer);
            LinearLayout llManager = (LinearLayout) mLlMenuContainer.findViewById(R.id.ll_recommend_manager_container);
            if (llManager != null) {
                llManager.setOnClickListener(this);
            }
            mIsMenuViewInflated = true;
        }

        if (mLlMenuContainer.getVisibility() == View.GONE) {
            showRecommendMenu();
        } else {
            hidRecommendMenu();
        }
    }

    /**
     * 显示menu选项
     */
    private void showRecommendMenu() {
        // Slides the menu in over 300 ms and makes it visible.
        Animation topAnim = NovelAnimationUtils.topMenuToRightAnimation(300);
        mLlMenuContainer.setAnimation(topAnim);
        mLlMenuContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏menu选项
     */
    private void hidRecommendMenu() {
        // Acts only while the menu is visible. Visibility is set to GONE after 300 ms so the hide
        // animation can play first, and each call made during that time posts another runnable.
        if (mLlMenuContainer != null && mLlMenuContainer.getVisibility() == View.VISIBLE) {
            Animation topAnim = NovelAnimationUtils.topMenuToRightHideAnimation(300);
            mLlMenuContainer.setAnimation(topAnim);
            mLlMenuContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLlMenuContainer.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    /**
     * Hides the menu, applies the menu icon rule again, hides the edit button, and shows the
     * suggestion section. isEdit and the delete pop are not touched here.
     */
    public void onBackKeyDown() {
        hidRecommendMenu();
        if (mIvBookRecommendMenu != null) {
            if (bookshelfList.size() > 1) {
                mIvBookRecommendMenu.setVisibility(View.VISIBLE);
            } else {
                if (mBookRecommHeadView.getBookDetail() != null) {
                    mIvBookRecommendMenu.setVisibility(View.VISIBLE);
                } else {
                    mIvBookRecommendMenu.setVisibility(View.GONE);
                }
            }
        }

        if (mTvRightBtn != null) {
            mTvRightBtn.setVisibility(View.GONE);
        }
        if (tvInterestBook != null) {
            tvInterestBook.setVisibility(View.VISIBLE);
        }
        if (tvBotton != null) {
            tvBotton.setVisibility(View.VISIBLE);
        }
        if (mLlInterestBook != null) {
            mLlInterestBook.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves edit mode when it is on; an empty list only shows a toast. isEdit is cleared before
     * the pop is dismissed, and the pop's dismiss listener then clears checkboxes and selections.
     */
    private void clickTopRightBtn() {
        if (bookshelfList.size() == 0) {
            ToastUtils.showToast(StringUtils.getResourcesString(R.string.book_empty_to_add));
            return;
        }

        if (isEdit) {
            isEdit = false;
            dismissBottomDeleteDialog();
            mTvRightBtn.setVisibility(View.GONE);
            mIvBookRecommendMenu.setVisibility(View.VISIBLE);
            tvInterestBook.setVisibility(View.VISIBLE);
            tvBotton.setVisibility(View.VISIBLE);
            mLlInterestBook.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示批量管理
     */
    private void showBatchManagementLayout() {
        // Every entry, including the placeholder, gets showCheckBox set before the adapter
        // redraws.
        Iterator<RecommendBooks> iterator = bookshelfList.iterator();
        while (iterator.hasNext()) {
            RecommendBooks next = iterator.next();
            next.showCheckBox = true;
        }
        mBookRecommAdapter.notifyDataSetChanged();
        topBarInfo();
    }

    /**
     * Pull-to-refresh is enabled only outside edit mode. Outside edit mode the edit button is
     * hidden and the menu icon shown again.
     */
    private void topBarInfo() {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(!isEdit);
            refreshLayout.setEnableLoadmore(false);
            if (!isEdit) {
                mTvRightBtn.setVisibility(View.GONE);
                mIvBookRecommendMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏批量管理
     */
    public void goneBatchManagementAndRefreshUI() {
        // Clears checkboxes and selections on all entries and takes the head view out of edit
        // mode. It does nothing if the adapter was never created.
        if (mBookRecommAdapter != null) {
            Iterator<RecommendBooks> iterator = bookshelfList.iterator();
            while (iterator.hasNext()) {
                RecommendBooks next = iterator.next();
                next.showCheckBox = false;
                next.isSeleted = false;
            }
            mBookRecommAdapter.notifyDataSetChanged();
            mBookRecommHeadView.setEditBook(false);
        }
    }

    /**
     * Gathers the ticked head book first, then ticked grid books; the dialog confirms before
     * anything is removed. With nothing ticked, only a toast shows.
     */
    public void delete() {
        List<RecommendBooks> removeList = new ArrayList<>();

        if (mBookRecommHeadView.getBookDetail() != null && mBookRecommHeadView.getBookDetail().isSeleted) {
            removeList.add(mBookRecommHeadView.getBookDetail());
        }
        for (RecommendBooks bean : bookshelfList) {
            if (bean.isSeleted) {
                removeList.add(bean);
            }
        }
        if (removeList.isEmpty()) {
            ToastUtils.showToast(StringUtils.getResourcesString(R.string.has_not_selected_delete_book));
        } else {
            showDeleteCacheDialog(removeList);
        }
    }

    /**
     * The dialog is built once. The listener is set again on every call so it uses the current
     * removeList.
     */
    private void showDeleteCacheDialog(final List<RecommendBooks> removeList) {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(getActivity()).builder();
            deleteDialog.setTopText(mContext.getString(R.string.remove_selected_book));
            deleteDialog.setBottomText(mContext.getString(R.string.delete_local_cache));
            deleteDialog.setRightText(mContext.getString(R.string.confirm));
            deleteDialog.setLeftText(mContext.getString(R.string.cancel));
            deleteDialog.setOnclickListener();
        }
        deleteDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onDialogClickListener(int id) {
                // Cancel closes only the dialog; edit mode and the ticks stay.
                if (id == com.cyralin.meihu.R.id.text_left) {
                    deleteDialog.disMiss();
                } else if (id == com.cyralin.meihu.R.id.text_right) {
                    // Edit mode is left before deleting; the pop is dismissed after it, as its
                    // dismiss unticks the head book. The progress dialog shown here is hidden
                    // again in the onPostExecute of deleteBooks.
                    mTvRightBtn.setVisibility(View.GONE);
                    tvInterestBook.setVisibility(View.VISIBLE);
                    tvBotton.setVisibility(View.VISIBLE);
                    mLlInterestBook.setVisibility(View.VISIBLE);
                    mIvBookRecommendMenu.setVisibility(View.VISIBLE);
                    isEdit = false;
                    deleteDialog.disMiss();
                    showDialog();
                    deleteBooks(removeList);
                    dismissBottomDeleteDialog();
                }
            }
        });
        deleteDialog.show();
    }

    /**
     * Removes the given books from the local store in the background, then from the grid on the
     * completion callback. An empty or null list returns right away.
     */
    private void deleteBooks(final List<RecommendBooks> removeList) {
        if (removeList == null || removeList.size() == 0) {
            return;
        }
        if (mBookRecommHeadView.getBookDetail() != null && mBookRecommHeadView.getBookDetail().isSeleted) {
            // Edit mode ends here for the head view: the pop, dismissed later, finds it empty.
            mBookRecommHeadView.setEditBook(false);
            mBookRecommHeadView.removeHistory();
            BookPageMemoryManager.getInstance().clearReadLog();
        }
        RxUtil.rxRunTime(removeList, new RxUtil.AsyncTaskListener<List<RecommendBooks>,
                List<RecommendBooks>>() {

            // removeSome gets true as its second argument; the same list is handed back to the
            // completion callback.
            @Override
            public List<RecommendBooks> doInBackground(List<RecommendBooks> needRemoveList) {
                CollectionsManager.getInstance().removeSome(needRemoveList, true);
                return needRemoveList;
            }

            @Override
            public void onPostExecute(List<RecommendBooks> needRemoveList) {
                // Skipped when mRecyclerView is null. Each removed book also has its tips closed
                // through the presenter.
                if (mRecyclerView != null) {
                    if (bookshelfList != null && bookshelfList.size() > 0 && needRemoveList != null && needRemoveList.size() > 0) {
                        for (RecommendBooks recommendBooks : needRemoveList) {
                            bookshelfList.remove(recommendBooks);
                            mPresenter.closeTips(recommendBooks.getBookid());
                        }
                        // If the head view is now empty, the first grid entry with a read percent
                        // above 0 and isgrounding "1" moves into it. The title is reset when at
                        // most one entry remains.
                        if (mBookRecommHeadView.getBookDetail() == null) {
                            for (int i = 0; i < bookshelfList.size(); i++) {
                                if (bookshelfList.get(i).getReadPercent() > 0 && "1".equals(bookshelfList.get(i).getIsgrounding())) {
                                    setHeadData(bookshelfList.get(i));
                                    bookshelfList.remove(i);
                                    break;
                                }
                            }
                            if (bookshelfList.size() <= 1)
                                reSetTitle();

                        }

                    }

                    mBookRecommAdapter.notifyDataSetChanged();
                    // Hides the progress dialog that the delete confirmation shows.
                    hideDialog();
                    if (bookshelfList.size() > 1) {
                        mIvBookRecommendMenu.setVisibility(View.VISIBLE);
                    } else {
                        if (mBookRecommHeadView.getBookDetail() != null) {
                            mIvBookRecommendMenu.setVisibility(View.VISIBLE);
                        } else {
                            mIvBookRecommendMenu.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg == null || !(arg instanceof NotifyMsgBean)) {
            return;
        }
        NotifyMsgBean notifyMsgBean = (NotifyMsgBean) arg;
        if (notifyMsgBean.getCode() == NotifyManager.TYPE_COLLECTIONS) {
            //收藏/展现/取消本地书籍，更新书架书籍状态（阅读进度）
            BookUpdateStatusInfo updateStatusInfo = (BookUpdateStatusInfo) notifyMsgBean.getData();
            if (updateStatusInfo != null) {
                String bookId = updateStatusInfo.bookId;
                // A book newly added to the collection. If the local store does not have it, the
                // code falls through to a presenter reload below.
                if (updateStatusInfo.status == BookUpdateStatusInfo.INSERT_BOOK) {
                    RecommendBooks recommendBooks = CollectionsManager.getInstance().getBookById(bookId);
                    if (recommendBooks != null) {
                        // The stored book becomes a normal collected entry, gets a checkbox in
                        // edit mode, and local recommendations are cleared from the grid.
                        recommendBooks.setDaodu(false);
                        recommendBooks.isLocalRecommend = false;
                        if (isEdit) {
                            recommendBooks.showCheckBox = true;
                        }
                        removeLocalRecommendFromAdapter();

                        // A book with reading progress takes over the head view. The current head
                        // book moves to the front of the grid, unless a read log exists, after a
                        // leading daodu entry is dropped. The read log is cleared afterwards.
                        if (recommendBooks.getReadPercent() > 0) {
                            if (mBookRecommHeadView.getBookDetail() != null) {
                                if (bookshelfList != null && bookshelfList.size() > 0 && bookshelfList.get(0).isDaodu()) {
                                    bookshelfList.remove(0);
                                }
                                if (BookPageMemoryManager.getInstance().getReadLog() == null) {
                                    bookshelfList.add(0, mBookRecommHeadView.getBookDetail());
                                }
                                // If the grid is left with a single real book, a placeholder is
                                // appended after it.
                                if (bookshelfList.size() == 1 && !bookshelfList.get(0).isAdd()) {
                                    RecommendBooks addBooks = new RecommendBooks();
                                    addBooks.setAdd(true);
                                    bookshelfList.add(addBooks);
                                }
                            }
                            setHeadData(recommendBooks);
                            BookPageMemoryManager.getInstance().clearReadLog();
                        } else {
                            // A book without progress goes to the front of the grid, replacing a
                            // leading daodu entry.
                            if (bookshelfList != null && bookshelfList.size() > 0 && bookshelfList.get(0).isDaodu()) {
                                bookshelfList.remove(0);
                            }
                            bookshelfList.add(0, recommendBooks);
                            if (bookshelfList.size() == 1 && !bookshelfList.get(0).isAdd()) {
                                RecommendBooks addBooks = new RecommendBooks();
                                addBooks.setAdd(true);
                                bookshelfList.add(addBooks);
                            }
                        }
                        reSetTitle();
                        mBookRecommAdapter.notifyDataSetChanged();
                        return;
                    }
                } else if (updateStatusInfo.status == BookUpdateStatusInfo.UPDATE_BOOK) {
                    // A book in the collection changed. Its last section row from the store is
                    // applied if present, and it replaces the matching grid entry's role, keeping
                    // that entry's activity type and remaining time.
                    RecommendBooks recommendBooks = CollectionsManager.getInstance().getBookById(bookId);
                    String lastSectionRow = CollectionsManager.getInstance().getLastSectionRow(bookId);
                    if (recommendBooks != null) {
                        if (!StringUtils.isEmpty(lastSectionRow)) {
                            recommendBooks.setLatestSectionRow(lastSectionRow);
                        }
                        int index = bookshelfList.indexOf(recommendBooks);
                        if (index >= 0) {
                            if (isEdit) {
                                recommendBooks.showCheckBox = true;
                            }
                            recommendBooks.setActivityType(bookshelfList.get(index).getActivityType());
                            recommendBooks.setTimeRemaining(bookshelfList.get(index).getTimeRemaining());
                            // With a head book present, a grounded updated book swaps with it: the
                            // updated book leaves the grid, the old head book goes to the front
                            // unless a read log exists, and the updated book becomes the head.
                            if (mBookRecommHeadView.getBookDetail() != null) {
                                if ("1".equals(recommendBooks.getIsgrounding())) {
                                    bookshelfList.remove(index);
                                    if (bookshelfList != null && bookshelfList.size() > 0 && bookshelfList.get(0).isDaodu()) {
                                        bookshelfList.remove(0);
                                    }
                                    if (BookPageMemoryManager.getInstance().getReadLog() == null) {
                                        bookshelfList.add(0, mBookRecommHeadView.getBookDetail());
                                    }
                                    setHeadData(recommendBooks);
                                    BookPageMemoryManager.getInstance().clearReadLog();
                                }


                            } else {
                                // With no head book, a grounded book that is not daodu moves from
                                // the grid into the head view.
                                if (!recommendBooks.isDaodu() && "1".equals(recommendBooks.getIsgrounding())) {
                                    bookshelfList.remove(index);
                                    setHeadData(recommendBooks);
                                    BookPageMemoryManager.getInstance().clearReadLog();
                                }

                            }
                            return;
                        } else {
                            // A book not in the grid but equal to the head book just refreshes the
                            // head view.
                            if (mBookRecommHeadView.getBookDetail() != null && mBookRecommHeadView.getBookDetail().equals(recommendBooks)) {
                                setHeadData(recommendBooks);
                                BookPageMemoryManager.getInstance().clearReadLog();
                                return;
                            }
                        }
                    }
                    // Every UPDATE_BOOK path returns here or earlier, so only other statuses, a
                    // null status object or an unknown inserted book reach the reload below.
                    return;
                }
            }
            // Reloads the collection when logged in and the suggestions in every case.
            if (AppParamUtil.isLogin()) {
                mPresenter.getCollectList();
            }
            mPresenter.getRecommendAndYouLike();


        } else if (notifyMsgBean.getCode() == NotifyManager.TYPE_LOGIN) {
            //同步本地书籍
            sysLocalBook();
            // After login, local books are uploaded and a refresh is started.
            refreshLayout.autoRefresh();
        } else if (notifyMsgBean.getCode() == NotifyManager.TYPE_DELETE_GROUNDING_BOOK) {
            //下载失败书籍，清除书籍，回归到未收藏状态
            BookUpdateStatusInfo updateStatusInfo = (BookUpdateStatusInfo) notifyMsgBean.getData();
            // A book flagged by TYPE_DELETE_GROUNDING_BOOK goes through the same removal as a user
            // delete, including the head view and grid updates.
            if (updateStatusInfo != null) {
                List<RecommendBooks> removeList = new ArrayList<>();
                // getBookById may find nothing; then there is nothing to delete.
                RecommendBooks failedBook = CollectionsManager.getInstance().getBookById(updateStatusInfo.bookId);
                if (failedBook != null) {
                    removeList.add(failedBook);
                }
                deleteBooks(removeList);
            }
        } else if (notifyMsgBean.getCode() == NotifyManager.TYPE_READED_LOG) {
            //切换灯光模式
            RecommendBooks readLogBook = BookPageMemoryManager.getInstance().getReadLog();
            // Same head selection as in getCollectList: the read log book if one exists, otherwise
            // the first qualifying grid entry moves into the head view.
            if (readLogBook == null) {
                for (int i = 0; i < bookshelfList.size(); i++) {
                    if (!bookshelfList.get(i).isDaodu() && bookshelfList.get(i).getReadPercent() > 0 && "1".equals(bookshelfList.get(i).getIsgrounding())) {
                        setHeadData(bookshelfList.get(i));
                        bookshelfList.remove(i);
                        break;
                    }
                }
            } else {
                setHeadData(readLogBook);
            }
            setHeadData(readLogBook);
            mBookRecommAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Each call starts a new thread that runs the upload manager's start.
     */
    public void sysLocalBook() {
        new Thread(new Runnable() {
            public void run() {
                UpLoadBookManager.getInstance().start();
            }
        }).start();
    }

    /**
     * Unregisters from NotifyManager and releases the delete dialog and the progress dialog. The
     * delete pop is dismissed and its field set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NotifyManager.getNotifyManager().deleteObserver(this);
        if (deleteDialog != null) {
            deleteDialog.setNull();
        }

        dismissDialog();
        dismissBottomDeleteDialog();
    }

    /**
     * In edit mode the animation just ends after 1000 ms. Logged-out users get the same delayed
     * finish but still load suggestions. For logged-in users the refresh is not finished here.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (isEdit) {
            refreshlayout.finishRefresh(1000);
        } else {
            if (AppParamUtil.isLogin()) {
                mPresenter.getCollectList();
            } else {
                refreshlayout.finishRefresh(1000);
            }
            mPresenter.getRecommendAndYouLike();
        }
    }

    /**
     * Logged-in users reload the collection each time the fragment resumes. Otherwise the grid is
     * reset to the single placeholder. Suggestions reload in both cases.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserUtil.isLogin()) {
            mPresenter.getCollectList();
        } else {
            bookshelfList.clear();
            RecommendBooks recommendBooks = new RecommendBooks();
            recommendBooks.setAdd(true);
            bookshelfList.add(recommendBooks);
            mBookRecommAdapter.notifyDataSetChanged();
        }
        mPresenter.getRecommendAndYouLike();
        mRecyclerView.clearFocus();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The menu is hidden whenever the fragment pauses.
        hidRecommendMenu();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 显示底部删除弹框
     */
    public void showBottomDeleteDialog() {
        // Reuses the pop if it exists, otherwise creates one, then attaches the click and dismiss
        // listeners and shows it over the root view. Every dismissal, whatever its cause, ends
        // edit mode through the dismiss listener.
        if (bottomDeletePop == null) {
            bottomDeletePop = new BookDeletePopWindow(mContext);
        }
        bottomDeletePop.setListener(this);
        bottomDeletePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isEdit = false;
                mBookRecommHeadView.setEditBook(false);
                topBarInfo();
                goneBatchManagementAndRefreshUI();
            }
        });
        bottomDeletePop.show(mRootView);
    }

    /**
     * 关闭底部删除弹框
     */
    public void dismissBottomDeleteDialog() {
        // The field is set to null even when the pop was not showing, so the next edit session
        // builds a new pop.
        if (bottomDeletePop != null && bottomDeletePop.isShowing()) {
            bottomDeletePop.dismiss();
        }
        bottomDeletePop = null;
    }


}
