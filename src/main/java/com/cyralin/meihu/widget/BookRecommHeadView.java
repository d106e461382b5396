package com.cyralin.meihu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.MainActivity;
import com.cyralin.meihu.activity.ReadActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.event.RxBus;
import com.cyralin.meihu.event.RxCodeConstants;
import com.cyralin.meihu.iView.TopItemClickListener;
import com.cyralin.meihu.manager.CollectionsManager;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.novellibrary.image.ImageLoader;

import java.text.DecimalFormat;

/**
 * Header row for the most recently read book. setData and removeHistory keep either the book row
 * (rlTopView) or the empty-history panel visible, never both.
 */
public class BookRecommHeadView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView mIvBookCover;
    private TextView mTvBookTitle;
    private TextView mTvAuthor;
    private TextView mTvBookProgress;
    private TextView mBtnToRead;
    private RelativeLayout mRlRecommendDel;
    private CheckBox mCkBoxSelect;
    private RelativeLayout mLlEmptyHistory;
    private RelativeLayout mRlTopView;
    private RecommendBooks mBookDetail;
    private ImageView mIvUnReadDot;
    private UnderLineTextView toMarket;
    private TopItemClickListener topClickListener;
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public BookRecommHeadView(Context context) {
        super(context);
        this.mContext=context;
        init();
    }

    public BookRecommHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public void setTopClickListener(TopItemClickListener topClickListener){
        this.topClickListener=topClickListener;
    }

    private void init() {
        inflate(mContext, R.layout.book_recommed_item_header_layout, this);
        mIvBookCover = (ImageView) findViewById(R.id.ivBookCover);
        mTvBookTitle = (TextView) findViewById(R.id.tvBookListTitle);
        toMarket = (UnderLineTextView) findViewById(R.id.to_market);
        mTvAuthor = (TextView) findViewById(R.id.tvBookListAuthor);
        mTvBookProgress = (TextView) findViewById(R.id.tvBookProgress);
        mBtnToRead = (TextView) findViewById(R.id.btnToRead);
        mRlRecommendDel = (RelativeLayout) findViewById(R.id.rlRecommendDel);
        mCkBoxSelect = (CheckBox) findViewById(R.id.ckBoxSelect);
        mLlEmptyHistory = (RelativeLayout) findViewById(R.id.ll_empty_history);
        mRlTopView = (RelativeLayout) findViewById(R.id.rlTopView);
        mIvUnReadDot = (ImageView) findViewById(R.id.ivUnReadDot);

        mRlRecommendDel.setOnClickListener(this);
        mBtnToRead.setOnClickListener(this);
        mIvBookCover.setOnClickListener(this);
        mTvBookTitle.setOnClickListener(this);
        toMarket.setOnClickListener(this);
    }

    /**
     * Binding always hides the delete row first, so edit mode is reset each time data is rebound.
     * A null book switches to the empty-history panel.
     */
    public void setData(RecommendBooks bookDetail) {
        mRlRecommendDel.setVisibility(View.GONE);
        boolean isUpdate = false;
        if (bookDetail == null) {
            mBookDetail = null;
            mLlEmptyHistory.setVisibility(VISIBLE);
            mRlTopView.setVisibility(View.GONE);
        }else {
            mLlEmptyHistory.setVisibility(View.GONE);
            mRlTopView.setVisibility(VISIBLE);
            mBookDetail = bookDetail;
            // The cast assumes this view was inflated with a MainActivity context; any other
            // context throws ClassCastException. The cover is not loaded once the activity is
            // finishing.
            if (bookDetail.getImgjs() != null && !((MainActivity) mContext).isFinishing()) {
                ImageLoader.with(mContext, mIvBookCover, bookDetail.getImgjs(), R.drawable.default_icon);
            }

            mTvBookTitle.setText(mBookDetail.getBookname());

            mTvAuthor.setText(mBookDetail.getAuthor());

            // Chapter values arrive as strings. For example, chapteridx "120" and chapterno "100"
            // give "剩余20章未读". A non-numeric value leaves the previous text in place.
            try {
                mTvBookProgress.setText("剩余" + (Integer.parseInt(mBookDetail.getChapteridx()) - Integer.parseInt(mBookDetail.getChapterno())) + "章未读");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The unread dot shows only when the book has a latest section row, has read progress
            // above zero, and the stored last row is non-empty and differs from it.
            if (!TextUtils.isEmpty(bookDetail.getLatestSectionRow()) && mBookDetail.getReadPercent() > 0) {
                String latestSectionRow = CollectionsManager.getInstance().getLastSectionRow(bookDetail.getBookid());
                if (!TextUtils.isEmpty(latestSectionRow) && !bookDetail.getLatestSectionRow().equals(latestSectionRow)) {
                    isUpdate = true;
                }
            }
            mIvUnReadDot.setVisibility(isUpdate ? VISIBLE : INVISIBLE);
        }
    }

    public void jumpReadActive() {
        if (mBookDetail != null) {
            // Both stored rows are set to the latest section row before opening, so the row
            // comparison in setData shows no dot for this book on the next bind.
            CollectionsManager.getInstance().updateReadRowKeyById(mBookDetail.getBookid(), mBookDetail.getLatestSectionRow());
            CollectionsManager.getInstance().updateLastSectionRow(mBookDetail.getBookid(), mBookDetail.getLatestSectionRow());
            ActiveLogInfo jsonLogParam = new ActiveLogInfo();
            jsonLogParam.isoutlink = "0";
            jsonLogParam.urlto = "neiye";
            jsonLogParam.urlfrom = "shujia";
            // The reader gets a fresh object carrying only the id, name, chapter key, grounding
            // flag and type.
            RecommendBooks recommendBooks = new RecommendBooks();
            recommendBooks.setBookid(mBookDetail.getBookid());
            recommendBooks.setBookname(mBookDetail.getBookname());
            recommendBooks.setChapterkey(mBookDetail.getChapterkey());
            recommendBooks.setIsgrounding(mBookDetail.getIsgrounding());
            recommendBooks.setBooktype(mBookDetail.getBooktype());
            // If progress is saved for this chapter key, the reader opens through startActivity;
            // otherwise it opens through startActivityFromList.
            boolean isFromJump = SettingManager.getInstance().hasReadProgress(mBookDetail.getBookid(), mBookDetail.getChapterkey());
            if (isFromJump){
                ReadActivity.startActivity(mContext, recommendBooks, false, jsonLogParam);
            }else {
                ReadActivity.startActivityFromList(mContext, recommendBooks, jsonLogParam);
            }

        }
    }

    /**
     * Does nothing when no book is shown. Entering or leaving edit mode unticks the book and its
     * box. The read button and title are disabled while editing.
     */
    public void setEditBook(boolean isEdit) {
        if (mBookDetail != null) {
            mRlRecommendDel.setVisibility(isEdit ? VISIBLE : GONE);
            mCkBoxSelect.setVisibility(isEdit ? VISIBLE : GONE);
            mBookDetail.isSeleted = false;
            mCkBoxSelect.setChecked(false);
            mBtnToRead.setEnabled(!isEdit);
            mTvBookTitle.setEnabled(!isEdit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRecommendDel:
                // The box is toggled first, and its new state is copied into isSeleted. The
                // listener is notified even when no book is bound.
                mCkBoxSelect.setChecked(!mCkBoxSelect.isChecked());
                if (mBookDetail != null) { // 没有阅读记录时为空
                    mBookDetail.isSeleted = mCkBoxSelect.isChecked();
                }
                if (topClickListener!=null){
                    topClickListener.topItemClick();
                }
                break;
            case R.id.btnToRead:
                jumpReadActive();
                break;
            case R.id.ivBookCover:
            case R.id.tvBookListTitle:
                jumpReadActive();
                break;
            case R.id.to_market:
                // Posts to RxBus instead of calling a listener; subscribers match on code 1015.
                RxBus.getDefault().post(RxCodeConstants.MAIN_PAGE_SWITCH, 1);
                break;
        }
    }

    public void setBtnToRead(boolean mBtnEnabled) {
        mBtnToRead.setEnabled(mBtnEnabled);
    }

    public RecommendBooks getBookDetail() {
        return mBookDetail;
    }

    /**
     * Same view state as setData(null), except the delete row keeps its current visibility.
     */
    public void removeHistory() {
        mBookDetail = null;
        mLlEmptyHistory.setVisibility(VISIBLE);
        mRlTopView.setVisibility(View.GONE);
    }

}
