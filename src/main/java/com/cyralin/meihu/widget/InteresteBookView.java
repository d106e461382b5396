/*
 * Shows one row of up to three book tiles, filled either from a recommendation list under a tag
 * title with a "more" link to a web page, or from a "guess you like" list paged three at a time by
 * a next button. The row stays hidden until a non-empty list arrives, and each setter stores its
 * list only while no non-empty list is held. setInterestBookView builds each tile and, for the
 * paged list, counts tiles in itemNum and clears the container on a page's first tile. position
 * holds the next list index, and mCurrentInterestList holds the books now on screen for
 * enterShowLog. Tile taps with a book id go to the registered listener.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.WebViewActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.log.AppEnterShowLogBean;
import com.cyralin.meihu.log.AppEnterShowLogManager;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可复用  推荐小说 显示view
 */
public class InteresteBookView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLlInterestBook;
    private TextView tvInterestTitle, mTvNextPage,tvMoreBook;
    /**
     * 标签名
     */
    private String hTag;
    /**
     * 标签id
     */
    private String hTagId;
    /**
     *traceNum
     */
    private String traceNum;
    private OnItemClickListener mListener;
    /**
     * position is the next index to read from mInterestList, itemNum counts tiles added to the
     * current page, and itemSize is the page size.
     */
    private int position, itemNum = 0, itemSize = 3;

    private List<BookDetailBean> mRecommList;
    private List<BookDetailBean> mInterestList;
    private List<BookDetailBean> mCurrentInterestList = new ArrayList<>();

    /**
     * Recommendation URL sent with exposure logs until enterShowLog supplies one; the next button
     * reuses the last one.
     */
    private String mRecommentUrl = "null";

    public InteresteBookView(Context context) {
        super(context);
        init();
    }

    public InteresteBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InteresteBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.module_item_intereste_layout, this);
        mLlInterestBook = (LinearLayout) findViewById(R.id.llInterestBook);
        tvInterestTitle = (TextView) findViewById(R.id.tvInterestTitle);
        mTvNextPage = (TextView) findViewById(R.id.tvNextBook);
        tvMoreBook = (TextView) findViewById(R.id.tvMoreBook);
        mTvNextPage.setOnClickListener(this);
        tvMoreBook.setOnClickListener(this);
        setVisibility(View.GONE);
    }


    public void setRecommBookList(List<BookDetailBean> bookDetailList,String hTag, String hTagId,String traceNum) {
        // Data is taken only while no non-empty list is stored; later calls are ignored.
        if (mRecommList == null || (mRecommList != null && mRecommList.size() <= 0)) {
            mRecommList = bookDetailList;
            this.hTag = hTag;
            this.hTagId = hTagId;
            this.traceNum = traceNum;
            tvInterestTitle.setText(hTag);
            tvMoreBook.setVisibility(VISIBLE);
            changeRecommBook();
        }
    }

    private void changeRecommBook(){
        if (StringUtils.isCollectionEmpty(mRecommList)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            for(int i=0;i<mRecommList.size();i++){
                // Only the first three books get tiles. These tiles leave itemNum at 0, so they
                // never trigger the container clear in setInterestBookView.
                if(i<itemSize){
                    setInterestBookView(mRecommList.get(i),false);
                }
            }

        }
    }


    public void setInterestBookList(List<BookDetailBean> bookDetailList) {

        // Same one-time rule as the recommendation setter: once a non-empty list is held, new
        // lists are ignored.
        if (mInterestList == null || (mInterestList != null && mInterestList.size() <= 0)) {
            mInterestList = bookDetailList;
            tvInterestTitle.setText("猜你喜欢");
            mTvNextPage.setVisibility(View.VISIBLE);
            changeInterestBook();
        }
    }

    private void changeInterestBook() {
        if (StringUtils.isCollectionEmpty(mInterestList)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            // Resumes at the stored index and stops once a page is full, resetting itemNum for the
            // next page. Example with 7 books: pages show 0–2, then 3–5, and the third call shows
            // 6.
            for (int i = position; i < mInterestList.size(); i++) {
                if (itemNum < itemSize) {
                    position = i + 1;
                    setInterestBookView(mInterestList.get(i), true);
                    // For a list shorter than one page, empty beans fill the remaining slots as
                    // invisible placeholders.
                    if (mInterestList.size() < itemSize) {
                        for (int k = 0, size = itemSize - itemNum; k < size; k++) {
                            position = k + 1;
                            setInterestBookView(new BookDetailBean(), true);
                        }
                    }
                } else {
                    itemNum = 0;
                    break;
                }
            }

            // The end of the list was reached. If the page is short it wraps to the start; with 7
            // books the third page shows 6, 0, 1 and position ends at 2.
            if (position == mInterestList.size()) {
                if (itemNum < itemSize) {
                    for (int k = 0, size = itemSize - itemNum; k < size; k++) {
                        position = k + 1;
                        if (k < mInterestList.size()) {
                            setInterestBookView(mInterestList.get(k), true);
                        }
                    }
                    itemNum = 0;
                } else if (itemNum == itemSize) {
                    // A full page at the end wraps so the next page starts again from the first book.
                    position = 0;
                    itemNum = 0;
                }
            }
        }
    }

    private void setInterestBookView(final BookDetailBean bookDetailBean,final boolean isInterest) {
        if (isInterest) {
            // Keeps only the current page: the fourth named book added clears the previous three
            // first.
            if (mCurrentInterestList.size() >= 3) {
                mCurrentInterestList.clear();
            }
            // Placeholder beans without a name are not logged.
            if (!TextUtils.isEmpty(bookDetailBean.getBookname())) {
                mCurrentInterestList.add(bookDetailBean);
            }
            itemNum += 1;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.module_item_over_read_view_layout, null);
        // Zero width with weight 1 splits the row equally among the tiles.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(lp);
        ImageView ivBookIcon = view.findViewById(R.id.ivItemBookIcon);
        TextView tvBookName = view.findViewById(R.id.tvItemBookName);
        TextView tvAuthor = view.findViewById(R.id.tvItemBookAuthor);
        if (!TextUtils.isEmpty(bookDetailBean.getBookname())) {
            ImageLoader.with(getContext(), ivBookIcon, bookDetailBean.getImgjs(), R.drawable.default_icon);
            tvBookName.setText(bookDetailBean.getBookname());
            tvBookName.setTextColor(StringUtils.getResourcesColorId(R.color.common_h1));
            tvAuthor.setText(bookDetailBean.getAuthor());
            tvAuthor.setTextColor(StringUtils.getResourcesColorId(R.color.text_color3));
            // The bean rides on the tag and is read back on click, so the listener gets the book
            // this tile shows.
            view.setTag(R.id.llItemInterest, bookDetailBean);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailBean bookDetailBean = (BookDetailBean) v.getTag(R.id.llItemInterest);
                    // Taps on books without an id, or before a listener is set, do nothing.
                    if (mListener != null && (bookDetailBean != null && !TextUtils.isEmpty(bookDetailBean.getBookid())))
                        mListener.onItemClick(bookDetailBean,isInterest);
                }
            });
        } else {
            // Invisible rather than gone, so the empty slot still takes its share of the width.
            view.setVisibility(INVISIBLE);
        }
        // itemNum is 1 only on the first tile of a new interest page, so the previous page's tiles
        // are removed there.
        if (itemNum == 1) {
            mLlInterestBook.removeAllViews();
        }
        mLlInterestBook.addView(view);
    }


    public void enterShowLog(String recommentUrl) {
        mRecommentUrl = recommentUrl;
        // One exposure record per book in the current page, each tagged with the given
        // recommendation URL and the book's id.
        if (mCurrentInterestList != null && mCurrentInterestList.size() > 0) {
            for (BookDetailBean detailBean : mCurrentInterestList) {
                AppEnterShowLogBean bean = new AppEnterShowLogBean();
                bean.setMainparam("neiyecnxh"); //算法统计
                bean.setPointid("10028"); //推荐
                bean.setRecommendurl(recommentUrl);
                bean.setRecommendtype(detailBean.getRecommendtype());
                bean.setBookid(detailBean.getBookid());
                AppEnterShowLogManager.getInstance().insertContent(bean);
            }

        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvNextBook:
                // Paging is only offered when there is more than one page of books; otherwise a
                // toast is shown.
                if (!StringUtils.isCollectionEmpty(mInterestList) && mInterestList.size() > itemSize) {
                    changeInterestBook();
                    // The newly shown page is logged with the last stored recommendation URL.
                    enterShowLog(mRecommentUrl);
                }else{
                    ToastUtils.showToast("暂未找到更多相关小说");
                }
                break;
            case R.id.tvMoreBook:
                ActiveLogInfo jsonLogParam=new ActiveLogInfo();
                jsonLogParam.hTag = hTag;
                jsonLogParam.traceNum = traceNum;
                // Opens a web page titled with the tag, whose address is the resource string
                // followed by the tag.
                WebViewActivity.startActivity(getContext(),hTag, StringUtils.getResourcesString(R.string.test_book_detail_tag)+hTag);
                break;
            default:
                break;
        }
    }

    public interface OnItemClickListener<T> {

        void onItemClick(T item,boolean isInterest);
    }

    public void setOnItemClickListener(OnItemClickListener li){
        this.mListener=li;
    }
}
