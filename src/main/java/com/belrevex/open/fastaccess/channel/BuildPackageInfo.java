package com.belrevex.open.fastaccess.channel;

/**
 * What the game's build packs for the channel: its ChannelInfo.
 */
public class BuildPackageInfo {
    private ChannelInfo channelInfo;

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }
}
