/*
 * Shows a bottom banner ad on the reading page and refreshes it every 30 seconds. loadBottomAD
 * takes the next ad from the static lists in AdConstant, trying the SDK list first, then the DSP
 * list, then local placeholder text. It then asks AdCacheManager to refill the cache and
 * reschedules itself on the main-thread handler. showUI stamps page fields on the inherited
 * mBaseAdInfo, sets up click and impression logging by ggtype, and binds text and images. The
 * close button and detaching from the window both cancel the pending refresh.
 */
package com.cyralin.meihu.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTNativeAd;
import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.AdCacheManager;
import com.cyralin.meihu.ad.AdConstant;
import com.cyralin.meihu.ad.AdInfoBase;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;
import com.cyralin.meihu.ad.bean.SdkAdInfoBean;
import com.cyralin.meihu.manager.AppCloudConfigManager;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ReadPageBottomSuspensionAdFragment extends AdInfoBase {
    private Context mContext;
    private LinearLayout mLlbottomrootad;
    private View mView;
    private ImageView mImbottomlogo;
    private ImageView mImagebottom;
    private ImageView mImbottomclose;
    private TextView mTvbottombtn;
    private TextView mTvbottomdsc;
    private TextView mTvbottomtitle;
    /**
     * Holds the last SDK ad taken from the shared list before it is handed to getSdkAdInfo.
     */
    private SdkAdInfoBean sdkAdInfoBean = null;
    /**
     * Set to true on each showUI call and cleared after the first impression log, so a shown ad is
     * logged once; for SDK ads the clear happens in onAdShow.
     */
    private boolean upAdLog;
    /**
     * Banner image height in pixels: 50dp converted once in initLayout. showUI derives the image
     * width from it.
     */
    private int height;
    private String bookId;

    public ReadPageBottomSuspensionAdFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLayout();
    }

    public ReadPageBottomSuspensionAdFragment(@NonNull Context context) {
        // Delegates down to the three-argument constructor, which already inflates the layout; the
        // extra initLayout calls in this chain do nothing because of the mView guard.
        this(context, null);
        mContext = context;
        initLayout();
    }

    public ReadPageBottomSuspensionAdFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        initLayout();
    }


    private void initLayout() {
        // Guard that makes repeated calls from the chained constructors inflate and look up the
        // children only once.
        if (mView == null) {
            // Inflates with this view as the parent, so the findViewById calls below search this
            // view's own children.
            mView = LayoutInflater.from(mContext).inflate(R.layout.read_page_bottom_ad, this);
            mLlbottomrootad = (LinearLayout) findViewById(R.id.ll_bottom_root_ad);
            mImbottomlogo = (ImageView) findViewById(R.id.im_bottom_logo);
            mImbottomclose = (ImageView) findViewById(R.id.im_bottom_close);
            mTvbottombtn = (TextView) findViewById(R.id.tv_bottom_btn);
            mTvbottomdsc = (TextView) findViewById(R.id.tv_bottom_dsc);
            mTvbottomtitle = (TextView) findViewById(R.id.tv_bottom_title);
            mImagebottom = (ImageView) findViewById(R.id.image_bottom);
            height = ScreenUtils.dpToPxInt(50.0f);
        }
    }


    public void loadBottomAD(String bookId) {
        this.bookId = bookId;
        // The slot is shown only when cloud config enables "read_bottom"; otherwise the view is
        // hidden and no refresh is scheduled.
        if (AppCloudConfigManager.getInstance().getAdConfigData("read_bottom")) {
            if (AdConstant.mBookPageBottomSdkData != null && AdConstant.mBookPageBottomSdkData.size() > 0) {
                //直接使用sdk 信息显示广告
                sdkAdInfoBean = AdConstant.mBookPageBottomSdkData.get(0);
                getSdkAdInfo(sdkAdInfoBean);
                // The head is removed after use, so each cached SDK ad is shown once by whichever
                // view takes it from the static list.
                AdConstant.mBookPageBottomSdkData.remove(0);
                showUI();
            } else if (AdConstant.mBookPageBottomApiData != null && AdConstant.mBookPageBottomApiData.size() > 0) {
                //直接使用dsp 广告
                DspAdInfoBean.DataBean dspAdInfoBean = AdConstant.mBookPageBottomApiData.get(0);
                getAdInfo(dspAdInfoBean);
                AdConstant.mBookPageBottomApiData.remove(0);
                showUI();
            } else {
                //使用本地数据
                setLocalAdInfo("实时提醒！抢红包啦！");
                // Clears any logo URL, so showUI passes null as the logo address for the local
                // placeholder ad.
                mBaseAdInfo.logourl = null;
                showUI();
            }
            // Refills the ad cache after an entry may have been consumed, so the next 30-second
            // refresh has something to take.
            AdCacheManager.getInstance().doCacheAdAsyncReadPageBottom();
            // Removing the pending callback before posting keeps only one refresh queued, even
            // when loadBottomAD is called again from outside while a refresh is pending.
            AppUtil.getMainHandler().removeCallbacks(runnable);
            AppUtil.getMainHandler().postDelayed(runnable, 30000);
        } else {
            this.setVisibility(GONE);
        }

    }

    /**
     * Re-enters loadBottomAD with the last book id, which posts this runnable again and forms the
     * 30-second refresh loop.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadBottomAD(bookId);
        }
    };


    private void showUI() {
        this.setVisibility(VISIBLE);
        // Final copy captured by the listeners below, so clicks log the book id in effect when
        // this ad was shown.
        final String bookid = bookId;
        mBaseAdInfo.bookid = bookid;
        mBaseAdInfo.pagenum = "1";
        mBaseAdInfo.pagetype = "neiyechapterbottom";
        // ggtype 4 opens mBaseAdInfo.url in a web view on click and logs the show (type 1) at
        // once. ggtype 0 hands clicks to onCustomViewTouchEvent. Any other value is treated as an
        // SDK ad.
        if (mBaseAdInfo.ggtype == 4) {
            upAdLog = true;
            // Removes any touch listener left from an earlier showUI call before the plain click
            // listener is attached.
            mView.setOnTouchListener(null);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    upInteractiveAdLog("neiyechapterbottom", "1", bookid, 2);
                    openAdWebView(mBaseAdInfo.url);
                }
            });
            if (upAdLog) {
                upInteractiveAdLog("neiyechapterbottom", "1", bookid, 1);
                upAdLog = false;
            }
        } else if (mBaseAdInfo.ggtype == 0) {
            upAdLog = true;
            onCustomViewTouchEvent(mView);
            if (upAdLog) {
                upAdLog("neiyechapterbottom", "1", bookid);
                upAdLog = false;
            }
        } else {
            // If feedAd is null, nothing is registered and no impression is logged for this ad.
            upAdLog = true;
            if (feedAd != null) {
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(mView);
                List<View> creativeViewList = new ArrayList<>();
                creativeViewList.add(mView);
                // mView serves as both the click view and the creative view, and both click
                // callbacks log the same click type 2.
                feedAd.registerViewForInteraction((ViewGroup) mView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        upSdkAdLog("neiyechapterbottom", "1", bookid, 2);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        upSdkAdLog("neiyechapterbottom", "1", bookid, 2);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (upAdLog) {
                            upSdkAdLog("neiyechapterbottom", "1", bookid, 1);
                            upAdLog = false;
                        }
                    }
                });
            }
        }
        mTvbottomtitle.setText(mBaseAdInfo.topic);
        mTvbottomdsc.setText(mBaseAdInfo.summary);
        // Only isdownload == 1 shows the download label; any other value shows the details label.
        if (mBaseAdInfo.isdownload == 1) {
            mTvbottombtn.setText("立即下载");
        } else {
            mTvbottombtn.setText("查看详情");
        }

        // ggtype 2 shows a bundled SDK icon instead of loading logourl.
        if (mBaseAdInfo.ggtype == 2) {
            ImageLoader.withFileNoCache(AppUtil.getContext(),
                    mImbottomlogo, R.drawable.sdk_defaule_icon);
        } else {
            ImageLoader.with(AppUtil.getContext(),
                    mImbottomlogo, mBaseAdInfo.logourl, R.mipmap.imgeload_default);

        }
        // 16:9 width from the fixed height; for example, a 150 px height gives 150 * 16 / 9.0 =
        // 266.67, truncated to 266.
        int width = (int) (height * 16 / 9.0f);

        // The layout params are changed in place, and only when the width differs from the
        // computed one.
        if (mImagebottom.getLayoutParams().width != width) {
            mImagebottom.getLayoutParams().width = width;
            mImagebottom.getLayoutParams().height = height;
        }
        // ggtype 4 shows a bundled drawable instead of loading imgurl.
        if (mBaseAdInfo.ggtype == 4) {
            ImageLoader.with(AppUtil.getContext(),
                    mImagebottom, R.drawable.book_bottom_ad_icon);
        } else {
            ImageLoader.withCenterCropForSource(AppUtil.getContext(),
                    mImagebottom, mBaseAdInfo.imgurl, R.mipmap.imgeload_default);
        }
        mImbottomclose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing stops the refresh loop and uses INVISIBLE, so the view keeps its space;
                // a later loadBottomAD call makes it visible again through showUI.
                AppUtil.getMainHandler().removeCallbacks(runnable);
                ReadPageBottomSuspensionAdFragment.this.setVisibility(INVISIBLE);
            }
        });

    }

    @Override
    protected void viewClick() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the queued refresh so the runnable stops reloading ads into a view that is no
        // longer attached.
        AppUtil.getMainHandler().removeCallbacks(runnable);
    }
}
