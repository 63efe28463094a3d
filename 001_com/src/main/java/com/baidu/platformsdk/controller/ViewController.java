/*
 * Each controller keeps the bundle and back flag the manager sets, lazily creates at most one
 * loading dialog, and forwards navigation and activity results to its manager, so it needs a
 * manager that holds an activity. onResumeWrapper compares the configuration orientation with the
 * one seen at the previous resume and fires onScreenOrientationChanged before onResume when it
 * differs.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.baidu.platformsdk.widget.LoadingDialog;

/**
 * One screen of an sdk activity. The ViewControllerManager stacks controllers and drives their
 * lifecycle: setBundle, onCreateView, onInitView and onResume on show, onPause when hidden or
 * popped, onDestory when popped.
 */
public abstract class ViewController {

    /**
     * Protected so subclasses can reach the manager directly; every navigation method below
     * delegates to it.
     */
    protected ViewControllerManager manager;

    private Bundle bundle;

    private boolean canGoBack;

    /**
     * Created on the first loadStatusShow and released in onDestory.
     */
    private LoadingDialog loadingDialog;

    /**
     * Orientation seen at the last resume, 0 before the first one.
     */
    private int lastOrientation;

    public ViewController(ViewControllerManager manager) {
        this.manager = manager;
    }

    /**
     * Called when the controller is first shown; the returned view is then passed to onInitView.
     */
    protected abstract View onCreateView(Activity activity);

    protected void onInitView(Activity activity, View view) {
    }

    /**
     * @param firstResume true on the first show, false on a return to this controller
     * @param data the bundle handed to show or go back, may be null
     */
    protected void onResume(boolean firstResume, Bundle data) {
    }

    /**
     * Called on a resume that finds the screen orientation changed since the last resume.
     */
    protected void onScreenOrientationChanged() {
    }

    protected void onPause() {
    }

    /**
     * Subclasses that override this should call super so a showing loading dialog is dismissed and
     * the reference dropped.
     */
    protected void onDestory() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * @return true if the back press was consumed
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return true if this controller handled the result
     */
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    final void onResumeWrapper(ViewControllerManager.ViewControllerWrapper wrapper, boolean firstShow, Bundle data) {
        // The orientation is read from the activity's current configuration on every resume.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        // Example: the last resume was portrait and this one is landscape on a return, so changed
        // is true. On the first show, or while lastOrientation is still 0 (ORIENTATION_UNDEFINED),
        // the value is only recorded.
        boolean changed = !firstShow && lastOrientation != Configuration.ORIENTATION_UNDEFINED
                && orientation != lastOrientation;
        // Stored on every resume, including the first, so the next resume compares against it.
        lastOrientation = orientation;
        // Runs before onResume so the subclass can adapt to the new orientation before its resume
        // logic.
        if (changed) {
            onScreenOrientationChanged();
        }
        onResume(firstShow, data);
    }

    /**
     * Package-private bridge that lets the manager reach the protected onActivityResult.
     */
    final boolean onActivityResultFromController(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Package-private: only the manager sets the bundle and the back flag.
     */
    void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    /**
     * @return true if a controller below this one is in the stack
     */
    public boolean canGoBack() {
        return canGoBack;
    }

    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    public Activity getActivity() {
        return manager.getActivity();
    }

    public Context getContext() {
        // Returns the same object as getActivity.
        return manager.getActivity();
    }

    /**
     * Pops this controller and resumes the one below with the bundle.
     *
     * @return false if there was nothing to go back to
     */
    public boolean showPrevious(Bundle bundle) {
        return manager.goBack(bundle);
    }

    public void showNextFromController(ViewController controller, Bundle bundle) {
        manager.showNext(controller, bundle);
    }

    public void showNextWithoutStackFromController(ViewController controller, Bundle bundle) {
        manager.showNextWithoutStack(controller, bundle);
    }

    public void finishActivityFromController() {
        manager.finishActivity();
    }

    public <T extends Parcelable> void setActivityCallbackResult(int resultCode, String resultDesc, T extraData) {
        manager.setActivityCallbackResult(resultCode, resultDesc, extraData);
    }

    public <T extends Parcelable> void setFinishActivityCallbackResult(int resultCode, String resultDesc, T extraData) {
        manager.setFinishActivityCallbackResult(resultCode, resultDesc, extraData);
    }

    /**
     * Builds the dialog on first use, bound to the current activity.
     */
    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        return loadingDialog;
    }

    public void loadStatusShow(String tip) {
        getLoadingDialog().loadStatusShow(tip);
    }

    public void loadStatusShow(int tipResId) {
        getLoadingDialog().loadStatusShow(tipResId);
    }

    /**
     * Does not create a dialog just to hide it; does nothing if none was ever shown.
     */
    public void loadStatusHide() {
        if (loadingDialog != null) {
            loadingDialog.loadStatusHide();
        }
    }
}
