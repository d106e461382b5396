/*
 * Lifecycle callbacks a splash ad receives, plus a setter for the welcome screen's view holder.
 */
package com.cyralin.meihu.ad;

import com.cyralin.meihu.ad.splash.WelcomeActivityDelegate;

public interface IAdSpash {
    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void setViewHolder(WelcomeActivityDelegate.ViewHolder holder);
}
