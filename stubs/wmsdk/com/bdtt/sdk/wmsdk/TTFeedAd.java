/* Stand-in for the ad network SDK (com.bdtt.sdk.wmsdk), which is an ad service and is not rebuilt: only the
 * members the app calls; every ad request is answered with no fill, so the app's own fallbacks run. */
package com.bdtt.sdk.wmsdk;

import java.util.List;

public interface TTFeedAd extends TTNativeAd {

    String getTitle();

    String getDescription();

    String getSource();

    List<TTImage> getImageList();

    TTImage getIcon();

    int getInteractionType();
}
