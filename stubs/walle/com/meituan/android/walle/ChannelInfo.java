// Stand-in for Walle's ChannelInfo (com.meituan.android.walle, not served by Maven Central), read by MpConfigure:
// the channel name written into a package.
package com.meituan.android.walle;

public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
