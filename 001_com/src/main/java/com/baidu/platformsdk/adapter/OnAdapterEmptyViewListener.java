/*
 * Lets a paged list tell its page whether to show the list or the empty hint.
 */
package com.baidu.platformsdk.adapter;

/**
 * 分页列表的数据是否为空：为空时页面显示空提示，否则显示列表
 */
public interface OnAdapterEmptyViewListener {
    void onEmptyView(boolean empty);
}
