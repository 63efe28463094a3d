/*
 * Specialises the titled pay screen for pages made of a header layout, an optional extra layout
 * and a footer, each filled by subclass hooks. The constructor sets the default pay-center title.
 * Callers pass the two layout resources through setContentLayoutRes and setExtraLayoutRes before
 * content is built. Binding inflates the first layout into the pay-content area, adds the second
 * only if one was given, and then fills the footer. Load failures appear on the loading bar,
 * either as a retry that asks the controller to load again or as a back button that finishes the
 * activity.
 */
package com.baidu.platformsdk.pay.controller;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.activity.ActivityNoticeInfo;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ResourceStrings;

/**
 * @Title: PayContentViewController
 * @Package com.baidu.platformsdk.pay.controller
 */
public abstract class PayContentViewController extends BaseOrientationTitleViewController {
    private PayController controller;

    public PayContentViewController(ViewControllerManager viewControllerManager, PayController controller) {
        super(viewControllerManager, controller);
        this.controller = controller;
        // The title set here is only stored; the title view picks it up in bindViews.
        setTitle(ResourceStrings.getString(activity, "bdp_paycenter_title"));
    }

    @Override
    protected void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    protected void showNotices(ActivityNoticeInfo data) {
        super.showNotices(data);
    }

    @Override
    protected void setNoticesVisible(boolean visible) {
        super.setNoticesVisible(visible);
    }

    protected abstract void fillPayContent(ViewGroup contentView, LinearLayout extraContainer);

    protected abstract void fillPayHeader(ViewGroup headView);

    protected abstract void fillPayFooter(ViewGroup footerView);

    @Override
    protected void bindContent(ViewGroup contentView) {
        // contentView is the outer content container from the base class, so this id is looked up
        // inside the layout inflated by addContentView.
        LinearLayout payNormalArea = (LinearLayout) contentView.findViewById(ResourceHelper.getId(activity, "bdp_paycenter_layout_paycontent"));
        inflatePayContent(payNormalArea, contentView);
        // Zero means no extra layout was given, so only the header layout and the footer are
        // added.
        if (landContentLayoutRes != 0) {
            inflateExtraContent(payNormalArea, contentView);
        }
        fillPayFooter(contentView);
    }

    private void inflatePayContent(LinearLayout container, ViewGroup contentView) {
        // The header hook runs before the view is added, so the subclass fills it while it is
        // detached.
        ViewGroup payContent = (ViewGroup) layoutInflater.inflate(portContentLayoutRes, null);
        if (payContent != null) {
            fillPayHeader(payContent);
            container.addView(payContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void inflateExtraContent(LinearLayout container, ViewGroup contentView) {
        ViewGroup extraView = (ViewGroup) layoutInflater.inflate(landContentLayoutRes, null);
        if (extraView != null) {
            // fillPayContent receives both the extra view and the shared pay-content container, so
            // it can add further views beside it.
            fillPayContent(extraView, container);
            container.addView(extraView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private int portContentLayoutRes, landContentLayoutRes;

    public void setContentLayoutRes(int contentLayoutRes) {
        this.portContentLayoutRes = contentLayoutRes;
    }

    public void setExtraLayoutRes(int extraLayoutRes) {
        this.landContentLayoutRes = extraLayoutRes;
    }

    @Override
    protected void onLoadContent() {
        super.onLoadContent();
        if (controller.isLoadFailed()) {
            showRetryLoad();
        }
    }

    @Override
    protected void onPartOperationUnCurrShowViewCtrl(int operation) {
        // Forwards to onPartOperation so the same error handling also applies when this controller
        // is not the one currently shown.
        super.onPartOperationUnCurrShowViewCtrl(operation);
        onPartOperation(operation);
    }

    @Override
    protected void onPartOperation(int operation) {
        super.onPartOperation(operation);
        // Operation 0 shows a retry error and operation 1 a back-out error; any other value does
        // nothing here.
        if (operation == 0) {
            showRetryLoad();
        } else if (operation == 1) {
            showBackOnError();
        }
    }

    private void showRetryLoad() {
        // Each call replaces the retry listener, so repeated errors leave a single listener that
        // re-runs the controller load.
        loadingBar.showError(controller.getLoadErrorMessage());
        loadingBar.setOnRetryListener(new PayCenterLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                controller.retryLoad();
            }
        });
    }

    private void showBackOnError() {
        loadingBar.showError(controller.getLoadErrorMessage());
        // Reuses the retry button with a back label; its click finishes the activity through the
        // controller instead of reloading.
        loadingBar.setBtnText(ResourceStrings.getString(activity, "bdp_paycenter_tips_back"));
        loadingBar.setOnRetryListener(new PayCenterLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                controller.finishActivityFromController();
            }
        });
    }


}
