/*
 * Shows login panels as pages of a ViewPager with a sliding tab strip: Baidu always, and Bridetra
 * when inner login is enabled. Two adapters are built once in onInitView, one with both titles and
 * one Baidu-only. The inner-login setting picks which one is attached, both at start and whenever
 * refresh is called. On the first resume, the initial tab comes from a saved index or from the
 * last login type. Both pages reuse single view instances, which the adapter detaches and
 * reattaches as needed.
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
import com.baidu.platformsdk.widget.DkPagerSlidingTabStrip;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.utils.AccountSettings;
import com.baidu.platformsdk.action.AccountActions;

/**
 * Tabbed login screen. The Baidu tab is always present; the Bridetra tab exists only when inner login
 * is enabled. Tab positions match TAB_BAIDU and TAB_BRIDETRA.
 */
public class LoginTabController extends ViewController {

    /**
     * Bundle key for the tab index that onResume reads from the saved state.
     */
    public static final String KEY_INDEX = "bundle_key_index";
    public static final int TAB_BAIDU = 0;
    public static final int TAB_BRIDETRA = 1;

    private ImageView closeButton;
    private ViewPager viewPager;
    private DkPagerSlidingTabStrip tabStrip;
    private AccountLoginView bridetraLoginView;
    private BaiduLoginView baiduLoginView;
    /**
     * Both adapters show the same two panel views; only their page count and titles differ.
     */
    private PagerAdapter loginPagerAdapter;
    private PagerAdapter baiduOnlyPagerAdapter;

    public LoginTabController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(ResourceUtils.getLayoutId(activity, "bdp_view_controller_account_login_dk"), null);

        tabStrip = (DkPagerSlidingTabStrip) v.findViewById(ResourceUtils.getId(activity, "pstsTitle"));
        closeButton = (ImageView) v.findViewById(ResourceUtils.getId(activity, "imgClose"));
        viewPager = (ViewPager) v.findViewById(ResourceUtils.getId(activity, "vpView"));
        return v;
    }

    @Override
    protected void onInitView(Activity activity, View v) {
        bridetraLoginView = new AccountLoginView(this, true);
        baiduLoginView = new BaiduLoginView(this,false);
        loginPagerAdapter = new TabPagerAdapter(true);
        baiduOnlyPagerAdapter = new TabPagerAdapter(false);

        if (AccountSettings.isInnerLoginEnabled(getContext())) {
            viewPager.setAdapter(loginPagerAdapter);
        } else {
            viewPager.setAdapter(baiduOnlyPagerAdapter);
        }

        // Hides the soft keyboard on each page change, so a keyboard opened for one tab's fields
        // does not stay up over the other tab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                getViewControllerManager().hideSoftInput();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        tabStrip.setViewPager(viewPager);
        // Indicator color is RGB 40, 123, 243.
        tabStrip.setIndicatorColor(Color.rgb(40, 123, 243));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
    }

    @Override
    protected void onResume(boolean created, Bundle savedInstanceState) {
        super.onResume(created, savedInstanceState);

        if (created) {
            // Prefers a saved tab index. Otherwise the last login mode picks the tab: 0 selects
            // Baidu, any other value selects Bridetra. With the Baidu-only adapter, ViewPager clamps
            // index 1 to the single page.
            if (savedInstanceState != null && savedInstanceState.containsKey(KEY_INDEX)) {
                viewPager.setCurrentItem(savedInstanceState.getInt(KEY_INDEX));
            } else {
                int last_mode = AccountActions.getLoginType(getContext());
                if (last_mode == 0) {
                    viewPager.setCurrentItem(TAB_BAIDU);
                } else {
                    viewPager.setCurrentItem(TAB_BRIDETRA);
                }
            }
        }
    }

    /**
     * Re-applies the inner-login setting by swapping adapters, then tells the tab strip to rebuild
     * its tabs for the new page count.
     */
    public void refresh() {
        if (AccountSettings.isInnerLoginEnabled(getContext())) {
            viewPager.setAdapter(loginPagerAdapter);
        } else {
            viewPager.setAdapter(baiduOnlyPagerAdapter);
        }
        tabStrip.notifyDataSetChanged();
    }

    private class TabPagerAdapter extends PagerAdapter {

        /**
         * Its length is the page count: 2 with inner login, otherwise 1.
         */
        private String[] pageTitles;

        public TabPagerAdapter(boolean showInnerLogin) {
            pageTitles = new String[showInnerLogin ? 2 : 1];
            pageTitles[0] = getContext().getString(ResourceUtils.getStringId(getContext(), "bdp_account_login_title_baidu"));

            if (showInnerLogin) {
                pageTitles[1] = getContext().getString(ResourceUtils.getStringId(getContext(), "bdp_account_login_title_dk"));
            }
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        /**
         * Left empty, so page views are never removed here and stay available for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v;
            // Position 0 is Baidu; any other position is Bridetra.
            if (position == TAB_BAIDU) {
                v = baiduLoginView.getView();
            } else {
                v = bridetraLoginView.getView();
            }
            // A View can have only one parent. If the view is still attached, for example after
            // refresh swapped adapters, it is removed from the pager before being added to the
            // container.
            if (v.getParent() != null) {
                viewPager.removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

    }
}
