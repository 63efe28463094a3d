/*
 * Holds what parseChannels produces: the current channel, the default channel and the remaining
 * list. The current channel may also be the default or appear in the list.
 */
package com.baidu.platformsdk.pay.channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道列表请求的结果：当前渠道、默认渠道和其余渠道
 */
public class PayChannelResult {

    private PayChannel currentChannel;
    private PayChannel defaultChannel;
    /**
     * getChannelList returns this list itself and parseChannels adds to it, so it is mutable and
     * never null.
     */
    private List<PayChannel> channelList = new ArrayList<PayChannel>();

    public PayChannel getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(PayChannel currentChannel) {
        this.currentChannel = currentChannel;
    }

    public PayChannel getDefaultChannel() {
        return defaultChannel;
    }

    public void setDefaultChannel(PayChannel defaultChannel) {
        this.defaultChannel = defaultChannel;
    }

    public List<PayChannel> getChannelList() {
        return channelList;
    }
}
