/* Stand-in for the ad network SDK (com.bdtt.sdk.wmsdk), which is an ad service and is not rebuilt: only the
 * members the app calls; every ad request is answered with no fill, so the app's own fallbacks run. */
package com.bdtt.sdk.wmsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);
}
