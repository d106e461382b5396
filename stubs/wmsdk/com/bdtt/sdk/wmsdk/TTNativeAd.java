/* Stand-in for the ad network SDK (com.bdtt.sdk.wmsdk), which is an ad service and is not rebuilt: only the
 * members the app calls; every ad request is answered with no fill, so the app's own fallbacks run. */
package com.bdtt.sdk.wmsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);
}
