/*
 * Keeps a back stack of view controllers inside one container ViewGroup of an Activity, so that
 * after each navigation call only the top controller's view is attached. Going forward pauses and
 * detaches the current top view, then creates, attaches and resumes the new one. Going back pops
 * and destroys controllers, then reattaches and resumes the new top. Back presses, activity
 * results and orientation changes are routed to the top controller, or down the stack for results.
 * finishActivity releases everything the manager tracks and then finishes the Activity.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.platformsdk.DiscardCallback;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class ViewControllerManager {

    private Activity activity;
    private ViewGroup container;
    /**
     * The last element is the top controller. Lower entries keep their views detached but not
     * destroyed, so they can be shown again without recreating them.
     */
    private List<ViewControllerWrapper> controllerWrappers;

    public static ViewControllerManager newInstance(Activity activity, ViewGroup container) {
        return new ViewControllerManager(activity, container);
    }

    private ViewControllerManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.controllerWrappers = new ArrayList<ViewControllerWrapper>();
        this.discardCallbacks = new ArrayList<DiscardCallback<?>>();
        broadcastReceivers = new ArrayList<BroadcastReceiver>();
    }

    /**
     * The current top stays on the stack, paused and with its view detached, so goBack can
     * reattach it later. The keyboard is hidden first, while the focused view is still attached.
     */
    public void showNext(ViewController controller, Bundle bundle) {
        hideSoftInput();
        hideTopController();
        showController(controller, bundle);
    }

    /**
     * 用新的controller替换当前最上层的controller
     */
    public void showNextWithoutStack(ViewController controller, Bundle bundle) {
        // On an empty stack popControllers(1) returns false and nothing is popped, so the new
        // controller simply becomes the root.
        hideSoftInput();
        popControllers(1);
        showController(controller, bundle);
    }

    /**
     * Uses the window token of the currently focused view; with no focused view nothing is hidden.
     */
    public void hideSoftInput() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = getActivity().getCurrentFocus();
        if (currentFocusedView != null) {
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Run once each by finishActivity, in the order they were added; null entries are skipped.
     */
    private List<DiscardCallback<?>> discardCallbacks;

    public void appendDiscardCallback(DiscardCallback<?> discardCallback) {
        discardCallbacks.add(discardCallback);
    }

    /**
     * Tracked so finishActivity can unregister any receiver still registered;
     * unregisterBroadcastReceiver drops the entry so it is not unregistered a second time.
     */
    private List<BroadcastReceiver> broadcastReceivers;

    /**
     * Returns whatever Activity.registerReceiver returns for the filter: a matching sticky
     * broadcast Intent, or null.
     */
    public Intent registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        broadcastReceivers.add(receiver);
        Intent intent = getActivity().registerReceiver(receiver, filter);
        return intent;
    }

    public void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        broadcastReceivers.remove(receiver);
        getActivity().unregisterReceiver(receiver);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Pops the top and resumes the one below. False means nothing is left to show: a one-entry
     * stack is emptied, or an empty stack pops nothing.
     */
    boolean goBack(Bundle bundle) {
        popControllers(1);
        if (resumeTopController(bundle)) {
            return true;
        }
        return false;
    }

    /**
     * Pops only if the stack holds at least backSteps entries. With 3 entries, goBackSteps(2)
     * resumes the root and returns true, goBackSteps(3) empties the stack and returns false, and
     * goBackSteps(4) changes nothing and returns false.
     */
    boolean goBackSteps(int backSteps, Bundle bundle) {
        if (popControllers(backSteps)) {
            if (resumeTopController(bundle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pauses and detaches the top without destroying it; the entry stays on the stack.
     */
    private void hideTopController() {
        int size = controllerWrappers.size();
        if (size <= 0) {
            return;
        }
        ViewControllerWrapper topControllerWrapper = controllerWrappers.get(size - 1);
        topControllerWrapper.controller.onPause();
        container.removeView(topControllerWrapper.view);
    }

    /**
     * Order matters: the bundle is set before onCreateView, and the wrapper is pushed before
     * canGoBack is computed. The view is attached before onInitView and onResumeWrapper run, and
     * true is passed here while later resumes pass false.
     */
    private void showController(ViewController controller, Bundle bundle) {
        ViewControllerWrapper wrapper = new ViewControllerWrapper();
        controller.setBundle(bundle);
        wrapper.controller = controller;
        View view = controller.onCreateView(activity);
        wrapper.view = view;
        controllerWrappers.add(wrapper);
        // The size already counts the new entry, so only a root controller (size 1) gets canGoBack
        // false.
        if (controllerWrappers.size() >= 2) {
            controller.setCanGoBack(true);
        } else {
            controller.setCanGoBack(false);
        }
        container.addView(view);
        controller.onInitView(activity, view);
        controller.onResumeWrapper(wrapper, true, bundle);
    }

    /**
     * Reattaches the view the top had when it was covered and resumes it with false, without
     * calling onCreateView again.
     */
    private boolean resumeTopController(Bundle bundle) {
        int size = controllerWrappers.size();
        if (size <= 0) {
            return false;
        }

        ViewControllerWrapper topControllerWrapper = controllerWrappers.get(size - 1);
        container.addView(topControllerWrapper.view);
        topControllerWrapper.controller.onResumeWrapper(topControllerWrapper, false, bundle);
        return true;
    }

    /**
     * All or nothing: with fewer than backSteps entries, nothing is removed. Each pop runs
     * onPause, detaches the view, runs onDestory and removes the entry, top down. A backSteps of
     * zero or less removes nothing and still returns true.
     */
    private boolean popControllers(int backSteps) {
        int size = controllerWrappers.size();
        if (size < backSteps) {
            return false;
        }
        while (backSteps >= 1) {
            ViewControllerWrapper topControllerWrapper = controllerWrappers.get(size - 1);
            topControllerWrapper.controller.onPause();
            container.removeView(topControllerWrapper.view);
            topControllerWrapper.controller.onDestory();
            controllerWrappers.remove(size - 1);
            --backSteps;
            --size;
        }
        return true;
    }

    /**
     * Gives the top controller the first chance to consume the back key; an empty stack reports it
     * as unhandled.
     */
    private boolean dispatchBackPressed() {
        int size = controllerWrappers.size();
        if (size <= 0) {
            return false;
        }
        ViewControllerWrapper topControllerWrapper = controllerWrappers.get(size - 1);
        return topControllerWrapper.controller.onBackPressed();
    }

    /**
     * Pairs a controller with the view from its onCreateView, so that view can be detached and
     * reattached as the stack changes.
     */
    static class ViewControllerWrapper {
        public View view;
        public ViewController controller;
    }

    public interface OnActivityResultCallback {

        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Single optional listener that sees each activity result before the controllers do; setting
     * another one replaces it.
     */
    private OnActivityResultCallback activityResultCallback;

    public void setOnActivityResultCallback(OnActivityResultCallback callback) {
        activityResultCallback = callback;
    }

    /**
     * The listener is always called when set, and its handling does not stop delivery. Controllers
     * are then tried from top to bottom until one returns true; if none does, a warning is logged.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (null != activityResultCallback) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }

        for (int i = controllerWrappers.size() - 1; i >= 0; --i) {
            ViewControllerWrapper wrapper = controllerWrappers.get(i);
            if (wrapper.controller.onActivityResultFromController(requestCode, resultCode, data)) {
                return;
            }
        }
        LogUtils.logWarning(
                ViewControllerManager.class.getSimpleName(),
                "Miss Controller onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode + ", intent:"
                        + (data != null ? data.toString() : "null")
        );
    }

    /**
     * If the top controller does not consume the key, the stack is popped. A false return (stack
     * emptied or already empty) tells the caller the press was not handled here.
     */
    public boolean onBackPressed() {
        if (dispatchBackPressed()) {
            return true;
        }
        return goBack(null);
    }

    /**
     * Re-runs the top controller's resume with false and no bundle, keeping its current view; an
     * empty stack does nothing.
     */
    public void onActivityScreenOrientationChanged() {
        int size = controllerWrappers.size();
        if (size <= 0) {
            return;
        }
        hideSoftInput();
        ViewControllerWrapper topControllerWrapper = controllerWrappers.get(size - 1);
        topControllerWrapper.controller.onResumeWrapper(topControllerWrapper, false, null);
    }

    /**
     * Teardown order is discard callbacks, then receivers, then controllers top down, then
     * Activity.finish(). Each list is cleared, so a second call finds nothing left to release.
     */
    public void finishActivity() {
        for (int i = 0; i < discardCallbacks.size(); ++i) {
            DiscardCallback discardCallback = discardCallbacks.get(i);
            if (discardCallback != null) {
                discardCallback.discard();
            }
        }
        discardCallbacks.clear();

        for (int i = 0; i < broadcastReceivers.size(); ++i) {
            BroadcastReceiver receiver = broadcastReceivers.get(i);
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        }
        broadcastReceivers.clear();

        for (int i = controllerWrappers.size() - 1; i >= 0; --i) {
            ViewControllerWrapper viewControllerWrapper = controllerWrappers.get(i);
            // Only the top needs pausing and detaching, because lower entries were already paused
            // and detached when they were covered.
            if (i == controllerWrappers.size() - 1) {
                // 暂停最上层的controller
                viewControllerWrapper.controller.onPause();
                // 移除最上层的view
                container.removeView(viewControllerWrapper.view);
                viewControllerWrapper.controller.onDestory();

            } else {
                // 销毁其余的controller
                viewControllerWrapper.controller.onDestory();
            }
        }
        controllerWrappers.clear();

        getActivity().finish();
    }


    /**
     * Extra keys under which the result code, description and Parcelable payload are packed into
     * the result Intent.
     */
    private static final String INTENT_KEY_CALLBACK_RESULT_CODE = "intent_key_callback_result_code";
    private static final String INTENT_KEY_CALLBACK_RESULT_DESC = "intent_key_callback_result_desc";
    private static final String INTENT_KEY_CALLBACK_EXTRADATA = "intent_key_callback_extradata";

    /**
     * The Activity result is always RESULT_OK; success or failure travels only as resultCode
     * inside the Intent.
     */
    public final <T extends Parcelable> void setActivityCallbackResult(int resultCode, String resultDesc, T extraData) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_CALLBACK_RESULT_CODE, resultCode);
        intent.putExtra(INTENT_KEY_CALLBACK_RESULT_DESC, resultDesc);
        intent.putExtra(INTENT_KEY_CALLBACK_EXTRADATA, extraData);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * The result is set before finishActivity, so it is in place when finish() runs.
     */
    public final <T extends Parcelable> void setFinishActivityCallbackResult(int resultCode, String resultDesc, T extraData) {
        setActivityCallbackResult(resultCode, resultDesc, extraData);
        finishActivity();
    }
}
