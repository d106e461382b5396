/*
 * A header view for a book detail screen, which fills in cover, blurred backdrop, title, author,
 * status, counts, summary and tag grid from a BookDetailBean passed to setData. The tag grid's
 * adapter is bound to mTags, the collapsed list of at most spanCount items, while mTagsExpand
 * keeps every tag. Expanding the summary copies all tags into mTags, and collapsing the summary
 * trims mTags back. Ad loading and lifecycle are forwarded to an AdFrameLayout under the fixed
 * slot "bookdetail_ad1". jumpReadActive and setLastSectionChpater rely on setData having stored
 * mBookDetail, and do nothing until it has.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.BookCatalogActivity;
import com.cyralin.meihu.activity.ReadActivity;
import com.cyralin.meihu.activity.WebViewActivity;
import com.cyralin.meihu.ad.AdFrameLayout;
import com.cyralin.meihu.adapter.BookTagAdapter;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.ActivityDetiaData;
import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.bean.SearchTag;
import com.cyralin.meihu.constant.GlobalVariable;
import com.cyralin.meihu.manager.NotifyManager;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.utils.FormatUtils;
import com.cyralin.meihu.utils.ImageUtil;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.meihu.utils.TimeJudgeUtils;
import com.cyralin.meihu.widget.recyclerview.RecyclerViewWithEmptyView;
import com.cyralin.meihu.widget.recyclerview.ScrollGridLayoutManager;
import com.cyralin.meihu.widget.textelipse.TextViewUtils;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.ThreadManager;
import com.cyralin.novellibrary.utils.net.NetworkUtils;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BookDetailHeadView extends LinearLayout implements Observer, BookTagAdapter.OnItemClickListener {
    private ImageView mIvBookCover;
    private ImageView mIvGaussianBlur;
    private TextView mTvBookTitle;
    private TextView mTvAuthor;
    private TextView mTvBookUpdateStatus;
    private TextView mTvSummary;
    private BookDetailBean mBookDetail;
    /**
     * Drives the collapsible summary; onDestroy clears it, and both setData and the expand click
     * call through it.
     */
    private TextViewUtils viewUtils;
    private TextView mTxtWords;
    private TextView mTxtReadHits;
    private TextView mTxtCollects;
    private TextView mTvNewChapter;

    private LinearLayout mLlBookTag;
    private RecyclerViewWithEmptyView mRecyclerView;
    private BookTagAdapter mBookTagAdapter;
    /**
     * List the tag adapter renders; it is mutated in place and followed by notifyDataSetChanged,
     * so it must stay the same instance.
     */
    private List<SearchTag> mTags = new ArrayList<>();
    /**
     * Every tag from the last setTags call; mTags is rebuilt from it on expand and collapse.
     */
    private List<SearchTag> mTagsExpand = new ArrayList<>();

    private TextView mTvlatestSectionDate;

    private String traceNum;
    //控制展开按钮
    private ImageView imgExpand;
    private TextView mTxtWordsStatus;
    private String bookId;
    private Context mContext;
    /**
     * Column count of the tag grid and also the number of tags shown while collapsed.
     */
    private int spanCount = 5;
    private AdFrameLayout adFrameLayout;
    private LinearLayout llRoot;
    private ActiveLogInfo mJsonLogParam;
    private ActivityDetiaData mActivityDetiaData;
    /**
     * Cover URL last loaded, so a repeated setData with the same URL skips reloading and
     * re-blurring the cover.
     */
    private String oldUrl;

    public BookDetailHeadView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BookDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BookDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Observer callback required by the interface; it does nothing, so registration in init only
     * matters until removeNotify is called.
     */
    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Counterpart to the addObserver call in init.
     */
    public void removeNotify() {
        NotifyManager.getNotifyManager().deleteObserver(this);
    }

    /**
     * Inflates the header layout into this view, looks up its children and wires the tag grid; all
     * three constructors call it once.
     */
    public void init() {
        NotifyManager.getNotifyManager().addObserver(this);
        inflate(getContext(), R.layout.book_detail_item_header_layout, this);
        mIvBookCover = findViewById(R.id.ivBookCover);
        mIvGaussianBlur = findViewById(R.id.ivGaussianBlur);
        mTvBookTitle = findViewById(R.id.tvBookListTitle);
        mTvAuthor = findViewById(R.id.tvBookListAuthor);
        mTvBookUpdateStatus = findViewById(R.id.tvBookStatus);
        mTvSummary = findViewById(R.id.tvBookSummary);
        viewUtils = new TextViewUtils();

        mTvNewChapter = findViewById(R.id.tvNewChapter);
        mTvlatestSectionDate = findViewById(R.id.tvNewChapterUpdate);
        mTxtWords = findViewById(R.id.txtWords);
        mTxtWordsStatus = findViewById(R.id.txtWordsStatus);
        mTxtReadHits = findViewById(R.id.txtReadHits);
        mTxtCollects = findViewById(R.id.txtCollects);

        mLlBookTag = findViewById(R.id.llBookTag);
        mRecyclerView = findViewById(R.id.recyclerViewTag);
        // A grid with scrolling turned off, so the tags are laid out in rows of spanCount inside
        // the header.
        ScrollGridLayoutManager scrollGridLayoutManager = new ScrollGridLayoutManager(AppUtil.getContext(), spanCount);
        scrollGridLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(scrollGridLayoutManager);
        mBookTagAdapter = new BookTagAdapter(AppUtil.getContext(), GlobalVariable.TYPE_SEARCHVIEW_TAG, mTags);
        mBookTagAdapter.setListener(this);
        mRecyclerView.setAdapter(mBookTagAdapter);
        imgExpand = (ImageView) findViewById(R.id.imgExpand);
        // Expand icon handler: shows every tag, hides the icon and puts the full description back
        // into the summary view.
        imgExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTags.clear();
                mTags.addAll(mTagsExpand);
                if (mBookTagAdapter != null) {
                    mBookTagAdapter.notifyDataSetChanged();
                }
                imgExpand.setVisibility(View.INVISIBLE);
                mTvSummary.setText(mBookDetail != null ? mBookDetail.getDesc() : "");
                viewUtils.openIconClick(mTvSummary, mBookDetail != null ? mBookDetail.getDesc() : "");
            }
        });

        // Both tag lists are still empty here, so the tag row starts hidden.
        setBookTagVisibility();

        adFrameLayout = (AdFrameLayout) findViewById(R.id.dspAdFrameLayout);
    }

    /**
     * Stores bookId for later onResume calls; the ad is only initialised when a network is
     * available.
     */
    public void loadAdData(String bookId) {
        this.bookId = bookId;
        if (adFrameLayout != null && NetworkUtils.isNetworkAvailable(AppUtil.getContext())) {
            adFrameLayout.init("bookdetail_ad1", "1", bookId, 1, false);
        }
    }

    public void setJsonLogParam(ActiveLogInfo jsonLogParam) {
        mJsonLogParam = jsonLogParam;
    }

    public void setActivityDetiaData(ActivityDetiaData activityDetiaData) {
        this.mActivityDetiaData = activityDetiaData;
    }

    /**
     * A null bean is ignored and keeps the previous contents.
     */
    public void setData(BookDetailBean bookDetail) {
        if (bookDetail != null) {
            mBookDetail = bookDetail;
            String url = bookDetail.getImgjs();
            // The cover load and background blur run only for a non-null URL that differs from the
            // last one; oldUrl is overwritten afterwards even when the URL is null.
            if (url != null && !url.equals(oldUrl)) {
                ImageLoader.with(getContext(), mIvBookCover, url, R.drawable.default_icon);
                ThreadManager.getThreadProxyPool().execute(myRunnable, true);
            }
            oldUrl = url;
            bookId = mBookDetail.getBookid();
            mTvBookTitle.setText(mBookDetail.getBookname());
            mTvAuthor.setText(mBookDetail.getAuthor());
            // textOpen shows all tags and hides the expand icon; textClose restores the first
            // spanCount tags and shows the icon again.
            viewUtils.toggleEllipsize(mTvSummary, bookDetail.getDesc(), new TextViewUtils.TextViewOpenListener() {
                @Override
                public void textOpen() {
                    mTags.clear();
                    mTags.addAll(mTagsExpand);
                    if (mBookTagAdapter != null) {
                        mBookTagAdapter.notifyDataSetChanged();
                    }
                    imgExpand.setVisibility(View.INVISIBLE);
                }

                @Override
                public void textClose() {
                    mTags.clear();
                    // With 8 tags and spanCount 5 this keeps items 0 to 4; with 3 tags it keeps
                    // all 3.
                    mTags.addAll(mTagsExpand.subList(0, mTagsExpand.size() > spanCount ? spanCount : mTagsExpand.size()));
                    if (mBookTagAdapter != null) {
                        mBookTagAdapter.notifyDataSetChanged();
                    }
                    imgExpand.setVisibility(View.VISIBLE);
                }
            });
            String bookStatus = mBookDetail.getBookstatus();
            // Status "0" becomes the serializing label and any other number the finished label,
            // which also relabels the words caption. An empty status leaves the text empty and
            // hides the view.
            if (!TextUtils.isEmpty(bookStatus)) {
                int status = StringUtils.toInt(bookStatus);
                bookStatus = status == 0 ? "连载中" : "完结";
                if (status != 0) {
                    mTxtWordsStatus.setText("章节");
                }
            } else {
                bookStatus = "";
            }
            mTvBookUpdateStatus.setText("|  " + bookStatus);
            mTvBookUpdateStatus.setVisibility(TextUtils.isEmpty(bookStatus) ? View.GONE : View.VISIBLE);
            String wordCounts = mBookDetail.getWords();
            if (!TextUtils.isEmpty(wordCounts)) {
                FormatUtils.formatWordCount(StringUtils.toInt(wordCounts));
            } else {
                FormatUtils.formatWordCount(0);
            }
            // The words field displays the chapter count with a chapter suffix.
            mTxtWords.setText(mBookDetail.getChapternum() + "章");
            String hits = mBookDetail.getHit();
            SpannableStringBuilder readhits;
            // Missing hit and collection counts are formatted as 0.
            if (!TextUtils.isEmpty(hits)) {
                readhits = FormatUtils.formatHitCount(StringUtils.toInt(hits));
            } else {
                readhits = FormatUtils.formatHitCount(0);
            }
            mTxtReadHits.setText(readhits);
            String collects = mBookDetail.getCollection();
            SpannableStringBuilder bookcollects;
            if (!TextUtils.isEmpty(collects)) {
                bookcollects = FormatUtils.formatCollectCount(StringUtils.toInt(collects));
            } else {
                bookcollects = FormatUtils.formatCollectCount(0);
            }
            mTxtCollects.setText(bookcollects);

            // The tag grid gets a single tag built from the category id and tag name. Passing the
            // current traceNum field keeps its value unchanged.
            List<SearchTag> tags = new ArrayList<>();
            tags.add(new SearchTag(mBookDetail.getCategoryId(), mBookDetail.getTag()));
            setTags(tags, traceNum);
        }
    }

    /**
     * 设置标签
     *
     * @param tags
     * @param traceNum
     */
    public void setTags(List<SearchTag> tags, String traceNum) {
        // mTags keeps the first spanCount entries for the collapsed grid and mTagsExpand keeps all
        // of them. Example: 8 tags give 5 shown and 8 stored. A null list changes nothing.
        if (tags != null) {
            this.traceNum = traceNum;
            mTags.clear();
            mTagsExpand.clear();
            mTags.addAll(tags.subList(0, tags.size() > spanCount ? spanCount : tags.size()));
            mTagsExpand.addAll(tags);
            if (mBookTagAdapter != null) {
                mBookTagAdapter.notifyDataSetChanged();
            }
            setBookTagVisibility();
        }
    }

    /**
     * The tag row is visible only when at least one tag is stored.
     */
    private void setBookTagVisibility() {
        if (mTagsExpand != null && mLlBookTag != null) {
            if (mTagsExpand.size() > 0) {
                mLlBookTag.setVisibility(View.VISIBLE);
            } else {
                mLlBookTag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(int tag) {
        //跳转搜索页推广
        WebViewActivity.startActivity(getContext(), mTags.get(tag).getName(), StringUtils.getResourcesString(R.string.test_book_seek_tag) + mTags.get(tag).getId());
    }

    /**
     * Runs on the thread pool. It blurs the cover of the current mBookDetail with the fixed
     * arguments 18 and 1 / 8f, and 1 / 8f is float division, so it evaluates to 0.125. The view
     * update is posted to the main handler because views may only be touched on the UI thread.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBookDetail != null && mBookDetail.getImgjs() != null) {
                final Bitmap bitmap;
                // API 17 and above use ImageUtil.blurBitmap and older versions use
                // ImageUtil.fastBlur.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    bitmap = ImageUtil.blurBitmap(AppUtil.getContext(), ImageUtil.getBitmap(mBookDetail.getImgjs()), 18, 1 / 8f);
                } else {
                    bitmap = ImageUtil.fastBlur(ImageUtil.getBitmap(mBookDetail.getImgjs()), 18, 1 / 8f);
                }
                AppUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mIvGaussianBlur.setImageBitmap(bitmap);
                    }
                });
            }
        }
    };

    /**
     * Uses the bookId stored by loadAdData or setData and skips the ad refresh without a network.
     * onPause is forwarded whatever the network state.
     */
    public void onResume() {
        if (adFrameLayout != null && NetworkUtils.isNetworkAvailable(AppUtil.getContext())) {
            adFrameLayout.onResume("bookdetail_ad1", "1", bookId, false);
        }
    }

    public void onPause() {
        if (adFrameLayout != null) {
            adFrameLayout.onPause();
        }
    }

    /**
     * 跳转到阅读页面
     */
    public void jumpReadActive() {
        // Copies the displayed book into a RecommendBooks. When activity data is set, its book
        // type replaces the one from the detail bean.
        if (mBookDetail != null) {

            RecommendBooks books = new RecommendBooks();
            books.setAuthor(mBookDetail.getAuthor());
            books.setBookid(mBookDetail.getBookid());
            books.setBookname(mBookDetail.getBookname());
            books.setImgjs(mBookDetail.getImgjs());
            books.setDesc(mBookDetail.getDesc());
            books.setWords(mBookDetail.getWords());
            books.setBooktype(mBookDetail.getBooktype());
            books.setIsgrounding(mBookDetail.getIsgrounding());
            books.setLatestSectionRow(mBookDetail.getLatestSectionRow());
            books.setLatestSectionTitle(mBookDetail.getLatestSectionTitle());
            if (mActivityDetiaData != null) {
                books.setBooktype(mActivityDetiaData.getBooktype());
            }
            books.lastChapter = mBookDetail.getLatestSectionTitle();

            // The log entry always records an in-app jump from the detail page to the reader. The
            // recommendation and push fields are carried over only when setJsonLogParam supplied
            // them.
            ActiveLogInfo jsonLogParam = new ActiveLogInfo();
            jsonLogParam.isoutlink = "0";
            jsonLogParam.urlto = "neiye";
            jsonLogParam.urlfrom = "xiangqing";
            if (mJsonLogParam != null) {
                jsonLogParam.recommendurl = mJsonLogParam.recommendurl;
                jsonLogParam.ishot = mJsonLogParam.ishot;
                jsonLogParam.recommendtype = mJsonLogParam.recommendtype;
                jsonLogParam.ispush = mJsonLogParam.ispush;
                jsonLogParam.pushData = mJsonLogParam.pushData;
            }
            ReadActivity.startActivity(getContext(), books, false, jsonLogParam);
        }
    }

    /**
     * Splits on "," first, then on ";". An unsplit tag is kept only if it is shorter than 5
     * characters. An empty or null tag gives an empty list.
     */
    private List<String> getCheckoutTags(String tag) {
        List<String> tagList = new ArrayList<>();
        if (!TextUtils.isEmpty(tag)) {
            if (tag.contains(",")) {
                tagList = subTag(tag, ",");
            } else if (tag.contains(";")) {
                tagList = subTag(tag, ";");
            } else if (tag.length() < 5) {
                tagList.add(tag);
            }
        }
        return tagList;
    }

    /**
     * Arrays.asList returns a fixed-size list, so callers cannot add to or remove from the result.
     */
    private List<String> subTag(String tag, String tagSplice) {
        List<String> tagList;
        String[] tags = tag.split(tagSplice);
        tagList = Arrays.asList(tags);
        return tagList;
    }

    /**
     * 设置最新章节时间信息
     */
    public void setLastSectionChpater() {
        // Needs setData to have run first. The date row is hidden when no latest-section date is
        // present.
        if (mBookDetail != null) {
            mTvNewChapter.setVisibility(VISIBLE);
            mTvNewChapter.setText(mBookDetail.getLatestSectionTitle());
            if (!StringUtils.isEmpty(mBookDetail.getLatestSectionDate())) {
                mTvlatestSectionDate.setVisibility(VISIBLE);
                mTvlatestSectionDate.setText(TimeJudgeUtils.getDateFromSecondsYY(mBookDetail.getLatestSectionDate()));
            } else {
                mTvlatestSectionDate.setVisibility(GONE);
            }

            findViewById(R.id.rlBookChapter).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is the default when no reading position is stored for this book's chapter
                    // key.
                    int historyIndex = SharedPreferencesUtil.getInstance().getInt(SettingManager.getInstance().getChapterKey(bookId), -1);//获取历史阅读下标

                    // Without a saved position the catalog opens. With one, e.g. index 12,
                    // jumpReadActive opens the reader instead.
                    if (historyIndex == -1) {
                        String activityType = "";
                        boolean isBuy = false;
                        if (mActivityDetiaData != null) {
                            // The limit-free activity type takes precedence, and the vip-free type
                            // is used only when the first is absent or empty. isBuy stays false
                            // when there is no activity data.
                            if (mActivityDetiaData.getLimit_free_price() != null) {
                                activityType = mActivityDetiaData.getLimit_free_price().getActivityType();
                            }
                            if (StringUtils.isEmpty(activityType)) {
                                if (mActivityDetiaData.getVip_free_price() != null) {
                                    activityType = mActivityDetiaData.getVip_free_price().getActivityType();
                                }
                            }
                            isBuy = mActivityDetiaData.isIsbuy();
                        }
                        BookCatalogActivity.startActivity(getContext(), bookId, isBuy, activityType, mBookDetail.getBookname());
                    } else {
                        jumpReadActive();
                    }
                }
            });
        }
    }

    /**
     * Only the TextViewUtils reference is released here, so setData and the expand click must not
     * run after it.
     */
    public void onDestroy() {
        viewUtils = null;
    }
}
