/*
 * Runs the novel reading screen: it takes the book from the launching Intent, restores the saved
 * chapter, and asks BookReadPresenter for the catalog, then the book detail, then the current
 * chapter's text. Each result goes to a page view (slide or simulation) that initPagerWidget
 * builds. The shared state is the 1-based currentChapter, an index into mChapterList. The same
 * list instance is handed to the page view, which reports chapter changes back through
 * ReadListener. Click and key handlers toggle the menus, brightness, theme, auto-read and
 * volume-key flipping. NotifyManager updates refetch the current chapter after login or payment.
 * onPause and onDestroy persist reading progress, and onDestroy unregisters the battery and clock
 * receiver.
 */
package com.cyralin.meihu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.readerengine.OnReadStateChangeListener;
import com.cyralin.meihu.activity.readerengine.ReadLightnessHelper;
import com.cyralin.meihu.activity.readerengine.ReaderBase;
import com.cyralin.meihu.activity.readerengine.SimulationPageReadView;
import com.cyralin.meihu.activity.readerengine.SlidePageReadView;
import com.cyralin.meihu.ad.manager.FullScreenVideoAdManager;
import com.cyralin.meihu.ad.view.ReadPageBottomSuspensionAdFragment;
import com.cyralin.meihu.base.BaseActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.ActivityDetiaData;
import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.BookUpdateStatusInfo;
import com.cyralin.meihu.bean.ChapterReadBean;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.bean.ChaptersBean;
import com.cyralin.meihu.bean.NotifyMsgBean;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.bean.SectionBean;
import com.cyralin.meihu.event.RxBus;
import com.cyralin.meihu.event.RxCodeConstants;
import com.cyralin.meihu.iView.IBookReadView;
import com.cyralin.meihu.log.MpAppUpLogManager;
import com.cyralin.meihu.manager.BookPageMemoryManager;
import com.cyralin.meihu.manager.CacheManager;
import com.cyralin.meihu.manager.CollectionsManager;
import com.cyralin.meihu.manager.JoinBookShelfManager;
import com.cyralin.meihu.manager.MpNovelAccountManager;
import com.cyralin.meihu.manager.NotifyManager;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.manager.ThemeManager;
import com.cyralin.meihu.presenter.BookReadPresenter;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.meihu.utils.NovelAnimationUtils;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.utils.UserUtil;
import com.cyralin.meihu.widget.AutoReadView;
import com.cyralin.meihu.widget.AutoSubscribeView;
import com.cyralin.meihu.widget.CommonDialog;
import com.cyralin.meihu.widget.CommonLoadView;
import com.cyralin.meihu.widget.InteresteBookView;
import com.cyralin.meihu.widget.ReadSettingView;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.android.schedulers.AndroidSchedulers;

public class ReadActivity extends BaseActivity<BookReadPresenter> implements IBookReadView, Observer, View.OnClickListener, InteresteBookView.OnItemClickListener {

    /**
     * Extra keys shared by the startActivity helpers, initData and onNewIntent. INTENT_BEAN
     * carries a serializable RecommendBooks and INTENT_LOG_JSON an ActiveLogInfo.
     * INTENT_ITEM_CHAPTER is a boolean meaning the reader should open the chapter whose key is
     * stored in the bean.
     */
    public static final String INTENT_BEAN = "recommendBooksBean";
    public static final String INTENT_LOG_JSON = "json_log";
    public static final String INTENT_ITEM_CHAPTER = "isItemChapter";

    /**
     * Tip codes understood by showTipsView. Only these three values change the tip layout; any
     * other value leaves the views as they are.
     */
    private final int TIPS_TYPE_NOENT = 4;
    private final int TIPS_TYPE_BOOK_WITHDRAW = 2;
    private final int TIPS_TYPE_SUCCESS = 1;

    private FrameLayout mFlReadWidget;
    private ImageView mIvBack;
    private ImageView mImageTopMenu;
    private LinearLayout mLlBookReadTop;
    private TextView tvBookReadToc;
    private LinearLayout llBookReadBottom;
    private RelativeLayout mRLTipsLayout;
    private ImageView mImageTipsIcon;
    private TextView mTvTipsContent;
    private InteresteBookView mInteresteBookView;
    private TextView mTvBookReadSettings;
    private AutoSubscribeView mLlReaderMenu;
    private RelativeLayout mLlReadBrightness;
    private ReadSettingView mReadSettingView;
    private View mBottomLine;
    private View mTopLine;
    private CommonLoadView mCommonLoadView;
    private TextView mTvBookReadThemeMode;
    private ImageView mIvBtnShare;
    private TextView mImgAddRecommend;
    /**
     * Bottom ad view. It is reloaded on each chapter change, but only while the page view reports
     * a free book.
     */
    private ReadPageBottomSuspensionAdFragment adFrameLayout;
    private ProgressBar mReadProgressBar;
    /**
     * Auto-read control bar. It takes the place of llBookReadBottom while auto-reading (see
     * controlBottom) and drives page turns and the progress bar through its listener.
     */
    private AutoReadView mAutoReadView;
    private RelativeLayout mFlBottomContainer;
    private TextView mTvBookReadAutoRead;

    private BookReadPresenter mPresenter;
    private String bookId;
    /**
     * Catalog with 0-based positions, while currentChapter is 1-based. The same instance is passed
     * to every page view, so it is cleared and refilled in place and never reassigned.
     */
    private List<Chapters> mChapterList = new ArrayList<>();

    /**
     * 1-based chapter number; for example, 3 reads mChapterList.get(2). The default of 1 is
     * replaced by the saved progress in initData and can be moved by checkChapter or by the page
     * view's callbacks.
     */
    private int currentChapter = 1;
    /**
     * False until showChapterDetail has initialized the page view. Setting it back to false makes
     * the next chapter delivery re-initialize the view at the delivered chapter.
     */
    private boolean startRead = false;
    /**
     * Stays -1 until initAASet reads the saved reading theme; it is then passed to every
     * mPageWidget.init call.
     */
    private int curTheme = -1;
    private boolean isNight;
    /**
     * Current page renderer. initPagerWidget creates a new one whenever the flip style changes, so
     * listeners must not hold on to an old instance.
     */
    private ReaderBase mPageWidget;
    /**
     * Filled only once, when the receiver is first created in initPagerWidget.
     */
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Formats the clock shown on the page at each minute tick, e.g. "09:05".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");


    /**
     * Opens the book at its saved progress rather than at the chapter key carried by the bean.
     */
    public static void startActivity(Context mContext, RecommendBooks book) {
        startActivity(mContext, book, false);
    }

    public static void startActivity(Context mContext, RecommendBooks book, boolean isItemChapter) {
        mContext.startActivity(new Intent(mContext, ReadActivity.class).putExtra(INTENT_BEAN, book).putExtra(INTENT_ITEM_CHAPTER, isItemChapter));
    }

    /**
     * NEW_TASK lets callers start the reader from a context that is not an Activity. CLEAR_TOP
     * removes any activities above an existing ReadActivity in the task.
     */
    public static void startActivity(Context mContext, RecommendBooks book, boolean isItemChapter, ActiveLogInfo json_log) {
        mContext.startActivity(new Intent(mContext, ReadActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(INTENT_BEAN, book).putExtra(INTENT_LOG_JSON, json_log).putExtra(INTENT_ITEM_CHAPTER, isItemChapter));
    }

    /**
     * Always sets the chapter flag to true, so the chapter key in the bean picks the starting
     * chapter once the catalog arrives.
     */
    public static void startActivityFromList(Context mContext, RecommendBooks book, ActiveLogInfo json_log) {
        mContext.startActivity(new Intent(mContext, ReadActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(INTENT_BEAN, book)
                .putExtra(INTENT_LOG_JSON, json_log)
                .putExtra(INTENT_ITEM_CHAPTER, true));
    }


    @Override
    protected int getContentId() {
        return R.layout.activity_read;
    }

    @Override
    protected void initPresenter() {
        // The presenter reports back to this activity through the IBookReadView methods below
        // (showBookCatalog, showChapterDetail and the others).
        mPresenter = new BookReadPresenter(this, this);
        mPresenter.init();
    }

    @Override
    public void initView() {
        // Any part of the app can close the reader by posting CLOSE_READ_BOCK on RxBus. The event
        // is observed on the main thread because finish must run there, and addSubscriber keeps
        // the subscription with the base activity.
        addSubscriber(RxBus.getDefault().toObservable(RxCodeConstants.CLOSE_READ_BOCK, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> finish()));

        // Makes update() receive login, payment and section notices; onDestroy deletes this
        // observer again.
        NotifyManager.getNotifyManager().addObserver(this);
        hideStatusBar();
        // Drops page memory left from a previously opened book before any page of this one is
        // built.
        BookPageMemoryManager.getInstance().clearMemory();

        // initViews must run first, because initData immediately uses mCommonLoadView,
        // mLlReadBrightness, mReadSettingView and other views looked up there.
        initViews();

        initData();

        if (jsonLogParam != null && "1".equals(jsonLogParam.ispush)) {
        }

        llBookReadBottom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RecommendBooks bookBean = (RecommendBooks) intent.getSerializableExtra(INTENT_BEAN);
        if (bookBean != null) {
            recommendBooks.setChapterkey(bookBean.getChapterkey());
            startRead = false;
            isItemChapter = true;

            checkChapter();
            mCommonLoadView.startLoad();
            loadCurrentChapterDetail();
        }
    }

    /**
     * Looks up every view and wires click handlers to onClick; the auto-read listener links the
     * auto-read bar to the page widget and the progress bar.
     */
    private void initViews() {
        mCommonLoadView = (CommonLoadView) findViewById(R.id.readLoadView);
        mCommonLoadView.setBackgroundColor(ThemeManager.getThemeColor());
        mFlReadWidget = (FrameLayout) findViewById(R.id.flReadWidget);
        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mLlBookReadTop = (LinearLayout) findViewById(R.id.llBookReadTop);
        tvBookReadToc = (TextView) findViewById(R.id.tvBookReadToc);
        llBookReadBottom = (LinearLayout) findViewById(R.id.llBookReadBottom);
        mRLTipsLayout = (RelativeLayout) findViewById(R.id.rl_book_tip_view);
        mImageTipsIcon = (ImageView) findViewById(R.id.image_book_tip);
        mTvTipsContent = (TextView) findViewById(R.id.tv_book_tip);
        mInteresteBookView = (InteresteBookView) findViewById(R.id.intereste_book_view);
        mTvBookReadSettings = (TextView) findViewById(R.id.tvBookReadSettings);
        mTvBookReadThemeMode = (TextView) findViewById(R.id.tvBookReadThemeMode);
        isNight = SharedPreferencesUtil.getInstance().getBoolean("isNight", false);
        mImageTopMenu = (ImageView) findViewById(R.id.iv_reader_menu);
        mLlReaderMenu = (AutoSubscribeView) findViewById(R.id.llReaderMenu);
        mLlReadBrightness = (RelativeLayout) findViewById(R.id.llReadBrightness);
        mReadSettingView = (ReadSettingView) findViewById(R.id.llReadAaSet);
        mBottomLine = findViewById(R.id.bottomLine);
        mTopLine = findViewById(R.id.topLine);
        mIvBtnShare = (ImageView) findViewById(R.id.ivReaderShare);

        // The decor view receives the system UI flags that switch between full-screen reading and
        // a visible status bar.
        decodeView = getWindow().getDecorView();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlBookReadTop.getLayoutParams();
        // Pushes the top bar below the status bar, which shows in layout-fullscreen mode. For
        // example, a 72 px status bar gives a 70 px top margin.
        params.topMargin = ScreenUtils.getStatusBarHeight(this) - 2;
        mLlBookReadTop.setLayoutParams(params);

        mImgAddRecommend = (TextView) findViewById(R.id.imgAddRecommend);

        mReadProgressBar = (ProgressBar) findViewById(R.id.readProgressBar);
        adFrameLayout = (ReadPageBottomSuspensionAdFragment) findViewById(R.id.fg_bottom_add);
        mTvBookReadAutoRead = (TextView) findViewById(R.id.tvBookReadAutoRead);
        mIvBack.setOnClickListener(this);
        mImageTopMenu.setOnClickListener(this);
        tvBookReadToc.setOnClickListener(this);
        mRLTipsLayout.setOnClickListener(this);
        mTvBookReadSettings.setOnClickListener(this);
        mTvBookReadThemeMode.setOnClickListener(this);
        mIvBtnShare.setOnClickListener(this);
        mInteresteBookView.setOnItemClickListener(this);
        mImgAddRecommend.setOnClickListener(this);
        mTvBookReadAutoRead.setOnClickListener(this);
        mAutoReadView = (AutoReadView) findViewById(R.id.autoReadView);
        mFlBottomContainer = (RelativeLayout) findViewById(R.id.flBottomContainer);
        mAutoReadView.setListener(new AutoReadView.AutoReadViewListener() {
            @Override
            public void updateProgressListener(long num) {
                if (mReadProgressBar != null) {
                    // The auto-read countdown value is cast straight to the progress bar's int
                    // progress.
                    mReadProgressBar.setProgress((int) num);
                }
            }

            @Override
            public void onAutoReadFlipOverListener() {
                // Turns the page on the main handler 10 ms later, outside the auto-read callback,
                // then zeroes the progress bar for the next countdown.
                AppUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPageWidget != null) {
                            mPageWidget.nextPage();
                        }
                        if (mReadProgressBar != null) {
                            mReadProgressBar.setProgress(0);
                        }
                    }
                }, 10);

            }

            @Override
            public void onFlipStyleListener(int num) {
                // A flip style chosen from the auto-read bar rebuilds the page widget at
                // currentChapter, stores the style under "flipStyle" for the next launch, and
                // syncs the settings panel.
                mFlipStyle = num;
                initPagerWidget(false);
                SharedPreferencesUtil.getInstance().putInt("flipStyle", num);

                if (mReadSettingView != null) {
                    mReadSettingView.changeFlipStyle(num);
                }
            }

            @Override
            public void onExitAutoReadListener() {
                if (mReadProgressBar != null) {
                    mReadProgressBar.setVisibility(View.GONE);
                }
                // Leaving auto-read brings back the normal bottom menu in place of the auto-read
                // bar.
                controlBottom(true);
            }
        });
    }

    /**
     * Every chapter number reached is appended here: the saved one, a catalog match, each
     * delivered chapter and each page-view chapter change. Duplicates are kept.
     */
    private List<Integer> mPushReadNum = new ArrayList<>();
    private FullScreenVideoAdManager mFullScreenVideoAdManager;
    private BookDetailBean mBookDetailBean;
    private RecommendBooks recommendBooks;
    private boolean isItemChapter = false;
    /**
     * 2 selects SlidePageReadView; any other value selects SimulationPageReadView.
     */
    private int mFlipStyle = 2;
    private View decodeView;
    private JoinBookShelfManager bookShelfManager;
    private ReadLightnessHelper mReadLightnessHelper;
    private ActiveLogInfo jsonLogParam;
    private ActivityDetiaData mActivityDetiaData;

    /**
     * Order matters here: the bean and bookId must exist before the ad, shelf and brightness
     * helpers are built, and initAASet needs mReadLightnessHelper. The catalog request comes last.
     */
    private void initData() {
        mFlipStyle = SharedPreferencesUtil.getInstance().getInt("flipStyle", 2);
        // The first-guide flag is cleared the first time any book is opened.
        boolean isFirstGuide = SharedPreferencesUtil.getInstance().getBoolean("isfirst_guide", true);
        if (isFirstGuide) {
            SharedPreferencesUtil.getInstance().putBoolean("isfirst_guide", false);
        }

        recommendBooks = (RecommendBooks) getIntent().getSerializableExtra(INTENT_BEAN);
        // Without a bean, a placeholder with only a name is used so that later getters are not
        // called on null.
        if (recommendBooks == null) {
            recommendBooks = new RecommendBooks();
            recommendBooks.setBookname("错误");
        }
        bookId = recommendBooks.getBookid();
        isItemChapter = getIntent().getBooleanExtra(INTENT_ITEM_CHAPTER, false);
        // getReadProgress returns an array whose first element is the saved chapter number.
        currentChapter = SettingManager.getInstance().getReadProgress(bookId)[0];
        mPushReadNum.add(currentChapter);
        if (getIntent().hasExtra(INTENT_LOG_JSON)) {
            jsonLogParam = (ActiveLogInfo) getIntent().getSerializableExtra(INTENT_LOG_JSON);
            // The recommend type from the log fills the bean only when the bean has none, so a
            // type carried by the bean wins.
            if (TextUtils.isEmpty(recommendBooks.getRecommendtype()) && !TextUtils.isEmpty(jsonLogParam.recommendtype)) {
                recommendBooks.setRecommendtype(jsonLogParam.recommendtype);
            }
        }

        mFullScreenVideoAdManager = new FullScreenVideoAdManager(this, bookId);

        bookShelfManager = new JoinBookShelfManager(this, jsonLogParam, mPresenter);
        //记录最近阅读时间
        CollectionsManager.getInstance().setRecentReadingTime(bookId);
        mReadLightnessHelper = new ReadLightnessHelper(mLlReadBrightness, bookId, getCurrentChateRowkey());

        mCommonLoadView.startLoad();
        initAASet();
        setTvReadThemeModeInfo(isNight);

        //是否是上架书籍
        if (!"1".equals(recommendBooks.getIsgrounding())) {
            mCommonLoadView.loadSuccess();
            showTipsView(TIPS_TYPE_BOOK_WITHDRAW);
        } else {
            // true is passed on to mPageWidget.init on later rebuilds. On this first call the
            // receiver is registered and the widget stays invisible until a chapter arrives.
            initPagerWidget(true);
            //获取章节列表
            mPresenter.getSectionIfHasCache(bookId);
        }
    }

    /**
     * Applies the saved brightness and theme and routes the settings panel's font, theme and
     * flip-style changes to the current mPageWidget.
     */
    private void initAASet() {
        mLlReaderMenu.seRecommendBooks(recommendBooks);
        //亮度
        mReadLightnessHelper.setScreenLight(ScreenUtils.getReadScreenLight(), this);
        //主题
        curTheme = SettingManager.getInstance().getReadTheme();
        mReadSettingView.setOnReadSetingListener(new ReadSettingView.OnReadSetingListener() {
            @Override
            public void onFontSizeListener(int num) {
                // mPageWidget is read at call time, so changes reach the widget built by the
                // latest initPagerWidget.
                mPageWidget.setFontSize(num);
            }

            @Override
            public void onThemeListener(int num) {
                mPageWidget.setReadTheme();
                mCommonLoadView.setBackgroundColor(ThemeManager.getThemeColor());

                // A theme picked from the panel always resets the mode button to its day-mode
                // appearance (false).
                setTvReadThemeModeInfo(false);
            }

            @Override
            public void onFlipStyleListener(int num) {
                mFlipStyle = num;
                // Rebuilds the page widget at currentChapter in the chosen style.
                initPagerWidget(false);

            }
        });
    }

    @Override
    public void showBookCatalog(SectionBean sectionBean) {
        if (sectionBean != null && !StringUtils.isCollectionEmpty(sectionBean.getMenuDto())) {
            mChapterList.clear();
            mChapterList.addAll(sectionBean.getMenuDto());
            checkChapter();
            // Keeps saved progress inside the new catalog; for example, a saved chapter 120 with
            // 100 chapters becomes 100.
            if (currentChapter > mChapterList.size()) {
                currentChapter = mChapterList.size();
            }
        } else {
            //当没有章节内容的时候，显示错误提示
            if (mChapterList.size() == 0) {
                showTipsView(TIPS_TYPE_NOENT);
                return;
            }
        }

        //拿到目录，拉取当前的书籍详情
        mPresenter.getBookDetail(bookId);
    }

    /**
     * Only runs for a targeted launch with a named book. It does a linear, case-insensitive match
     * of the bean's chapter key against each row key. The first match wins, e.g. index 4 gives
     * chapter 5; with no match, currentChapter is left as it was.
     */
    private void checkChapter() {
        if (isItemChapter && !TextUtils.isEmpty(recommendBooks.getBookname())) {
            String itemRowkey = recommendBooks.getChapterkey();
            for (int i = 0; i < mChapterList.size(); i++) {
                if (mChapterList.get(i).getRowkey().equalsIgnoreCase(itemRowkey)) {
                    currentChapter = i + 1;
                    mPushReadNum.add(currentChapter);
                    return;
                }
            }
        }
    }

    @Override
    public void showBookCatalogReLoad(SectionBean sectionBean) {
        if (isDestroy()) {
            return;
        }
        if (sectionBean != null && !StringUtils.isCollectionEmpty(sectionBean.getMenuDto())) {
            mChapterList.clear();
            mChapterList.addAll(sectionBean.getMenuDto());
        }
    }

    @Override
    public void resetRecommendBooks(ChaptersBean chaptersBean) {
        mBookDetailBean = chaptersBean.getBookDetailBean();
        if (mBookDetailBean != null) {
            recommendBooks.setBookname(mBookDetailBean.getBookname());
            recommendBooks.setBookid(bookId);
            recommendBooks.setIsgrounding(mBookDetailBean.getIsgrounding());
            recommendBooks.setDesc(mBookDetailBean.getDesc());
            recommendBooks.setImgjs(mBookDetailBean.getImgjs());
            recommendBooks.setAuthor(mBookDetailBean.getAuthor());
            recommendBooks.setLatestSectionRow(mBookDetailBean.getLatestSectionRow());
            mBookDetailBean.setBooktype(recommendBooks.getBooktype());//详情不带书籍类型，沿用进入时的
            if (TextUtils.isEmpty(recommendBooks.getRecommendtype()) && !TextUtils.isEmpty(mBookDetailBean.getRecommendtype())) {
                recommendBooks.setRecommendtype(mBookDetailBean.getRecommendtype());
            }
            mPageWidget.setBookInfo(mBookDetailBean);
        }

        //加载当前章节内容
        loadCurrentChapterDetail();
        showTipsView(TIPS_TYPE_SUCCESS);
    }

    public void loadCurrentChapterDetail() {
        //有本地缓存时直接显示，否则请求当前章节内容
        if (!StringUtils.isCollectionEmpty(mChapterList)) {
            // Requires 1 <= currentChapter <= size; for example, currentChapter 1 reads index 0.
            Chapters chapters = mChapterList.get(currentChapter - 1);
            boolean isNeedReload = false;
            // A cached chapter file is rendered directly, with null data. Otherwise the presenter
            // fetches the chapter, and the reply comes back to showChapterDetail or
            // showChapterDetailErr.
            if (!isNeedReload && CacheManager.getInstance().getChapterFile(bookId, currentChapter) != null) {
                showChapterDetail(null, currentChapter, false);
            } else {
                mPresenter.getChapterRead(bookId, chapters.getChapterid(), chapters.getRowkey(), currentChapter, chapters.isVip(), true, false);
            }
        }
    }

    @Override
    public void showChapterDetail(ChapterReadBean databen, int currentChaterId, boolean ischongzhi) {
        if (isDestroy()) {
            return;
        }

        mCommonLoadView.loadSuccess();

        if (databen != null && databen.getData() != null) {
            //当前章节已购买成功，则重新开始阅读
            if (databen.getData().havePayed() && currentChapter == currentChaterId) {
                startRead = false;
            }
            CacheManager.getInstance().saveChapterFile(bookId, currentChaterId, databen.getData());
        }

        if (!startRead || ischongzhi) {
            //根据是否是目录选择，设置当前点击章节阅读的位置
            if (isItemChapter) {
                SettingManager.getInstance().saveReadProgress(bookId, currentChaterId, 0, 0);
                isItemChapter = false;
            }
            startRead = true;

            currentChapter = currentChaterId;
            mPushReadNum.add(currentChapter);
            mPageWidget.init(curTheme, currentChapter, true);
        }
    }

    @Override
    public void showChapterDetailErr(int currentChaterId) {
        if (!isDestroy()) {
            mCommonLoadView.loadSuccess();
            if (currentChapter == currentChaterId) {
                mPageWidget.setVisibility(View.VISIBLE);
                SettingManager.getInstance().saveReadProgress(bookId, currentChaterId, 0, 0);
                mPageWidget.init(curTheme, currentChaterId, false);
            }
        }
    }

    @Override
    public void showError() {
        mCommonLoadView.loadSuccess();
        showTipsView(TIPS_TYPE_NOENT);
    }

    @Override
    public void complete() {
        mCommonLoadView.loadSuccess();
    }


    @Override
    public List<Chapters> getChapterList() {
        return mChapterList;
    }

    @Override
    public void reLoadChapterDetailFinish() {
        if (mPageWidget != null) {
            mPageWidget.reLoadChapterDetailFinish();
        }
    }

    @Override
    public void showActivityDetail(ActivityDetiaData detiaData) {
        mActivityDetiaData = detiaData;
        setChapterListStatus();
    }

    /**
     * Returns early when the catalog is empty, so activity data that arrives before the catalog
     * marks nothing at this point.
     */
    private synchronized void setChapterListStatus() {
//        是否有活动数据
        if (StringUtils.isCollectionEmpty(mChapterList) || mActivityDetiaData == null) {
            return;
        }
//        如果有限时限免特权就不再看会员限免
        if (mActivityDetiaData.getLimit_free_price() != null && "2".equals(mActivityDetiaData.getLimit_free_price().getActivityType())) {
            mActivityDetiaData.setIsbuy(true);
            BookPageMemoryManager.getInstance().unNeedReadFileCache();
        }
        if (mActivityDetiaData != null && mActivityDetiaData.isIsbuy()) {
            // When the activity counts as bought, every chapter not yet bought is flagged as
            // bought in the shared list the page view reads.
            for (int i = 0; i < mChapterList.size(); i++) {
                if (!mChapterList.get(i).isBuy()) {
                    mChapterList.get(i).setBuy(true);
                }
            }
        }
    }

    /**
     * Withdrawn shows the suggested-books view with a tap-inert tip and hides the share and menu
     * icons. No-content leaves the tip clickable, so a tap retries through onClick. Success hides
     * the tip and shows the page view. Both failure cases hide the page view and show the top bar
     * and status bar.
     */
    private void showTipsView(int tipType) {
        if (tipType == TIPS_TYPE_BOOK_WITHDRAW) {
            mImageTipsIcon.setImageResource(R.drawable.book_was_withdraw);
            mTvTipsContent.setText(R.string.book_was_withdraw);
            mRLTipsLayout.setVisibility(View.VISIBLE);
            if (mPageWidget != null) {
                mPageWidget.setVisibility(View.INVISIBLE);
            }
            mLlBookReadTop.setVisibility(View.VISIBLE);
            // Runs after the click listener was set in initViews, so tapping the withdrawn tip
            // does not trigger a retry.
            mRLTipsLayout.setClickable(false);
            mInteresteBookView.setVisibility(View.VISIBLE);
            setInterestBook();
            showStatusBar();
            hideTitleView();
            decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (tipType == TIPS_TYPE_NOENT) {
            mImageTipsIcon.setImageResource(R.drawable.book_was_withdraw);
            mTvTipsContent.setText(R.string.network_err_click);
            mRLTipsLayout.setVisibility(View.VISIBLE);
            if (mPageWidget != null) {
                mPageWidget.setVisibility(View.INVISIBLE);
            }
            mLlBookReadTop.setVisibility(View.VISIBLE);
            showStatusBar();
            decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (tipType == TIPS_TYPE_SUCCESS) {
            mRLTipsLayout.setVisibility(View.GONE);
            if (mPageWidget != null) {
                mPageWidget.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideTitleView() {
        mIvBtnShare.setVisibility(View.GONE);
        mImageTopMenu.setVisibility(View.GONE);
    }

    private void setInterestBook() {
        // Only starts the load spinner, which covers the page while the suggestion view is shown.
        mCommonLoadView.startLoad();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ivBack) {
            // Back: an uncollected listed book asks to join the shelf; a collected book that is
            // not listed asks whether to remove it; otherwise the reader closes.
            if (!CollectionsManager.getInstance().isCollected(bookId) && isIsgrounding()) {
                //提示是否加入书架
                bookShelfManager.showJoinBookShelfDialog(recommendBooks, currentChapter, mChapterList, getCurrentChateRowkey());
            } else {
                if (CollectionsManager.getInstance().isCollected(bookId) && !isIsgrounding()) {
                    showRemoveDialog();
                } else {
                    this.finish();
                }
            }

        } else if (i == R.id.tvBookReadToc) {
            // The activity type comes from the limit-free price first and falls back to the
            // vip-free price when that is empty. The catalog gets the bought flag and the book
            // name when known, otherwise "" and false.
            String tempActivityType = "";
            boolean isBuy = false;
            String bookName = "";
            if (mActivityDetiaData != null) {
                if (mActivityDetiaData.getLimit_free_price() != null) {
                    tempActivityType = mActivityDetiaData.getLimit_free_price().getActivityType();
                }
                if (StringUtils.isEmpty(tempActivityType) && mActivityDetiaData.getVip_free_price() != null) {
                    tempActivityType = mActivityDetiaData.getVip_free_price().getActivityType();
                }
                isBuy = mActivityDetiaData.isIsbuy();
            }
            if (mBookDetailBean != null) {
                bookName = mBookDetailBean.getBookname();
            }
            BookCatalogActivity.startActivity(this, bookId, isBuy, tempActivityType,
                    bookName);
        } else if (i == R.id.rl_book_tip_view) {
            mCommonLoadView.startLoad();
            mRLTipsLayout.setVisibility(View.GONE);
            // A chapter number of 0 is raised to 1 before the catalog is requested again, since
            // later code indexes currentChapter - 1.
            if (currentChapter == 0) {
                currentChapter = 1;
            }
            mPresenter.getBookSectionList(bookId, true, true, false);
        } else if (i == R.id.tvBookReadThemeMode) {
            // Re-reads the stored night flag before inverting it, then persists it and restyles
            // the page, the button and the settings panel.
            isNight = SharedPreferencesUtil.getInstance().getBoolean("isNight", false);
            isNight = !isNight;
            SharedPreferencesUtil.getInstance().putBoolean("isNight", isNight);
            mPageWidget.setReadTheme();
            setTvReadThemeModeInfo(isNight);
            mReadSettingView.notifyDataSetChanged();

        } else if (i == R.id.tvBookReadSettings) {
            if (mReadSettingView.getVisibility() == View.VISIBLE) {
                mReadSettingView.hideReadSetting();
                mTvBookReadSettings.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_settings_normal, 0, 0);
                // The brightness row and bottom line come back after 300 ms, the length used by
                // the panel's hide animation.
                mTvBookReadSettings.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLlReadBrightness.setVisibility(View.VISIBLE);
                        mBottomLine.setVisibility(View.VISIBLE);
                    }
                }, 300);
            } else {
                mTvBookReadSettings.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_settings_normal, 0, 0);
                mReadSettingView.showReadSetting();
                mLlReadBrightness.setVisibility(View.GONE);
                mBottomLine.setVisibility(View.GONE);
            }


        } else if (i == R.id.iv_reader_menu) {
            // The top menu only opens for listed books.
            if (isIsgrounding()) {
                if (mLlReaderMenu.getVisibility() == View.VISIBLE) {
                    hidReaderMenu();
                } else {
                    showReaderMenu();
                }
            }
        } else if (i == R.id.ivReaderShare) {
            if (isIsgrounding()) {
                //分享
            }

        } else if (i == R.id.imgAddRecommend) {//添加我的推荐
            // Adding to the shelf requires login. On success the add button hides and a toast
            // names the book.
            if (UserUtil.isLogin()) {
                if (bookShelfManager != null && recommendBooks != null) {
                    bookShelfManager.addCollections(recommendBooks, currentChapter, mChapterList);
                    mImgAddRecommend.setVisibility(View.GONE);
                    ToastUtils.showToast(String.format(v.getContext()
                            .getString(R.string.book_detail_has_joined_the_book_shelf), recommendBooks.getBookname()));
                }

            } else {
                LoginActivity.startActivity(mContext);
            }
        } else if (i == R.id.tvBookReadAutoRead) {
            // hideReadBar hides the bottom bar after 300 ms. controlBottom(false) runs at 301 ms
            // so it lands after that and leaves the auto-read bar visible. openAutoRead then sets
            // the start flag and starts the countdown.
            hideReadBar();
            AppUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    controlBottom(false);
                }
            }, 301);
            openAutoRead();


        }
    }

    /**
     * Sets the flag that makes showReadBar show the auto-read bar instead of the normal bottom
     * menu, then starts reading.
     */
    private void openAutoRead() {
        if (mAutoReadView != null) {
            mAutoReadView.setNeedStartAutoRead(true);
            startAutoRead();
        }
    }

    private void startAutoRead() {
        if (mAutoReadView != null) {
            mAutoReadView.startAutoRead();
            if (mReadProgressBar != null && mAutoReadView.isStart()) {
                // The progress bar only appears when the auto-read view reports it actually
                // started.
                mReadProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * true shows the normal bottom menu and hides the auto-read bar; false does the opposite and
     * pushes the current flip style into the auto-read bar.
     */
    public void controlBottom(boolean flag) {
        if (mAutoReadView != null) {
            mAutoReadView.setVisibility(flag ? View.GONE : View.VISIBLE);
        }
        if (llBookReadBottom != null) {
            llBookReadBottom.setVisibility(flag ? View.VISIBLE : View.GONE);
        }

        if (!flag && mAutoReadView != null) {
            mAutoReadView.changeFlipStyle(mFlipStyle);
        }

    }

    /**
     * The button names the mode it will switch to: with night mode on, it shows the day icon and
     * the first label; otherwise, the night icon and the second label.
     */
    private void setTvReadThemeModeInfo(boolean isNight) {
        mCommonLoadView.setBackgroundColor(ThemeManager.getThemeColor());
        int drawable = isNight ? R.drawable.ic_menu_mode_day_manual : R.drawable.night_mode_icon;
        mTvBookReadThemeMode.setText(isNight ? "普通" : "夜间");
        mTvBookReadThemeMode.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
    }

    private void hidReaderMenu() {
        // The menu is hidden only after its 300 ms slide-out animation; the icon reset happens
        // either way.
        if (mLlReaderMenu.getVisibility() == View.VISIBLE) {
            Animation animation = NovelAnimationUtils.topMenuToRightHideAnimation(300);
            mLlReaderMenu.setAnimation(animation);
            mLlReaderMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mImageTopMenu.setImageResource(R.drawable.read_menu);
                    mLlReaderMenu.setVisibility(View.GONE);
                }
            }, 300);
        } else {
            mImageTopMenu.setImageResource(R.drawable.read_menu);
        }
    }

    private void showReaderMenu() {
        Animation animation = NovelAnimationUtils.topMenuToRightAnimation(300);
        mLlReaderMenu.setAnimation(animation);
        mLlReaderMenu.setVisibility(View.VISIBLE);
        mImageTopMenu.setImageResource(R.drawable.close_icon);
    }


    @Override
    public void onItemClick(Object object, boolean isInterest) {
        if (object != null && object instanceof BookDetailBean) {
            ActiveLogInfo activeLogInfo = new ActiveLogInfo();
            BookDetailBean bookDetailBean = (BookDetailBean) object;
            activeLogInfo.bookid = bookDetailBean.getBookid();
            activeLogInfo.isoutlink = "0";
            activeLogInfo.urlfrom = "mytj";
            activeLogInfo.urlto = "xiangqing";
            BookDetailActivity.startActivity(this, bookDetailBean.getBookid(), bookDetailBean, activeLogInfo);
            finish();
        }
    }

    /**
     * 接收 NotifyManager 发出的通知
     */
    @Override
    public void update(Observable o, Object arg) {

        // With an empty catalog, currentChapter 1 fails 1 <= 0, so notices arriving before the
        // catalog are dropped. arg is cast to NotifyMsgBean without a type check.
        if (currentChapter <= mChapterList.size() && arg != null) {
            NotifyMsgBean notifyMsgBean = (NotifyMsgBean) arg;
            // Login, payment and web refresh notices reload the account when logged in and refetch
            // the current chapter with the last flag true, so showChapterDetail re-initializes the
            // page view.
            if (notifyMsgBean.getCode() == NotifyManager.TYPE_LOGIN || notifyMsgBean.getCode() == NotifyManager.TYPE_PAY_FINISH || notifyMsgBean.getCode() == NotifyManager.TYPE_WEB_REFRESH) {
                //刷新账户信息，重新拉取当前章节
                if (UserUtil.isLogin()){
                    MpNovelAccountManager.instance().loadAccountInfo(AppParamUtil.getUserToken(), null);
                }
                mCommonLoadView.startLoad();
                mPresenter.getChapterRead(bookId, mChapterList.get(currentChapter - 1).getChapterid(), mChapterList.get(currentChapter - 1).getRowkey(), currentChapter, mChapterList.get(currentChapter - 1).isVip(), true, true);
            } else if (notifyMsgBean.getCode() == NotifyManager.TYPE_SECTION_CLOSE) {
                hideReadBar();
            } else if (mPageWidget != null && notifyMsgBean.getCode() == NotifyManager.UPDATE_PAY_VIEW) {
                mPageWidget.updateCanvas();
            }
        }

    }

    /**
     * Created once, on the first initPagerWidget call, and unregistered in onDestroy.
     */
    private Receiver receiver;

    /**
     * Builds a new page view of the chosen style each time and replaces the previous one in the
     * container. The first call registers the battery and clock receiver and keeps the view
     * invisible until showChapterDetail inits it. Later calls init right away at currentChapter,
     * passing isNeedRegister.
     */
    private void initPagerWidget(boolean isNeedRegister) {
        // 选择翻页方式
        if (mFlipStyle == 2) {
            mPageWidget = new SlidePageReadView(this, bookId, mChapterList, new ReadListener());
        } else {
            mPageWidget = new SimulationPageReadView(this, bookId, mChapterList, new ReadListener());
        }

        // Before the detail arrives, a minimal detail is built from the bean, and the book type is
        // always taken from the bean.
        if (mBookDetailBean == null && recommendBooks != null) {
            mBookDetailBean = new BookDetailBean();
            mBookDetailBean.setBooktype(recommendBooks.getBooktype());
            mBookDetailBean.setBookid(recommendBooks.getBookid());
            mBookDetailBean.setBookname(recommendBooks.getBookname());
        }

        if (recommendBooks != null && mBookDetailBean != null) {
            mBookDetailBean.setBooktype(recommendBooks.getBooktype());
        }

        // Free books enable the full-screen video ad manager.
        if (mBookDetailBean != null && mBookDetailBean.isFreeBook()) {
            mFullScreenVideoAdManager.setNeedShowAd();
        }

        mPageWidget.setBookInfo(mBookDetailBean);

        mFlReadWidget.removeAllViews();
        mFlReadWidget.addView(mPageWidget);
        if (receiver == null) {
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            receiver = new Receiver();
            registerReceiver(receiver, intentFilter);
            mPageWidget.setVisibility(View.INVISIBLE);
        } else {
            mPageWidget.init(curTheme, currentChapter, isNeedRegister);
        }
    }

    /**
     * 各个View的显示和隐藏
     */
    private synchronized void toggleReadBar() {
        // The top bar's visibility decides whether the menus are currently shown.
        if (isVisible(mLlBookReadTop)) {
            hideReadBar();
        } else {
            showReadBar();
        }
    }

    /**
     * 隐藏阅读菜单栏
     */
    private synchronized void hideReadBar() {
        // Does nothing when the top bar is already gone. Otherwise it starts 300 ms hide
        // animations, hides the views after the same delay so the animations can play, and resumes
        // auto-read.
        if (mLlBookReadTop.getVisibility() != View.GONE) {
            long time = 300;
            hidReaderMenu();
            Animation topAnim = NovelAnimationUtils.topToBottomHideAnimation(time);
            mLlBookReadTop.setAnimation(topAnim);

            Animation bottomAnim = NovelAnimationUtils.bottomToTopHideAnimation(time);
            mFlBottomContainer.setAnimation(bottomAnim);
            mReadSettingView.hideReadSetting();

            mFlBottomContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTopLine.setVisibility(View.GONE);
                    mLlBookReadTop.setVisibility(View.GONE);
                    mFlBottomContainer.setVisibility(View.GONE);
                    llBookReadBottom.setVisibility(View.GONE);
                    mLlReadBrightness.setVisibility(View.GONE);
                    mLlReaderMenu.setVisibility(View.GONE);

                    hideStatusBar();
                    decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            }, time);

            mImgAddRecommend.setVisibility(View.GONE);

            if (mAutoReadView != null) {
                startAutoRead();
            }
        }

    }

    /**
     * 显示阅读菜单栏
     */
    private synchronized void showReadBar() {
        // Opening the menus pauses auto-read and hides its progress bar until hideReadBar resumes
        // it.
        if (mAutoReadView != null) {
            mAutoReadView.pauseAutoRead();
            if (mReadProgressBar != null) {
                mReadProgressBar.setVisibility(View.GONE);
            }
        }

        long time = 300;
        Animation topAnim = NovelAnimationUtils.topToBottomAnimation(time);
        mLlBookReadTop.setAnimation(topAnim);
        mLlBookReadTop.setVisibility(View.VISIBLE);
        mLlReadBrightness.setVisibility(View.VISIBLE);

        Animation bottomAnim = NovelAnimationUtils.bottomToTopAnimation(time);
        mFlBottomContainer.setAnimation(bottomAnim);
        mFlBottomContainer.setVisibility(View.VISIBLE);

        // With auto-read requested, controlBottom(false) puts the auto-read bar where the bottom
        // menu would be; otherwise the normal menu is shown.
        boolean isVisibale = mAutoReadView == null || mAutoReadView.isNeedStartAutoRead();
        controlBottom(!isVisibale);

        mBottomLine.setVisibility(View.VISIBLE);
        mTopLine.setVisibility(View.GONE);
        showStatusBar();
        decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The add-to-shelf button shows only for books not yet collected.
        if (CollectionsManager.getInstance().isCollected(bookId)) {
            mImgAddRecommend.setVisibility(View.GONE);
        } else {
            mImgAddRecommend.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume key-downs are swallowed when volume flipping is on, so the system volume does
            // not change; the page turns in onKeyUp.
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (SettingManager.getInstance().isVolumeFlipEnable()) {
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (SettingManager.getInstance().isVolumeFlipEnable()) {
                    return true;
                }
                break;
            }
            // Back checks run in order: stop auto-read, close the menus, ask to join the shelf,
            // ask to remove the book. Each returns true to consume the key; only when none applies
            // does the default back handling run.
            case KeyEvent.KEYCODE_BACK: {
                if (mAutoReadView != null && mAutoReadView.isStart()) {
                    ToastUtils.showToast(R.string.stop_auto_read);
                    stopAutoRead();
                    return true;
                }

                if (isVisible(mLlBookReadTop)) {
                    hideReadBar();
                    return true;
                } else {
                    if (!CollectionsManager.getInstance().isCollected(bookId) && isIsgrounding()) {
                        bookShelfManager.showJoinBookShelfDialog(recommendBooks, currentChapter, mChapterList, getCurrentChateRowkey());
                        return true;
                    }
                    if (CollectionsManager.getInstance().isCollected(bookId) && !isIsgrounding()) {
                        showRemoveDialog();
                        return true;
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                // The menu key always toggles the reading menus and consumes the key.
                toggleReadBar();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showRemoveDialog() {
        // The left button closes the reader without removing the book; the right button removes it
        // and then closes.
        CommonDialog dialog = new CommonDialog(this);
        dialog
                .builder()
                .setTopText(getResources().getString(R.string.remove_from_recommend))
                .setBottomTextShow(View.GONE)
                .setLeftText(getResources().getString(R.string.cancel))
                .setRightText(getResources().getString(R.string.confirm))
                .setOnclickListener()
                .setDialogClickListener(new CommonDialog.DialogClickListener() {
                    @Override
                    public void onDialogClickListener(int id) {
                        dialog.disMiss();
                        if (id == R.id.text_left) {
                            finish();
                        } else if (id == R.id.text_right) {
                            dialog.disMiss();
                            removeGroundBook();
                        }
                    }
                })
                .show();
    }

    private void removeGroundBook() {
        // Broadcasts the deletion with the book id through NotifyManager for other observers to
        // handle, then closes the reader.
        BookUpdateStatusInfo bookUpdateStatusInfo = new BookUpdateStatusInfo();
        bookUpdateStatusInfo.bookId = bookId;
        NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_DELETE_GROUNDING_BOOK, bookUpdateStatusInfo);
        finish();
    }

    /**
     * A book counts as listed only when isgrounding equals "1"; null or any other value is treated
     * as not listed.
     */
    private boolean isIsgrounding() {
        return "1".equals(recommendBooks.getIsgrounding());
    }

    private final String BOOK_SHELVES = "1"; //书架

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        /**存储数据 */
        if (mChapterList != null && mChapterList.size() > 0) {
            String lastChapter = mChapterList.get(mChapterList.size() - 1).getTitle();
            String lastRead = mChapterList.get(currentChapter - 1).getTitle();
            String curemtReadRowKey = mChapterList.get(currentChapter - 1).getRowkey();

            CollectionsManager.getInstance().setLastChapterAndLatelyUpdate(bookId, lastChapter, lastRead, curemtReadRowKey, mChapterList.get(currentChapter - 1).getChapterno(),
                    mBookDetailBean.getChapternum(),
                    (float) currentChapter * 100 / (float) mChapterList.size());

        }

        if (mPageWidget != null) {
            mPageWidget.destroy();
            mPageWidget = null;
        }

        bookShelfManager.onDestroy();

        if (mCommonLoadView != null) {
            mCommonLoadView.setVisibility(View.GONE);
        }

        NotifyManager.getNotifyManager().deleteObserver(this);

        if (mChapterList != null && mChapterList.size() > 0) {
            Chapters chapters = mChapterList.get(currentChapter - 1);
            MpAppUpLogManager.getInstance().upPushOpenSectionLog(bookId, chapters.getChapterid(), chapters.getChapterno());

        }

        BookPageMemoryManager.getInstance().clearMemory();

        //阅读书籍，退出书籍阅读，去存储阅读阅读对象
        if (recommendBooks != null && !CollectionsManager.getInstance().isCollected(bookId) && isIsgrounding()
                && mChapterList.size() > 0) {
            float percent = (float) currentChapter * 100 / (float) mChapterList.size();
            recommendBooks.setReadPercent(percent);
            recommendBooks.setChapterno(mChapterList.get(currentChapter - 1).getChapterno());
            recommendBooks.setChapteridx(mBookDetailBean.getChapternum());
            BookPageMemoryManager.getInstance().saveReadLog(recommendBooks);
            NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_READED_LOG);
        }
        // 页面消亡，退出连续阅读
        if (mAutoReadView != null) {
            mAutoReadView.stopAutoRead();
            if (mReadProgressBar != null) {
                mReadProgressBar.setVisibility(View.GONE);
            }
        }
        mFullScreenVideoAdManager.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面暂停，暂停自动阅读
        if (mAutoReadView != null) {
            mAutoReadView.pauseAutoRead();
            if (mReadProgressBar != null) {
                mReadProgressBar.setVisibility(View.GONE);
            }
        }

        if (!StringUtils.isCollectionEmpty(mChapterList)) {
            String lastChaterRowKey = mChapterList.get(currentChapter - 1).getRowkey();
            CollectionsManager.getInstance().updateReadChapterKeyById(bookId, lastChaterRowKey);
            if (AppParamUtil.isLogin()) {
                System.currentTimeMillis();
            }
        }
        mFullScreenVideoAdManager.onPause();

    }

    /**
     * Bounds-checked lookup of the current chapter's row key: an empty list or an out-of-range
     * chapter, such as 0 (index -1), returns "".
     */
    private String getCurrentChateRowkey() {
        String currentChaterRowKey = "";
        final int tempPosotion = currentChapter - 1;
        if (!StringUtils.isCollectionEmpty(mChapterList) && tempPosotion >= 0 && tempPosotion < mChapterList.size()) {
            Chapters chapters = mChapterList.get(tempPosotion);
            if (chapters != null) {
                currentChaterRowKey = chapters.getRowkey();
            }
        }
        return currentChaterRowKey;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面恢复，去决定是否自动阅读
        if (mAutoReadView != null && mLlBookReadTop != null) {
            int status = mAutoReadView.getMCurrentStatus();
            int visibility = mLlBookReadTop.getVisibility();
            // 如果阅读栏显示了，不恢复
            if (status == 3 && visibility == View.GONE) {
                if (mAutoReadView.isStart()) {
                    ToastUtils.showToast(R.string.auto_read_restart_text);
                }
                AppUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAutoRead();
                    }
                }, 1000);

            }
        }
        mFullScreenVideoAdManager.onResume();
    }


    /**
     * Clearing the start flag makes the next showReadBar show the normal bottom menu instead of
     * the auto-read bar.
     */
    private void stopAutoRead() {
        if (mAutoReadView != null && mAutoReadView.isStart()) {
            mAutoReadView.stopAutoRead();
            if (mReadProgressBar != null) {
                mReadProgressBar.setVisibility(View.GONE);
            }
            controlBottom(true);
            mAutoReadView.setNeedStartAutoRead(false);
        }
    }


    /**
     * Callbacks from the page view; they keep currentChapter in step and route taps, flips and
     * failures to the menu and auto-read logic.
     */
    private class ReadListener implements OnReadStateChangeListener {
        @Override
        public void onChapterChanged(int chapter) {
            // The guard checks the old currentChapter. It then takes the new chapter number and
            // asks the presenter to preload chapters around it in the shared list.
            if (currentChapter <= mChapterList.size()) {
                currentChapter = chapter;
                mPushReadNum.add(currentChapter);
                mPresenter.preloadOtherChapter(bookId, mChapterList, currentChapter);
                if (adFrameLayout != null && mPageWidget.isFreeBook()) {
                    adFrameLayout.loadBottomAD(bookId);
                }
            }
        }

        @Override
        public void onPageChanged(int chapter, int page) {

        }

        @Override
        public void onLoadChapterFailure(int chapter) {
            stopAutoRead();
        }

        @Override
        public void onCenterClick() {
            toggleReadBar();
        }

        @Override
        public void onFlip() {
            hideReadBar();
        }

        @Override
        public void reLoadChapterContent(int chapter) {
            //重新加载
            startRead = false;
            isItemChapter = true;

            mCommonLoadView.startLoad();
            mPresenter.getChapterRead(bookId, mChapterList.get(chapter - 1).getChapterid(), mChapterList.get(chapter - 1).getRowkey(), chapter, mChapterList.get(chapter - 1).isVip(), true, false);
        }

        @Override
        public void onSingleTapUp() {
            // A tap hides the load spinner and restarts the auto-read countdown.
            mCommonLoadView.loadSuccess();
            resetAutoReadTime();
        }

        @Override
        public void pageAnimalFinish() {
            //如果不是需要重新reload则刷新pageView
            if (mPresenter != null && mPageWidget != null && currentChapter <= mChapterList.size()) {
                if (mPageWidget.isNeedReloadData()) {
                    mPresenter.reLoadChapterDetail(bookId, mChapterList.get(currentChapter - 1).getChapterid(), mChapterList.get(currentChapter - 1).getRowkey(), currentChapter, mChapterList.get(currentChapter - 1).isVip());
                } else {
                    mPageWidget.refreshBookPageView();
                }
            }
        }

        @Override
        public boolean settingShowStatus() {
            // Tells the page view whether the reading menus are open.
            return mLlBookReadTop.getVisibility() == View.VISIBLE;
        }

        @Override
        public void outOfMemoryError() {//内存过大，切换为滑动模式
            mFlipStyle = 2;
            SharedPreferencesUtil.getInstance().putInt("flipStyle", mFlipStyle);
            initPagerWidget(false);
        }
    }

    /**
     * Restarts the auto-read countdown and zeroes its bar, so a manual flip gets a full interval
     * before the next automatic one.
     */
    private void resetAutoReadTime() {
        if (mAutoReadView != null) {
            mAutoReadView.resetTime();
        }
        if (mReadProgressBar != null) {
            mReadProgressBar.setProgress(0);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                if (mPageWidget != null) {
                    mPageWidget.nextPage();
                }
                resetAutoReadTime();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && SettingManager.getInstance().isVolumeFlipEnable()) {
            if (mPageWidget != null) {
                mPageWidget.prePage();
            }
            resetAutoReadTime();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Pushes battery level (the "level" extra, 0 when absent) and the minute clock into the
     * current page view; broadcasts received while no page view exists are ignored.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPageWidget != null) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int level = intent.getIntExtra("level", 0);
                    mPageWidget.setBattery(level);
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    mPageWidget.setTime(sdf.format(new Date()));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
    }
}
