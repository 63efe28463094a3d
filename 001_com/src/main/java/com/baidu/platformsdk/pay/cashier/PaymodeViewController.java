/*
 * Builds the cashier screen in code: a scroll view holding a title, a loading view and a content
 * area that stays empty until data arrives. On init it shows loading and asks the dispatcher to
 * load only if no account info exists yet. onLoadData then hides the loading view and builds the
 * order line, the account payment panel and the channel list. Part operation 0 shows the load
 * error and wires retry back to the dispatcher. The channel list is rebuilt whenever the
 * fixed-amount selection changes.
 */
package com.baidu.platformsdk.pay.cashier;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.accountamount.AccountAmountFixPayView;
import com.baidu.platformsdk.pay.cashier.accountamount.AccountAmountPayView;
import com.baidu.platformsdk.pay.cashier.accountamount.AccountAmountPayViewDispatcher;
import com.baidu.platformsdk.pay.cashier.accountamount.AccountAmoutPayDispatcher;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelAdapter;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelListLayout;
import com.baidu.platformsdk.pay.model.AmountUtil;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;

/**
 * 收银台页面：订单金额、账户支付部分（定额时勾选号币/红包/看点券，非定额时输入金额）和渠道列表。
 * 数据没到时显示加载条，加载失败时显示重试。
 */
public class PaymodeViewController extends OrientationViewController {

    /**
     * The same object is passed to the base class; it is kept here with its own type to reach the
     * cashier getters.
     */
    private PaymodeViewControllerDispatcher dispatcher;
    private LinearLayout content;
    private PayCenterLoadingView loadingView;
    private AccountAmountPayView accountAmountPayView;
    private PayChannelListLayout channelListLayout;

    public PaymodeViewController(ViewControllerManager manager, PaymodeViewControllerDispatcher dispatcher) {
        super(manager, dispatcher);
        this.dispatcher = dispatcher;
    }

    /**
     * Looks up a string resource by name at run time. An id of 0 means the resource is absent, and
     * the fallback text is used instead.
     */
    private String text(String name, String fallback) {
        Activity activity = getActivity();
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        return id == 0 ? fallback : activity.getString(id);
    }

    /**
     * Only the skeleton is built here; order and account rows are added later by buildContent.
     */
    @Override
    protected View onCreateView(Activity activity) {
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(text("bdp_paycenter_title", "Cashier"));
        root.addView(title);
        // The loading view sits above the content, so loading, error and retry appear in place
        // while the content is still empty.
        loadingView = new PayCenterLoadingView(activity);
        root.addView(loadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(root);
        return scrollView;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        super.onInitView(activity, view);
        // Loading is shown on every init and is hidden only in onLoadData. If account info already
        // exists, no load starts from here.
        loadingView.showLoading();
        if (dispatcher.getAccountInfo() == null) {
            dispatcher.loadData();
        }
    }

    @Override
    protected <T> void onLoadData(T data) {
        super.onLoadData(data);
        // Data can arrive before the account info is set; then nothing is built and loading stays
        // shown.
        if (dispatcher.getAccountInfo() == null) {
            return;
        }
        loadingView.hideLoading();
        buildContent();
    }

    private void buildContent() {
        Activity activity = getActivity();
        // Clearing first lets buildContent run again on each successful load without stacking
        // duplicate rows.
        content.removeAllViews();
        TextView amountView = new TextView(activity);
        long amount = dispatcher.getOrderInfo().getAmount();
        amountView.setText(dispatcher.getOrderInfo().getProductName()
                + (amount > 0 ? "  " + AmountUtil.formatAmountText(amount) : ""));
        content.addView(amountView);

        AccountAmoutPayDispatcher amountDispatcher = dispatcher.getAmountPayDispatcher();
        accountAmountPayView = new AccountAmountPayView(activity, amountDispatcher);
        AccountAmountPayViewDispatcher viewDispatcher = amountDispatcher.getPayViewDispatcher();
        // Fixed options take precedence. The non-fixed input is built only when there are no fixed
        // options and non-fixed pay is available; if neither holds, an empty panel is added.
        if (viewDispatcher.hasFixedPayOptions()) {
            accountAmountPayView.buildFixAccountAmountPayView(new AccountAmountFixPayView.OnPayTypeChangeListener() {
                @Override
                public void onPayTypeChanged(int state) {
                    refreshChannels();
                }
            });
            // The default selection is bean when bean payment is available, otherwise none.
            accountAmountPayView.applyFixPayType(viewDispatcher.isBeanPayAvailable()
                    ? AccountAmountPayViewDispatcher.MODE_BEAN : AccountAmountPayViewDispatcher.MODE_NONE);
        } else if (viewDispatcher.isNonFixPayAvailable()) {
            accountAmountPayView.buildNonFixAccountAmountPayView(dispatcher);
        }
        content.addView(accountAmountPayView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        channelListLayout = new PayChannelListLayout(activity);
        content.addView(channelListLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Builds the list at least once here, even if the selection listener never fired.
        refreshChannels();
    }

    /**
     * 渠道是否可点取决于账户部分选完后还要付多少，所以选择变了要重建列表
     */
    private void refreshChannels() {
        // The layout is null until buildContent has run, so early selection events are ignored.
        if (channelListLayout == null) {
            return;
        }
        channelListLayout.removeAllViews();
        // A fresh adapter is made from the dispatcher's current channel list and channel
        // controller on every refresh.
        channelListLayout.setAdapter(new PayChannelAdapter(getActivity(), dispatcher.getPayChannels(), 1,
                dispatcher.getChannelController()));
    }

    @Override
    protected void onResume(boolean firstResume, android.os.Bundle data) {
        super.onResume(firstResume, data);
        // The panel is null before content is built; resume then only runs the base class.
        if (accountAmountPayView != null) {
            accountAmountPayView.onFixViewResume();
        }
    }

    @Override
    protected void onPartOperation(int operation) {
        super.onPartOperation(operation);
        // Only operation 0 is handled here. It shows the dispatcher's load error message and a
        // retry that calls retryLoad.
        if (operation == 0) {
            loadingView.showError(dispatcher.getLoadErrorMessage());
            loadingView.setOnRetryListener(new PayCenterLoadingView.OnRetryListener() {
                @Override
                public void onRetry() {
                    dispatcher.retryLoad();
                }
            });
        }
    }

    /**
     * Both getters return null until content has been built.
     */
    public PayChannelListLayout getChannelListLayout() {
        return channelListLayout;
    }

    public AccountAmountPayView getAccountAmountPayView() {
        return accountAmountPayView;
    }
}
