/*
 * Login-method screen that swaps one of several prebuilt login or registration panels into a
 * single content container. Below it sits a row of buttons for switching to the other enabled
 * login types. The current type lives in loginType (0 Baidu, 1 Bridetra, 2 the 91 panel, 4 phone).
 * The registering flag tells onBackPressed whether to return from a registration page to that
 * login panel. SdkSettings supplies the default login type, the comma-separated list of enabled
 * types and the registration type, all read as strings. Each show method hides the keyboard, sets
 * the header text and icon, replaces the container's child and logs an ActionRecorder event; login
 * show methods also refresh the switch buttons.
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

import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.resource.ResourceUtils;

public class LoginMethodController extends ViewController {

    private ImageView backButton;
    private TextView titleText;
    private ImageView closeButton;
    private LinearLayout contentLayout;
    private ImageView topIcon;

    private BaiduLoginView baiduLoginView;
    private AccountLoginPanel login91View;
    private AccountLoginView bridetraLoginView;
    private PhoneLoginController usernameLoginView;
    private PhoneLoginView phoneLoginView;

    private PhoneRegView baiduRegisterView;
    private RegisterView bridetraUsernameRegisterView;
    private PhoneRegisterView bridetraPhoneRegisterView;

    private ImageView baiduLoginButton;
    private ImageView bridetraLoginButton;
    private ImageView ninetyOneLoginButton;
    private ImageView phoneLoginButton;

    private LinearLayout arrowLayout;
    private ImageView arrowIcon;

    private TextView changeLoginTypeText;
    private TextView createAccountText;
    private LinearLayout otherLoginLayout;

    /**
     * Login list last read by updateLoginButtons; it is read again each time the row expands.
     */
    private String enabledTypes;

    /**
     * True while a registration page fills the container; register show methods set it and login
     * show methods clear it.
     */
    private boolean registering = false;

    public LoginMethodController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(ResourceUtils.getLayoutId(activity, "bdp_view_controller_account_login_baidu"), null);

        backButton = (ImageView) v.findViewById(ResourceUtils.getId(activity, "imgBack"));
        titleText = (TextView) v.findViewById(ResourceUtils.getId(activity, "txtTitle"));
        topIcon = (ImageView) v.findViewById(ResourceUtils.getId(activity, "img_top"));
        closeButton = (ImageView) v.findViewById(ResourceUtils.getId(activity, "imgClose"));
        contentLayout = (LinearLayout) v.findViewById(ResourceUtils.getId(activity, "linView"));
        baiduLoginButton = (ImageView) v.findViewById(ResourceUtils.getId(activity, "img_bd_Login"));
        bridetraLoginButton = (ImageView) v.findViewById(ResourceUtils.getId(activity, "img_dk_Login"));
        ninetyOneLoginButton = (ImageView) v.findViewById(ResourceUtils.getId(activity, "img_91_Login"));
        phoneLoginButton = (ImageView) v.findViewById(ResourceUtils.getId(activity, "img_phone_Login"));
        changeLoginTypeText = (TextView) v.findViewById(ResourceUtils.getId(activity, "tv_change_login_type"));
        arrowIcon = (ImageView) v.findViewById(ResourceUtils.getId(activity, "img_arrow"));
        arrowLayout = (LinearLayout) v.findViewById(ResourceUtils.getId(activity, "ll_img_arrow"));
        createAccountText = (TextView) v.findViewById(ResourceUtils.getId(activity, "txtCreateAccount"));
        otherLoginLayout = (LinearLayout) v.findViewById(ResourceUtils.getId(activity, "ll_other_login"));

        return v;
    }

    @Override
    protected void onResume(boolean created, Bundle savedInstanceState) {
        if (created) {
            onScreenOrientationChanged();
        }
    }

    @Override
    protected void onInitView(Activity activity, View v) {
        // Every panel is built once here and reused; switching only detaches one view and attaches
        // another.
        baiduLoginView = new BaiduLoginView(this,true);
        login91View = new AccountLoginPanel(this,false);
        bridetraLoginView = new AccountLoginView(this, false);
        usernameLoginView = new PhoneLoginController(this, false);
        phoneLoginView = new PhoneLoginView(this, false);
        bridetraUsernameRegisterView = new RegisterView(this, false);
        baiduRegisterView = new PhoneRegView(this,false);
        bridetraPhoneRegisterView = new PhoneRegisterView(this, false);

        // Empties the container so the default panel below becomes its only child. If no default
        // type is set, nothing is added and loginType stays 0.
        contentLayout.removeAllViews();
        String defaultLoginType = SdkSettings.getInstance().getDefaultLoginType();
        if (!TextUtils.isEmpty(defaultLoginType)){
            // Integer.parseInt throws NumberFormatException on a non-numeric default. A value of
            // 2, or any value not listed below, leaves the container empty. Example: a default of
            // "1" shows the Bridetra panel and sets loginType to 1.
            loginType = Integer.parseInt(defaultLoginType);
            switch (loginType){
                case 0:
                    showBaiduLogin();
                    break;

                case 1:
                    showBridetraLogin();
                    break;
                case 3:
                    showPhoneLogin();
                    break;
                case 4:
                    showBridetraPhoneLogin();
                    break;

                default:
                    break;
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records tag 95, then follows the same path as the system back key.
                TagRecorder.onTag(getContext(), Tag.create(95));
                onBackPressed();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getContext(), Tag.create(96));
                finishActivityFromController();
            }
        });

        baiduLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBaiduLogin();
            }
        });

        bridetraLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getActivity(), Tag.create(5));
                showBridetraLogin();
            }
        });

        ninetyOneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getActivity(), Tag.create(4));
                show91Login();
            }
        });

        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login list is a comma-separated list of enabled type codes. The first "3" or
                // "4" found wins, and both open the same Bridetra phone panel. If neither code is
                // present, the tap does nothing.
                String loginList = SdkSettings.getInstance().getLoginList();
                String keyList[] = loginList.split(",");
                if (keyList != null && keyList.length > 0){
                    int length = keyList.length;
                    for (int i = 0; i < length; i++){
                        if (keyList[i].equals("3")) {
                            showPhoneLogin();
                            break;
                        }
                        if (keyList[i].equals("4")) {
                            showBridetraPhoneLogin();
                            break;
                        }
                    }
                }
            }
        });

        // Collapses the switch row that the default panel's show method expanded, so the screen
        // opens with only the change-login-type text visible.
        updateLoginButtons(false,loginType);
        changeLoginTypeText.setText(ResourceUtils.getStringId(getContext(),"bdp_account_other_login"));
        changeLoginTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the row; updateLoginButtons hides this text while the row is expanded.
                updateLoginButtons(true,loginType);
            }
        });

        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between expanded and collapsed, using the stored expanded flag.
                updateLoginButtons(!expanded,loginType);
            }
        });

        bindRegisterToggle();
    }
    @Override
    public boolean onBackPressed() {
        // Back from a registration page restores the login-mode label, the other-login row and the
        // close button. It then reopens the panel for loginType, which register pages leave
        // unchanged. Returning true consumes the event; outside registration the method returns
        // false.
        if (registering) {
            if (createAccountText != null) {
                isLoginMode = true;
                createAccountText.setText(ResourceUtils.getStringId(getActivity(),"bdp_account_fast_play"));
            }
            if (otherLoginLayout != null) {
                otherLoginLayout.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
            // The matching show method also clears registering, so the next back press is passed
            // on.
            switch (loginType){
                case 0:
                    showBaiduLogin();
                    break;

                case 1:
                    showBridetraLogin();
                    break;

                case 2:
                    show91Login();
                    break;

                case 3:
                    showPhoneLogin();
                    break;
                case 4:
                    showBridetraPhoneLogin();
                    break;

                default:
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Login panels hide the back button, which only register pages show. updateLoginButtons(true)
     * then expands the row with this panel's own button hidden.
     */
    private void showBaiduLogin() {
        getViewControllerManager().hideSoftInput();
        registering = false;
        titleText.setText(ResourceUtils.getStringId(getContext(), "bdp_account_login_title_baidu_long"));
        topIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_baidu"));
        backButton.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(baiduLoginView.getView());

        // loginType is set before updateLoginButtons, so the button hidden is the one for this
        // panel.
        loginType = 0;
        updateLoginButtons(true,loginType);
        ActionRecorder.getInstance((Context) getActivity()).onEvent("login_baidu");
    }

    private void show91Login() {
        getViewControllerManager().hideSoftInput();
        registering = false;
        titleText.setText(ResourceUtils.getStringId(getContext(), "bdp_account_login_title_91"));
        topIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_91"));
        backButton.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(login91View.getView());

        // 2 is the only value that opens the 91 panel, and onInitView's default switch has no case
        // for it.
        loginType = 2;
        updateLoginButtons(true,loginType);
        ActionRecorder.getInstance((Context) getActivity()).onEvent("login_91");
    }

    private void showBridetraLogin() {
        getViewControllerManager().hideSoftInput();
        registering = false;
        titleText.setText(ResourceUtils.getStringId(getContext(), "bdp_account_login_title_dk"));
        topIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_bridetra"));
        backButton.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(bridetraLoginView.getView());

        loginType = 1;

        updateLoginButtons(true,loginType);
        ActionRecorder.getInstance((Context) getActivity()).onEvent("login_bridetra");
    }

    /**
     * 显示手机登陆
     */
    private void showPhoneLogin() {
        // Types 3 and 4 share the Bridetra phone panel. Afterwards loginType is 4, never 3.
        showBridetraPhoneLogin();

    }

    /**
     * Both phone entries end here: the title and icon are Bridetra's, and the phone panel fills
     * the container.
     */
    private void showBridetraPhoneLogin(){
        getViewControllerManager().hideSoftInput();
        registering = false;
        titleText.setText(ResourceUtils.getStringId(getContext(), "bdp_account_login_by_phone_dk"));
        topIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_bridetra"));
        backButton.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(phoneLoginView.getView());

        // 4 is stored for both phone paths, and updateLoginButtons treats 3 and 4 alike when
        // hiding the phone button.
        loginType = 4;

        updateLoginButtons(true, loginType);
        ActionRecorder.getInstance((Context) getActivity()).onEvent("login_duokuphone");


    }

    /**
     * Register pages show back and hide both close and the other-login row. They leave loginType
     * untouched, so onBackPressed can return to the previous login panel.
     */
    private void showBaiduPhoneRegister() {
        getViewControllerManager().hideSoftInput();
        registering = true;
        titleText.setText(ResourceUtils.getStringId(getContext(), "bdp_account_reg_by_phone_baidu"));
        topIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_baidu"));
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        otherLoginLayout.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(baiduRegisterView.getView());
        ActionRecorder.getInstance((Context) getActivity()).onEvent("register_baiduphone");
    }

    /**
     * Same layout rules as the other register pages, with the Bridetra phone registration view as
     * content.
     */
    private void showBridetraPhoneRegister() {
        getViewControllerManager().hideSoftInput();
        registering = true;
        titleText.setText(ResourceUtils.getStringId(getContext(), "bdp_account_reg_by_phone_dk"));
        topIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_bridetra"));
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        otherLoginLayout.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(bridetraPhoneRegisterView.getView());
        ActionRecorder.getInstance((Context) getActivity()).onEvent("register_duokuphone");
    }

    private void showBridetraUsernameRegister() {
        getViewControllerManager().hideSoftInput();
        registering = true;
        titleText.setText(ResourceUtils.getStringId(getContext(), "bdp_account_reg_by_username_dk"));
        topIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_bridetra"));
        backButton.setVisibility(View.VISIBLE);
        otherLoginLayout.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(bridetraUsernameRegisterView.getView());
        ActionRecorder.getInstance((Context) getActivity()).onEvent("register_bridetra");
    }

    /**
     * Whether the other-login buttons are showing. The arrow toggle reads it, and
     * updateLoginButtons writes it.
     */
    private boolean expanded = false;
    // 当前登录方式：0 百度，1 多酷，2 91，3/4 手机
    private int loginType = 0;





    /**
     * 更新其他登录方式按钮的显示状态，当前登录方式的按钮不显示
     *
     * @param loginMode 是否展开其他登录方式
     */
    private void updateLoginButtons(boolean loginMode, int loginType) {
        // When expanding, each button is hidden if it matches the current type, otherwise shown
        // only if its code appears in the login list. Collapsing hides all four buttons and shows
        // the change text again.
        expanded = loginMode;
        if (loginMode) {
            changeLoginTypeText.setVisibility(View.GONE);
            arrowIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_login_arrow_left"));

            // The checks below search this raw string for the digit as a substring. Example: with
            // list "0,1,4" and loginType 1, Baidu and phone are shown, Bridetra is hidden as the
            // current type and 91 as not listed.
            enabledTypes = SdkSettings.getInstance().getLoginList();

            if (baiduLoginButton != null) {
                if (loginType == 0) {
                    baiduLoginButton.setVisibility(View.GONE);
                } else {
                    if (enabledTypes.contains(String.valueOf(0))) {
                        baiduLoginButton.setVisibility(View.VISIBLE);
                    }else{
                        baiduLoginButton.setVisibility(View.GONE);
                    }

                }
            }
            if (bridetraLoginButton != null) {
                if (loginType == 1) {
                    bridetraLoginButton.setVisibility(View.GONE);
                } else {
                    if (enabledTypes.contains(String.valueOf(1))) {
                        bridetraLoginButton.setVisibility(View.VISIBLE);
                    }else{
                        bridetraLoginButton.setVisibility(View.GONE);
                    }
                }
            }
            if (ninetyOneLoginButton != null) {
                if (loginType == 2) {
                    ninetyOneLoginButton.setVisibility(View.GONE);
                } else {
                    if (enabledTypes.contains(String.valueOf(2))) {
                        ninetyOneLoginButton.setVisibility(View.VISIBLE);
                    }else{
                        ninetyOneLoginButton.setVisibility(View.GONE);
                    }
                }
            }
            if (phoneLoginButton != null) {
                // One phone button stands for both codes: either 3 or 4 as the current type hides
                // it, and either code in the list shows it.
                if (loginType == 3 || loginType == 4) {
                    phoneLoginButton.setVisibility(View.GONE);
                } else {
                    if (enabledTypes.contains(String.valueOf(3)) || enabledTypes.contains(String.valueOf(4))) {
                        phoneLoginButton.setVisibility(View.VISIBLE);
                    }else{
                        phoneLoginButton.setVisibility(View.GONE);
                    }
                }
            }

        } else {
            changeLoginTypeText.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(ResourceUtils.getDrawableId(getActivity(), "bdp_icon_login_arrow_right"));
            if (baiduLoginButton != null) {
                baiduLoginButton.setVisibility(View.GONE);
            }
            if (bridetraLoginButton != null) {
                bridetraLoginButton.setVisibility(View.GONE);
            }
            if (ninetyOneLoginButton != null) {
                ninetyOneLoginButton.setVisibility(View.GONE);
            }
            if (phoneLoginButton != null) {
                phoneLoginButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Register type from settings: 0 is Bridetra username, 1 is Baidu phone, 2 is Bridetra phone. An
     * empty or unlisted value does nothing. A non-numeric value throws NumberFormatException.
     */
    public void showRegisterPage() {
        String regModel = SdkSettings.getInstance().getRegisterType();
        if (!TextUtils.isEmpty(regModel)) {
            int model = Integer.parseInt(regModel);
            switch (model) {
                case 0:
                    showBridetraUsernameRegister();
                    break;

                case 1:
                    showBaiduPhoneRegister();
                    break;
                case 2:
                    showBridetraPhoneRegister();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * True means a tap on createAccountText opens the configured registration page. False means a
     * registration page is showing, and a tap switches to Bridetra username registration.
     */
    private boolean isLoginMode = true;

    private void bindRegisterToggle() {
        // Initial label. onBackPressed later sets it to bdp_account_fast_play instead.
        createAccountText.setText(ResourceUtils.getStringId(getActivity(), "bdp_account_username_register"));
        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page and label change with each tap. Example with register type "1": the
                // first tap opens Baidu phone registration and shows bdp_account_reg_user_name.
                // The second shows bdp_account_reg_user_use_bd and opens Bridetra username
                // registration. The third flips isLoginMode again and reopens the configured page.
                if (isLoginMode) {
                    isLoginMode = !isLoginMode;
                    showRegisterPage();
                    createAccountText.setText(ResourceUtils.getStringId(getActivity(), "bdp_account_reg_user_name"));
                } else {
                    isLoginMode = !isLoginMode;
                    String regModel = SdkSettings.getInstance().getRegisterType();
                    if (!TextUtils.isEmpty(regModel)) {
                        int model = Integer.parseInt(regModel);
                        // Type 0 has no case here, so the label keeps its previous text. A
                        // non-numeric setting throws NumberFormatException.
                        switch (model) {
                            case 1:
                                createAccountText.setText(ResourceUtils.getStringId(getActivity(), "bdp_account_reg_user_use_bd"));
                                break;

                            case 2:
                                createAccountText.setText(ResourceUtils.getStringId(getActivity(), "bdp_account_reg_user_use_dkphone"));
                                break;

                            default:
                                break;
                        }
                    }
                    showBridetraUsernameRegister();
                }


            }
        });
    }
}
