/*
 * Turns three checkboxes (bean, one voucher and one kudian item) into a mode on
 * AccountAmountPayViewDispatcher. Each change runs onSelectionChanged, which stores the mode and
 * the chosen items and enables the pay button only for states that cover the whole amount. It also
 * shows the remainder for partial states and reports the resolved state to the listener.
 * applyPayType sets the boxes with the applying flag raised, so the per-box events are ignored,
 * then runs one update. submit hands the state, the chosen items and the pay amount to the click
 * listener.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.pay.coder.Kudian;
import com.baidu.platformsdk.pay.coder.Voucher;
import com.baidu.platformsdk.pay.model.AmountUtil;

/**
 * 定额订单的账户支付面板：勾选号币、红包或看点券（红包和看点券二选一），组合出
 * AccountAmountPayViewDispatcher 的模式；账户够付时点支付按钮，把状态交给 OnPayButtonClickListener。
 * 不够付（部分状态）时按钮不可点，差额由下面的充值渠道补。
 */
public class AccountAmountFixPayView extends LinearLayout {

    /**
     * 选择变了（参数为新的状态），收银台据此刷新渠道列表
     */
    public interface OnPayTypeChangeListener {
        void onPayTypeChanged(int state);
    }

    public interface OnPayButtonClickListener {
        /**
         * Called only from submit, and only in a state that covers the whole amount.
         */
        void onEnoughPay(int state, Voucher voucher, Kudian kudian, long amount);
    }

    private AccountAmountPayViewDispatcher dispatcher;
    private OnPayTypeChangeListener typeChangeListener;
    private OnPayButtonClickListener payButtonClickListener;

    private CheckBox beanBox;
    private CheckBox voucherBox;
    private CheckBox kudianBox;
    private TextView tipsView;
    private Button payButton;
    /**
     * The single voucher and kudian offered here. Both are fixed in the constructor and are null
     * when none exist.
     */
    private Voucher voucher;
    private Kudian kudian;
    /**
     * True while applyPayType sets the boxes; the change listener ignores events during that time.
     */
    private boolean applying;

    public AccountAmountFixPayView(Context context, AccountAmountPayViewDispatcher dispatcher,
                                   OnPayTypeChangeListener listener) {
        super(context);
        this.dispatcher = dispatcher;
        this.typeChangeListener = listener;
        setOrientation(VERTICAL);
        voucher = findVoucher();
        // Only the first kudian is offered. A null or empty list leaves it null, and its box stays
        // hidden.
        kudian = (dispatcher.getKudians() == null || dispatcher.getKudians().isEmpty()) ? null : dispatcher.getKudians().get(0);
        buildViews(context);
    }

    /**
     * Returns the first voucher whose type is not Baidu_coin_Voucher, so vouchers of that type are
     * never offered here. Returns null when the list is null or holds only that type.
     */
    private Voucher findVoucher() {
        if (dispatcher.getVouchers() == null) {
            return null;
        }
        for (Voucher v : dispatcher.getVouchers()) {
            if (v.getType() != Voucher.VoucherType.Baidu_coin_Voucher) {
                return v;
            }
        }
        return null;
    }

    /**
     * When the resource is missing, only the first argument is appended to the fallback; for
     * example, "Voucher" with "500" gives "Voucher 500". When the resource exists, all arguments
     * are passed as format arguments.
     */
    private String text(String name, String fallback, Object... args) {
        int id = getContext().getResources().getIdentifier(name, "string", getContext().getPackageName());
        if (id == 0) {
            return args.length == 0 ? fallback : fallback + " " + args[0];
        }
        return getContext().getString(id, args);
    }

    private void buildViews(Context context) {
        CompoundButton.OnCheckedChangeListener onChange = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (applying) {
                    return;
                }
                // Voucher and kudian exclude each other: checking one unchecks the other. That
                // uncheck fires this listener again, and the nested call already sees the final
                // state. The outer onSelectionChanged therefore repeats the same update.
                if (checked && button == voucherBox && kudianBox.isChecked()) {
                    kudianBox.setChecked(false);
                } else if (checked && button == kudianBox && voucherBox.isChecked()) {
                    voucherBox.setChecked(false);
                }
                onSelectionChanged();
            }
        };
        beanBox = new CheckBox(context);
        // The label shows what bean covers: the total minus the remainder after bean. For example,
        // total 1000 and remainder 400 show 600.
        beanBox.setText(text("bdp_paycenter_bean_balance", "Baidu beans") + " " + AmountUtil.formatAmountText(dispatcher.getTotalAmount() - dispatcher.getRemainAfterBean()));
        // The box is disabled, not hidden, when bean payment is unavailable; applyPayType then
        // never checks it.
        beanBox.setEnabled(dispatcher.isBeanPayAvailable());
        beanBox.setOnCheckedChangeListener(onChange);
        addView(beanBox);

        voucherBox = new CheckBox(context);
        voucherBox.setText(text("bdp_paycenter_use_voucher", "Voucher", voucher == null ? "" : String.valueOf(voucher.getAmount())));
        // Hidden when there is no voucher or vouchers are unavailable. applyPayType never checks a
        // hidden box.
        voucherBox.setVisibility(voucher != null && dispatcher.isVoucherAvailable() ? VISIBLE : GONE);
        voucherBox.setOnCheckedChangeListener(onChange);
        addView(voucherBox);

        kudianBox = new CheckBox(context);
        kudianBox.setText(text("bdp_paycenter_use_kudian", "Kudian", kudian == null ? "" : String.valueOf(kudian.getAmount())));
        // Same rule for kudian: no item, or kudian unavailable, hides the box.
        kudianBox.setVisibility(kudian != null && dispatcher.isKudianAvailable() ? VISIBLE : GONE);
        kudianBox.setOnCheckedChangeListener(onChange);
        addView(kudianBox);

        tipsView = new TextView(context);
        addView(tipsView);

        payButton = new Button(context);
        payButton.setText(text("bdp_paycenter_btn_pay_text", "Pay"));
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addView(payButton);
    }

    private void onSelectionChanged() {
        boolean bean = beanBox.isChecked();
        // A checked box counts only if its item exists.
        boolean useVoucher = voucherBox.isChecked() && voucher != null;
        boolean useKudian = kudianBox.isChecked() && kudian != null;
        int mode;
        // Example: bean and kudian checked give MODE_BEAN_KUDIAN, voucher alone gives
        // MODE_VOUCHER, and nothing checked gives MODE_NONE. The listener keeps voucher and kudian
        // from both being checked.
        if (bean && useVoucher) {
            mode = AccountAmountPayViewDispatcher.MODE_BEAN_VOUCHER;
        } else if (bean && useKudian) {
            mode = AccountAmountPayViewDispatcher.MODE_BEAN_KUDIAN;
        } else if (bean) {
            mode = AccountAmountPayViewDispatcher.MODE_BEAN;
        } else if (useVoucher) {
            mode = AccountAmountPayViewDispatcher.MODE_VOUCHER;
        } else if (useKudian) {
            mode = AccountAmountPayViewDispatcher.MODE_KUDIAN;
        } else {
            mode = AccountAmountPayViewDispatcher.MODE_NONE;
        }
        // Mode and items are stored first, so the button, the tips and the listener all read the
        // new state through resolveState.
        dispatcher.setMode(mode);
        dispatcher.setSelectedVoucher(useVoucher ? voucher : null);
        dispatcher.setSelectedKudian(useKudian ? kudian : null);
        refreshPayButton();
        showAmountTips();
        if (typeChangeListener != null) {
            typeChangeListener.onPayTypeChanged(dispatcher.resolveState());
        }
    }

    /**
     * 按模式勾选（收银台打开时的默认选择）
     */
    public void applyPayType(int mode) {
        applying = true;
        // Each box is checked only if it can be used: bean when enabled, voucher and kudian when
        // visible. For example, MODE_BEAN_VOUCHER with no voucher checks only bean.
        beanBox.setChecked(beanBox.isEnabled() && (mode == AccountAmountPayViewDispatcher.MODE_BEAN
                || mode == AccountAmountPayViewDispatcher.MODE_BEAN_VOUCHER
                || mode == AccountAmountPayViewDispatcher.MODE_BEAN_KUDIAN));
        voucherBox.setChecked(voucherBox.getVisibility() == VISIBLE && (mode == AccountAmountPayViewDispatcher.MODE_VOUCHER
                || mode == AccountAmountPayViewDispatcher.MODE_BEAN_VOUCHER));
        kudianBox.setChecked(kudianBox.getVisibility() == VISIBLE && (mode == AccountAmountPayViewDispatcher.MODE_KUDIAN
                || mode == AccountAmountPayViewDispatcher.MODE_BEAN_KUDIAN));
        applying = false;
        // One update runs after all boxes are set, because the listener ignored the individual
        // changes.
        onSelectionChanged();
    }

    /**
     * The three full states and the two combined states count as enough. Any other state leaves
     * payment to the channels and keeps the button disabled.
     */
    private boolean isEnoughState(int state) {
        return state == AccountAmountPayViewDispatcher.STATE_BEAN_FULL
                || state == AccountAmountPayViewDispatcher.STATE_VOUCHER_FULL
                || state == AccountAmountPayViewDispatcher.STATE_KUDIAN_FULL
                || state == AccountAmountPayViewDispatcher.STATE_BEAN_VOUCHER
                || state == AccountAmountPayViewDispatcher.STATE_BEAN_KUDIAN;
    }

    public void refreshPayButton() {
        payButton.setEnabled(isEnoughState(dispatcher.resolveState()));
    }

    /**
     * 显示还要由渠道补的金额
     */
    public void showAmountTips() {
        int state = dispatcher.resolveState();
        long remain = 0;
        // Each partial state reads its own remainder getter. Every other state leaves remain at 0.
        if (state == AccountAmountPayViewDispatcher.STATE_BEAN_PARTIAL) {
            remain = dispatcher.getRemainAmount();
        } else if (state == AccountAmountPayViewDispatcher.STATE_VOUCHER_PARTIAL) {
            remain = dispatcher.getRemainAfterVoucher();
        } else if (state == AccountAmountPayViewDispatcher.STATE_KUDIAN_PARTIAL) {
            remain = dispatcher.getRemainAfterKudian();
        }
        // The text is empty when nothing remains.
        tipsView.setText(remain > 0 ? text("bdp_paycenter_remain_amount", "Remaining", AmountUtil.formatAmountText(remain)) : "");
    }

    public void onShown() {
        setVisibility(VISIBLE);
        refreshPayButton();
    }

    public void onHidden() {
        setVisibility(GONE);
    }

    public void onViewResume() {
        refreshPayButton();
        showAmountTips();
    }

    public void onViewPause() {
    }

    /**
     * 账户够付时提交
     */
    public void submit() {
        int state = dispatcher.resolveState();
        // Ignores clicks when the state is no longer enough or no listener is set.
        if (!isEnoughState(state) || payButtonClickListener == null) {
            return;
        }
        payButtonClickListener.onEnoughPay(state, dispatcher.getSelectedVoucher(), dispatcher.getSelectedKudian(),
                dispatcher.getPayAmount());
    }

    /**
     * 离开面板时记下选择
     */
    public void commit() {
        // Only the bean and voucher choices are stored; the kudian choice is not.
        dispatcher.setBeanSelected(beanBox.isChecked());
        dispatcher.setVoucherSelected(voucherBox.isChecked());
    }

    public void setOnPayButtonClickListener(OnPayButtonClickListener listener) {
        this.payButtonClickListener = listener;
    }
}
