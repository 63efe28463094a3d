/*
 * Keeps the rows of every page loaded so far and drives the loading. requestNextPage marks a load
 * as in flight and asks the subclass for page loadedPage + 1. The subclass reports back through
 * onReceiveSuccess or onReceiveFail. getView triggers the next request when the last row is bound.
 * The loading flag keeps a single request in flight, and hasMore stops requests after the last
 * page.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载的列表适配器。startLoad() 从第 1 页开始请求，子类在 onNextPageRequested 里发请求，
 * 结果交回 onReceiveSuccess / onReceiveFail；列表显示到最后一行时请求下一页，直到某一页
 * hasMorePage 为 false。每次收到结果后用 onEmptyView 告知列表是否为空。
 */
public abstract class PaginationAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> items = new ArrayList<Object>();
    /**
     * The number of pages received so far; the next request asks for this plus one, so the first
     * request is for page 1.
     */
    private int loadedPage;
    private boolean hasMore = true;
    private boolean loading;

    public PaginationAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NdListItemHolder holder;
        if (convertView == null) {
            convertView = inflateView();
            holder = initHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder stored as the view's tag. unbindData lets the
            // subclass clear what the old row showed before the new data is bound.
            holder = (NdListItemHolder) convertView.getTag();
            unbindData(holder);
        }
        // The position is set before binding, so the row's click handler reports the row it shows
        // now.
        holder.setPosition(position);
        bindData(position, items.get(position), holder);
        // Binding the last row is the only trigger for further pages. For example, with 20 rows
        // loaded, showing row 19 requests page 2 if page 1 said there is more.
        if (position == items.size() - 1 && hasMore && !loading) {
            requestNextPage();
        }
        return convertView;
    }

    /**
     * 清空列表，从第 1 页重新加载
     */
    public void startLoad() {
        items.clear();
        loadedPage = 0;
        hasMore = true;
        // Notifying before the request lets the list drop the old rows even while the reply is
        // pending.
        notifyDataSetChanged();
        requestNextPage();
    }

    private void requestNextPage() {
        loading = true;
        onNextPageRequested(loadedPage + 1);
    }

    /**
     * 一页数据到了
     */
    protected void onReceiveSuccess(Object result) {
        loading = false;
        // The counter moves only on success, so after onReceiveFail the same page number is
        // requested again.
        loadedPage++;
        hasMore = hasMorePage(result);
        // A null parse result adds no rows but still counts as a received page.
        List page = parse(result);
        if (page != null) {
            items.addAll(page);
        }
        notifyDataSetChanged();
        onEmptyView(items.isEmpty());
    }

    /**
     * 这一页没取到；再次显示到最后一行时重试
     */
    protected void onReceiveFail() {
        loading = false;
        onEmptyView(items.isEmpty());
    }

    /**
     * 一行被点击
     */
    public void onItemClick(int position) {
    }

    protected abstract View inflateView();

    protected abstract NdListItemHolder initHolder(View v);

    protected abstract void bindData(int position, Object item, NdListItemHolder holder);

    protected abstract void unbindData(NdListItemHolder holder);

    protected abstract boolean hasMorePage(Object result);

    protected abstract List parse(Object result);

    protected abstract void onNextPageRequested(int page);

    protected abstract void onEmptyView(boolean isEmpty);
}
