/*
 * Shows an adapter-backed AmazingListView as a focusable popup that closes on outside touches. The
 * build factory calls the constructor, which builds the list and installs it as the content.
 * Callers then set an adapter and a listener, and call showAsDropDown. Each show first resizes the
 * popup to the current anchor's width and to three times its height.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public class ListPopupWindow extends PopupWindow {

    /**
     * Multiplier on the anchor height: a 40px anchor gives a popup 120px tall.
     */
    private static final int MAX_ITEMS = 3;

    private Context mContext;
    private AmazingListView mAmazingListView;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    private ListPopupWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public static ListPopupWindow build(Context context) {
        return new ListPopupWindow(context);
    }

    private void initView() {
        setFocusable(true);
        setOutsideTouchable(true);
        buildAmazingListView();
    }

    private void buildAmazingListView() {
        mAmazingListView = new AmazingListView(mContext);
        if (mOnItemSelectedListener != null) {
            mAmazingListView.setOnItemSelectedListener(mOnItemSelectedListener);
        }
        setContentView(mAmazingListView);
    }

    public void setAdapter(ListAdapter adapter) {
        mAmazingListView.setAdapter(adapter);
    }

    private void setParam(View view) {
        // This reads the anchor's laid-out size, so before layout both values are 0 and the popup
        // gets zero size.
        setWidth(view.getWidth());
        setHeight(view.getHeight() * MAX_ITEMS);
    }

    @Override
    public void showAsDropDown(View anchor) {
        setParam(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setParam(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
        // the list is already built in the constructor, so pass the listener on to it
        if (mAmazingListView != null) {
            mAmazingListView.setOnItemSelectedListener(onItemSelectedListener);
        }
    }
}
