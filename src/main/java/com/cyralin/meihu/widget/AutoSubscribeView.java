/*
 * Inflates a small bar that opens a book's detail screen when its detail link is tapped. The book
 * comes from seRecommendBooks, which must be called first; until then taps do nothing. The
 * reader-menu area is registered as a click target too, but onClick acts only on the detail link's
 * id.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.BookDetailActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.RecommendBooks;

public class AutoSubscribeView extends LinearLayout implements  View.OnClickListener {


    private LinearLayout mLlReaderMenu;

    private String bookId;
    /**
     * recommendBooks must not be null here, because its id is read immediately and cached in
     * bookId for gotoBookDetail.
     */
    public void seRecommendBooks(RecommendBooks recommendBooks) {
        this.recommendBooks = recommendBooks;
        this.bookId = recommendBooks.getBookid();
    }

    private RecommendBooks recommendBooks;

    public AutoSubscribeView(Context context) {
        super(context);
        init();
    }

    public AutoSubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoSubscribeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_auto_subscribe, this);
        mLlReaderMenu = (LinearLayout) findViewById(R.id.llReaderMenu);
        mLlReaderMenu.setOnClickListener(this);
        findViewById(R.id.ll_to_book_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the detail link, including the reader-menu area, fall through to default
        // with no action.
        switch (v.getId()) {

            case R.id.ll_to_book_detail: {
                gotoBookDetail();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passes a minimal BookDetailBean holding only the name and id, together with a log whose
     * urlfrom/urlto are fixed strings. This is the reverse direction of the log AcivityWindowView
     * builds for the reader.
     */
    private void gotoBookDetail() {
        if (recommendBooks != null) {
            ActiveLogInfo logInfo=new ActiveLogInfo();
            BookDetailBean bookDetailBean = new BookDetailBean();
            bookDetailBean.setBookname(recommendBooks.getBookname());
            bookDetailBean.setBookid(bookId);
            logInfo.urlto="xiangqing";
            logInfo.urlfrom="neiye";
            BookDetailActivity.startActivity(getContext(), bookId, bookDetailBean,logInfo);
        }
    }

}
