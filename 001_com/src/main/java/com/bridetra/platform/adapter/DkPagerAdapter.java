/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each view is both the page and its key
 * object: it is added to the container when the pager asks for it and removed when destroyed.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager given as a ready list of views (the exit dialog's game pages).
 */
public class DkPagerAdapter extends PagerAdapter {

    private List<View> mPages;

    private Context mContext;

    public DkPagerAdapter(List<View> pages, Context context) {
        mPages = pages;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return mPages == null ? 0 : mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove it before the pager can add
        // the same view again later.
        View page = mPages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
