/*
 * Builds the amount-selection screen. Preset amounts from PayMoneyController become clickable
 * items in a flow layout, and an input field takes a custom amount. The pay button sends either
 * the typed amount, after limit checks, or the highlighted preset to payController.pay. A text
 * watcher keeps the preset highlight in step with the typed text. The input and the selection are
 * saved to payController when the orientation changes and put back afterwards. fillPayHeader reads
 * presetAmounts, which setupViews fills, so setupViews has to run first.
 */
package com.baidu.platformsdk.pay.channel.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.controller.PayContentViewController;
import com.baidu.platformsdk.pay.model.PayAmountFormatter;
import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.pay.widget.BDPFlowLayout;
import com.baidu.platformsdk.utils.ResourceStrings;

public class PayBodyController extends PayContentViewController {
    // 屏显金额提示,金额提示
    private TextView landscapeOutMoneyTip, outMoneyTip;
    // 收银台支付方式名称
    private TextView paymodeNameView;
    // 自定义金额
    private EditText otherMoneyInput;
    // 预设金额
    private BDPFlowLayout amountFlowLayout;
    // 预设金额
    private String[] presetAmounts;
    // 立即支付
    private Button payButton;

    /**
     * Supplies the texts, limits, preset amounts and saved input state, and receives the final
     * amount through pay.
     */
    private PayMoneyController payController;

    public PayBodyController(ViewControllerManager manager,
            PayMoneyController payController) {
        super(manager, payController);
        this.payController = payController;
    }

    @Override
    protected int getLandContentLayout() {
        return ResourceHelper.getLayoutId(context, "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getPortContentLayout() {
        return ResourceHelper.getLayoutId(context, "bdp_paycenter_pay_body");
    }

    @Override
    protected void fillPayContent(ViewGroup body, LinearLayout contentView) {
        paymodeNameView = (TextView) body.findViewById(ResourceHelper.getViewId(
                context, "bdp_paycenter_tv_paymode_name"));
        paymodeNameView.setText(payController.getPaymodeName());
    }

    @Override
    protected void fillPayHeader(ViewGroup view) {
        // 自定义金额
        otherMoneyInput = (EditText) view.findViewById(ResourceHelper.getViewId(context,
                "bdp_paycenter_et_othermoney"));

        // 预设金额
        amountFlowLayout = (BDPFlowLayout) view.findViewById(ResourceHelper
                .getViewId(context, "bdp_paycenter_layout_line_feed_panel"));
        // 立即支付
        payButton = (Button) view.findViewById(ResourceHelper.getViewId(context,
                        "bdp_paycenter_btn_pay"));
        // 选额提示内容
        TextView limitTip = (TextView) view.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_tv_tip_select_content"));
        // The selection hint text comes from payController.
        limitTip.setText(payController.getSelectTip());
        // 金额输入框添加前缀0向后输入时,清除0
        otherMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 第一个字符如果为“0” 则隐藏此字符
                if (TextUtils.isEmpty(s.toString().trim())) {
                    amountFlowLayout.setViewClickBg(0);
                } else if (s.toString().startsWith("0")) {
                    otherMoneyInput.setText(s.toString().subSequence(1,
                            s.toString().length()));
                } else {
                    try {
                        // The parsed value goes to indexOfAmount, and whatever index it returns is
                        // highlighted.
                        float money = Float.parseFloat(s.toString());
                        int currentIndex = payController.indexOfAmount(money);
                        amountFlowLayout.setViewClickBg(currentIndex);
                    } catch (Exception e) {
                        otherMoneyInput.setText("");
                        PayTipUtils.showInvalidAmountTip(context);
                    }
                }
            }
        });

        // 有预设金额，则添加到流式布局，没有则不显示此布局
        if (presetAmounts.length > 0) {
            for (int index = 0; index < presetAmounts.length; index++) {
                // One item is inflated per preset, and its text is the preset string formatted
                // into the unit string resource.
                TextView moneyItem = (TextView) inflater.inflate(ResourceHelper.getLayoutId(
                    context, "bdp_paycenter_item_game_amount"), null);
                // 做一个格式化
                moneyItem.setText(String.format(
                        ResourceStrings.getString(context, "bdp_paycenter_pay_money_unit"), presetAmounts[index]));
                moneyItem.setTextColor(0xff333333);
                moneyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a preset highlights it and, only when the input field already
                        // has text, replaces that text with this preset.
                        amountFlowLayout.setViewClickBg(view);
                        buildContent();
                    }
                });
                amountFlowLayout.addView(moneyItem);
            }
            // 默认选中第一个
            amountFlowLayout.setViewClickBg(0);
        } else {
            // 没有预设金额活动，则直接隐藏此区域
            amountFlowLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onContentAttached() {
        // 立即支付[有选额支付时]
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防多次点击
                doMoreClickLimit(view);
                // 判断填写的为自定义金额还是预设金额
                String otherMoneyStr = otherMoneyInput.getText().toString()
                        .trim();
                // An empty field means the highlighted preset is paid, and this method applies no
                // limit check to it.
                if (TextUtils.isEmpty(otherMoneyStr)) {
                    // 如果用户直接点立即支付，则以选中的预设金额进行支付
                    payController.pay(payController.getPresetAmount(amountFlowLayout.getSelectIndex()));
                } else {
                    // 以自定义金额输入框中的金额进行支付
                    try {
                        // A typed amount goes through checkAmountLimit; on any failure a tip is
                        // shown and nothing is paid.
                        float payMoney = Float.parseFloat(otherMoneyStr);
                        if (checkAmountLimit(payMoney)) {
                            payController.pay(payMoney);
                        }
                    } catch (Exception e) {
                        otherMoneyInput.setText("");
                        PayTipUtils.showInvalidAmountTip(context);
                    }
                }
            }
        });//END立即支付[有选额支付时]
        // 同步一下提示内容与输入的内容
        setBigTip(String.format(
                ResourceStrings.getString(context, "bdp_paycenter_pay_big_tips"),
                payController.getUpperLimit()));
    }

    /**
     * 构建自定义金额输入框中的内容
     */
    private void buildContent() {
        // The field is overwritten only when it already holds text, so an empty field stays empty
        // and the pay button uses the highlighted preset directly.
        if (!TextUtils.isEmpty(otherMoneyInput.getText().toString())) {
            otherMoneyInput.setText(presetAmounts[amountFlowLayout
                    .getSelectIndex()] + "");
        }
    }

    /**
     * 检查限额支付的金额
     *
     * @return
     */
    private boolean checkAmountLimit(float amount) {
        // The checks run in order: the global maximum first, then payController's upper limit,
        // then its lower limit. The first failure shows its tip and returns false. For example,
        // with an upper limit of "500", typing 600 shows the upper-limit tip filled with "500".
        if (PayAmountFormatter.exceedsMaxAmount(amount)) {
            PayTipUtils.showTipByKey(context, "bdp_paycenter_pay_upper_limit_tips2");
            return false;
        }
        // 超额提示
        if (payController.isOverUpperLimit(amount)) {
            String upperLimit = payController.getUpperLimit();
            PayTipUtils.showTip(context, String.format(
                 ResourceStrings.getString(context, "bdp_paycenter_pay_upper_limit_tips1"), upperLimit));
            return false;
        }
        // 小于最小限额提示
        if (payController.isBelowLowerLimit(amount)) {
            String lowerLimit = payController.getLowerLimit();
            PayTipUtils.showTip(context, String.format(ResourceStrings.getString(context,"bdp_paycenter_pay_lower_limit_tips1"), lowerLimit));
            return false;
        }
        return true;
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        // 保存屏显金额选择的数据和自定义金额数据
        int index = amountFlowLayout.getSelectIndex();
        // The selected index and raw text are saved into payController, so
        // onEnterNewScreenOrientation can restore them in the new layout.
        payController.saveInputState(index,otherMoneyInput.getText().toString());
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // 恢复屏显金额选择的数据和自定义金额数据
        otherMoneyInput.setText(payController.getSavedOtherMoney());
        // The text is restored before the selection, so the highlight the watcher sets from the
        // restored text is then replaced by the saved index.
        amountFlowLayout.setViewClickBg(payController.getSavedSelectIndex());
    }

    @Override
    protected void setupViews() {
        presetAmounts = payController.getPresetAmounts();
    }

    @Override
    protected void fillPayFooter(ViewGroup view) {
        // In landscape the portrait tip view is hidden and the landscape one is kept for
        // setBigTip; in portrait, outMoneyTip is found and hidden.
        if(isLandscape()){
            landscapeOutMoneyTip = (TextView) view.findViewById(ResourceHelper.getViewId(context, 
                    "bdp_paycenter_paymode_tv_out_money_tip"));
            TextView v = (TextView) view.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_tv_out_money_tip"));
            v.setVisibility(View.GONE);
        }else{
            outMoneyTip = (TextView) view.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_tv_out_money_tip"));
            outMoneyTip.setVisibility(View.GONE);
        }
    }

    /**
     * 设置大提示
     *
     * @param ordertips
     */
    protected void setBigTip(String ordertips) {
        // In landscape the text is set but the view is kept hidden. In portrait only the text
        // changes, so outMoneyTip keeps the GONE state set in fillPayFooter.
        if(isLandscape()){
            landscapeOutMoneyTip.setText(ordertips);
            landscapeOutMoneyTip.setVisibility(View.GONE);
        }else{
            outMoneyTip.setText(ordertips);
        }
    }
}
