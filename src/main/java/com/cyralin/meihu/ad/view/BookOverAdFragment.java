/*
 * Book-end variant of the reading-page ad view. Its initAd requests a fresh "bookend" DSP ad
 * through its own presenter instead of reading the preloaded-ad map. Every render through
 * showDSPInfo is followed by a request to the cache manager to load the next book-end ad.
 */
package com.cyralin.meihu.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyralin.meihu.ad.AdCacheManager;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;
import com.cyralin.meihu.ad.contract.AdContract;
import com.cyralin.meihu.ad.presenter.AdPresenter;

public class BookOverAdFragment extends ReadPageAdFrameLayout {

    public BookOverAdFragment(@NonNull Context context) {
        super(context);
    }

    public BookOverAdFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookOverAdFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAd(String pgtype, String pgnum,String bookid,int type, final boolean preload) {
        mLlAdNormal.setVisibility(View.VISIBLE);
        currentShowDspAd = false;
        if (type == 1 && AdCacheManager.getInstance().needDspAd()) {
            // The presenter built in the parent's initLayout is bound as a ReadWholeView; a new
            // one is created here so results arrive through the BookEndView contract.
            mAdPresenter=new AdPresenter((AdContract.BookEndView)this);
            mAdPresenter.loadDSPAdInfo("bookend", "1", "ABOOKEND", bookid,preload, 1000L, 1500L);
        } else {
            showDSPInfo(null, pgtype, pgnum, bookid,false);
        }
    }

    @Override
    public void showDSPInfo(DspAdInfoBean.DataBean dataBean, String pagetype, String pagenum, String bookid,boolean preload) {
        super.showDSPInfo(dataBean, pagetype, pagenum, bookid,preload);
        AdCacheManager.getInstance().loadBookEndAd();
    }
}
