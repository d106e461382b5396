/*
 * A bottom action bar for a book's detail screen with add-to-shelf, read and download buttons. It
 * inflates its layout and registers itself as an observer of NotifyManager when it is constructed,
 * and it stays registered until removeNotify is called. The host supplies the book id and
 * presenter, the detail bean, and optionally a catalog and logging parameters. Clicks then either
 * build a RecommendBooks record and add it to CollectionsManager, broadcasting the insert, or
 * launch ReadActivity. Collection notifications, including the ones this view broadcasts, come
 * back through update and restyle the add button after a short delay.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.LoginActivity;
import com.cyralin.meihu.activity.ReadActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.BookUpdateStatusInfo;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.bean.NotifyMsgBean;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.bean.SectionBean;
import com.cyralin.meihu.constant.GlobalVariable;
import com.cyralin.meihu.manager.CollectionsManager;
import com.cyralin.meihu.manager.NotifyManager;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.presenter.BookDetialPresenter;
import com.cyralin.meihu.utils.ACache;
import com.cyralin.meihu.utils.BookFileUtils;
import com.cyralin.meihu.utils.FormatUtils;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.utils.UserUtil;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Handles clicks for its own buttons and receives NotifyManager notifications through Observer.
 */
public class AcivityWindowView extends LinearLayout implements View.OnClickListener, Observer {

    private ImageView mImgDownload;
    private TextView mTxtDownload;
    private TextView mTxtAddCollection;
    private TextView mTxtRead;
    /**
     * Set only by setBookDetialPresenter. It is used for the reading-progress lookup, the catalog
     * cache key and the delayed collected-state refresh, separately from the detail bean's own id.
     */
    private String mBookId;


    private LinearLayout mLlAddCollection;
    private LinearLayout mLlRead;
    private LinearLayout mLlDownload;

    /**
     * Stays null until setBookDetailBean receives a non-null bean. While it is null, joinBookShelf
     * and jumpReadActive do nothing.
     */
    private BookDetailBean mBookDetailBean;
    private LinearLayout mLlBottomWindow;

    private BookDetialPresenter mBookDetialPresenter;
    /**
     * Optional source whose recommendation and push fields jumpReadActive copies onto the log it
     * builds.
     */
    private ActiveLogInfo mJsonLogParam;

    private Context mContext;

    private LoadingListener mLoadingListener;

    public void setLoadingListener(LoadingListener loadingListener) {
        this.mLoadingListener = loadingListener;

    }

    public interface LoadingListener {
        void dismissLoad();
    }

    /**
     * Call this before any click, so that progress lookups and the catalog cache key use a real
     * id. With a null presenter, joinBookShelf skips the openTips call.
     */
    public void setBookDetialPresenter(String bookId, BookDetialPresenter bookDetialPresenter) {
        this.mBookId = bookId;
        this.mBookDetialPresenter = bookDetialPresenter;
    }

    public AcivityWindowView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AcivityWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AcivityWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Registration with NotifyManager happens here, so every constructor path subscribes this
     * view. The host must call removeNotify to unsubscribe it.
     */
    private void init() {
        inflate(getContext(), R.layout.book_activity_layout, this);
        NotifyManager.getNotifyManager().addObserver(this);
        mLlBottomWindow = findViewById(R.id.ll_bottom_layout);
        mLlAddCollection = findViewById(R.id.ll_add_collection);
        mTxtAddCollection = findViewById(R.id.txtAddCollection);

        mLlRead = findViewById(R.id.ll_read);
        mTxtRead = findViewById(R.id.txtRead);

        mLlDownload = findViewById(R.id.ll_download);
        mImgDownload = findViewById(R.id.imgDownload);
        mTxtDownload = findViewById(R.id.txtDownload);

        mLlAddCollection.setOnClickListener(this);
        mLlRead.setOnClickListener(this);
        mLlDownload.setOnClickListener(this);
    }


    /**
     * A null bean is ignored and the previous one is kept. Otherwise the add button immediately
     * shows whether this book is already collected.
     */
    public void setBookDetailBean(BookDetailBean bookDetailBean) {
        if (bookDetailBean != null) {
            mBookDetailBean = bookDetailBean;
            if (mBookDetailBean != null)
                setBtnJoinCollection(
                        CollectionsManager.getInstance().isCollected(mBookDetailBean.getBookid()));
        }
    }

    /**
     * Catalog supplied by the host. When it is null, joinBookShelf falls back to the catalog
     * cached in ACache under the book id plus GlobalVariable.TYPE_KEY_CATALOG.
     */
    private SectionBean mSectionBean;

    public void setSectionBean(SectionBean sectionBean) {
        this.mSectionBean = sectionBean;

    }

    /**
     * Changes only the read label and the download button's icon and label; click handling stays
     * as it was.
     */
    public void setActivtyData() {
        mTxtRead.setText("免费阅读");
        mImgDownload.setImageResource(R.drawable.btn_share_icon);
        mTxtDownload.setText("分享");
    }

    /**
     * Both the inner bottom layout and this view itself must be visible for the bar to appear.
     */
    public synchronized void showActivityView() {
        if (mLlBottomWindow != null)
            mLlBottomWindow.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses the host's loading indicator, then adds the book to the shelf. Passing this view
     * as a non-null View means the join toast is shown.
     */
    public void showDoSubscribeSuccess() {
        if (mLoadingListener != null)
            mLoadingListener.dismissLoad();
        joinBookShelf(this);
        if (mLlBottomWindow != null)
            mLlBottomWindow.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_collection: {
                if (UserUtil.isLogin()) {
                    joinBookShelf(v);
                } else {
                    LoginActivity.startActivity(mContext);
                }

                break;
            }
            case R.id.ll_read: {
                jumpReadActive();
                break;
            }
            default:
                break;
        }
    }

    public void setJsonLogParam(ActiveLogInfo mJsonLogParam) {
        this.mJsonLogParam = mJsonLogParam;
    }

    /**
     * Does nothing when no detail bean is set or the book is already collected. A book whose
     * isgrounding is not "1" is refused with a toast and is not added.
     */
    public void joinBookShelf(View v) {
        if (mBookDetailBean != null && !CollectionsManager.getInstance().isCollected(mBookDetailBean.getBookid())) {
            if (!"1".equals(mBookDetailBean.getIsgrounding())) {
                ToastUtils.showLongToast(mContext.getString(R.string.book_is_unshelf));
                return;
            }
            RecommendBooks books = new RecommendBooks();
            // pos[0] is read as a 1-based chapter number. For example, pos[0] = 3 with a
            // 10-chapter catalog sets lastRead to the title at index 2, but only if chapter 3's
            // file exists.
            int[] pos = SettingManager.getInstance().getReadProgress(mBookId);
            SectionBean sectionBean;
            if (mSectionBean == null) {
                sectionBean = (SectionBean) ACache.get(AppUtil.getContext()).getAsObject(mBookId + GlobalVariable.TYPE_KEY_CATALOG);

            } else {
                sectionBean = mSectionBean;
            }
            if (sectionBean != null) {
                List<Chapters> chaptersList = sectionBean.getMenuDto();
                if (!StringUtils.isCollectionEmpty(chaptersList)) {
                    // lastRead is filled only when the saved chapter is in range and its
                    // downloaded file exists. Whenever the catalog is non-empty, lastChapter is
                    // its final entry's title.
                    if (pos[0] > 0 && pos[0] <= chaptersList.size() && new File(BookFileUtils.getChapterPath(mBookId, pos[0])).exists()) {
                        books.lastRead = chaptersList.get(pos[0] - 1).getTitle();
                    }
                    books.lastChapter = chaptersList.get(chaptersList.size() - 1).getTitle();
                }
            }
            books.setAuthor(mBookDetailBean.getAuthor());
            books.setBookname(mBookDetailBean.getBookname());
            books.setBookid(mBookDetailBean.getBookid());
            books.setImgjs(mBookDetailBean.getImgjs());
            books.setDesc(mBookDetailBean.getDesc());
            books.setLatestSectionRow(mBookDetailBean.getLatestSectionRow());
            books.setLatestSectionTitle(mBookDetailBean.getLatestSectionTitle());
            books.setIsgrounding(mBookDetailBean.getIsgrounding());
            books.setRecommendtype(mBookDetailBean.getRecommendtype());
            books.setBooktype(mBookDetailBean.getBooktype());
            // The timestamp includes milliseconds in the pattern year-month-day
            // hour:minute:second.millis.
            books.recentReadingTime = FormatUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss.SSS");
            // A null view only suppresses the confirmation toast; the book is still added.
            if (v != null) {
                ToastUtils.showToast(String.format(v.getContext().getString(R.string.book_detail_has_joined_the_book_shelf), books.getBookname()));
            }
            books.setDaodu(false);
            books.isLocalRecommend = false;
            // Only a successful add broadcasts an INSERT_BOOK status under TYPE_COLLECTIONS to
            // NotifyManager observers.
            boolean isAdd = CollectionsManager.getInstance().add(books);
            if (isAdd) {
                BookUpdateStatusInfo updateStatusInfo = new BookUpdateStatusInfo();
                updateStatusInfo.bookId = books.getBookid();
                updateStatusInfo.status = BookUpdateStatusInfo.INSERT_BOOK;
                NotifyManager.getNotifyManager()
                        .notifyChange(NotifyManager.TYPE_COLLECTIONS,
                                updateStatusInfo);
            }
            // The button is restyled as collected and the latest section row is recorded even when
            // add returned false.
            setBtnJoinCollection(true);
            CollectionsManager.getInstance().updateLastSectionRow(mBookDetailBean.getBookid(), mBookDetailBean.getLatestSectionRow());
            // Tips are requested only for a logged-in user when a presenter has been set.
            if (UserUtil.isLogin() && mBookDetialPresenter != null) {
                mBookDetialPresenter.openTips(mBookDetailBean.getBookid());
            }
        }
    }

    /**
     * Builds a fresh RecommendBooks from the detail bean, without the reading progress that
     * joinBookShelf uses. lastChapter comes from the bean's latest section title. The book is
     * launched in the reader with a log that has fixed urlfrom/urlto values and isoutlink "0".
     */
    public void jumpReadActive() {
        if (mBookDetailBean != null) {
            if (!"1".equals(mBookDetailBean.getIsgrounding())) {
                ToastUtils.showLongToast(mContext.getString(R.string.book_is_unshelf));
                return;
            }
            RecommendBooks books = new RecommendBooks();
            books.setAuthor(mBookDetailBean.getAuthor());
            books.setBookid(mBookDetailBean.getBookid());
            books.setBookname(mBookDetailBean.getBookname());
            books.setImgjs(mBookDetailBean.getImgjs());
            books.setDesc(mBookDetailBean.getDesc());
            books.setWords(mBookDetailBean.getWords());
            books.setBooktype(mBookDetailBean.getBooktype());
            books.setIsgrounding(mBookDetailBean.getIsgrounding());
            books.setLatestSectionRow(mBookDetailBean.getLatestSectionRow());
            books.setLatestSectionTitle(mBookDetailBean.getLatestSectionTitle());
            books.lastChapter = mBookDetailBean.getLatestSectionTitle();
            ActiveLogInfo jsonLogParam = new ActiveLogInfo();
            jsonLogParam.isoutlink = "0";
            jsonLogParam.urlto = "neiye";
            jsonLogParam.urlfrom = "xiangqing";
            // Without host-supplied parameters, the recommendation and push fields on the log stay
            // at their defaults.
            if (mJsonLogParam != null) {
                jsonLogParam.recommendurl = mJsonLogParam.recommendurl;
                jsonLogParam.ishot = mJsonLogParam.ishot;
                jsonLogParam.recommendtype = mJsonLogParam.recommendtype;
                jsonLogParam.ispush = mJsonLogParam.ispush;
                jsonLogParam.pushData = mJsonLogParam.pushData;
            }
            ReadActivity.startActivity(mContext, books, false, jsonLogParam);
        }
    }

    /**
     * Ignores anything that is not a NotifyMsgBean. For collection changes and for removal of
     * unshelved books, the button is re-styled from CollectionsManager's state for mBookId after
     * 200 ms. new Handler() binds to the calling thread's Looper, so update must be called on a
     * thread that has one.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg == null || !(arg instanceof NotifyMsgBean)) {
            return;
        }
        final NotifyMsgBean notifyMsgBean = (NotifyMsgBean) arg;
        if (notifyMsgBean.getCode() == NotifyManager.TYPE_COLLECTIONS || notifyMsgBean.getCode() == NotifyManager.TYPE_DELETE_GROUNDING_BOOK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBtnJoinCollection(CollectionsManager.getInstance().isCollected(mBookId));
                }
            }, 200);
        }
    }

    /**
     * Unsubscribes this view from NotifyManager; after this, collection changes made elsewhere no
     * longer restyle the button.
     */
    public void removeNotify() {
        NotifyManager.getNotifyManager().deleteObserver(this);
    }

    /**
     * Switches background, label and text colour between the collected and not-collected styles.
     * The button stays clickable, and repeat clicks are no-ops because joinBookShelf checks
     * isCollected first.
     */
    private void setBtnJoinCollection(boolean isCollected) {
        if (isCollected) {
            mLlAddCollection.setBackgroundColor(StringUtils.getResourcesColorId(R.color.button_background_color));
            mTxtAddCollection.setText(mContext.getString(R.string.book_detail_joined_collection));
            mTxtAddCollection.setTextColor(StringUtils.getResourcesColorId(R.color.hint_text_color));
        } else {
            mLlAddCollection.setBackgroundColor(StringUtils.getResourcesColorId(R.color.partlayout_background));
            mTxtAddCollection.setText(mContext.getString(R.string.book_detail_join_collection));
            mTxtAddCollection.setTextColor(StringUtils.getResourcesColorId(R.color.nove_comm_blue));
        }
    }
}
