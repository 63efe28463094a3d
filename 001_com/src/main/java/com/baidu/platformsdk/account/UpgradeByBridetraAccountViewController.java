/*
 * Builds a form for entering an account name and password, and submits them through
 * AccountActions.upgradeAccount, reporting the outcome to a caller-supplied listener. The
 * constructor runs initView, which inflates the layout, looks up each widget by resource name, and
 * then runs initContent to attach listeners. Text watchers and focus listeners keep the delete
 * icons and underline colours in step with each field's focus and content. The arrow icon toggles
 * a history panel, and the panel collapses whenever the hidden edtFocus field loses focus. The
 * login button passes both fields to doUpgrade, which validates them, shows a loading status, and
 * routes the server result.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.AccessTokenUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * Holds the inflated widgets as fields so the listeners wired in initContent can reach one
 * another, and it implements click and touch handling on its own behalf.
 */
public class UpgradeByBridetraAccountViewController implements View.OnClickListener, View.OnTouchListener {
    /**
     * Supplies the context, the hosting activity and the loading-status display that every network
     * action here depends on.
     */
    private ViewController vc;
    private Context mContext;

    private View rootView;
    private EditText edtFocus;
    private EditText edtAccount;
    private ImageView imgAccountDel;
    private ImageView imgArrow;
    private EditText edtPass;
    private ImageView imgPassDel;
    private TextView txtFindPass;
    private Button btnLogin;
    private ImageView imgLogo;
    private LinearLayout linHistory;
    private View mV_line_account;
    private View mV_line_pass;

    private boolean isBaiduChannel;

    /**
     * May be null; doUpgrade checks it before each call, so a null listener simply means results
     * go nowhere.
     */
    private UpgradeResultListener upgradeCallback;


    /**
     * initView runs right away, so rootView and all widget fields are set before getView is first
     * called.
     */
    public UpgradeByBridetraAccountViewController(ViewController vc,
                                               boolean isBaiduChannel, UpgradeResultListener upgradeCallback) {
        this.vc = vc;
        this.isBaiduChannel = isBaiduChannel;
        this.upgradeCallback = upgradeCallback;
        initView();
    }

    /**
     * mContext must be assigned before inflation and lookups, and initContent must come last
     * because its listeners touch every widget field; findViewById returns null for a missing id,
     * which would fail inside initContent.
     */
    protected void initView() {
        mContext = vc.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with a null parent leaves the view detached; whoever calls getView is
        // responsible for adding it to a container.
        rootView = inflater.inflate(ResourceHelper.getLayoutId(mContext, "bdp_view_controller_account_visitor_bind_dk_account"), null);
        edtFocus = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtFocus"));
        edtAccount = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtAccount"));
        imgAccountDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgAccountDel"));
        imgArrow = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgArrow"));
        edtPass = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtPass"));
        imgPassDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgPassDel"));
        txtFindPass = (TextView) rootView.findViewById(ResourceHelper.getId(mContext, "txtFindPass"));
        btnLogin = (Button) rootView.findViewById(ResourceHelper.getId(mContext, "btnLogin"));
        imgLogo = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgLogo"));
        linHistory = (LinearLayout) rootView.findViewById(ResourceHelper.getId(mContext, "linHistory"));
        mV_line_account = rootView.findViewById(ResourceHelper.getId(mContext, "line_account"));
        mV_line_pass = rootView.findViewById(ResourceHelper.getId(mContext, "line_pass"));
        initContent();

    }

    private void initContent() {
        edtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only when the field is focused and non-empty; typing "a"
                // while focused gives length 1 and VISIBLE, while clearing it gives length 0 and
                // INVISIBLE.
                if (!edtAccount.isFocused() || s.length() <= 0) {
                    imgAccountDel.setVisibility(View.INVISIBLE);
                } else {
                    imgAccountDel.setVisibility(View.VISIBLE);
                }
                checkInput();
            }
        });
        edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Switches the underline between two colour resources so the focused field stands
                // out.
                if (hasFocus) {
                    mV_line_account.setBackgroundResource(ResourceHelper.getColor(mContext,
                            "bdp_color_296cfe"));
                } else {
                    mV_line_account.setBackgroundResource(ResourceHelper.getColor(mContext,
                            "bdp_color_dfdfdf"));
                }

                // Repeats the watcher's visibility rule here because the text watcher only fires
                // on edits, not when focus moves onto a field that already has text.
                if (hasFocus && edtAccount.getText().length() > 0) {
                    imgAccountDel.setVisibility(View.VISIBLE);
                } else {
                    imgAccountDel.setVisibility(View.INVISIBLE);
                }
            }

        });
        imgAccountDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also clears the password; each setText fires its field's
                // watcher, which hides the matching icon and reruns checkInput.
                edtAccount.setText("");
                edtPass.setText("");
            }
        });

        // edtFocus receives focus when the history panel opens, so any later focus move elsewhere
        // collapses the panel and resets the arrow.
        edtFocus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    imgArrow.setImageResource(ResourceHelper.getDrawable(mContext,
                            "bdp_account_icon_unfold_selector"));
                    linHistory.setVisibility(View.GONE);
                }
            }
        });
        imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's current visibility decides the direction of the toggle, and the
                // arrow image is switched to match.
                if (linHistory.getVisibility() == View.VISIBLE) {
                    imgArrow.setImageResource(ResourceHelper.getDrawable(mContext,
                            "bdp_account_icon_unfold_selector"));
                    linHistory.setVisibility(View.GONE);
                } else {
                    imgArrow.setImageResource(ResourceHelper.getDrawable(mContext,
                            "bdp_account_icon_fold_selector"));
                    linHistory.setVisibility(View.VISIBLE);
                    // Focus is moved only after the panel is shown, so the collapse listener above
                    // can fire once focus leaves edtFocus.
                    edtFocus.requestFocus();
                }
            }
        });

        edtPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!edtPass.isFocused() || s.length() <= 0) {
                    imgPassDel.setVisibility(View.INVISIBLE);
                } else {
                    imgPassDel.setVisibility(View.VISIBLE);
                }
                checkInput();
                // Clears the field's tag after every password edit, so a tag set earlier only
                // lasts until the user changes the password.
                edtPass.setTag(null);
            }
        });
        edtPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mV_line_pass.setBackgroundResource(ResourceHelper.getColor(mContext,
                            "bdp_color_296cfe"));
                } else {
                    mV_line_pass.setBackgroundResource(ResourceHelper.getColor(mContext,
                            "bdp_color_dfdfdf"));
                }

                if (hasFocus && edtPass.getText().length() > 0) {
                    imgPassDel.setVisibility(View.VISIBLE);
                } else {
                    imgPassDel.setVisibility(View.INVISIBLE);
                }
            }
        });
        imgPassDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPass.setText("");
            }
        });
        txtFindPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading status is shown before the asynchronous request and hidden first
                // thing in the callback, whatever the outcome.
                vc.loadStatusShow(null);
                AccountActions.fetchUrl(mContext, 1, new ICallback<String>() {
                    @Override
                    public void onCallback(int code, String msg, String data) {
                        vc.loadStatusHide();
                        // A non-empty data value is used as the page address, after
                        // AccessTokenUtils.replaceAccessToken; the title comes from a localized
                        // string.
                        if (!TextUtils.isEmpty(data)) {
                            String title = vc.getActivity().getString(ResourceHelper
                                    .getString(mContext, "bdp_account_login_find_pass"));
                            WebActivity.show(vc.getActivity(), title, AccessTokenUtils
                                    .replaceAccessToken(mContext, data));
                        } else {
                            // When neither data nor msg is present, a generic failed-address
                            // string is shown instead of the server's message.
                            if (TextUtils.isEmpty(msg)) {
                                ToastUtils.show(mContext, ResourceHelper.getString(mContext,
                                        "bdp_error_fail_get_address"));
                            } else {
                                ToastUtils.show(mContext, msg);
                            }
                        }
                    }
                });

            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so a value made only of spaces is not empty to
                // TextUtils.isEmpty and will be sent.
                String account = edtAccount.getEditableText().toString();
                String password = edtPass.getEditableText().toString();
                doUpgrade(account, password);
            }
        });
        imgLogo.setVisibility(View.GONE);
        checkInput();
    }

    /**
     * Enables the button unconditionally whatever the fields contain, so the empty-input checks
     * take place only in doUpgrade.
     */
    private void checkInput() {
        btnLogin.setEnabled(true);
    }

    public interface ActionListener {
        public void actionVerifycode(String account, String password);

        public void actionValid(String curMobile, String error);

        public void actionClose();
    }

    @Override
    public void onClick(View arg0) {

    }


    /**
     * Records the click event before validating, so every press is counted, even ones rejected for
     * empty input. The account is checked before the password, so only one toast appears per
     * press.
     */
    public void doUpgrade(String account, String password) {
        ActionRecorder.getInstance((Context) vc.getActivity()).record("guest_up_bridetra_click");
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(mContext, ResourceHelper.getString(mContext,
                    "bdp_error_empty_username"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(mContext, ResourceHelper.getString(mContext,
                    "bdp_error_empty_password"));
            return;
        }
        // The loading status is shown only after both checks pass, so the early returns above have
        // nothing to hide.
        vc.loadStatusShow(ResourceHelper.getString(vc.getContext(), "bdp_dialog_loading_login"));

        AccountActions.upgradeAccount(vc.getContext(), account, password,
                new ICallback<Object>() {
                    @Override
                    public void onCallback(int code, String msg, Object data) {
                        // Hidden before branching, so the status never stays up whichever code
                        // comes back.
                        vc.loadStatusHide();
                        // Only code 0 also records a success event; every other code except 95
                        // reaches the listener with the same arguments, so the listener must
                        // inspect the code itself.
                        if (code == 0) {
                            ActionRecorder.getInstance((Context) vc.getActivity()).record("guest_up_bridetra_success");
                            if (upgradeCallback != null) {
                                upgradeCallback.onCallback(code, msg, data);
                            }
                        } else if (code == 95) {
                            //禁止注册页面
                            AccountForbiddenProcessor.handle(vc.getActivity(), msg, new ForbiddenCallback() {
                                @Override
                                public void onCallback() {
                                }
                            });
                        } else {
                            if (upgradeCallback != null) {
                                upgradeCallback.onCallback(code, msg, data);
                            }
                        }
                    }
                });
    }

    /**
     * Passes result code 0, with the localized passport-login string and null data, to the
     * manager's finish-activity callback result.
     */
    private void finishWithSuccess() {
        Context activity = vc.getViewControllerManager().getActivity();
        // 登录成功,返回登录结果页面
        vc.getViewControllerManager().setFinishActivityCallbackResult(0,
                activity.getString(ResourceHelper.getString(activity, "bdp_passport_login")),
                null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so the view's normal touch handling
        // still runs.
        return false;
    }

    public View getView() {
        // If rootView is null, initView runs again, which inflates fresh widgets and attaches a
        // new set of listeners to them.
        if (rootView == null) {
            initView();
        }
        return rootView;
    }
}
