/*
 * Loads pay channels through PayChannelHelper, filters them for the current order and shows them
 * in a cashier through CashierLauncher. After a successful load, the current, default and list
 * channels are stored in fields. The default channel is kept apart only when the dispatcher is in
 * cashier mode and the cashier is available; otherwise it is moved to the head of the list. The
 * visible list is then rebuilt as the default first, followed by the list, and passed to the
 * cashier. The adapter asks isChannelEnabled for each row and calls onChannelSelected on clicks;
 * reset drops all stored state.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.cashier.PaymodeViewControllerDispatcher;
import com.baidu.platformsdk.pay.cashier.activity.CashierLauncher;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelHelper;
import com.baidu.platformsdk.pay.channel.PayChannelResult;
import com.baidu.platformsdk.pay.model.PayResultCode;
import com.baidu.platformsdk.utils.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class PayChannelController
{
	private PaymodeViewControllerDispatcher dispatcher;

	public PayChannelController(PaymodeViewControllerDispatcher dispatcher)
	{
		this.dispatcher = dispatcher;
	}

	public void load()
	{
		//请求充值渠道数据
		PayChannelHelper.loadPayChannels(dispatcher.getContext(),
				new ICallback<PayChannelResult>()
				{
					@Override
					public void onCallback(int code, String msg, PayChannelResult result)
					{

						if (code == 0) {

							handleChannelResult(result);
						}
						else {

							// Silent error codes report failure with an empty message; every other
							// failure code sends the localized load-failed string.
							if (PayResultCode.isSilentError(code)) {
								dispatcher.onPayChannelLoadFailed("");
							} else {
								dispatcher.onPayChannelLoadFailed(ResourceStrings.getString(dispatcher.getContext(), "bdp_paycenter_tips_paychannel_get_fail"));
							}
						}
					}
				});
	}

	/**
	 * 处理获取到的充值渠道信息
	 */
	private void handleChannelResult(PayChannelResult result)
	{
		setCurrentChannel(result.getCurrentChannel());
		// Filtering can turn the default to null, in which case the move below is skipped.
		setDefaultChannel(filterDefault(result.getDefaultChannel()));
		setChannels(filterList(result.getChannelList()));
		boolean shouldShowInCashier = dispatcher.isCashierMode() && checkCashier();
		//默认充值方式不能单独展示时,把它放到渠道列表的首位
		if (!shouldShowInCashier && getDefaultChannel() != null)
		{
			// filterList returns null only for a null source list, so an empty list is created
			// before the default is inserted.
			if (getChannels() == null)
			{
				setChannels(new ArrayList<PayChannel>());
			}
			getChannels().add(0, getDefaultChannel());
			// Cleared so buildVisibleList does not add the same channel a second time.
			setDefaultChannel(null);
		}
		buildVisibleList();
		presentCashier();
	}

	private void buildVisibleList()
	{
		// A new list is built on each call; with no default and no channels it is empty rather
		// than null.
		visibleChannels = new ArrayList<PayChannel>();
		if (getDefaultChannel() != null) {
			visibleChannels.add(getDefaultChannel());
		}
		if (getChannels() != null && !getChannels().isEmpty()) {
			visibleChannels.addAll(getChannels());
		}
	}

	private void onCashierRefresh()
	{
		dispatcher.onCashierCallback();
	}

	private void presentCashier()
	{
		//使用收银台
		CashierLauncher cashier = new CashierLauncher();
		// Any callback from the cashier, whatever its code, is forwarded to the dispatcher as a
		// refresh.
		cashier.show(dispatcher, getVisibleChannels(), new ICallback() {
			@Override
			public void onCallback(int i, String s, Object o) {
				onCashierRefresh();
			}
		});
	}

	public void onChannelSelected(PayChannel channel) {
		dispatcher.onPayChannelSelected(channel);
	}

	/**
	 * 检查默认充值方式是否可用
	 */
	public boolean isDefaultUsable()
	{
		// Uses the same test as handleChannelResult: the default only stands alone in cashier mode
		// with the cashier available.
		if (!dispatcher.isCashierMode())
		{
			return false;
		}
		if (getDefaultChannel() == null) {
			return false;
		}
		return checkCashier();
	}

	public boolean checkCashier() {
		return CashierLauncher.isAvailable(dispatcher.getContext());
	}


	/**
	 * 过滤默认充值方式
	 */
	private PayChannel filterDefault(PayChannel channel)
	{
		if (channel == null)
		{
			return null;
		}
		// Limited channels are dropped only outside cashier mode; in cashier mode they stay and
		// are judged later by isChannelEnabled.
		if (!dispatcher.isCashierMode())
		{
			if (PayChannelHelper.isLimitedChannel(dispatcher.getContext(),channel))
			{
				return null;
			}
		}
		// Visibility is judged against the order amount, so getOrderInfo must return an order
		// here.
		if (PayChannelHelper.isChannelShown(dispatcher.getContext(), channel, dispatcher.getOrderInfo().getAmount())) {
			return channel;
		}else{			
			return null;
		}
	}

	/**
	 * 过滤不需要显示的充值渠道
	 */
	private List<PayChannel> filterList(List<PayChannel> list)
	{
		if (list == null)
		{
			return null;
		}
		// The source order is preserved; an empty source gives an empty list.
		List<PayChannel> filteredList = new ArrayList<PayChannel>();
		for (int i = 0; i < list.size(); i++)
		{
			PayChannel channel = list.get(i);
			if (!dispatcher.isCashierMode() &&
					PayChannelHelper.isLimitedChannel(dispatcher.getContext(),channel))
			{
				continue;
			}
			if (PayChannelHelper.isChannelShown(dispatcher.getContext(), channel, dispatcher.getOrderInfo().getAmount())) {
				filteredList.add(channel);
			}
		}
		return filteredList;
	}

	/**
	 * 判断渠道是否可用，内部根据使用场景调用对应的判断方法
	 */
	public boolean isChannelEnabled(PayChannel channel)
	{

		// Outside cashier mode every channel counts as enabled, since the filters above already
		// removed limited channels in that mode.
		if (!dispatcher.isCashierMode())
		{
			return true;
		}
		// Direct pay checks the dispatcher's pay amount and also rejects channels that are
		// quota-exhausted or disabled; other flows check the order amount.
		if (dispatcher.isDirectPay())
		{
			if (isUnavailable(channel))
			{
				return false;
			}
			long amount = dispatcher.getPayAmount();
			// Limited channels use their own availability check in place of the plain amount
			// check.
			if (PayChannelHelper.isLimitedChannel(dispatcher.getContext(),channel))
			{
				return PayChannelHelper.isLimitedChannelAvailable(dispatcher.getContext(), channel, amount);
			}
			return PayChannelHelper.isAmountSupported(dispatcher.getContext(), channel, amount);
		}
		else
		{
			long amount = dispatcher.getOrderInfo().getAmount();
			if (PayChannelHelper.isLimitedChannel(dispatcher.getContext(),channel))
			{
				return PayChannelHelper.isLimitedChannelAvailable(dispatcher.getContext(), channel, amount);
			}
			return PayChannelHelper.isAmountSupported(dispatcher.getContext(), channel, amount);
		}
	}

	/**
	 * 检查渠道是否不可用
	 */
	private boolean isUnavailable(PayChannel channel)
	{
		return PayChannelHelper.isQuotaExhausted(dispatcher.getContext(), channel) || PayChannelHelper.isChannelDisabled(dispatcher.getContext(), channel);
	}

	/**
	 * 标识渠道是否是卡支付
	 */
	public boolean isCardPay(PayChannel channel)
	{

		// The constant is on the left of equals, so a null pay code returns false.
		if ("GameCardPay".equals(channel.getPayCode()) || "RechargeCardPay".equals(channel.getPayCode()))
		{
			return true;
		}
		return false;
	}

	public PayChannel findAliPay()
	{
		PayChannel channel = null;
		// The default channel is checked first, then the list in order; the first AliPay match is
		// returned, or null if there is none.
		if (getDefaultChannel() != null && getDefaultChannel().getPayCode().equals("AliPay"))
		{
			channel = getDefaultChannel();
		}

		if (channel == null && getChannels() != null)
		{
			for (int i = 0; i < getChannels().size(); i++)
			{
				if (getChannels().get(i).getPayCode().equals("AliPay"))
				{
					channel = getChannels().get(i);
					break;
				}
			}
		}
		return channel;
	}

	private PayChannel currentChannel;

	public PayChannel getCurrentChannel()
	{
		return currentChannel;
	}

	public void setCurrentChannel(PayChannel currentChannel)
	{
		this.currentChannel = currentChannel;
	}

	private PayChannel defaultChannel; // 默认充值方式

	public boolean hasDefaultChannel()
	{
		return defaultChannel != null;
	}

	public PayChannel getDefaultChannel()
	{
		return defaultChannel;
	}

	public void setDefaultChannel(PayChannel defaultChannel)
	{
		this.defaultChannel = defaultChannel;
	}

	private List<PayChannel> channels;

	public List<PayChannel> getChannels()
	{
		return channels;
	}

	public void setChannels(List<PayChannel> channels)
	{
		this.channels = channels;
	}

	private List<PayChannel> visibleChannels;

	public List<PayChannel> getVisibleChannels()
	{
		return visibleChannels;
	}

	public void setVisibleChannels(List<PayChannel> visibleChannels)
	{
		this.visibleChannels = visibleChannels;
	}


	/**
	 * 释放数据
	 */
	public void reset()
	{
		currentChannel = null;
		defaultChannel = null;
		// The lists are cleared before they are dropped, so a list handed out earlier through
		// getChannels or getVisibleChannels becomes empty too.
		if (channels != null)
		{
			channels.clear();
			channels = null;
		}
		if (visibleChannels != null)
		{
			visibleChannels.clear();
			visibleChannels = null;
		}
	}
}
