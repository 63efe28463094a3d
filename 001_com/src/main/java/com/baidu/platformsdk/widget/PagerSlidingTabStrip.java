/*
 * Draws a row of equal-width tab labels above a ViewPager and keeps them in step with it.
 * setViewPager registers a page listener and builds the tabs. The listener records the page and
 * scroll fraction on every scroll, and onDraw uses that fraction to slide the underline between
 * the current tab and the next. Text colours are refreshed when a page is selected and when
 * scrolling settles, while the underline is redrawn on every scroll callback.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab titles over a ViewPager. One tab per page, titled by the adapter's getPageTitle, the tabs
 * share the width equally; the current tab is drawn in the indicator color with a line under it.
 * A click on a tab turns the pager to that page. Call notifyDataSetChanged after the pager gets a
 * new adapter or the page count changes.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int DEFAULT_TEXT_COLOR = Color.rgb(0x66, 0x66, 0x66);

	/**
	 * The single child this HorizontalScrollView holds. Tabs are added to it by index, so child i
	 * always corresponds to page i.
	 */
	private final LinearLayout tabsContainer;

	private final Paint indicatorPaint = new Paint();

	private ViewPager pager;

	private int indicatorColor = Color.rgb(0x28, 0x7b, 0xf3);

	private int indicatorHeight;

	private int currentPosition;

	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport stretches the container to the strip's full width so the weight-1 tabs
		// share all of it. setWillNotDraw(false) makes sure onDraw runs, since the underline is
		// painted there rather than by a child.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// 2 dp converted to pixels, for example 6 px at a density of 3.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The adapter must be set on the pager before this call, because the tabs are built from
		// it right away.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		updateTabStyles();
		invalidate();
	}

	public int getIndicatorColor() {
		return indicatorColor;
	}

	/**
	 * Rebuilds the tabs from the pager's current adapter.
	 */
	public void notifyDataSetChanged() {
		// Old tabs are always removed first, so with no pager the strip ends up empty.
		tabsContainer.removeAllViews();
		if (pager == null) {
			return;
		}
		PagerAdapter adapter = pager.getAdapter();
		// A pager whose adapter has been removed yields zero tabs instead of failing.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty label, so the tab still takes its share of the width.
			addTab(i, title == null ? "" : title);
		}
		// Puts the underline back under the pager's current page, with no drag offset.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
		invalidate();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only changes the page; the page listener then updates the colours and the
				// underline.
				pager.setCurrentItem(position);
			}
		});
		// Width 0 with weight 1 splits the container evenly, for example three tabs in a 900 px
		// strip get 300 px each.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		// With no pager, -1 matches no index, so every tab gets the default colour.
		int selected = pager == null ? -1 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == selected ? indicatorColor : DEFAULT_TEXT_COLOR);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = tabsContainer.getChildCount();
		// Skips drawing when there are no tabs, or when the recorded position has no tab, for
		// example after the adapter shrank but before the tabs were rebuilt.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabCount) {
			return;
		}
		final int height = getHeight();
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		// Slides the line towards the next tab while the pager is being dragged.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// A linear blend between the two tabs. With offset 0.25, the current tab at 0..300 and
			// the next at 300..600, the line spans 75..375.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}

		indicatorPaint.setColor(indicatorColor);
		// Drawn along the bottom edge of the strip, indicatorHeight pixels tall.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a drag, position is the left one of the two visible pages, so a growing
			// offset always moves the line towards the next tab.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				// Once scrolling stops, the offset is cleared so the line sits exactly under the
				// selected tab.
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				updateTabStyles();
				invalidate();
			}
		}
	}
}
