/*
 * Places children left to right and wraps to a new row when the next child would pass the width,
 * with an 8dp gap between children and between rows. onMeasure and onLayout run the same wrapping
 * walk over visible children, so a change to the wrap rule must be made in both. Selection state
 * is kept apart from layout.
 */
package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局，用来排预设金额。setViewClickBg 把某个子 View 标成选中（其余取消选中），
 * getSelectIndex 返回选中的序号，没有选中时为 -1。
 */
public class BDPFlowLayout extends ViewGroup {

    private int selectIndex = -1;
    private int spacing;

    public BDPFlowLayout(Context context) {
        super(context);
        init(context);
    }

    public BDPFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 8dp converted to pixels and truncated; at density 2.75 this is 22 px.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, rows never wrap and the measured width is the widest row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 test keeps a child wider than the whole line on a row of its own instead
            // of wrapping before anything is placed. With maxWidth 300, spacing 20 and children
            // 120 wide, the first child ends at x 140 and the second at 280, and the third wraps
            // because 280 + 120 > 300.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + spacing;
            // x already includes a trailing gap, which is taken off before the comparison.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, h);
        }
        height += lineHeight;
        int width = unbounded ? widest : maxWidth;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * 选中第 index 个子 View；超出范围时全部取消选中
     */
    public void setViewClickBg(int index) {
        // Indexes count all children, GONE ones included. An out-of-range index, or the -1 that
        // indexOfChild gives for a view that is not a child, clears every selection.
        selectIndex = (index >= 0 && index < getChildCount()) ? index : -1;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selectIndex);
        }
    }

    public void setViewClickBg(View view) {
        setViewClickBg(indexOfChild(view));
    }

    public int getSelectIndex() {
        return selectIndex;
    }
}
