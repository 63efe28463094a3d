/*
 * A plain ListView subclass that adds no behaviour of its own. Its three constructors pass their
 * arguments straight to ListView, so it can be created from code or inflated from layout XML, with
 * or without a default style.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the sdk's paged lists (bills, dropdowns). Paging itself is done by the adapter.
 */
public class AmazingListView extends ListView {

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
