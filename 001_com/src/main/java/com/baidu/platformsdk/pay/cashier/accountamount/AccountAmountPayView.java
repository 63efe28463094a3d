/*
 * Hosts one of two amount-entry child views, fixed-amount or free-input, and relays lifecycle and
 * payment calls to it. Each build method clears this layout before adding its child, so only the
 * most recently built child is on screen. The field for the other child still keeps its earlier
 * reference. In the fixed view, a pay-button click arrives as a state code and is translated into
 * the matching method of the dispatcher's enough-pay listener. commitAmountPay saves the typed
 * amount into the shared view dispatcher, and prepareAmountPay writes it back into the input view.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.platformsdk.pay.cashier.PaymodeViewControllerDispatcher;
import com.baidu.platformsdk.pay.coder.Kudian;
import com.baidu.platformsdk.pay.coder.Voucher;

public class AccountAmountPayView extends LinearLayout {

    /**
     * Shared source of the pay-view state and the enough-pay listener. A null value makes
     * buildFixAccountAmountPayView return early, but the other methods dereference it directly, so
     * they need it non-null.
     */
    private AccountAmoutPayDispatcher dispatcher;

    private AccountAmountNonFixPayView nonFixPayView;
    private AccountAmountFixPayView fixPayView;

    public AccountAmountPayView(Context context, AccountAmoutPayDispatcher dispatcher) {
        super(context);
        this.dispatcher = dispatcher;
    }

    /**
     * 固定提现金额 - 构造布局
     */
    public void buildFixAccountAmountPayView(AccountAmountFixPayView.OnPayTypeChangeListener listener) {
        if (dispatcher == null) {
            return;
        }
        // Clearing first keeps a rebuild from stacking a second child. A previously built non-fix
        // view is detached, but nonFixPayView still points to it.
        removeAllViews();
        fixPayView = new AccountAmountFixPayView(getContext(), dispatcher.getPayViewDispatcher(), listener);
        fixPayView.setOnPayButtonClickListener(new AccountAmountFixPayView.OnPayButtonClickListener() {
            @Override
            public void onEnoughPay(int type, Voucher voucher, Kudian kudian, long amount) {
                // The listener is fetched on each click, and the click is dropped if none is
                // returned.
                if (dispatcher.getEnoughPayListener() == null) {
                    return;
                }
                // Only the five state codes listed are routed. Partial states and any other value
                // fall through and do nothing here. The amount argument is passed on only in the
                // two merge cases.
                switch (type) {
                    case AccountAmountPayViewDispatcher.STATE_BEAN_FULL:
                        dispatcher.getEnoughPayListener().onFixBaiduBeanEnoughPay();
                        break;
                    case AccountAmountPayViewDispatcher.STATE_BEAN_VOUCHER:
                        dispatcher.getEnoughPayListener().onFixBaiduBeanVoucherMergePay(voucher, amount);
                        break;
                    case AccountAmountPayViewDispatcher.STATE_VOUCHER_FULL:
                        dispatcher.getEnoughPayListener().onFixVoucherEnoughPay(voucher);
                        break;
                    case AccountAmountPayViewDispatcher.STATE_KUDIAN_FULL:
                        dispatcher.getEnoughPayListener().onFixKudianEnoughPay(kudian);
                        break;
                    case AccountAmountPayViewDispatcher.STATE_BEAN_KUDIAN:
                        dispatcher.getEnoughPayListener().onFixBaiduBeanKudianMergePay(kudian, amount);
                        break;
                }
            }
        });
        // The fixed view fills the parent in both directions, while the non-fix view below only
        // wraps its height.
        addView(fixPayView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * This only acts when the view dispatcher reports fixed options. In that case
     * buildFixAccountAmountPayView must have run first, since fixPayView is used without a null
     * check.
     */
    public void applyFixPayType(int defaulePayType) {
        if (dispatcher.getPayViewDispatcher().hasFixedPayOptions()) {
            fixPayView.applyPayType(defaulePayType);
        }
    }

    public void onFixViewShown() {
        if (fixPayView != null) {
            fixPayView.onShown();
        }
    }

    public void onFixViewHidden() {
        if (fixPayView!=null) {
            fixPayView.onHidden();
        }
    }

    public void refreshFixPayButton() {
        if (fixPayView != null) {
            fixPayView.refreshPayButton();
        }
    }

    public void showFixAmountTips() {
        if (fixPayView != null) {
            fixPayView.showAmountTips();
        }
    }

    public void onFixViewResume() {
        if (fixPayView != null) {
            fixPayView.onViewResume();
        }
    }

    public void onFixViewPause() {
        if (fixPayView != null) {
            fixPayView.onViewPause();
        }
    }

    /**
     * 非固定提现金额 - 构造布局
     */
    public void buildNonFixAccountAmountPayView(PaymodeViewControllerDispatcher dispatcher) {
        removeAllViews();
        // The parameter shadows the field, so the paymode dispatcher and this view's own
        // dispatcher (this.dispatcher) are passed as two separate arguments.
        nonFixPayView = new AccountAmountNonFixPayView(getContext(), dispatcher, this.dispatcher);
        addView(nonFixPayView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void submitFixPayView() {
        fixPayView.submit();
    }

    /**
     * 固定金额时提交固定视图，否则回填已输入的金额
     */
    public void prepareAmountPay() {
        // Fixed options take priority. The free-input branch is only tried when no fixed option
        // exists, and it is skipped if the non-fix view was never built.
        if (dispatcher.getPayViewDispatcher().hasFixedPayOptions()) {
            submitFixPayView();
        } else if (dispatcher.getPayViewDispatcher().isNonFixPayAvailable() && nonFixPayView != null) {
            String inputAmountStr = dispatcher.getPayViewDispatcher().getInputAmount();
            // A null saved amount becomes an empty string, so a prepare before any commit leaves
            // the field blank.
            nonFixPayView.setInputStr(inputAmountStr == null ? "" : inputAmountStr);
        }
        // This runs on every path, so an open tips dialog is closed even when neither view is
        // touched.
        dispatcher.dismissTips();
    }

    /**
     * 固定金额时提交固定视图，否则保存已输入的金额
     */
    public void commitAmountPay() {
        if (dispatcher.getPayViewDispatcher().hasFixedPayOptions()) {
            fixPayView.commit();
        } else if (dispatcher.getPayViewDispatcher().isNonFixPayAvailable() && nonFixPayView != null) {
            // Stores the current text so the next prepareAmountPay can restore it.
            dispatcher.getPayViewDispatcher().setInputAmount(nonFixPayView.getInputStr());
        }
        dispatcher.onStop();
    }
}
