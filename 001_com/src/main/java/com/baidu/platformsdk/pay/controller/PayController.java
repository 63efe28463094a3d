/*
 * Hosts one pay-center screen in a single FrameLayout and swaps between a portrait page and a
 * landscape page as the screen turns. Each page is created on first need and kept until onDestory,
 * which destroys both. loadData caches its result and gives it to the shown page; a page brought
 * in by rotation receives the cached data again, so subclasses fetch once per load. Failures go to
 * both pages through onPartOperation, and only the page on screen is told it is visible.
 */
package com.baidu.platformsdk.pay.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * 支付中心的一屏。它在栈里只占一个位置，内容是当前方向的页面（OrientationViewController）：
 * 竖屏、横屏各建一个页面，旋转时换成另一个。页面要数据时调 loadData()，数据准备好后用
 * loadData(Object) 交给当前页面；加载失败时页面显示重试，重试调 retryLoad()。
 */
public abstract class PayController extends ViewController {

    /** 局部操作：重试 */
    public static final int OPERATION_RETRY = 0;
    /** 局部操作：出错后返回 */
    public static final int OPERATION_BACK = 1;

    /**
     * Both hold the manager's activity; context is the same object under the Context type.
     */
    protected Activity activity;
    protected Context context;

    private FrameLayout frame;
    private OrientationViewController portraitController;
    private OrientationViewController landscapeController;
    private OrientationViewController currentController;

    /**
     * dataLoaded tells a loaded null apart from nothing loaded yet, so loadedData alone cannot
     * decide whether to redeliver.
     */
    private Object loadedData;
    private boolean dataLoaded;
    private boolean loadFailed;
    private String loadErrorMessage;

    public PayController(ViewControllerManager manager) {
        super(manager);
        this.activity = manager.getActivity();
        this.context = activity;
    }

    protected abstract OrientationViewController onCreatePortraitViewController(ViewControllerManager manager);

    protected abstract OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager);

    @Override
    protected View onCreateView(Activity activity) {
        frame = new FrameLayout(activity);
        return frame;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        super.onInitView(activity, view);
        showOrientationPage();
    }

    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        showOrientationPage();
    }

    @Override
    protected void onDestory() {
        // Both pages are destroyed, including the hidden one, before the base class tears down.
        if (portraitController != null) {
            portraitController.dispatchDestroy();
        }
        if (landscapeController != null) {
            landscapeController.dispatchDestroy();
        }
        super.onDestory();
    }

    /**
     * Any orientation other than landscape, including undefined, is treated as portrait.
     */
    protected boolean isLandscapeScreen() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 按当前方向显示页面；方向没变时什么也不做
     */
    private void showOrientationPage() {
        // Called from onInitView and on each rotation. Before onCreateView there is no frame to
        // fill.
        if (frame == null) {
            return;
        }
        OrientationViewController next;
        if (isLandscapeScreen()) {
            if (landscapeController == null) {
                landscapeController = onCreateLandscapeViewController(getViewControllerManager());
            }
            next = landscapeController;
        } else {
            if (portraitController == null) {
                portraitController = onCreatePortraitViewController(getViewControllerManager());
            }
            next = portraitController;
        }
        // A subclass that returns null for an orientation leaves the old page in place. The same
        // page twice means the orientation did not change.
        if (next == null || next == currentController) {
            return;
        }
        // On the first show there is no previous page, so no exit or enter callbacks run and no
        // cached data is pushed; the page waits for loadData.
        boolean rotated = currentController != null;
        if (rotated) {
            currentController.dispatchExitOldScreenOrientation();
        }
        // Order matters: the old page is told it is leaving before its view is removed, and the
        // new view is attached full size before dispatchInitView sees it.
        frame.removeAllViews();
        currentController = next;
        View view = next.dispatchCreateView(activity);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        next.dispatchInitView(activity, view);
        if (rotated) {
            next.dispatchEnterNewScreenOrientation();
            // Example: portrait loads data and the user rotates. Landscape is created,
            // initialised, told it entered, then given the same loadedData. Rotating back rebuilds
            // the portrait view and feeds it that data again.
            if (dataLoaded) {
                next.dispatchLoadData(loadedData);
            }
        }
    }

    protected OrientationViewController getCurrentViewController() {
        return currentController;
    }

    /**
     * 页面是否要等数据再建内容。默认要：页面建好后调 loadData()。
     */
    public boolean needLoadData() {
        return true;
    }

    /**
     * 开始加载页面数据。默认没有要加载的，直接交给页面。
     */
    public void loadData() {
        // The default delivers null at once. Subclasses that fetch data override this and call
        // loadData(Object) when the data is ready.
        loadData((Object) null);
    }

    /**
     * 数据准备好了，交给当前页面
     */
    public void loadData(Object data) {
        // Recorded before delivery so a later rotation finds the data. With no page shown yet the
        // data is only stored, and the first page shown does not receive it.
        loadedData = data;
        dataLoaded = true;
        loadFailed = false;
        if (currentController != null) {
            currentController.dispatchLoadData(data);
        }
    }

    public void loadContent(Object data) {
        loadData(data);
    }

    /**
     * 加载失败，页面显示错误和重试按钮
     */
    public void onLoadFailed(String message) {
        // Sent to both pages as OPERATION_RETRY, so a page shown later by rotation also knows
        // about the failure.
        loadFailed = true;
        loadErrorMessage = message;
        onPartOperation(OPERATION_RETRY);
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public String getLoadErrorMessage() {
        return loadErrorMessage;
    }

    public void retryLoad() {
        // Clears both flags before loading so a rotation during the retry does not redeliver old
        // data.
        loadFailed = false;
        dataLoaded = false;
        loadData();
    }

    protected void reload() {
        // Unlike retryLoad, this leaves loadFailed set until loadData(Object) clears it.
        dataLoaded = false;
        loadData();
    }

    protected void reloadContent() {
        reload();
    }

    /**
     * 把局部操作交给两个页面：显示中的页面处理它，另一个页面记下它
     */
    public void onPartOperation(int operation) {
        if (portraitController != null) {
            // The boolean tells each page whether it is the one on screen.
            portraitController.dispatchPartOperation(operation, portraitController == currentController);
        }
        if (landscapeController != null) {
            landscapeController.dispatchPartOperation(operation, landscapeController == currentController);
        }
    }

    public void showLoading() {
        // No message is passed to the loading status.
        loadStatusShow((String) null);
    }

    public void hideLoading() {
        loadStatusHide();
    }

    /**
     * 询问是否放弃支付，确定后关闭支付中心（结果保持为已设置的结果，默认为取消）
     */
    public void exitPayCenter() {
        final ExitPayCenterDialog dialog = new ExitPayCenterDialog(activity);
        dialog.setTipTitle(activity.getString(ResourceHelper.getStringId(activity, "bdp_tips")));
        // Confirming closes the dialog and then the whole activity; cancelling only closes the
        // dialog.
        dialog.setEnsureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishActivityFromController();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
