/*
 * Adds nothing to MyRimPagerAdapter: it passes the manager and fragment list straight to it.
 */
package com.cyralin.meihu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 书城频道的viewpager适配器，页面顺序就是传入列表的顺序（与首页tab的适配器相同）
 */
public class MarketAdapter extends MyRimPagerAdapter {

    public MarketAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
