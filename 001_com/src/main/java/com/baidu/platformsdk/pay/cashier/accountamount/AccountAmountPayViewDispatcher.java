/*
 * Holds the numbers and choices behind the account-amount pay screen: bean balance, total amount,
 * coupon lists, the selected voucher or kudian, and a mode code. All amounts are compared as long
 * values. initialize must run first; it sets the starting mode, marks selections and turns a
 * positive bean balance into a voucher entry. Availability checks decide which options exist, and
 * merge and partial checks test whether two sources together cover the total. resolveState maps
 * the mode plus the remaining amount to a state code and writes it to a static field, so every
 * instance shares the last state resolved.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import com.baidu.platformsdk.pay.coder.Kudian;
import com.baidu.platformsdk.pay.coder.Voucher;
import com.baidu.platformsdk.pay.model.AmountUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AccountAmountPayViewDispatcher {

    public static final int MODE_NONE = 0;
    public static final int MODE_BEAN = 1;
    public static final int MODE_VOUCHER = 2;
    public static final int MODE_BEAN_VOUCHER = 3;
    public static final int MODE_KUDIAN = 4;
    public static final int MODE_BEAN_KUDIAN = 5;
    public static final int MODE_ALL = 100;
    /**
     * Starts at MODE_NONE. Only initialize (free-input order with a positive balance) and setMode
     * change it.
     */
    private int mode = MODE_NONE;

    /**
     * 当前选择的状态
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_BEAN_FULL = 1; //号币支付
    public static final int STATE_BEAN_PARTIAL = 2; //号币不足，需额外支付
    public static final int STATE_VOUCHER_FULL = 3; //红包支付
    public static final int STATE_VOUCHER_PARTIAL = 4; //红包不足，需额外支付
    public static final int STATE_BEAN_VOUCHER = 5; //号币+红包
    public static final int STATE_KUDIAN_FULL = 6; //看点券支付
    public static final int STATE_KUDIAN_PARTIAL = 7; //看点券不足，需额外支付
    public static final int STATE_BEAN_KUDIAN = 8; //号币+看点券
    public static final int STATE_ALL = 100;
    /**
     * Static, so it is shared by all instances and holds whatever resolveState last computed.
     * isKudianState reads it without resolving again.
     */
    public static int state = STATE_NONE;

    /*固定提现金额相关参数*/
    //红包列表、看点券列表
    private List<Voucher> vouchers = new ArrayList<Voucher>();
    /**
     * Null until initialize sets it. The readers below test for null before use.
     */
    private List<Kudian> kudians;
    //用户账户余额
    private long beanBalance;
    //总提现金额
    private long totalAmount;
    //红包的金额
    private long voucherAmount;
    /**
     * Cents value of the selected kudian, set by setSelectedKudian. It stays 0 until a non-null
     * kudian is selected.
     */
    private long kudianAmount;
    private Voucher selectedVoucher;
    private Kudian selectedKudian;
    private boolean beanSelected = false;
    private boolean voucherSelected = false;
    //是否禁用扣款
    private boolean deductionDisabled;
    /**
     * When false, the bean, voucher and kudian availability checks all return false, and only the
     * free-input path can apply.
     */
    private boolean fixedAmount;
    private boolean needsRefresh;


    /*非固定提现金额相关参数*/
    private String inputAmount;


    public boolean isVoucherSelected() {
        return voucherSelected;
    }

    public void setVoucherSelected(boolean voucherSelected) {
        this.voucherSelected = voucherSelected;
    }

    public boolean isBeanSelected() {
        return beanSelected;
    }

    public void setBeanSelected(boolean beanSelected) {
        this.beanSelected = beanSelected;
    }

    public void initialize(long beanBalance, long totalAmount, List<Voucher> vouchers,
                           boolean deductionDisabled, boolean fixedAmount, List<Kudian> kudians) {
        this.beanBalance = beanBalance;
        this.totalAmount = totalAmount;
        this.vouchers = vouchers;
        this.kudians = kudians;
        this.deductionDisabled = deductionDisabled;
        this.fixedAmount = fixedAmount;
        // Free-input orders with a positive balance start in MODE_ALL, which resolveState maps to
        // STATE_ALL. Fixed orders keep MODE_NONE.
        if (!fixedAmount && beanBalance > 0) {
            setMode(AccountAmountPayViewDispatcher.MODE_ALL);
        }
        // Checked before the bean entry is added, so voucherSelected reflects only the caller's
        // vouchers. The list must be non-null here.
        if (!this.vouchers.isEmpty()) {
            voucherSelected = true;
        }
        if (beanBalance > 0) {
            // 号币折合成红包，放在红包列表最前面
            Voucher voucher = new Voucher();
            try {
                // The balance is formatted to text and parsed back with the default locale's
                // number format. If parsing fails, the stack trace is printed and the entry is
                // still inserted with whatever amount and type it had by then.
                voucher.setAmount(NumberFormat.getInstance().parse(AmountUtil.formatAmount(beanBalance)).doubleValue());
                voucher.setAmountText(AmountUtil.formatAmount(beanBalance));
                voucher.setType(Voucher.VoucherType.Baidu_coin_Voucher);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The list object passed to initialize is itself modified by this insert.
            this.vouchers.add(0, voucher);
            beanSelected = true;
        }
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    //获取提现金额
    public long getTotalAmount() {
        return totalAmount;
    }

    /**
     * @return 获取提现金额文字描述
     */
    public String getTotalAmountText() {
        return AmountUtil.formatAmountText(totalAmount);
    }

    /**
     * 余额是否大于等于提现金额
     */
    public boolean isBalanceSufficient() {
        return beanBalance >= totalAmount;
    }

    /**
     * 获取此次应该支付的金额数量
     */
    public long getPayAmount() {
        // A zero balance or zero total returns 0 before any state is resolved, so the static state
        // is not updated in that case.
        if (beanBalance == 0 || totalAmount == 0) {
            return 0;
        }
        // The local variable shadows the static field, which resolveState still updates. Example:
        // total 1000, balance 600, MODE_BEAN leaves a remainder of 400, giving STATE_BEAN_PARTIAL
        // and a return of 600. With balance 1200 the state is STATE_BEAN_FULL and the return is
        // 1000. Voucher-only and kudian-only states return 0.
        int state = resolveState();
        switch (state) {
            case STATE_BEAN_FULL:
                return totalAmount;
            case STATE_BEAN_PARTIAL:
                return beanBalance;
            case STATE_BEAN_KUDIAN:
                return totalAmount - kudianAmount;
            case STATE_BEAN_VOUCHER:
                return totalAmount - voucherAmount;
            default:
                return 0;
        }
    }


    public String getPayAmountText() {
        return AmountUtil.formatAmountText(getPayAmount());
    }

    /**
     * 计算号币和提现金额差值
     */
    public long getRemainAmount() {
        // Clamped at zero: total 1000 with balance 1200 gives 0, and with balance 600 gives 400.
        if (totalAmount > beanBalance) {
            return totalAmount - beanBalance;
        }
        return 0l;
    }

    public String getRemainAmountText() {
        return AmountUtil.formatAmountText(getRemainAmount());
    }



    /**
     * 判断余额是否够用
     */
    public boolean isAmountSufficient(double balance) {
        // The argument goes through AmountUtil.toCents before the comparison, unlike the checks
        // that use stored long amounts.
        return AmountUtil.toCents(balance) >= totalAmount;
    }

    /**
     * 判断红包是否够用
     */
    public boolean isVoucherSufficient() {
        return getVoucherAmount() >= totalAmount;
    }

    /**
     * 判断看点券是否够用
     */
    public boolean isKudianSufficient() {
        return getKudianAmount() >= totalAmount;
    }

    /**
     * 拿到红包钱数
     */
    private long getVoucherAmount() {
        // Reads index 0, which after initialize with a positive balance is the bean-derived entry
        // rather than a caller voucher. An empty or null list counts as 0.
        Voucher voucher = getFirstVoucher();
        if (voucher == null) {
            return 0l;
        }
        return AmountUtil.toCents(voucher.getAmount());
    }

    /**
     * 拿到看点券的钱数
     */
    private long getKudianAmount() {
        // Uses the first kudian in the list, not the selected one. No kudians counts as 0.
        Kudian kudian = getFirstKudian();
        if (kudian == null) {
            return 0l;
        }
        return AmountUtil.toCents(kudian.getAmount());
    }

    private Voucher getFirstVoucher() {
        if (vouchers != null && !vouchers.isEmpty()) {
            return vouchers.get(0);
        }
        return null;
    }

    private Kudian getFirstKudian() {
        if (kudians != null && !kudians.isEmpty()) {
            return kudians.get(0);
        }
        return null;
    }

    public void setSelectedVoucher(Voucher selectedVoucher) {
        this.selectedVoucher = selectedVoucher;
        // A null selection clears selectedVoucher but leaves the previous voucherAmount in place.
        if (selectedVoucher != null) {
            voucherAmount = AmountUtil.toCents(selectedVoucher.getAmount());
            // Rebate vouchers count as 0 toward the amount, so choosing one leaves the full total
            // to pay.
            if (selectedVoucher.getType() == Voucher.VoucherType.Rebate_Voucher) {
                voucherAmount = 0;
            }
        }
    }

    public void setSelectedKudian(Kudian selectedKudian) {
        this.selectedKudian = selectedKudian;
        // As with vouchers, a null selection keeps the old kudianAmount.
        if (selectedKudian != null) {
            kudianAmount = AmountUtil.toCents(selectedKudian.getAmount());
        }
    }

    public Voucher getSelectedVoucher() {
        return selectedVoucher;
    }

    public Kudian getSelectedKudian() {
        return selectedKudian;
    }

    public String getRemainAfterVoucherText() {
        return AmountUtil.formatAmountText(getRemainAfterVoucher());
    }

    public String getRemainAfterKudianText() {
        return AmountUtil.formatAmountText(getRemainAfterKudian());
    }

    /**
     * 获取使用红包支付，余款多少
     */
    public long getRemainAfterVoucher() {
        // A zero total, or a voucher covering the total, gives 0. Otherwise, for example, total
        // 1000 and voucher 300 give 700.
        if (totalAmount == 0) {
            return 0;
        }
        if (totalAmount > voucherAmount) {
            return totalAmount - voucherAmount;
        }
        return 0;
    }

    /**
     * 获取使用红包支付，余款多少
     */
    public long calcAmountAfterVoucher(Voucher voucher) {
        // Overwrites voucherAmount as a side effect. Later reads by getRemainAfterVoucher and
        // getPayAmount then follow the voucher passed here, even if it was never selected.
        voucherAmount = AmountUtil.toCents(voucher.getAmount());
        if (voucher.getType() == Voucher.VoucherType.Rebate_Voucher) {
            voucherAmount = 0;
        }
        if (totalAmount == 0) {
            return 0;
        }
        // Not clamped at zero: total 1000 and a 1500 voucher give -500.
        return totalAmount - voucherAmount;
    }

    public long getRemainAfterBean() {
        // Also not clamped, so a balance above the total gives a negative result.
        return totalAmount - beanBalance;
    }

    /**
     * 获取使用看点券支付，余款多少
     */
    public long getRemainAfterKudian() {
        // With no kudian selected (kudianAmount 0) this returns 0, not the total, so MODE_KUDIAN
        // then resolves to STATE_KUDIAN_FULL.
        if (kudianAmount == 0 || totalAmount == 0) {
            return 0;
        }
        if (totalAmount > kudianAmount) {
            return totalAmount - kudianAmount;
        }
        return 0;
    }

    /**
     * 判断是否可用号币扣款
     */
    public boolean isBeanPayAvailable() {
        // Requires a fixed amount, a positive balance and deduction not disabled, so free-input
        // orders never qualify.
        return fixedAmount && hasBeanBalance() && !deductionDisabled;
    }

    /**
     * 判断是否可用红包
     */
    public boolean isVoucherAvailable() {
        if (!fixedAmount) {
            return false;
        }
        if (deductionDisabled) {
            return false;
        }
        if (vouchers == null || vouchers.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否可用看点券
     */
    public boolean isKudianAvailable() {
        if (!fixedAmount) {
            return false;
        }
        if (deductionDisabled) {
            return false;
        }
        if (kudians == null || kudians.isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean isVoucherNotExceedingBalance() {
        boolean boo = false;
        if (vouchers != null && !vouchers.isEmpty()) {
            // An empty or null list yields true. Otherwise the first entry, which is the bean
            // entry when the balance is positive, must not exceed the bean balance in cents.
            boo = AmountUtil.toCents(vouchers.get(0).getAmount()) > beanBalance;
        }
        return boo?false:true;
    }

    public boolean isKudianNotExceedingBalance() {
        boolean boo = false;
        if (kudians != null && !kudians.isEmpty()) {
            // An empty or null kudian list yields true. Otherwise the first kudian in cents must
            // not exceed the bean balance.
            boo = AmountUtil.toCents(kudians.get(0).getAmount()) > beanBalance;
        }
        return boo?false:true;
    }

    /**
     * 判断红包是否大于看点券
     */
    public boolean isVoucherGreaterThanKudian() {
        // The two operands come from the first voucher and the first kudian in their lists, not
        // from the selected ones.
        return AmountUtil.toCents((double) getVoucherAmount()) > AmountUtil.toCents((double) getKudianAmount());
    }

    private boolean hasAnyPayOption() {
        // True if any one of the three deductions is usable, and each of them already requires a
        // fixed amount.
        return isBeanPayAvailable() || isVoucherAvailable() || isKudianAvailable();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int currentMode) {
        this.mode = currentMode;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public List<Kudian> getKudians() {
        return kudians;
    }

    /**
     * 根据当前模式和余款算出状态
     */
    public int resolveState() {
        // A mode outside the listed constants leaves state as it was and returns that earlier
        // value.
        if (mode == MODE_NONE) {
            state = STATE_NONE;
        } else if (mode == MODE_BEAN) {
            if (getRemainAmount() > 0) {
                state = STATE_BEAN_PARTIAL;
            } else {
                state = STATE_BEAN_FULL;
            }
        } else if (mode == MODE_VOUCHER) {
            if (getRemainAfterVoucher() > 0) {
                state = STATE_VOUCHER_PARTIAL;
            } else {
                state = STATE_VOUCHER_FULL;
            }
        } else if (mode == MODE_BEAN_VOUCHER) {
            // Combined modes map straight to their state without checking whether the two sources
            // actually cover the total.
            state = STATE_BEAN_VOUCHER;
        } else if (mode == MODE_KUDIAN) {
            if (getRemainAfterKudian() > 0) {
                state = STATE_KUDIAN_PARTIAL;
            } else {
                state = STATE_KUDIAN_FULL;
            }
        } else if (mode == MODE_BEAN_KUDIAN) {
            state = STATE_BEAN_KUDIAN;
        } else if (mode == MODE_ALL) {
            state = STATE_ALL;
        }
        return state;
    }

    /**
     * 判断是否为固定金额且有可用的扣款方式
     */
    public boolean hasFixedPayOptions() {
        return fixedAmount && hasAnyPayOption();
    }

    /**
     * 判断红包不足以覆盖提现金额，但是有号币可以扣款
     */
    public boolean isVoucherPartial() {
        // Example: balance 300, voucher 500, total 700. The voucher alone falls short and 800
        // covers 700, so the result is true. With balance 100 the sum 600 falls short and it
        // returns false.
        if (beanBalance <= 0) {
            return false;
        }
        if (voucherAmount <= 0) {
            return false;
        }
        if (voucherAmount >= totalAmount) {
            return false;
        }
        if (voucherAmount + beanBalance >= totalAmount) {
            return true;
        }
        return false;
    }

    /**
     * 判断看点券不足以覆盖提现金额，但是有号币可以扣款
     */
    public boolean isKudianPartial() {
        // Same rules as isVoucherPartial, but using kudianAmount, which comes from the selected
        // kudian.
        if (beanBalance <= 0) {
            return false;
        }
        if (kudianAmount <= 0) {
            return false;
        }
        if (kudianAmount >= totalAmount) {
            return false;
        }
        if (kudianAmount + beanBalance >= totalAmount) {
            return true;
        }
        return false;
    }

    /**
     * 号币和红包的钱可以凑出来提现金额的情况
     */
    public boolean isBeanVoucherMerge() {
        // Both sources must be available, which also requires a fixed amount and deduction
        // allowed.
        if (isBeanPayAvailable() && isVoucherAvailable()) {
            // Since isBeanPayAvailable needs a positive balance, initialize has placed the
            // bean-derived entry at index 0, so the first voucher from the caller is at index 1.
            long sumAmount = vouchers.size() > 1 ? AmountUtil.toCents(vouchers.get(1).getAmount()) : 0l;
            // Example: balance 600, voucher 500, total 1000. Neither covers the total alone and
            // 1100 does, so the result is true. If only the bean entry exists, the voucher part is
            // 0 and the check fails while the balance is below the total.
            if (beanBalance < totalAmount && sumAmount < totalAmount && beanBalance + sumAmount >= totalAmount) {
                return true;
            }
            return false;
        }
        return false;

    }

    /**
     * 号币和看点券的钱可以凑出来提现金额的情况
     */
    public boolean isBeanKudianMerge() {
        if (isBeanPayAvailable() && isKudianAvailable()) {
            // Uses the first kudian in the list rather than the selected one.
            long sumAmount = getKudianAmount();
            if (beanBalance < totalAmount && sumAmount < totalAmount && beanBalance + sumAmount >= totalAmount) {
                return true;
            }
            return false;
        }
        return false;

    }

    /**
     * 号币和金额差多少钱
     */
    public long getBeanShortfall() {
        // Gives the same result as getBeanDeficit: 0 once the balance covers the total, otherwise
        // the gap.
        if (beanBalance >= totalAmount) {
            return 0;
        }
        return totalAmount - beanBalance;
    }

    public long getBeanDeficit() {
        if (beanBalance >= totalAmount) {
            return 0;
        }
        return totalAmount - beanBalance;
    }

    /**
     * 有号币余额但不是固定金额，手动输入金额支付
     */
    public boolean isNonFixPayAvailable() {
        // The free-input path only needs a positive balance on a non-fixed order.
        // deductionDisabled is not consulted here.
        return hasBeanBalance() && !fixedAmount;
    }

    public String getInputAmount() {
        return inputAmount;
    }

    public void setInputAmount(String inputAmount) {
        this.inputAmount = inputAmount;
    }

    private boolean hasBeanBalance() {
        return beanBalance > 0;
    }

    class Test {}

    public static boolean isKudianState() {
        // Reads the shared static state, so it reflects the last resolveState call from any
        // instance.
        return state == STATE_KUDIAN_PARTIAL;
    }
}
