/*
 * Loads the selectable interest tags and saves the user's chosen sex and tags. A server rejection
 * shows the server's message, and a network failure shows the net_error resource string, both
 * through errorUpdateUserInfo.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.bean.TagsBean;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.ISelectUserInterestView;
import com.cyralin.novellibrary.utils.text.StringUtils;

public class SelectUserInterestPresenter extends IBasePresenter<ISelectUserInterestView> {
    public SelectUserInterestPresenter(ISelectUserInterestView mIView, Context mContext) {
        super(mIView, mContext);
    }

    public void getTags() {
        // "0" is passed as the tag request argument, and the response reaches the view unchanged.
        HYNetManager.getInstance().getTags("0", addSubscriber(new BaseSubscriber<TagsBean>() {
            @Override
            public void onSuccess(TagsBean tagsBean) {
                mIView.refreshTags(tagsBean);
            }

        }));
    }

    /**
     * The sex is converted to a decimal string, for example 1 becomes "1". The tag ids string is
     * sent exactly as given.
     */
    public void registerMoreInfo(int currentSex, String TagesIds) {
        HYNetManager.getInstance().setUserTags(currentSex + "", TagesIds, addSubscriber(new BaseSubscriber<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {
                // Any code other than "1" is a rejection, and the server's msg is shown to the
                // user.
                if (emptyBean.getCode().equals("1")) {
                    mIView.showUpdateUserInfo();
                } else {
                    mIView.errorUpdateUserInfo(emptyBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                mIView.errorUpdateUserInfo(StringUtils.getResourcesString(R.string.net_error));
            }
        }));
    }
}
