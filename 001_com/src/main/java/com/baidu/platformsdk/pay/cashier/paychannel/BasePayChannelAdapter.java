/*
 * Defines what a channel list view reads for each row: how many rows, the icon key, name, mark,
 * enabled state and channel, the click handling, and a column count. Icon resource IDs are looked
 * up here from the subclass's icon key using the stored Context. The label defaults to the display
 * name.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.resource.ResourceHelper;

public abstract class BasePayChannelAdapter
{
	/**
	 * Used for resource lookups in getIconResId and handed to subclasses through getContext.
	 */
	private Context context;

	public BasePayChannelAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * 获取列表中的条目个数
	 */
	public abstract int getCount();

	/**
	 * 获取条目小图标的KEY
	 */
	public abstract String getIconKey(int index);

	/**
	 * 获取条目小图标资源ID
	 */
	public int getIconResId(int index) {
		// The key comes from the subclass, so any key the subclass returns goes straight to
		// ResourceHelper.
		return ResourceHelper.getDrawableId(context, getIconKey(index));
	}

	/**
	 * 获取条目小标题名称
	 */
	public abstract String getDisplayName(int index);

	/**
	 * 获取条目小标题，内部调用getDisplayName
	 * @return getDisplayName
	 */
	public String getLabel(int index)
	{
		return this.getDisplayName(index);
	}

	/**
	 * 同一行显示的条目个数
	 */
	public abstract int getColumnCount();

	/**
	 * 条目被点击
	 */
	public abstract void onItemClick(int index);

	/**
	 * 条目是否可以点击
	 */
	public abstract boolean isItemEnabled(int index);

	/**
	 * 获取条目对应的标志
	 */
	public abstract int getMarkResId(int index);

	public Context getContext() {
		return context;
	}

	/**
	 * 获取条目对应的支付渠道
	 */
	public abstract PayChannel getChannel(int index);

}
