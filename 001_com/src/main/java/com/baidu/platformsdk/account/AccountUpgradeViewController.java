/*
 * Runs the guest account upgrade screen. One container, linView, shows one child view at a time,
 * and the child controllers are all built in onInitView. Each switchTo method hides the keyboard
 * and then sets the title, the top icon, back and close visibility, isCanBack and, for the login
 * screens, current_login_type, before swapping the child view in and recording analytics. Three
 * configured numbers decide which screen opens first, where the back button returns to, and which
 * registration page registNewAccount opens. Results from the children come back through
 * onCallback, which shows a success welcome, a bind-failure dialog or a toast. onCreateView must
 * run before onInitView because the view fields it finds are used there without null checks.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WelcomeGuestBindSuccessUtils;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.VisitorBindFailDialog;

import java.util.Hashtable;

/**
 * 升级界面
 */
public class AccountUpgradeViewController extends ViewController implements UpgradeResultListener {
  private ImageView img_top;
  private LinearLayout linView;
  private TextView txtTitle;
  private ImageView imgClose;
  private ImageView imgBack;
  private TextView txtCreateAccount;
  /**
   * Created in onInitView and never replaced, so switching screens reuses the same child views.
   */
  private UpgradeByBaiduAccountViewController upgradeByBaiduAccountViewController;
  private UpgradeByBridetraAccountViewController upgradeByBridetraAccountViewController;
  private UpgradeByRegisterBridetraPhoneViewController upgradeByRegisterBridetraPhoneViewController;
  private UpgradeByBridetraPhoneViewController upgradeByBridetraPhoneViewController;
  private UpgradeByBaiduPhoneViewController upgradeByBaiduPhoneViewController;
  /**
   * True only while a registration page is shown, because only the switchToReg methods set it. It
   * decides whether onBackPressed consumes the back press.
   */
  private boolean isCanBack;
  /**
   * A VisitorRegisterView serves as the username registration page that
   * switchToRegBridetraByUsername shows.
   */
  private VisitorRegisterView upgradeByuRegisterBridetraUsernameViewController;
  private UpgradeByRegBaiduPhoneController upgradeByRegBaiduPhoneController;

  public AccountUpgradeViewController(ViewControllerManager viewControllerManager, int from) {
    super(viewControllerManager);
    // Only onCallback reads this value. It replaces the field's initializer of 1.
    this.upgrade_from = from;
  }

  @Override
  protected View onCreateView(Activity activity) {
    // The view is inflated without a parent. Every field found below stays null until this method
    // has run.
    View rootView = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(activity, "bdp_view_controller_account_upgrade"), null);
    imgBack = (ImageView) rootView.findViewById(ResourceHelper.getViewId(activity, "imgBack"));
    txtTitle = (TextView) rootView.findViewById(ResourceHelper.getViewId(activity, "txtTitle"));
    img_top = (ImageView) rootView.findViewById(ResourceHelper.getViewId(activity, "img_top"));
    imgClose = (ImageView) rootView.findViewById(ResourceHelper.getViewId(activity, "imgClose"));
    linView = (LinearLayout) rootView.findViewById(ResourceHelper.getViewId(activity, "linView"));
    txtCreateAccount = (TextView) rootView.findViewById(ResourceHelper.getViewId(activity, "txtCreateAccount"));
    return rootView;
  }

  @Override
  protected void onResume(boolean firstTime, Bundle bundle) {
    // The orientation handling runs only on the first resume, not on every later return.
    if (firstTime) {
      onScreenOrientationChanged();
    }
  }

  @Override
  protected void onInitView(Activity activity, View rootView) {
    // The account controller gets true and the other six get false. Each child receives this
    // controller, which implements UpgradeResultListener.
    upgradeByBaiduAccountViewController = new UpgradeByBaiduAccountViewController(this, true, this);
    upgradeByBridetraAccountViewController = new UpgradeByBridetraAccountViewController(this, false, this);
    upgradeByRegisterBridetraPhoneViewController = new UpgradeByRegisterBridetraPhoneViewController(this, false, this);
    upgradeByBaiduPhoneViewController = new UpgradeByBaiduPhoneViewController(this, false, this);
    upgradeByuRegisterBridetraUsernameViewController = new VisitorRegisterView(this, false, this);
    upgradeByBridetraPhoneViewController = new UpgradeByBridetraPhoneViewController(this, false, this);
    upgradeByRegBaiduPhoneController = new UpgradeByRegBaiduPhoneController(this, false, this);
    // Clearing first means that if the configured type is empty or unmatched, linView shows
    // nothing.
    linView.removeAllViews();
    // The configured type has its own numbering: 0 opens the Bridetra phone screen and 1 the Baidu
    // account screen. The switch methods then overwrite current_login_type (to 4 and 0). Other
    // numbers keep the parsed value and leave linView empty. Integer.parseInt throws on
    // non-numeric text.
    String loginType = ConstantSetting.getInstance().getUpgradeLoginType();
    // When the value is empty, current_login_type keeps its initial 0, so initRegisterAccount
    // treats the screen as the type-0 screen.
    if (!TextUtils.isEmpty(loginType)) {
      current_login_type = Integer.parseInt(loginType);
      switch (current_login_type) {
        case 0:
          switchToBridetraPhoneLogin();
          break;
        case 1:
          switchToBaiduLogin();
          break;
      }
    }
    imgBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TagRecorder.onTag(getContext(), TagCodes.getTag(95));
        // The value returned by onBackPressed is ignored here, so on a login screen the back
        // button only records the tag.
        onBackPressed();
      }
    });
    imgClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TagRecorder.onTag(getContext(), TagCodes.getTag(96));
        //点击关闭按钮
        finishActivityFromController();
      }
    });
    // Must run after the switch above, because the link visibility is computed from the
    // current_login_type that the switch set.
    initRegisterAccount();
  }

  @Override
  public boolean onBackPressed() {
    // Returning true consumes the back press, and false leaves it to the caller. Only registration
    // pages can be left this way.
    if (isCanBack) {
      if (txtCreateAccount != null) {
        regist_flag = true;
        txtCreateAccount.setText(ResourceHelper.getStringId(getActivity(), "bdp_account_fast_play"));
      }
      // The close button comes back because every registration page hides it.
      imgClose.setVisibility(View.VISIBLE);
      // The back type uses a third numbering: 0 is Baidu account, 1 is Bridetra account, and 3 and 4
      // are Bridetra phone. Any other value restores the close button but keeps the registration page
      // shown with isCanBack still true.
      String backLoginType = ConstantSetting.getInstance().getUpgradeBackLoginType();
      if (!TextUtils.isEmpty(backLoginType)) {
        current_login_type = Integer.parseInt(backLoginType);
        switch (current_login_type) {
          case 0:
            switchToBaiduLogin();
            break;
          case 1:
            switchToBridetraLogin();
            break;
          case 3:
            switchToBaiduPhoneLogin();
            break;
          case 4:
            switchToBridetraPhoneLogin();
            break;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /*
   *切换百度升级登录
   */
  private void switchToBaiduLogin() {
    // The keyboard is hidden before the view swap so it does not stay over the new screen.
    getViewControllerManager().hideSoftInput();
    isCanBack = false;
    txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_bd_account"));
    img_top.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_baidu"));
    // INVISIBLE rather than GONE keeps the button's space, so the title does not shift between
    // login and registration pages.
    imgBack.setVisibility(View.INVISIBLE);
    linView.removeAllViews();
    linView.addView(upgradeByBaiduAccountViewController.getView());
    // Type 0 marks the Baidu screen. The create-account link and the bind-failure dialog both
    // branch on it, and the link text here offers the Bridetra phone path.
    current_login_type = 0;
    txtCreateAccount.setText(ResourceHelper.getStringId(getActivity(), "bdp_account_bind_dk_phone"));
    // The same action name goes both to the BI "sdkvdetail" event and to the local ActionRecorder.
    Hashtable biParams = new Hashtable();
    biParams.put("actionname", "guest_up_baidu");
    BiRecorder.record("sdkvdetail", biParams);
    ActionRecorder.getInstance((Context) getActivity()).record("guest_up_baidu");
  }

  /*
   *切换多酷升级登录
   */
  private void switchToBridetraLogin() {
    getViewControllerManager().hideSoftInput();
    isCanBack = false;
    txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_dk_account"));
    img_top.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_bridetra"));
    imgBack.setVisibility(View.INVISIBLE);
    linView.removeAllViews();
    linView.addView(upgradeByBridetraAccountViewController.getView());
    // This switch leaves txtCreateAccount's text as it was. Because the type is not 0, a click on
    // the link still leads to switchToBaiduLogin.
    current_login_type = 1;
    ActionRecorder.getInstance((Context) getActivity()).record("guest_up_bridetra");
  }

  /*
   *切换多酷手机号升级登录
   */
  private void switchToBridetraPhoneLogin() {
    getViewControllerManager().hideSoftInput();
    isCanBack = false;
    txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_dk_phone"));
    img_top.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_bridetra"));
    imgBack.setVisibility(View.INVISIBLE);
    linView.removeAllViews();
    linView.addView(upgradeByBridetraPhoneViewController.getView());
    // Type 4 sends later link clicks to switchToBaiduLogin. The link text set next matches that
    // destination.
    current_login_type = 4;
    txtCreateAccount.setText(ResourceHelper.getStringId(getActivity(), "bdp_account_bind_bd_account"));
    Hashtable biParams = new Hashtable();
    biParams.put("actionname", "guest_up_duokuphone");
    BiRecorder.record("sdkvdetail", biParams);
    ActionRecorder.getInstance((Context) getActivity()).record("guest_up_duokuphone");
  }

  /*
   *切换百度手机号升级登录，使用多酷手机号升级界面
   */
  private void switchToBaiduPhoneLogin() {
    // Baidu phone upgrade shares the Bridetra phone screen, so it also sets current_login_type to 4.
    switchToBridetraPhoneLogin();
  }

  /**
   * 切换到百度手机号注册界面
   */
  private void switchToRegBaiduByPhone() {
    getViewControllerManager().hideSoftInput();
    // Registration pages do not touch current_login_type. The link and the failure dialog
    // therefore still act on the login screen that was shown before.
    isCanBack = true;
    txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_reg_by_phone_baidu"));
    img_top.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_baidu"));
    // Back becomes visible and close is hidden, so the user leaves this page through
    // onBackPressed, which restores close.
    imgBack.setVisibility(View.VISIBLE);
    imgClose.setVisibility(View.INVISIBLE);
    linView.removeAllViews();
    linView.addView(upgradeByRegBaiduPhoneController.getView());
    ActionRecorder.getInstance((Context) getActivity()).record("guest_reg_baiduphone");
  }

  private void switchToRegBridetraByPhone() {
    getViewControllerManager().hideSoftInput();
    isCanBack = true;
    txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_reg_by_phone_dk"));
    img_top.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_bridetra"));
    imgBack.setVisibility(View.VISIBLE);
    imgClose.setVisibility(View.INVISIBLE);
    linView.removeAllViews();
    linView.addView(upgradeByRegisterBridetraPhoneViewController.getView());
    ActionRecorder.getInstance((Context) getActivity()).record("guest_reg_duokuphone");
  }

  /**
   * 多酷帐号密码注册
   */
  private void switchToRegBridetraByUsername() {
    getViewControllerManager().hideSoftInput();
    isCanBack = true;
    txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_reg_by_username_dk"));
    img_top.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_bridetra"));
    imgBack.setVisibility(View.VISIBLE);
    imgClose.setVisibility(View.INVISIBLE);
    linView.removeAllViews();
    linView.addView(upgradeByuRegisterBridetraUsernameViewController.getView());
    ActionRecorder.getInstance((Context) getActivity()).record("guest_up_bridetra");
  }

  private boolean login_type_flag_visible;
  /**
   * Starts at 0. It is overwritten by onInitView from configuration and by each login switch
   * method, but not by the registration switches.
   */
  private int current_login_type = 0;
  private int upgrade_from = 1;

  /**
   * 获取注册账号类型，切换到相应注册页面
   */
  public void registNewAccount() {
    // Register type mapping: 0 is Bridetra username, 1 is Baidu phone, 2 is Bridetra phone. An empty
    // value or any other number does nothing.
    String newLoginType = ConstantSetting.getInstance().getRegisterLoginType();
    if (!TextUtils.isEmpty(newLoginType)) {
      // Integer.parseInt throws NumberFormatException if the configured text is not numeric.
      switch (Integer.parseInt(newLoginType)) {
        case 0:
          switchToRegBridetraByUsername();
          break;
        case 1:
          switchToRegBaiduByPhone();
          break;
        case 2:
          switchToRegBridetraByPhone();
          break;
      }
    }
  }

  private boolean regist_flag = true;

  /**
   * 初始化切换注册账号按钮
   */
  private void initRegisterAccount() {
    // Visibility is decided once here and later switches do not recompute it. For example, a
    // configured upgrade type "1" opens the type-0 screen, so the link shows only if this value is
    // "1". A type "0" sets current_login_type to 4, and then the link always shows.
    String omit_account = ConstantSetting.getInstance().getCreateAccountSwitch();
    if (current_login_type == 0) {
      if (!TextUtils.isEmpty(omit_account) && TextUtils.equals(omit_account, "1")) {
        txtCreateAccount.setVisibility(View.VISIBLE);
      } else {
        txtCreateAccount.setVisibility(View.GONE);
      }
    } else {
      txtCreateAccount.setVisibility(View.VISIBLE);
    }
    // The decision reads current_login_type at click time, not at setup time.
    txtCreateAccount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The link toggles between the two login screens: from Baidu it goes to Bridetra phone, and
        // from anything else it goes to Baidu account.
        if (current_login_type == 0) {
          Hashtable biParams = new Hashtable();
          biParams.put("actionname", "switch_bridetra_guest_click");
          BiRecorder.record("sdkvdetail", biParams);
          ActionRecorder.getInstance((Context) getActivity()).record("switch_bridetra_guest_click");
          switchToBridetraPhoneLogin();
        } else {
          Hashtable biParams = new Hashtable();
          biParams.put("actionname", "switch_baidu_guest_click");
          BiRecorder.record("sdkvdetail", biParams);
          ActionRecorder.getInstance((Context) getActivity()).record("switch_baidu_guest_click");
          switchToBaiduLogin();
        }
      }
    });
  }

  @Override
  public void onCallback(int resultCode, String message, Object args) {
    // Code 0 means the upgrade succeeded.
    if (resultCode == 0) {
      //帐号升级成功
      String btn_content = getActivity().getString(ResourceHelper.getStringId(getContext(), "bdp_account_login_again"));
      if (upgrade_from == 3) {
        btn_content =
            getActivity().getString(ResourceHelper.getStringId(getContext(), "bdp_account_login_again"));
      }
      // The welcome uses whatever login user the SDK holds at this moment, together with the
      // button text chosen above.
      WelcomeGuestBindSuccessUtils.show(getContext(), BDPlatformSDK.getInstance().getLoginUserInternal(getContext()), btn_content);
      // This only records the result that will be delivered when the activity finishes. This
      // method does not finish the activity itself.
      setFinishActivityCallbackResult(0,
          getContext().getString(ResourceHelper.getStringId(getContext(), "bdp_passport_login")), null);
    } else if (resultCode == 80011
        || resultCode == 80012
        || resultCode == 80023) {
      final VisitorBindFailDialog dialog = new VisitorBindFailDialog(getActivity());
      // Outside touches do not dismiss the dialog, so the user must pick one of its buttons.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setContent(message);
      // Only from the type-0 screen does this move to the phone screen. From any other screen the
      // button just dismisses the dialog.
      dialog.setAccountChangeListener(true, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (current_login_type == 0) {
            switchToBridetraPhoneLogin();
          }
          dialog.dismiss();
        }
      });
      dialog.setAccountLoginListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The result is -5002. A login broadcast is sent, and a change-account flow starts only
          // when a change-account callback has been registered.
          setFinishActivityCallbackResult(-5002,
              getContext().getString(ResourceHelper.getStringId(getContext(), "bdp_passport_login")), null);
          dialog.dismiss();
          BDPlatformPassportContext.broadcastLogin(getContext());
          if (BDPlatformPassportContext.getInstance().getChangeAccountCallback() != null) {
            BDPlatformSDK.getInstance().changeAccount(getActivity(), new ICallback<Void>() {
              @Override
              public void onCallback(int state, String resultDescription, Void result) {
                // The callback is fetched again when changeAccount completes, and the state and
                // description are passed through unchanged.
                BDPlatformPassportContext.getInstance().getChangeAccountCallback().onCallback(state, resultDescription, result);
              }
            });
          }
        }
      });
      dialog.setColseListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      dialog.show();
    } else {
      // Any other code, including unknown ones, shows only the message as a toast.
      ToastUtils.show(getContext(), message);
    }
  }


}
