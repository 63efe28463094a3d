/*
 * Builds a vertical list of login-method rows in code and sends each row's click to the matching
 * select method on the host controller. The constructor builds the whole view at once, taking its
 * Context from the ViewController, and adds each row as a centred TextView in a fixed order. The
 * wx and qq rows are shown or hidden once, from two ConstantSetting flags. Clicks are matched by
 * view identity and do nothing unless the host is a LoginBaiduViewNewControllerFt.
 */
package com.baidu.platformsdk.account.controller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.account.LoginBaiduViewNewControllerFt;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * 类说明 ：互联登录（其他登录方式）列表，每一项切换到宿主 LoginBaiduViewNewControllerFt 的一种登录方式。
 * 微信、QQ两项只在对应的开关（ConstantSetting 的 first/second option flag）打开时显示，开关为空或"0"表示关闭。
 */
public class LoginThirdpartyItemController implements OnClickListener {

    /**
     * The flag value that means off; a null or empty flag also counts as off.
     */
    private static final String OPTION_OFF = "0";

    /**
     * The host gives the Context and takes the click dispatch. It is kept as the general type and
     * checked with instanceof on each click.
     */
    private ViewController viewController;

    private Context context;
    private LinearLayout rootView;

    private TextView phoneItem;
    private TextView bridetraItem;
    private TextView baiduItem;
    private TextView wxItem;
    private TextView qqItem;
    private TextView wkItem;
    private TextView guestItem;

    /**
     * Builds the whole list immediately, so getView returns the view built here.
     */
    public LoginThirdpartyItemController(ViewController viewController) {
        this.viewController = viewController;
        initViews();
    }

    /**
     * context must be set before any addItem or text call, since both read the field. The order of
     * the addItem calls is the top-to-bottom order of the rows.
     */
    protected void initViews() {
        context = viewController.getContext();
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // 列表占满宿主给的高度（146dp 或 205dp），各项平分，每一项都在其中
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        phoneItem = addItem(text("bdp_account_login_by_phone", "手机号登录"));
        bridetraItem = addItem(text("bdp_account_login_title_dk", "独库账号登录"));
        baiduItem = addItem(text("bdp_account_login_title_baidu", "百度账号登录"));
        wxItem = addItem("微信登录");
        qqItem = addItem("QQ登录");
        wkItem = addItem("玩刻登录");
        guestItem = addItem(text("bdp_account_autologin_type_guest", "游客登录"));

        // A GONE row takes no share of the weight, so the visible rows split the height. For
        // example, with both flags off, the five remaining rows each get a fifth.
        wxItem.setVisibility(isOptionOn(ConstantSetting.getInstance().getFirstOptionFlag()) ? View.VISIBLE : View.GONE);
        qqItem.setVisibility(isOptionOn(ConstantSetting.getInstance().getSecondOptionFlag()) ? View.VISIBLE : View.GONE);
    }

    private static boolean isOptionOn(String flag) {
        // Examples: null or "" is off, "0" is off, "1" or any other text is on.
        return !TextUtils.isEmpty(flag) && !OPTION_OFF.equals(flag);
    }

    /**
     * The string resource when the app has it, otherwise the default text.
     */
    private String text(String name, String defaultText) {
        // An id of 0 is taken as a missing resource, so the built-in text is shown instead.
        int id = ResourceHelper.getStringId(context, name);
        return id == 0 ? defaultText : context.getString(id);
    }

    private TextView addItem(String title) {
        TextView item = new TextView(context);
        item.setText(title);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        item.setOnClickListener(this);
        // Height 0 with weight 1 gives every visible row an equal share of the list's height.
        rootView.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return item;
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Switching happens only when hosted by LoginBaiduViewNewControllerFt.
        if (!(viewController instanceof LoginBaiduViewNewControllerFt)) {
            return;
        }
        LoginBaiduViewNewControllerFt host = (LoginBaiduViewNewControllerFt) viewController;
        // Rows are compared by reference with the fields set in initViews, so each click matches
        // at most one branch.
        if (v == phoneItem) {
            host.selectToPhoneLogin();
        } else if (v == bridetraItem) {
            host.selectBrideTraLogin();
        } else if (v == baiduItem) {
            host.selectToBaiduLogin();
        } else if (v == wxItem) {
            host.selectWxLogin();
        } else if (v == qqItem) {
            host.selectQqLogin();
        } else if (v == wkItem) {
            host.selectWkLogin();
        } else if (v == guestItem) {
            host.selectToThouristLogin();
        }
    }
}
