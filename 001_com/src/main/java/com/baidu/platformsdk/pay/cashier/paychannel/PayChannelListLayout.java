/*
 * Builds a vertical list of PayChannelItem rows from a BasePayChannelAdapter, one full-width item
 * per row. Each item is tagged with its PayChannel so findItem can locate it later. setAdapter
 * builds the rows at once, and refresh removes all rows and rebuilds them so that enabled state
 * and marks are read from the adapter again. A click on an enabled item makes the view unclickable
 * for one second on a main-thread Handler and passes the index to the adapter.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.utils.DisplayUtils;

public class PayChannelListLayout
    extends LinearLayout
{

    private Context context;

    private BasePayChannelAdapter adapter;

    /**
     * Overwritten from the adapter on each build.
     */
    private int columns = 2;

    private Handler handler;

    public PayChannelListLayout(Context context) {
        super(context);
        init(context);
    }

    public PayChannelListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Bound to the main looper so the callbacks that make items clickable again run on the UI
        // thread.
        this.handler = new Handler(this.context.getMainLooper());
    }

    public void setAdapter(BasePayChannelAdapter adapter) {
        this.adapter = adapter;
        // Calling setAdapter again adds rows after the existing ones without removing them;
        // refresh removes them first.
        buildLayout();
    }

    public void refresh() {
        removeAllViews();
        buildLayout();
    }

    private void buildLayout() {
        // With no adapter nothing is added, so refresh then leaves the view empty.
        if (this.adapter == null) {
            return;
        }
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        columns = adapter.getColumnCount();
        int itemCount = adapter.getCount();

        // One row per item whatever the column count: 5 channels give 5 rows.
        for (int i = 0; i < itemCount; i++) {

            LinearLayout line = new LinearLayout(context);
            line.setGravity(Gravity.CENTER);
            line.setOrientation(LinearLayout.HORIZONTAL);
            // 一行一个 item，并且宽度填满
            createFullWidthItem(line, i);
            addView(line, lpRow);
        }
    }

    /**
     * 根据显示的支付渠道，查找对应的View
     * 
     * @param channel
     *            支付渠道
     * @return PayChannelItem or null，如果找不到
     */
    public PayChannelItem findItem(PayChannel channel) {
        // Assumes every child is a LinearLayout row, as buildLayout adds; matching is by identity
        // against the tag set from adapter.getChannel.
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout line = (LinearLayout) getChildAt(i);
            if (line.getChildCount() == 0) {
                continue;
            }
            for (int j = 0; j < line.getChildCount(); j++) {
                View view = line.getChildAt(j);
                if (view instanceof PayChannelItem) {
                    PayChannelItem item = (PayChannelItem) view;
                    if (item.getTag() == channel) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    private PayChannelItem createColumnItem(LinearLayout line, int itemIndex, boolean leftNotLast) {

        PayChannelItem item = new PayChannelItem(context);
        // Width MATCH_PARENT with weight 1.0 makes items in one row share its width equally.
        LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(
        // 宽度占满一半
            LinearLayout.LayoutParams.MATCH_PARENT,
            // 高度自动填充
            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // A 2dp gap converted to pixels for the screen density; the inner side faces the
        // neighbouring item.
        int margin = DisplayUtils.dip2px(context, 2.0f);
        if (leftNotLast) {
            // 显示左边的Item
            lpItem.setMargins(0, margin, margin, margin);
        }
        else {
            // 显示右边的Item
            lpItem.setMargins(margin, margin, 0, margin);
        }

        // Index -1 gives an invisible placeholder that still takes up space, keeping columns
        // aligned.
        if (itemIndex != -1) {

            boolean enabled = adapter.isItemEnabled(itemIndex);
            item.setData(adapter.getIconResId(itemIndex), adapter.getLabel(itemIndex), enabled);
            // 显示打折、返利标记
            item.setMark(adapter.getMarkResId(itemIndex));

            // Disabled items get no click listener, so taps on them do nothing here.
            if (enabled) {
                item.setOnClickListener(new OnPayChannelItemClickListener(itemIndex));
            }

            item.setTag(adapter.getChannel(itemIndex));
        }
        else {

            item.setVisibility(View.INVISIBLE);
            item.setTag(null);
        }

        line.addView(item, lpItem);
        return item;
    }

    private PayChannelItem createFullWidthItem(LinearLayout line, int itemIndex) {
        PayChannelItem item = new PayChannelItem(context);
        LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(
            // 宽度填满整个一行
            LinearLayout.LayoutParams.MATCH_PARENT,
            // 高度固定 48dp
            DisplayUtils.dip2px(context, 48f));
        if (itemIndex != -1) {

            boolean enabled = adapter.isItemEnabled(itemIndex);
            item.setData(adapter.getIconResId(itemIndex), adapter.getLabel(itemIndex), enabled);
            // 显示打折、返利标记
            item.setMark(adapter.getMarkResId(itemIndex));

            if (enabled) {
                item.setOnClickListener(new OnPayChannelItemClickListener(itemIndex));
            }

            item.setTag(adapter.getChannel(itemIndex));
        }
        else {
            // 填充不可见样式的View，保证对齐
            item.setVisibility(View.INVISIBLE);
            item.setTag(null);
        }

        // Only the item at the adapter's last index is flagged; with 5 items that is index 4.
        if (itemIndex == adapter.getCount() - 1) {
            item.setLastItem();
        }

        line.addView(item, lpItem);
        return item;
    }

    private class OnPayChannelItemClickListener
        implements OnClickListener
    {

        private int position;

        public OnPayChannelItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(final View view) {
            // 置为不可点，一秒后再回复点击
            view.setClickable(false);
            // Repeat taps within 1000 ms are ignored, while the adapter is still called once
            // straight away below.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    view.setClickable(true);
                }
            }, 1000);

            // The adapter is read at click time, so after a later setAdapter the stored index goes
            // to the new adapter.
            if (adapter != null) {
                adapter.onItemClick(position);
            }
        }

    }

}
