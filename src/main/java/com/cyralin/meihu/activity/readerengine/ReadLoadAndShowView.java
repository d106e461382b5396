/*
 * Overlay for the reading page that shows either a loading animation or an error panel made of an
 * image and a line of text, or neither. Every constructor runs initView, which inflates the layout
 * into this view and leaves it invisible. The show methods switch only the two child areas and the
 * background, never this view's own visibility, so the caller must make it visible. showErrPage
 * also tells an attached page factory that the current chapter failed to load.
 */
package com.cyralin.meihu.activity.readerengine;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.manager.ThemeManager;

import pl.droidsonroids.gif.GifImageView;

public class ReadLoadAndShowView extends RelativeLayout {

    private GifImageView mGifLoading;//加载中的GIF
    private LinearLayout mLlErrAudit;//审核错误
    private ImageView mImageBookTip;//错误图片
    private TextView mTvBookTip;//错误提醒文字
    private ReaderPageFactory mPageFactory;

    public ReadLoadAndShowView(Context context) {
        super(context);
        initView();
    }

    public ReadLoadAndShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReadLoadAndShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReadLoadAndShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The layout is inflated with this view as its root, so the child lookups below search the
     * freshly inflated children. The view starts INVISIBLE until a caller shows it.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.load_show_read_view, this);
        mGifLoading = (GifImageView) findViewById(R.id.gifLoading);
        mLlErrAudit = (LinearLayout) findViewById(R.id.ll_err_audit);
        mImageBookTip = (ImageView) findViewById(R.id.image_book_tip);
        mTvBookTip = (TextView) findViewById(R.id.tv_book_tip);
        setVisibility(INVISIBLE);
    }

    public void showLoading() {
        // An opaque theme background hides the page beneath while loading.
        setBackgroundColor(ThemeManager.getThemeColor());
        mGifLoading.setVisibility(VISIBLE);
        mLlErrAudit.setVisibility(INVISIBLE);
    }

    public void showStateImage() {
        // Only swaps the drawable inside the loading view, here to a static state icon; its
        // visibility is left as it was.
        if (null != mGifLoading) {
            mGifLoading.setImageResource(R.drawable.loding_state_icon);
        }
    }

    public void showLoadingImage() {
        if (null != mGifLoading) {
            mGifLoading.setImageResource(R.drawable.common_loading_gif);
        }
    }

    public void showErrPage(int imgId, String content) {
        // The factory hears of the failure before the panel is filled in. With no factory set,
        // only the panel is shown.
        if (mPageFactory != null) {
            mPageFactory.onLoadChapterFailure(mPageFactory.getCurrentChapter());
        }
        setBackgroundColor(ThemeManager.getThemeColor());
        mGifLoading.setVisibility(INVISIBLE);
        mLlErrAudit.setVisibility(VISIBLE);
        mImageBookTip.setImageResource(imgId);
        mTvBookTip.setText(content);
    }

    public void showVipPayView() {
        // With a transparent background and both child areas hidden, whatever lies behind this
        // view shows through.
        setBackgroundColor(Color.TRANSPARENT);
        mGifLoading.setVisibility(INVISIBLE);
        mLlErrAudit.setVisibility(INVISIBLE);
    }

    /**
     * The factory set here is used only by showErrPage.
     */
    public void setmPageFactory(ReaderPageFactory mPageFactory) {
        this.mPageFactory = mPageFactory;
    }
}
