/* Stand-in for the ad network SDK (com.bdtt.sdk.wmsdk), which is an ad service and is not rebuilt: only the
 * members the app calls; every ad request is answered with no fill, so the app's own fallbacks run. */
package com.bdtt.sdk.wmsdk;

import android.app.Activity;

public interface TTRewardVideoAd {

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);
}
