// Stand-in for Walle's WalleChannelReader (not served by Maven Central), used by MpConfigure.getChannelName.
// The packages this project builds carry no channel block (no channel is written at packaging time), so this reader
// does not look into the APK and reports no channel: null, and MpConfigure falls back to R.string.qid.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
