/*
 * Runs the screen that upgrades a guest account, either by binding it to an existing account or by
 * registering a new one. onCreateView inflates the frame and looks up its views. onInitView builds
 * seven sub-page objects that report back through onResult, then shows the bind page chosen by the
 * guest bind type in SdkSettings. Each show method swaps one sub-page into the linView container
 * and sets the title, icon and buttons. registerMode records whether a register page is up, so the
 * back button can return to the bind page, and the create-account link switches between the
 * configured register page and the username register page.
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
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.VisitorBindFailDialog;
import com.baidu.platformsdk.resource.ResourceHelper;

public class AccountUpgradeController extends ViewController implements RegisterResultCallback{
    private ImageView imgBack;
    private TextView titleView;
    private ImageView imgTop;
    private ImageView imgClose;
    private LinearLayout linView;
    private TextView txtCreateAccount;

    private VisitorBindBdAccountController bindBaiduPage;
    private BridetraBindView bindBridetraPage;
    private GuestPhoneRegView regPhoneBridetraPage;
    private PhoneBindView regUserPage;
    private VisitorRegisterView regUsernamePage;
    private UpgradeByBridetraPhoneViewController bridetraPhonePage;
    private PhoneBindView3 regPhoneBaiduPage;

    /**
     * True while one of the three register pages is shown; the bind page methods reset it, and
     * onBackPressed acts only while it is true.
     */
    private boolean registerMode;
    private boolean initialized = false;
    /**
     * Holds the last parsed guest bind type; the Baidu and Bridetra bind pages also set it to 0
     * and 1.
     */
    private int currentPage = 0;
    /**
     * Read only by onResult, where 3 swaps the success tip for the enter-payment text; the
     * constructor always overwrites this default.
     */
    private int launchPage = 1;

    public AccountUpgradeController(ViewControllerManager manager, int launchPage){
        super(manager);
        this.launchPage = launchPage;
    }

    @Override
    protected View onCreateView(Activity activity) {
        String layoutName = "bdp_view_controller_account_upgrade";
        int layout = ResourceHelper.getLayoutId(activity, layoutName);

        View view = LayoutInflater.from(activity).inflate(layout, null);
        imgBack = (ImageView) view.findViewById(ResourceHelper.getId(activity, "imgBack"));
        titleView = (TextView) view.findViewById(ResourceHelper.getId(activity, "txtTitle"));
        imgTop = (ImageView) view.findViewById(ResourceHelper.getId(activity, "img_top"));
        imgClose = (ImageView) view.findViewById(ResourceHelper.getId(activity, "imgClose"));
        linView = (LinearLayout) view.findViewById(ResourceHelper.getId(activity, "linView"));
        txtCreateAccount = (TextView)view.findViewById(ResourceHelper.getId(activity, "txtCreateAccount"));

        return view;
    }

    @Override
    protected void onResume(boolean firstTime, Bundle data) {
        // Calls onScreenOrientationChanged once, on the first resume; later resumes do nothing
        // here.
        if (firstTime) {
            onScreenOrientationChanged();
        }
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        // Every sub-page gets this controller as its parent and as its result callback; only the
        // Baidu bind page gets true as the second argument.
        bindBaiduPage = new VisitorBindBdAccountController(this, true, this);
        bindBridetraPage = new BridetraBindView(this, false, this);
        regPhoneBridetraPage = new GuestPhoneRegView(this, false, this);
        regUserPage = new PhoneBindView(this, false, this);
        regUsernamePage = new VisitorRegisterView(this, false, this);
        // This page takes the callback as a method reference to onResult instead of the controller
        // itself.
        bridetraPhonePage = new UpgradeByBridetraPhoneViewController(this, false, this::onResult);
        regPhoneBaiduPage = new PhoneBindView3(this, false, this);

        // The container is cleared first, so an empty bind type, or one outside 0, 1, 3 and 4,
        // leaves it empty.
        linView.removeAllViews();
        String bindType = SdkSettings.getInstance().getGuestBindType();
        if(!TextUtils.isEmpty(bindType)){
            // A non-numeric bind type throws NumberFormatException here.
            currentPage = Integer.parseInt(bindType);
            switch (currentPage){
                case 0:
                    showBindBaiduPage();
                    break;
                case 1:
                    showBindBridetraPage();
                    break;
                case 3:
                    // Types 3 and 4 show the same page. showBridetraPhonePage does not set
                    // currentPage, so it keeps the parsed value.
                    showBridetraPhonePageAlt();
                    break;
                case 4:
                    showBridetraPhonePage();
                    break;
            }
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags 95 and 96 record the back and close taps before the action runs.
                TagRecorder.onTag(getContext(), Tag.create(95));
                onBackPressed();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getContext(), Tag.create(96));
                finishActivityFromController();
            }
        });
        // Sets the link's first label and click handler; until it is clicked, no register page is
        // shown.
        setupRegisterToggle();
    }

    @Override
    public boolean onBackPressed() {
        // Back from a register page resets the link to its first state, shows the close button
        // again and re-shows the configured bind page, with the same type rules as onInitView.
        if (registerMode) {
            if (txtCreateAccount != null){
                usernameRegister = true;
                txtCreateAccount.setText(ResourceHelper.getStringId(getActivity(), "bdp_account_fast_play"));
            }
            imgClose.setVisibility(View.VISIBLE);
            String bindType = SdkSettings.getInstance().getGuestBindType();
            if (!TextUtils.isEmpty(bindType)) {
                currentPage = Integer.parseInt(bindType);
                switch (currentPage) {
                    case 0:
                        showBindBaiduPage();
                        break;
                    case 1:
                        showBindBridetraPage();
                        break;
                    case 3:
                        showBridetraPhonePageAlt();
                        break;
                    case 4:
                        showBridetraPhonePage();
                        break;
                }
            }
            // Returning true consumes the back press; on a bind page, false lets the caller handle
            // it.
            return true;
        }
        return false;
    }

    /**
     * Bind page for type 0: hides the keyboard, leaves register mode, hides the back arrow while
     * keeping its space, and swaps the Baidu bind view into the container.
     */
    private void showBindBaiduPage() {
        getViewControllerManager().hideSoftInput();

        registerMode = false;
        titleView.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_bd_account"));
        imgTop.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_baidu"));
        imgBack.setVisibility(View.INVISIBLE);
        linView.removeAllViews();
        linView.addView(bindBaiduPage.getView());
        currentPage = 0;
        ActionRecorder.getInstance((Context) getActivity()).trackPage("guest_up_baidu");
    }

    private void showBindBridetraPage() {
        getViewControllerManager().hideSoftInput();

        registerMode = false;
        titleView.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_dk_account"));
        imgTop.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_bridetra"));
        imgBack.setVisibility(View.INVISIBLE);
        linView.removeAllViews();
        linView.addView(bindBridetraPage.getView());
        currentPage = 1;
        ActionRecorder.getInstance((Context) getActivity()).trackPage("guest_up_bridetra");
    }

    /**
     * Shared by types 3 and 4; like the other bind pages it leaves the close button as it is, and
     * onBackPressed restores that button before calling here.
     */
    private void showBridetraPhonePage(){
        getViewControllerManager().hideSoftInput();

        registerMode = false;
        titleView.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_dk_phone"));
        imgTop.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_bridetra"));
        imgBack.setVisibility(View.INVISIBLE);
        linView.removeAllViews();
        linView.addView(bridetraPhonePage.getView());
        ActionRecorder.getInstance((Context) getActivity()).trackPage("guest_up_duokuphone");
    }


    private void showBridetraPhonePageAlt(){
        showBridetraPhonePage();
    }

    /**
     * Register page for type 1. The close button is hidden so that only the back arrow leaves, and
     * that goes through onBackPressed because registerMode is now true.
     */
    private void showRegPhoneBaiduPage() {
        getViewControllerManager().hideSoftInput();

        registerMode = true;
        titleView.setText(ResourceHelper.getStringId(getContext(), "bdp_account_reg_by_phone_baidu"));
        imgTop.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_baidu"));
        imgBack.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.INVISIBLE);
        linView.removeAllViews();
        linView.addView(regPhoneBaiduPage.getView());
        ActionRecorder.getInstance((Context) getActivity()).trackPage("guest_reg_baiduphone");
    }

    /**
     * Register page for type 2, with the same button handling as the Baidu phone page.
     */
    private void showRegPhoneBridetraPage(){
        getViewControllerManager().hideSoftInput();

        registerMode = true;
        titleView.setText(ResourceHelper.getStringId(getContext(), "bdp_account_reg_by_phone_dk"));
        imgTop.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_bridetra"));
        imgBack.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.INVISIBLE);
        linView.removeAllViews();
        linView.addView(regPhoneBridetraPage.getView());
        ActionRecorder.getInstance((Context) getActivity()).trackPage("guest_reg_duokuphone");
    }

    /**
     * Username register page; used for register type 0 and as the second state of the
     * create-account toggle.
     */
    private void showRegUsernameBridetraPage() {
        getViewControllerManager().hideSoftInput();

        registerMode = true;
        titleView.setText(ResourceHelper.getStringId(getContext(), "bdp_account_reg_by_username_dk"));
        imgTop.setImageResource(ResourceHelper.getDrawableId(getContext(), "bdp_icon_bridetra"));
        imgBack.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.INVISIBLE);
        linView.removeAllViews();
        linView.addView(regUsernamePage.getView());
        ActionRecorder.getInstance((Context) getActivity()).trackPage("guest_up_bridetra");
    }

    /**
     * Register type 0 opens the username page, 1 the Baidu phone page and 2 the Bridetra phone page.
     * A null or empty setting, or any other value, shows nothing, and a non-numeric value throws.
     */
    public void showRegisterPage(){
        String regType = SdkSettings.getInstance().getGuestRegisterType();
        if(!TextUtils.isEmpty(regType)){
            int regTypeValue = Integer.parseInt(regType);
            switch (regTypeValue){
                case 0:
                    showRegUsernameBridetraPage();
                    break;
                case 1:
                    showRegPhoneBaiduPage();
                    break;
                case 2:
                    showRegPhoneBridetraPage();
                    break;
            }
        }
    }

    /**
     * True means the next click on the link opens the configured register page; false means it
     * opens the username page. onBackPressed sets it back to true.
     */
    private boolean usernameRegister = true;

    private void setupRegisterToggle() {
        txtCreateAccount.setText(ResourceHelper.getStringId(getActivity(),"bdp_account_username_register"));
        txtCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: the first click shows the page for the register type and relabels the
                // link. A second click flips back, picks a label for type 1 or 2 and shows the
                // username page. With type 0, both states therefore show the username page.
                if(usernameRegister){
                    // show the configured registration page
                    usernameRegister = !usernameRegister;
                    showRegisterPage();
                    txtCreateAccount.setText(ResourceHelper.getStringId(getActivity(),"bdp_account_reg_user_name"));
                }else{
                    // show the username registration page
                    usernameRegister = !usernameRegister;
                    String regType = SdkSettings.getInstance().getGuestRegisterType();
                    // For register type 0, or any other value, the label stays as the previous
                    // click set it.
                    if(!TextUtils.isEmpty(regType)){
                        int regTypeValue = Integer.parseInt(regType);
                        switch (regTypeValue){
                            case 1:
                                txtCreateAccount.setText(ResourceHelper.getStringId(getActivity(),"bdp_account_reg_user_use_bd"));
                                break;
                            case 2:
                                txtCreateAccount.setText(ResourceHelper.getStringId(getActivity(),"bdp_account_reg_user_use_dkphone"));
                                break;
                        }
                    }
                    showRegUsernameBridetraPage();
                }
            }
        });
    }
    @Override
    public void onResult(final int code, final String msg, final Object data) {
        // Code 0 is a completed upgrade: a welcome message with the logged-in user and a tip is
        // shown, then the activity's finish result is set to 0 with the login text.
        if (code == 0) {
            String tips = getActivity().getString(ResourceHelper.getStringId(getContext(), "bdp_account_auto_logining"));
            // Launch page 3 changes only the tip text.
            if(launchPage==3){
                tips = getActivity().getString(ResourceHelper.getStringId(getContext(), "bdp_account_enter_pay"));

            }
            WelcomeGuestBindSuccessUtils.show(getContext(), BDPlatformSDK.getInstance().getLoginUserInternal(getContext()), tips);

            setFinishActivityCallbackResult(0, getContext().getString(ResourceHelper.getStringId(getContext(), "bdp_passport_login")), null);
        }else if(code == 80011 || code == 80012){
            final VisitorBindFailDialog dialog = new VisitorBindFailDialog(getActivity());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(msg);
            // The account-change button only closes the dialog.
            dialog.setAccountChangeListener(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setAccountLoginListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The login button closes the dialog and broadcasts a login. If a
                    // change-account callback is registered, it then starts changeAccount and
                    // forwards its code, message and data to that callback.
                    dialog.dismiss();
                    BDPlatformPassportContext.broadcastLogin(getContext());
                    if(LoginManager.getInstance().getChangeAccountCallback() != null){
                        BDPlatformSDK.getInstance().changeAccount(getActivity(), new ICallback<Void>() {

                            public void handleCallback(int code, String message, Void data) {
                                LoginManager.getInstance().getChangeAccountCallback().onCallback(code, message, data);
                            }

                            @Override
                            public void onCallback(int code, String msg, Void data) {
                                handleCallback(code, msg, data);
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
        }
        else {
            // Any other code only shows the message as a toast.
            ToastUtils.show(getContext(), msg);
        }
    }

}
