/*
 * Builds one row of the channel list in code: a vertical container holding a horizontal row (icon,
 * weighted label, optional mark) and a one-pixel divider. Callers set the row up after
 * construction: setData fills and greys it, setMark toggles the badge, and setLastItem drops the
 * divider.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * 渠道列表的一行：图标、名称和角标（打折、返利等），行下有分隔线，最后一行没有。
 * 不可用的渠道变灰。
 */
public class PayChannelItem extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;
    private ImageView markView;
    private View divider;

    public PayChannelItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dip2px(context, 12f);
        row.setPadding(padding, 0, padding, 0);
        iconView = new ImageView(context);
        int iconSize = DisplayUtils.dip2px(context, 28f);
        row.addView(iconView, new LayoutParams(iconSize, iconSize));
        labelView = new TextView(context);
        labelView.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 lets the label take all the space left between icon and mark, so a
        // long name is squeezed instead of pushing the mark out.
        row.addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        markView = new ImageView(context);
        markView.setVisibility(GONE);
        row.addView(markView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the row's height follow the height the parent gives the
        // item, less the divider.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        // The divider is 1 pixel, not 1 dip, so it stays a hairline at every density.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setData(int iconResId, String label, boolean enabled) {
        // A zero id keeps whatever icon was set before instead of clearing it.
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
        labelView.setText(label);
        setEnabled(enabled);
        labelView.setEnabled(enabled);
        // Disabled rows are drawn at 40% opacity; the label is also disabled so its text colour
        // state can change with it.
        setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * @param markResId 角标图片，0 为没有角标
     */
    public void setMark(int markResId) {
        if (markResId == 0) {
            markView.setVisibility(GONE);
        } else {
            markView.setImageResource(markResId);
            markView.setVisibility(VISIBLE);
        }
    }

    public void setLastItem() {
        // Nothing here shows the divider again, so a reused item stays without one after this
        // call.
        divider.setVisibility(GONE);
    }

    public String getLabel() {
        return labelView.getText().toString();
    }
}
