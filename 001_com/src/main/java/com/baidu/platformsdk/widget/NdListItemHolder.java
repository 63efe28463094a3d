/*
 * Holds one row's views and that row's current list position. PaginationAdapter.getView sets the
 * position on every bind, so a recycled row's click listener reports the row it shows now.
 */
package com.baidu.platformsdk.widget;

import android.view.View;

/**
 * 分页列表一行的视图持有者。行被点击时交给 PaginationAdapter.onItemClick(行号)。
 */
public abstract class NdListItemHolder {

    /**
     * Stays -1 until the adapter first binds this holder; clicks before that are ignored.
     */
    private int position = -1;

    public abstract void initView(View v);

    /**
     * 让这一行的点击通知适配器
     */
    public void applyClick(View row, final PaginationAdapter adapter) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= 0) {
                    adapter.onItemClick(position);
                }
            }
        });
    }

    void setPosition(int position) {
        this.position = position;
    }
}
