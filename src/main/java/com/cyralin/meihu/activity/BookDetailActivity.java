/*
 * Shows one book's detail page. The book id and an optional preloaded book, given either as a JSON
 * string or as a serialized bean, come from the launching intent and are drawn at once.
 * BookDetialPresenter is then asked for fresh detail, sections and recommendation lists, and its
 * results come back through the IBookDetialView callbacks. The activity observes NotifyManager
 * from initData until onDestroy: login and hide notices refetch the detail, while web-refresh and
 * pay-finish notices reload account info, whose response redraws the activity window. Scroll and
 * touch listeners on the scroll view fade the title bar and report when the guess-you-like block
 * becomes visible.
 */
package com.cyralin.meihu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyralin.meihu.R;
import com.cyralin.meihu.base.BaseActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.ChaptersBean;
import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.bean.NotifyMsgBean;
import com.cyralin.meihu.bean.RecommLikeBookBean;
import com.cyralin.meihu.bean.SearchTag;
import com.cyralin.meihu.iView.IBookDetialView;
import com.cyralin.meihu.manager.MpNovelAccountManager;
import com.cyralin.meihu.manager.NotifyManager;
import com.cyralin.meihu.presenter.BookDetialPresenter;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.meihu.utils.ColorTypeEvaluator;
import com.cyralin.meihu.utils.GsonUtils;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.utils.UserUtil;
import com.cyralin.meihu.widget.AcivityWindowView;
import com.cyralin.meihu.widget.BookDetailHeadView;
import com.cyralin.meihu.widget.CommonLoadView;
import com.cyralin.meihu.widget.CustomDialog;
import com.cyralin.meihu.widget.CustomScrollView;
import com.cyralin.meihu.widget.InteresteBookView;
import com.cyralin.meihu.widget.TitleBar;
import com.cyralin.meihu.widget.recyclerview.ScrollLinearLayoutManager;
import com.cyralin.novellibrary.utils.net.NetworkUtils;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Each implemented interface is a callback role: presenter results, clicks, NotifyManager notices,
 * recommendation item taps, activity-window loading, and account-info responses.
 */
public class BookDetailActivity extends BaseActivity<BookDetialPresenter> implements IBookDetialView,
        View.OnClickListener, Observer, InteresteBookView.OnItemClickListener, AcivityWindowView.LoadingListener,
        MpNovelAccountManager.BookLoginResponseListener {

    /**
     * Extra keys shared by the launch helpers and initData; the log extra is read back as a
     * serialized ActiveLogInfo.
     */
    public static final String INTENT_LOG_JSON = "json_log";

    public static String INTENT_BOOK_ID = "bookId";
    /**
     * Holds book JSON; when non-empty, initData prefers it over the serialized bean under
     * INTENT_BOOK_DETAIL.
     */
    public static String INTENT_BOOK_DATA = "bookData";
    public static String INTENT_BOOK_DETAIL = "bookDetail";

    private CustomScrollView mBookDetailScrollView;
    private String bookId;
    private BookDetailHeadView mBookDetailHeadView;
    private CommonLoadView commonLoadView;
    private TitleBar mTitleBar;
    private AcivityWindowView mBookAcivityView;
    private BookDetailBean mBookDetailBean;
    private InteresteBookView mInteresteBookView;
    private InteresteBookView mRecommBookView;
    /**
     * The two lists are kept as fields and refilled in place by interestData, so showInterestView
     * always hands the views these same instances.
     */
    private List<BookDetailBean> recommendBooksList = new ArrayList<>();
    private List<BookDetailBean> interestBooksList = new ArrayList<>();
    /**
     * Blends title-bar colours by scroll fraction inside the API 23 scroll listener.
     */
    private ColorTypeEvaluator mColorEvaluator = new ColorTypeEvaluator();
    private List<SearchTag> mTags;
    private String bookData;
    private ActiveLogInfo mJsonLogParam;
    private CustomDialog customDialog;
    /**
     * Scroll y from the previous scroll event; the title-bar branch is chosen on this value, not
     * on the current one.
     */
    private int lastScrollY = 0;
    private int mScrollY = 0;

    /**
     * Guards the guess-you-like exposure report so enterShowLog and the touch listener send it at
     * most once between resets.
     */
    private boolean mIsEnterShowLog;

    /**
     * Default tag passed to the recommendation view and item-click logs until interestData
     * replaces it with the book's own tag.
     */
    private String hTag = "推荐";
    private String traceNum;


    /**
     * Passes the book as a serialized bean, so the page can draw it before any network result.
     */
    public static void startActivity(Context context, String bookId, BookDetailBean data, ActiveLogInfo activeLogInfo) {
        context.startActivity(new Intent(context, BookDetailActivity.class)
                .putExtra(INTENT_BOOK_ID, bookId)
                .putExtra(INTENT_BOOK_DETAIL, data)
                .putExtra(INTENT_LOG_JSON, activeLogInfo));
    }

    /**
     * Passes the book as a JSON string, which initData parses with GsonUtils.
     */
    public static void startActivity(Context context, String bookId, String data, ActiveLogInfo activeLogInfo) {
        context.startActivity(new Intent(context, BookDetailActivity.class)
                .putExtra(INTENT_BOOK_ID, bookId)
                .putExtra(INTENT_LOG_JSON, activeLogInfo)
                .putExtra(INTENT_BOOK_DATA, data));
    }

    /**
     * 推送打开详情页
     * @param context
     * @param bookId
     * @param data
     * @param activeLogInfo
     */
    public static void startPushActivity(Context context, String bookId, String data, ActiveLogInfo activeLogInfo) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        // NEW_TASK lets a context that is not an activity start this page; CLEAR_TOP reuses an
        // existing instance in the task and removes activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(INTENT_BOOK_ID, bookId)
                .putExtra(INTENT_LOG_JSON, activeLogInfo)
                .putExtra(INTENT_BOOK_DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_book_detail;
    }

    @Override
    public void initView() {
        // initData must run first because findView reads bookId, mBookDetailBean and
        // mJsonLogParam; findView also calls mPresenter, so the presenter must already exist when
        // initView runs.
        initData();
        findView();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BookDetialPresenter(this, this);
        mPresenter.init();
    }

    private void initData() {
        // Paired with deleteObserver in onDestroy; without that removal the manager would keep
        // notifying a finished activity.
        NotifyManager.getNotifyManager().addObserver(this);
        bookId = getIntent().getStringExtra(INTENT_BOOK_ID);
        bookData = getIntent().getStringExtra(INTENT_BOOK_DATA);
        // An empty or absent JSON string falls back to the serialized bean; with neither extra,
        // mBookDetailBean stays null until the presenter delivers a detail.
        if (!TextUtils.isEmpty(bookData)) {
            mBookDetailBean = GsonUtils.toObj(bookData, BookDetailBean.class);
        } else {
            mBookDetailBean = (BookDetailBean) getIntent().getSerializableExtra(INTENT_BOOK_DETAIL);
        }

        if (getIntent().hasExtra(INTENT_LOG_JSON)) {
            mJsonLogParam = (ActiveLogInfo) getIntent().getSerializableExtra(INTENT_LOG_JSON);
            // The log's recommendtype is copied only when the book has none of its own, so a value
            // already on the book is never overwritten.
            if (mBookDetailBean != null && StringUtils.isEmpty(mBookDetailBean.getRecommendtype())
                    && !StringUtils.isEmpty(mJsonLogParam.recommendtype)) {
                mBookDetailBean.setRecommendtype(mJsonLogParam.recommendtype);
            }
        }
    }

    private void findView() {
        initTitleBar();
        mBookDetailScrollView = (CustomScrollView) findViewById(R.id.bookDetailScrollView);
        //监听内容布局的滚动
        if (Build.VERSION.SDK_INT >= 23) {
            mBookDetailScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                // Fade distance of 41dp in pixels; for example, 123px on a density-3 screen.
                private int h = DensityUtil.dp2px(41);

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Example with h = 123: if the previous y was 50 and the new y is 60, the
                    // fraction is 60/123 ≈ 0.49, giving a half-blended background. A new y of 300
                    // is clamped to 123, the fraction becomes 1, and the next event takes the
                    // opaque branch.
                    if (lastScrollY < h) {
                        scrollY = Math.min(h, scrollY);
                        mScrollY = scrollY > h ? h : scrollY;
                        float fraction = mScrollY * 1.0f / h;
                        // Both colours are interpolated between the two given ints by the same
                        // fraction; the divider colour uses its own end value.
                        int color = (int) mColorEvaluator.evaluate(fraction, 0x00ffffff, 0xffffffff);
                        int lineColor = (int) mColorEvaluator.evaluate(fraction, 0x00ffffff, 0xe8e8e8ff);

                        // Within 10px of the top, the bar is forced fully transparent with the
                        // night icons and no title, whatever the fraction.
                        if (lastScrollY <= 10) {
                            mTitleBar.setBackgroundColor(0);
                            mTitleBar.showBottomDivider(false);
                            mTitleBar.setTitleVisibility(View.GONE);
                            mTitleBar.setLeftImgBtnImg(R.drawable.back_title_night);
                            mTitleBar.setRightImgBtn(R.drawable.share_icon_night);
                            mTitleBar.setLeftSecondImgBtnImg(R.drawable.close_all_night_icon);
                        } else {
                            mTitleBar.setBackgroundColor(color);
                            mTitleBar.showBottomDivider(true);
                            mTitleBar.setTitleLineBackground(lineColor);

                            // Below 10% of the fade distance, the blended colour just set is
                            // replaced by full transparency, so a faint tint never shows.
                            if (fraction < 0.1) {
                                mTitleBar.setBackgroundColor(0);
                                mTitleBar.showBottomDivider(false);
                                mTitleBar.setTitleVisibility(View.GONE);
                                mTitleBar.setLeftImgBtnImg(R.drawable.back_title_night);
                                mTitleBar.setRightImgBtn(R.drawable.share_icon_night);
                                mTitleBar.setLeftSecondImgBtnImg(R.drawable.close_all_night_icon);
                            }
                        }
                    } else {
                        // Once the previous position reached h, the bar is opaque white, shows the
                        // book name, and switches to the day icons.
                        mTitleBar.setBackgroundColor(0xffffffff);
                        mTitleBar.setTitleVisibility(View.VISIBLE);
                        mTitleBar.setTitelText(mBookDetailBean != null ? mBookDetailBean.getBookname() : "");
                        mTitleBar.setLeftImgBtnImg(R.drawable.back_title_day);
                        mTitleBar.setRightImgBtn(R.drawable.btn_share_icon);
                        mTitleBar.setLeftSecondImgBtnImg(R.drawable.close_all_icon);
                    }
                    // In the fading branch scrollY was clamped, so lastScrollY never exceeds h
                    // there. Scrolling back up from far below takes the opaque branch for one more
                    // event, because lastScrollY still holds the large raw value.
                    lastScrollY = scrollY;
                }
            });
        }

        mBookAcivityView = (AcivityWindowView) findViewById(R.id.bookAcivityView);
        mBookAcivityView.setLoadingListener(this);
        // Set before any detail arrives, so a book drawn from the cache also reaches the server
        // bookcase when added.
        mBookAcivityView.setBookDetialPresenter(bookId, mPresenter);
        commonLoadView = (CommonLoadView) findViewById(R.id.detailLoad);
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);
        mBookDetailHeadView = (BookDetailHeadView) findViewById(R.id.bookDetailHeadView);
        // A preloaded book is drawn right away; the network result later replaces it through
        // updateBookDetail.
        if (mBookDetailBean != null) {
            mBookAcivityView.setBookDetailBean(mBookDetailBean);
            mBookDetailHeadView.setData(mBookDetailBean);
        }

        // The log parameters may be null when the launch supplied none.
        mBookAcivityView.setJsonLogParam(mJsonLogParam);
        mBookDetailHeadView.setJsonLogParam(mJsonLogParam);

        // With a cached chapter set, the page draws it and refetches silently, without the loader
        // or a network check; otherwise onRefresh shows the loader or the network error.
        ChaptersBean chaptersBaen = mPresenter.getACacheChapter(bookId);
        if (chaptersBaen != null) {
            updateBookDetail(chaptersBaen);
            mPresenter.getBookDetail(bookId);
        } else {
            onRefresh();
        }

        // Tapping the load view's failure state retries through the same onRefresh path.
        commonLoadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                BookDetailActivity.this.onRefresh();
            }
        });
        commonLoadView.setNoDataStr(R.string.network_err_click);
        // Clicks on the activity window are routed to onClick below.
        mBookAcivityView.setOnClickListener(this);
        if (mBookAcivityView != null) {
            mBookAcivityView.showActivityView();
        }

        mInteresteBookView = (InteresteBookView) findViewById(R.id.interesteBookView);
        mInteresteBookView.setOnItemClickListener(this);

        mRecommBookView = (InteresteBookView) findViewById(R.id.recommBookView);
        mRecommBookView.setOnItemClickListener(this);

        // 猜你喜欢进入可见区域时上报曝光
        enterShowLog();
    }

    /**
     * Example: screen height 1920, block top 1500, height 600 gives a midpoint of 1800 < 1920, so
     * it is reported at once. The measurement runs during setup, and a top of exactly 0 skips this
     * first report.
     */
    private void enterShowLog() {
        int height = getResources().getDisplayMetrics().heightPixels;
        int[] location = new int[2];
        mInteresteBookView.getLocationOnScreen(location);
        int y = location[1];
        int height1 = mInteresteBookView.getMeasuredHeight();
        int allH = y + height1 / 2;

        mIsEnterShowLog = false;

        // Placeholder id used when no book is known yet; the touch listener prefers a real id once
        // a detail has arrived.
        String bookid = "null";
        if (mBookDetailBean != null) {
            bookid = mBookDetailBean.getBookid();
        }

        if (y != 0 && allH < height) {
            mInteresteBookView.enterShowLog(bookid);
            mIsEnterShowLog = true;
        }

        final String finalBookid = bookid;
        // The listener returns false, so the scroll view still handles every touch itself. Only
        // ACTION_MOVE re-measures, and it does not apply the y != 0 check used above.
        mBookDetailScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int[] location = new int[2];
                        mInteresteBookView.getLocationOnScreen(location);
                        int y = location[1];
                        int height1 = mInteresteBookView.getMeasuredHeight();
                        int allH = y + height1 / 2;

                        if (allH < height && !mIsEnterShowLog) {
                            mInteresteBookView.enterShowLog(mBookDetailBean != null ? mBookDetailBean.getBookid() : finalBookid);
                            mIsEnterShowLog = true;
                        }

                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Without a network, it shows a toast and the failure state and makes no request; with one, it
     * shows the loader and asks the presenter for the detail.
     */
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast("网络异常，请检查网络");
            commonLoadView.loadFail(R.drawable.no_novel_icon,
                    StringUtils.getResourcesString(R.string.network_err_click));
        } else {
            commonLoadView.startLoad();
            mPresenter.getBookDetail(bookId);
        }
    }


    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.detailTitleBar);
        mTitleBar.showLeftImgBtnText(false);
        mTitleBar.showRightImgBtn(false);
        mTitleBar.showBottomDivider(false);
        mTitleBar.showLeftImgBtnText(View.INVISIBLE);
        // The right (share) button has an empty handler, so tapping it does nothing.
        mTitleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
            }
        });

        mTitleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // These settings match the near-top state the scroll listener restores, so the first frame
        // and a return to the top look the same.
        mTitleBar.showCloseAllActivityWithoutMain();
        mTitleBar.setBackgroundColor(0);
        mTitleBar.setTitleVisibility(View.GONE);
        mTitleBar.setLeftImgBtnImg(R.drawable.back_title_night);
        mTitleBar.setRightImgBtn(R.drawable.share_icon_night);
        mTitleBar.setLeftSecondImgBtnImg(R.drawable.close_all_night_icon);
    }


    @Override
    public void onClick(View v) {
        // Handles the title back button and the error and empty views; the error view re-checks
        // the network before refreshing, while the empty view refreshes directly.
        int i = v.getId();
        if(i == R.id.imgBtn_titleBarWidget_leftImgBtn){
            //返回
            finish();

        }else if (i == R.id.rl_neterror_view) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                onRefresh();
            } else {
                ToastUtils.showToast("请检查网络");
            }

        }else if (i == R.id.rl_empty_view) {
            onRefresh();

        }
    }

    @Override
    public void showBookDetail(ChaptersBean chaptersBaen) {
        // Presenter results can arrive after the activity is destroyed; this guard skips touching
        // its views then.
        if (isDestroy()) {
            return;
        }
        updateBookDetail(chaptersBaen);

        showActivityView();
        // Asked for only once the book data is here: interestData reads its tag and category.
        mPresenter.getRecommendAndYouLike(bookId);
    }

    /**
     * A null result shows the error toast and failure state; a result without a book shows the
     * failure state without a toast. Otherwise the new book replaces mBookDetailBean, the views
     * redraw, and the section list is requested using the book's chapter count.
     */
    private void updateBookDetail(ChaptersBean chaptersBaen) {
        if (chaptersBaen == null) {
            showError();
            return;
        } else {
            mBookDetailBean = chaptersBaen.getBookDetailBean();
        }
        if (mBookDetailBean == null || chaptersBaen.getBookDetailBean() == null) {
            commonLoadView.loadFail(R.drawable.no_novel_icon,
                    StringUtils.getResourcesString(R.string.network_err_click));
            return;
        } else {
            mBookDetailBean.setIsgrounding(chaptersBaen.getBookDetailBean().getIsgrounding());
        }

        if (mBookDetailBean != null && StringUtils.isEmpty(mBookDetailBean.getRecommendtype())
                && !StringUtils.isEmpty(mJsonLogParam.recommendtype)) {
            mBookDetailBean.setRecommendtype(mJsonLogParam.recommendtype);
        }

        commonLoadView.loadSuccess();
        mBookAcivityView.setBookDetailBean(mBookDetailBean);
        mBookDetailHeadView.setData(mBookDetailBean);
        mBookDetailHeadView.setLastSectionChpater();
        if (mBookDetailBean != null) {
            mPresenter.getBookSectionList(bookId, chaptersBaen.getBookDetailBean().getChapternum());
        }
    }

    /**
     * Hands the presenter to the activity window again and reloads its data before showing it.
     */
    private void showActivityView() {
        if (isDestroy()) {
            return;
        }
        if (mBookAcivityView != null) {
            mBookAcivityView.setBookDetialPresenter(bookId, mPresenter);
            mBookAcivityView.setActivtyData();
            mBookAcivityView.showActivityView();
        }
    }

    /**
     * 猜你喜欢 || 编辑推荐
     *
     * @param dataBean
     */
    @Override
    public void interestData(RecommLikeBookBean.DataBean dataBean) {
        // Flavor books fill the editor-recommend list and Guess-you-like books fill the interest
        // list. An empty or missing list leaves the previous contents and view untouched, and
        // showInterestView may run once for each list.
        List<BookDetailBean> recommList = dataBean.getFlavor();
        if (recommList != null && recommList.size() > 0 && !isDestroy()) {
            recommendBooksList.clear();
            recommendBooksList.addAll(recommList);

            // The book's tag and the response's trace number are kept for the recommend view and
            // for logs built in onItemClick.
            hTag = mBookDetailBean.getTag();
            traceNum = dataBean.getTracenum();
            showInterestView();
        }

        List<BookDetailBean> interestList = dataBean.getGuessYouLike();
        if (interestList != null && interestList.size() > 0 && !isDestroy()) {
            interestBooksList.clear();
            interestBooksList.addAll(interestList);
            showInterestView();
        }
    }

    @Override
    public void showError() {
        if (isDestroy()) {
            return;
        }
        // Shared by presenter failures and a null result in updateBookDetail.
        ToastUtils.showToast(R.string.net_error);
        commonLoadView.loadFail(R.drawable.no_novel_icon,
                StringUtils.getResourcesString(R.string.network_err_click));
    }


    @Override
    public void complete() {
        if (isDestroy()) {
            return;
        }
        // Called when a request finishes; it only hides the loader and does not redraw the book.
        commonLoadView.loadSuccess();
    }

    @Override
    protected void onDestroy() {
        // Head and activity views drop their own notify registrations, and this activity leaves
        // NotifyManager.
        super.onDestroy();
        if (mBookDetailHeadView != null) {
            mBookDetailHeadView.removeNotify();
            mBookDetailHeadView.onDestroy();
        }
        NotifyManager.getNotifyManager().deleteObserver(this);
        if (mBookAcivityView != null) {
            mBookAcivityView.removeNotify();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg != null) {
            NotifyMsgBean notifyMsgBean = (NotifyMsgBean) arg;

            if (notifyMsgBean.getCode() == NotifyManager.TYPE_LOGIN) {

                mPresenter.getBookDetail(bookId);
            } else if (notifyMsgBean.getCode() == NotifyManager.TYPE_HIDE_VIEW) {
                mPresenter.getBookDetail(bookId);
            } else if (notifyMsgBean.getCode() == NotifyManager.TYPE_WEB_REFRESH) {
                if (UserUtil.isLogin()) {
                    MpNovelAccountManager.instance().loadAccountInfo(AppParamUtil.getUserToken(), this);
                }
            } else if (notifyMsgBean.getCode() == NotifyManager.TYPE_PAY_FINISH && UserUtil.isLogin()) {
                MpNovelAccountManager.instance().loadAccountInfo(AppParamUtil.getUserToken(), this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The head view follows the activity's resume and pause so it can start and stop its own
        // work with the page.
        if (mBookDetailHeadView != null) {
            mBookDetailHeadView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBookDetailHeadView != null) {
            mBookDetailHeadView.onPause();
        }
    }

    /**
     * Shared by both recommendation views. It builds a click log with fixed source tags and the
     * current hTag and traceNum, then opens another detail page with the clicked book preloaded.
     */
    @Override
    public void onItemClick(Object object, boolean isInterest) {
        if (object == null || !(object instanceof BookDetailBean)) {
            return;
        }

        ActiveLogInfo log = new ActiveLogInfo();
        BookDetailBean detailBean = (BookDetailBean) object;
        log.bookid = detailBean.getBookid();
        log.urlto = "xiangqing";
        log.urlfrom = "xiangqing";
        log.level1 = "neiyecnxh";
        log.hTag = hTag;
        log.traceNum = traceNum;
        startActivity(this, detailBean.getBookid(), detailBean, log);
    }

    /**
     * Pushes whichever lists are non-empty into their views; the recommend view also gets the tag,
     * category id and trace number.
     */
    public void showInterestView() {
        if (!isDestroy()) {
            if (recommendBooksList.size() > 0) {
                mRecommBookView.setRecommBookList(recommendBooksList, hTag, mBookDetailBean.getCategoryId(),traceNum);
            }
            if (interestBooksList.size() > 0) {
                mInteresteBookView.setInterestBookList(interestBooksList);
            }
        }
    }

    @Override
    public void response(MpAccountInfo accountInfo) {
        if (mBookAcivityView != null) {
            mBookAcivityView.setActivtyData();
        }
    }

    @Override
    public void dismissLoad() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    @Override
    public void errCode(String msg) {

    }

}
