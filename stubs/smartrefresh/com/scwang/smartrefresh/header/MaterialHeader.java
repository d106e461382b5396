// Stand-in for SmartRefreshHeader 1.x's MaterialHeader (MessageListFragment, NoticeMsgListFragment): the served
// 2.x material header (io.github.scwang90:refresh-header-material) under the 1.x name.
package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends com.scwang.smart.refresh.header.MaterialHeader implements RefreshHeader {

    public MaterialHeader(Context context) {
        super(context);
    }
}
