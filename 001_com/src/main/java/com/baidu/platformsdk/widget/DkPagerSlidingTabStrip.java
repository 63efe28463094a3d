/*
 * Adds nothing to PagerSlidingTabStrip. Each constructor forwards to the matching parent
 * constructor, so drawing, tab building and pager syncing are all inherited unchanged.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the DK (Bridetra) + Baidu login screen. It is the same strip as
 * PagerSlidingTabStrip, under the class name its layout uses.
 */
public class DkPagerSlidingTabStrip extends PagerSlidingTabStrip {

	public DkPagerSlidingTabStrip(Context context) {
		super(context);
	}

	public DkPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DkPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
