/*
 * Hosts a ViewControllerManager inside the bdp_paycenter_main container of a transparent,
 * screen-sized window that does not close on outside touches. The manager is created once the
 * layout exists and is shared through getViewControllerManager. Back presses go to it first, and
 * the activity's default back handling runs only when it does not consume them. On each
 * configuration change the container padding and window size are recomputed and the manager is
 * told about the new orientation.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

@SuppressLint("NewApi")
public class TaskActivity extends LoginWatchActivity {

    private ViewControllerManager controllerManager;
    private ViewGroup contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists only from API 11, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        setContentView(ResourceHelper.getLayout(this, "bdp_paycenter_blank"));
        contentContainer = ((ViewGroup) findViewById(ResourceHelper.getId(this, "bdp_paycenter_main")));
        // Must run after setContentView, because the container it wraps comes from the inflated
        // layout.
        controllerManager = ViewControllerManager.newInstance(this, contentContainer);

        adjustLayout();
        // Replaces the screen-pixel size that adjustLayout just set with MATCH_PARENT for the
        // initial window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(ResourceHelper.getColor(getBaseContext(), "bdp_transparent"));
    }

    private void adjustLayout() {

        int currentOrientation = DisplayUtils.getOrientation(getBaseContext());
        int padding = DisplayUtils.dpToPx(getBaseContext(), 0.0F);

        int mWidth = DisplayUtils.getScreenWidth(this);
        int mHeight = DisplayUtils.getScreenHeight(this);
        // The values 1 and 0 are compared as returned by DisplayUtils.getOrientation; any other
        // value leaves the padding untouched.
        if (currentOrientation == 1) {
            contentContainer.setPadding(padding, padding / 2, padding, padding / 2);
        } else if (currentOrientation == 0) {
            contentContainer.setPadding(padding / 2, padding, padding / 2, padding);
        }
        getWindow().setLayout(mWidth, mHeight);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int padding = DisplayUtils.dpToPx(getBaseContext(), 0.0F);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentContainer.setPadding(padding, padding / 2, padding, padding / 2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentContainer.setPadding(padding / 2, padding, padding / 2, padding);
        }
        int mWidth = DisplayUtils.getScreenWidth(this);
        int mHeight = DisplayUtils.getScreenHeight(this);
        getWindow().setLayout(mWidth, mHeight);
        // Lets the controllers react once padding and window size have been updated.
        controllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        // A true result means the manager consumed the press; only false lets the activity's
        // default back handling run.
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }
}
