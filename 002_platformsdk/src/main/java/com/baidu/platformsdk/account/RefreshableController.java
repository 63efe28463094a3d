/*
 * Hosts a login screen with a tab strip over a ViewPager whose two pages are built once in
 * onInitView. When the network is available, the pager uses a two-tab adapter; otherwise it uses a
 * one-tab adapter that exposes only the page at position 0. refresh() repeats that choice and
 * tells the strip to rebuild its tabs. onResume picks the starting tab only when the controller is
 * first in the stack. Both adapters hand out the same page views, so each view is detached from
 * its old parent before it is added again.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.NetworkUtils;
import com.baidu.platformsdk.widget.PagerSlidingTabStrip;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.action.AccountActions;

/**
 * 带指示器的Tab页Controller
 */
public class RefreshableController extends ViewController {

	/**
	 * Bundle key whose int value, if present, sets the starting tab in onResume.
	 */
	public static final String KEY_INDEX = "bundle_key_index";

	public static final int TAB_BAIDU = 0;
	public static final int TAB_91 = 1;

	private PagerSlidingTabStrip tabStrip;
	private ImageView closeButton;
	private ViewPager viewPager;
	/**
	 * Both adapters share the two page objects; swapping adapters changes only the number of tabs.
	 */
	private PagerAdapter dualTabAdapter;
	private PagerAdapter singleTabAdapter;

	private BaiduLoginView pageBaidu;
	private AccountLoginPanel page91; // 91帐号登录面板

	public RefreshableController(ViewControllerManager manager) {
		super(manager);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View activityView = LayoutInflater.from(activity).inflate(
				ResourceUtils.getLayoutId(activity,
						"bdp_view_controller_account_login_91"), null);
		tabStrip = (PagerSlidingTabStrip) activityView.findViewById(ResourceUtils
				.getViewId(activity, "pstsTitle"));
		closeButton = (ImageView) activityView.findViewById(ResourceUtils.getViewId(
				activity, "imgClose"));
		viewPager = (ViewPager) activityView.findViewById(ResourceUtils.getViewId(
				activity, "vpView"));
		return activityView;
	}

	@Override
	protected void onInitView(Activity activity, View controllerView) {
		pageBaidu = new BaiduLoginView(this, false);
		page91 = new AccountLoginPanel(this, true);

		dualTabAdapter = new TitlePagerAdapter(true);
		singleTabAdapter = new TitlePagerAdapter(false);

        // Without a network the pager gets a single tab, so only the first page can be reached.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            viewPager.setAdapter(dualTabAdapter);
        } else {
            viewPager.setAdapter(singleTabAdapter);
        }

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// 切换页面时隐藏键盘
				getViewControllerManager().hideSoftInput();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tabStrip.setViewPager(viewPager);
		tabStrip.setIndicatorColor(Color.rgb(40, 123, 243));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityFromController();
			}
		});
	}

	@Override
	protected void onResume(boolean firstInStack, Bundle data) {
		super.onResume(firstInStack, data);
		// Later resumes keep whatever tab the user left open; a bundle index is used as given,
		// otherwise login type 0 picks tab 0 and any other type picks tab 1, which ViewPager
		// clamps to 0 under the one-tab adapter.
		if (firstInStack) {
			if (data != null && data.containsKey(KEY_INDEX)) {
				viewPager.setCurrentItem(data.getInt(KEY_INDEX));
			} else {
				if (AccountActions.getLoginType(getContext()) == 0) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(1);
				}
			}
		}
	}

	public void refresh() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
			viewPager.setAdapter(dualTabAdapter);
		} else {
			viewPager.setAdapter(singleTabAdapter);
		}
		// The strip builds its tabs from the adapter's count and titles, so it must be told after
		// the adapter is swapped.
		tabStrip.notifyDataSetChanged();
	}

	private class TitlePagerAdapter extends PagerAdapter {

		private String[] titles;

		public TitlePagerAdapter(boolean bFullTabs) {
			// Example: false gives a one-element array, so getCount returns 1 and only position 0
			// is ever instantiated.
			titles = new String[bFullTabs ? 2 : 1];
			titles[0] = getContext().getString(
					ResourceUtils.getStringId(getContext(),
							"bdp_account_login_title_baidu"));
			if (bFullTabs) {
				titles[1] = getContext().getString(
						ResourceUtils.getStringId(getContext(),
								"bdp_account_login_title_91"));
			}
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view itself serves as the key object returned by instantiateItem.
			return arg0 == arg1;
		}

		/**
		 * Views are left attached so the same page objects can be reused by either adapter;
		 * instantiateItem detaches them when needed.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			if (position == 0) {
				view = pageBaidu.getView();
			} else {
				view = page91.getView();
			}

			// A view may still be attached from the previous adapter, and adding a child that
			// already has a parent throws IllegalStateException.
			if (view.getParent() != null) {
				// 已有父容器时先移除
				viewPager.removeView(view);
			}

			container.addView(view);
			return view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}
