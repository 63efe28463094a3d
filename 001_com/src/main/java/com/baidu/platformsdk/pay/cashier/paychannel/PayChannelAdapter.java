/*
 * Adapts a list of PayChannel objects to BasePayChannelAdapter. Each index reads the channel at
 * that position, icons and marks come from PayChannelIcons, and enabled state and clicks are
 * delegated to a PayChannelController. The list is stored by reference, so changes made to it
 * elsewhere appear on the next layout build.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannel;

import java.util.List;

public class PayChannelAdapter
    extends BasePayChannelAdapter
{

    private List<PayChannel> channels;

    private int columns;

    private PayChannelController listener;

    public PayChannelAdapter(Context context, List<PayChannel> channels, int columns,
            PayChannelController listener) {
        super(context);
        this.channels = channels;
        this.columns = columns;

        this.listener = listener;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public String getIconKey(int index) {
        // Maps the channel's pay code to an icon key; a code missing from the table yields null.
        return PayChannelIcons.getIconName(channels.get(index).getPayCode());
    }

    @Override
    public String getDisplayName(int index) {
        return channels.get(index).getName();
    }

    /**
     * The controller forwards the chosen channel to its dispatcher.
     */
    @Override
    public void onItemClick(int index) {
        // 回调点击事件
        listener.onChannelSelected(channels.get(index));
    }

    @Override
    public int getColumnCount() {
        return columns;
    }

    @Override
    public int getMarkResId(int index) {
        return PayChannelIcons.getMarkResId(getContext(), channels.get(index));
    }

    /**
     * Enabled state is decided by the controller from cashier mode, direct pay and amount, not by
     * the channel alone.
     */
    @Override
    public boolean isItemEnabled(int index) {
        return listener.isChannelEnabled(channels.get(index));
    }

    @Override
    public PayChannel getChannel(int index) {
        return channels.get(index);
    }

}
