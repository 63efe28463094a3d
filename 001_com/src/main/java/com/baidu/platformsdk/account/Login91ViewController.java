/*
 * Runs a tabbed login screen: a ViewPager of login pages, tied to a sliding tab strip and a close
 * button. onCreateView inflates the layout and finds the widgets. onInitView then builds both page
 * views and two adapters, one with two pages and one with only the first, and picks one by whether
 * inner login is enabled. onResume picks the starting page from the bundle or the stored login
 * type, and refreshAdapter repeats the adapter choice later. Both adapters hand out the same two
 * page view objects, so a page view is detached before it is added again.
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

import com.baidu.platformsdk.account.BaiduLoginView;
import com.baidu.platformsdk.account.AccountLoginPanel;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.AccountSettings;
import com.baidu.platformsdk.widget.PagerSlidingTabStrip;

public class Login91ViewController extends ViewController {

    /**
     * The int stored under this key goes straight to setCurrentItem in onResume, so it should be
     * INDEX_BAIDU or INDEX_91; only INDEX_BAIDU exists when inner login is off.
     */
    public static final String BUNDLE_KEY_INDEX = "bundle_key_index";
    public static final int INDEX_BAIDU = 0;

    public static final int INDEX_91 = 1;

    private PagerSlidingTabStrip pstsTitle;
    private ImageView imgClose;
    private ViewPager vpView;

    private BaiduLoginView baiduLoginController;
    private AccountLoginPanel byLoginController;

    /**
     * Both adapters are built once in onInitView and swapped by refreshAdapter; neither creates
     * views of its own.
     */
    private PagerAdapter adapterOpen91;
    private PagerAdapter adapterNotOpen91;
    public Login91ViewController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);

    }

    @Override
    protected View onCreateView(Activity context) {
        View view = LayoutInflater.from(context).inflate(
                ResourceHelper.getLayoutId(context, "bdp_view_controller_account_login_91"), null);

        pstsTitle = (PagerSlidingTabStrip) view.findViewById(ResourceHelper.getId(context, "pstsTitle"));
        imgClose = (ImageView) view.findViewById(ResourceHelper.getId(context, "imgClose"));
        vpView = (ViewPager) view.findViewById(ResourceHelper.getId(context, "vpView"));

        return view;
    }

    @Override
    protected void onInitView(Activity context, View rootView) {
        baiduLoginController = new BaiduLoginView(this, false);
        byLoginController = new AccountLoginPanel(this, true);

        adapterOpen91 = new MyPagerAdapter(true);
        adapterNotOpen91 = new MyPagerAdapter(false);
        
        // With inner login enabled the pager shows both pages; otherwise it shows only the first
        // page.
        if (AccountSettings.isInnerLoginEnabled(getContext())) {
            vpView.setAdapter(adapterOpen91);
        }
        else {
            vpView.setAdapter(adapterNotOpen91);
        }
        
        vpView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Hides the keyboard on each tab switch, so it does not stay open over the newly
                // shown page.
                getViewControllerManager().hideSoftInput();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The strip reads its tab titles from the pager's current adapter, so the adapter must be
        // set before this call.
        pstsTitle.setViewPager(vpView);
        pstsTitle.setIndicatorColor(Color.rgb(0x28, 0x7b, 0xf3));

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
    }

    @Override
    protected void onResume(boolean resultResume, Bundle bundle) {
        super.onResume(resultResume, bundle);

        // A page is chosen only when resultResume is true. A bundle index wins; failing that,
        // login type 0 selects the first page and any other type the second. For example, stored
        // type 1 with no bundle key gives INDEX_91.
        if (resultResume) {
            if (bundle != null && bundle.containsKey(BUNDLE_KEY_INDEX)) {
                int index = bundle.getInt(BUNDLE_KEY_INDEX);
                vpView.setCurrentItem(index);
            }
            else if (AccountActions.getLoginType(getContext()) == 0){
                vpView.setCurrentItem(INDEX_BAIDU);
            }
            else{
                vpView.setCurrentItem(INDEX_91);
            }
        }
    }

    /**
     * Re-checks the inner-login setting and swaps adapters. notifyDataSetChanged then makes the
     * strip rebuild its tabs for the new page count, for example from 2 tabs to 1.
     */
    public void refreshAdapter() {
        if (AccountSettings.isInnerLoginEnabled(getContext())) {
            vpView.setAdapter(adapterOpen91);
        }
        else {
            vpView.setAdapter(adapterNotOpen91);
        }
        
        pstsTitle.notifyDataSetChanged();
    }
    
    private class MyPagerAdapter extends PagerAdapter {

        private String[] titles;

        /**
         * The array length (2 or 1) is the page count, and position 1 gets a title only when
         * isOpen91 is true.
         */
        public MyPagerAdapter(boolean isOpen91) {
            if (isOpen91) {
                titles = new String[2];
            }
            else {
                titles = new String[1];
            }

            titles[0] = getContext().getString(
                    ResourceHelper.getStringId(getContext(), "bdp_account_login_title_baidu"));
            
            if (isOpen91) {
            titles[1] = getContext().getString(
                    ResourceHelper.getStringId(getContext(), "bdp_account_login_title_91"));
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Left empty so the shared page views are kept, not torn down, when they leave the pager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View childView = null;
            // Position 0 maps to the first login view and any other position to the second panel.
            if (position == 0) {
                childView = baiduLoginController.getView();
            }
            else {
                childView = byLoginController.getView();
            }
           
            // A reused view may still be attached from an earlier adapter, since destroyItem
            // leaves it in place. addView throws on a view that already has a parent, so it is
            // removed from the pager first.
            if (childView.getParent() != null) {
                vpView.removeView(childView);
            }
            
            container.addView(childView);
            
            return childView;
        }
    }
}
