/*
 * Builds the account-and-password login form, fills it in from stored accounts, and submits either
 * a saved-session login or a password login. The constructor inflates the layout and wires every
 * listener in one pass, then requests the stored-account list; when that list comes back non-empty
 * it fills the history dropdown and may fill both fields. Prefill and submit are linked by
 * selectedAccount and the tag on the password box: prefill stores a digest in the tag, any later
 * change to the password text clears it, and the login click takes the session path only while the
 * tag still matches. The login callbacks either start VisitorBindController2 with a UserSession,
 * open an AccountUpgradeFlow, hand the message to AccountForbiddenProcessor, or show a toast and
 * ask the host tab to refresh.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.utils.AccessTokenUtils;

import java.util.List;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.account.model.AccountHistoryListAdapter;
import com.baidu.platformsdk.action.AccountActions;
import com.bridetra.platform.util.Md5Tools;

/**
 * Holds the login form's views and state; callers reach the inflated form only through getView.
 */
public class AccountLoginView
{
    /**
     * Supplies the context, activity, loading overlay and view controller manager. If it is a
     * LoginTabController, it is also refreshed after some failed logins.
     */
    private ViewController controller;
    /**
     * Read only when bindListeners sets the logo's visibility.
     */
    private boolean hasLogo;
    private View rootView;
    // 焦点对象，失去焦点时收起账户列表
    private EditText edtFocus;
    private EditText edtAccount;
    private ImageView imgAccountDel;
    private ImageView imgArrow;
    private EditText edtPass;
    private ImageView imgPassDel;
    private TextView txtFindPass;
    private Button btnLogin;
    // logo，目前始终隐藏
    private ImageView imgLogo;
    /**
     * Container that the history adapter fills with rows. The arrow shows and hides it, and it is
     * collapsed when edtFocus loses focus or a row is picked.
     */
    private LinearLayout linHistory;

    // 第一条横线
    private View lineAccount;
    // 第二条横线
    private View linePass;

    /** 本地账号列表 */
    private AccountHistoryListAdapter accountListPopup;

    /** 当前选中的历史账户 */
    private BDPlatformPassport selectedAccount;

    /**
     * All setup happens here, including the stored-account request, so the object must be created
     * where Android views may be created.
     */
    public AccountLoginView(ViewController controller, boolean hasLogo)
    {
        this.controller = controller;
        this.hasLogo = hasLogo;

        initViews();
    }

    /**
     * Each view is looked up by name through ResourceHelper. If the layout lacks any of these ids,
     * findViewById returns null and bindListeners fails with a NullPointerException.
     */
    private void initViews()
    {
        Context context = controller.getContext();
        rootView = LayoutInflater.from(context).inflate(
                ResourceHelper.getLayoutId(context, "bdp_controller_account_login_dk"), null);

        edtFocus = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtFocus"));
        edtAccount = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtAccount"));
        imgAccountDel = (ImageView) rootView.findViewById(ResourceHelper.getId(context,
                "imgAccountDel"));
        imgArrow = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgArrow"));
        edtPass = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtPass"));
        imgPassDel = (ImageView) rootView.findViewById(ResourceHelper
                .getId(context, "imgPassDel"));
        txtFindPass = (TextView) rootView.findViewById(ResourceHelper
                .getId(context, "txtFindPass"));
        btnLogin = (Button) rootView.findViewById(ResourceHelper
                .getId(context, "btnLogin"));
        imgLogo = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgLogo"));
        linHistory = (LinearLayout) rootView.findViewById(ResourceHelper
                .getId(context, "linHistory"));

        lineAccount = rootView.findViewById(ResourceHelper.getId(context, "line_account"));
        linePass = rootView.findViewById(ResourceHelper.getId(context, "line_pass"));

        // Must run after the lookups, because every listener dereferences the fields assigned
        // above.
        bindListeners();
    }

    /**
     * Wires every listener, hides the logo, starts the stored-account request and sets the login
     * button state. The account-list callback writes to selectedAccount, which the login click
     * later reads.
     */
    private void bindListeners()
    {
        edtAccount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The delete icon shows only while the field is focused and non-empty. Typing "a"
                // shows it; clearing to "" hides it. INVISIBLE keeps its space in the layout.
                if (edtAccount.isFocused() && s.length() > 0)
                {
                    imgAccountDel.setVisibility(View.VISIBLE);
                }
                else
                {
                    imgAccountDel.setVisibility(View.INVISIBLE);
                }

                updateLoginButton();
            }
        });

        edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The underline takes one named colour while the field has focus and the other
                // when it loses it.
                if (hasFocus)
                {
                    lineAccount.setBackgroundResource(ResourceHelper.getColorId(controller
                            .getContext(), "bdp_color_296cfe"));
                }
                else
                {
                    lineAccount.setBackgroundResource(ResourceHelper.getColorId(controller
                            .getContext(), "bdp_color_dfdfdf"));
                }
                // Applies the delete-icon rule again on focus change, because the text watcher
                // runs only when the text changes.
                if (hasFocus && edtAccount.getText().length() > 0)
                {
                    imgAccountDel.setVisibility(View.VISIBLE);
                }
                else
                {
                    imgAccountDel.setVisibility(View.INVISIBLE);
                }
            }
        });

        imgAccountDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the account also clears the password. That change fires the password
                // watcher, which drops the saved-session tag, so an old placeholder can never pair
                // with a different account name.
                edtAccount.setText("");
                edtPass.setText("");
            }
        });

        // 当edtFocus失去焦点时，收起列表
        edtFocus.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Only focus loss acts here. The arrow gives edtFocus focus when it opens the
                // list, so tapping any other field collapses the list and resets the arrow icon.
                if (!hasFocus)
                {
                    imgArrow.setImageResource(ResourceHelper.getDrawableId(controller.getContext(),
                            "bdp_account_icon_unfold_selector"));
                    linHistory.setVisibility(View.GONE);
                }
            }
        });

        imgArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The list toggles on its current visibility: a visible list collapses, and a GONE
                // or INVISIBLE list expands.
                if (linHistory.getVisibility() == View.VISIBLE)
                {
                    imgArrow.setImageResource(ResourceHelper.getDrawableId(controller.getContext(),
                            "bdp_account_icon_unfold_selector"));
                    linHistory.setVisibility(View.GONE);
                }
                else
                {
                    imgArrow.setImageResource(ResourceHelper.getDrawableId(controller.getContext(),
                            "bdp_account_icon_fold_selector"));
                    linHistory.setVisibility(View.VISIBLE);
                    // Gives edtFocus focus so that its later focus loss is what collapses the
                    // list.
                    edtFocus.requestFocus();
                }
            }
        });

        edtPass.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same show-only-when-focused-and-non-empty rule as the account field.
                if (edtPass.isFocused() && s.length() > 0)
                {
                    imgPassDel.setVisibility(View.VISIBLE);
                }
                else
                {
                    imgPassDel.setVisibility(View.INVISIBLE);
                }

                // After this runs, the watcher sets the tag to null. Any text change, including a
                // programmatic setText, therefore clears the saved-session marker.
                updateLoginButton();

                // 一旦密码被编辑，认为用户可能输入了错误密码，将已保存的密码标记去掉
                edtPass.setTag(null);
            }
        });

        edtPass.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    linePass.setBackgroundResource(ResourceHelper.getColorId(controller
                            .getContext(), "bdp_color_296cfe"));
                }
                else
                {
                    linePass.setBackgroundResource(ResourceHelper.getColorId(controller
                            .getContext(), "bdp_color_dfdfdf"));
                }
                if (hasFocus && edtPass.getText().length() > 0)
                {
                    imgPassDel.setVisibility(View.VISIBLE);
                }
                else
                {
                    imgPassDel.setVisibility(View.INVISIBLE);
                }
            }
        });

        imgPassDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the password also drops the tag through the watcher, so the next login
                // goes through the password path.
                edtPass.setText("");
            }
        });

        // 找回密码
        txtFindPass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The overlay shown here is hidden at the start of the callback, before any branch
                // runs.
                controller.loadStatusShow(null);
                // On a non-empty URL it opens WebActivity, titled with the find-password string,
                // on the URL as rewritten by AccessTokenUtils.replaceAccessToken.
                AccountActions.fetchUrl(controller.getContext(),
                        1, new ICallback<String>()
                        {
                            @Override
                            public void onCallback(int resultCode, String resultDesc, String url)
                            {
                                controller.loadStatusHide();

                                // A null or empty URL counts as failure. The toast shows
                                // resultDesc, or a fixed fallback string when resultDesc is empty.
                                if (!TextUtils.isEmpty(url))
                                {
                                    String title = controller.getActivity().getString(
                                            ResourceHelper.getStringId(controller.getActivity(),
                                                    "bdp_account_login_find_pass"));
                                    WebActivity.show(controller.getActivity(), title, AccessTokenUtils
                                            .replaceAccessToken(controller.getContext(), url));
                                }
                                else
                                {
                                    // 获取失败，提示
                                    if (TextUtils.isEmpty(resultDesc))
                                    {
                                        ToastUtils
                                                .showToast(
                                                        controller.getContext(),
                                                        ResourceHelper
                                                                .getStringId(
                                                                        controller.getContext(),
                                                                        "bdp_error_fail_get_address"));
                                    }
                                    else
                                    {
                                        ToastUtils.showToast(controller.getContext(), resultDesc);
                                    }
                                }
                            }
                        });
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String account = edtAccount.getEditableText().toString();
                String pass = edtPass.getEditableText().toString();

                // The account is checked before the password, so with both fields empty only the
                // username toast appears. Nothing is recorded or shown as loading until both
                // checks pass.
                if (TextUtils.isEmpty(account))
                {
                    ToastUtils.showToast(
                            controller.getActivity(),
                            ResourceHelper.getStringId(controller.getActivity(),
                                    "bdp_error_empty_username"));
                    return;
                }
                if (TextUtils.isEmpty(pass))
                {
                    ToastUtils.showToast(
                            controller.getActivity(),
                            ResourceHelper.getStringId(controller.getActivity(),
                                    "bdp_error_empty_password"));
                    return;
                }

                // The click event is recorded only after both fields pass validation.
                ActionRecorder.getInstance(controller.getActivity()).recordEvent("login_bridetra_click");
                controller.loadStatusShow(ResourceHelper.getStringId(controller.getContext(),
                        "bdp_dialog_loading_login"));
                // The digest is taken over the account text's bytes, with the same flag that
                // prefill uses on the selected account's name. When the password box still holds
                // the untouched prefill, the two values are equal.
                String md5Password = Md5Tools.toMd5(account.getBytes(), false);

                // 密码框仍是已保存的标记时，使用保存的会话登录
                if (selectedAccount != null
                        && account
                                .equals(selectedAccount.getAccurateAccountName())
                        && md5Password.equals(edtPass.getTag())
                        )
                {
                    // Reached only when three things hold: an account came from history, the field
                    // shows exactly its name, and the tag still equals that digest. For example,
                    // prefill for name X stores the digest of X. If the user then types one
                    // character into the password box, the tag becomes null and the typed text
                    // goes through AccountActions.login instead. Here the stored auto-login token
                    // is sent in place of a password.
                    AccountActions.loginWithSession(controller.getContext(),
                            account,
                            selectedAccount.getAutoLoginToken(),
                            new ICallback<Object>()
                            {
                                @Override
                                public void onCallback(int resultCode, String resultDesc,
                                        Object extraData)
                                {
                                    controller.loadStatusHide();

                                    // On code 0, extraData is cast to UserSession without a check,
                                    // so a success callback must carry one.
                                    if (resultCode == 0)
                                    {
                                        UserSession session = (UserSession) extraData;
                                        new VisitorBindController2(
                                                controller.getViewControllerManager(), session)
                                                .start();
                                    }
                                    else
                                    {
                                        // Code 36100 with a SessionInfo opens the upgrade flow at
                                        // its account step and returns early, skipping the toast
                                        // and the host refresh below.
                                        if (resultCode == 36100 && extraData instanceof SessionInfo) {
                                            SessionInfo info = (SessionInfo) extraData;
                                            new AccountUpgradeFlow(controller.getViewControllerManager(), info)
                                                    .showAccountStep();
                                            return;
                                        }

                                        // 会话失效，需要清空密码
                                        if (resultCode == 36005)
                                        {
                                            // Clearing the box also drops the tag. Emptying the
                                            // token's sign means that later prefill or selection
                                            // of this same object fills an empty password instead
                                            // of the placeholder.
                                            edtPass.setText("");
                                            selectedAccount.getAutoLoginToken().setAutoLoginSign("");
                                        }

                                        // Every other failure, 36005 included, shows resultDesc
                                        // and asks the host tab to refresh.
                                        ToastUtils.showToast(controller.getContext(), resultDesc);
                                        notifyHost();
                                    }
                                }
                            });
                }
                else
                {
                    // This path sends the password exactly as typed.
                    AccountActions.login(controller.getContext(), account, pass,
                            new ICallback<Object>()
                            {
                                @Override
                                public void onCallback(int resultCode, String resultDesc,
                                        Object extraData)
                                {
                                    controller.loadStatusHide();

                                    if (resultCode == 0)
                                    {
                                        // Both success events are recorded only on the password
                                        // path, not on the session path.
                                        ActionRecorder.getInstance(controller.getActivity())
                                                .recordEvent("login_bridetra_success");
                                        ActionRecorder.getInstance(controller.getActivity()).recordEvent("login_success");

                                        UserSession session = (UserSession) extraData;
                                        new VisitorBindController2(
                                                controller.getViewControllerManager(), session)
                                                .start();
                                    }
                                    else
                                    {
                                        // Codes 34100 and 34101 open the upgrade flow at different
                                        // steps and skip the toast and the refresh. If extraData
                                        // is not a SessionInfo, the chain falls through to the
                                        // later branches.
                                        if (resultCode == 34100 && extraData instanceof SessionInfo) {
                                            SessionInfo info = (SessionInfo) extraData;
                                            new AccountUpgradeFlow(controller.getViewControllerManager(), info)
                                                    .showAccountStep();
                                        }
                                        else if (resultCode == 34101 && extraData instanceof SessionInfo)
                                        {
                                            SessionInfo info = (SessionInfo) extraData;
                                            new AccountUpgradeFlow(
                                                    controller.getViewControllerManager(), info)
                                                    .startMobileBind();
                                        }
                                        else if (resultCode == 95)
                                        {
                                            // For code 95 the message goes to
                                            // AccountForbiddenProcessor with an empty callback; no
                                            // toast or refresh happens here.
                                            AccountForbiddenProcessor.process(controller.getActivity(), resultDesc, new ForbiddenCallback()
                                            {
                                                @Override
                                                public void onCallback()
                                                {
                                                }
                                            });
                                        }
                                        else
                                        {
                                            ToastUtils.showToast(controller.getContext(),
                                                    resultDesc);

                                            notifyHost();
                                        }
                                    }
                                }
                            });
                }
            }
        });

        // Both branches set GONE, so the logo stays hidden for either value of hasLogo.
        if (hasLogo)
        {
            imgLogo.setVisibility(View.GONE);
        }
        else
        {
            imgLogo.setVisibility(View.GONE);
        }

        // Only resultCode 0 with a non-null, non-empty list changes anything. Otherwise the arrow
        // keeps its layout visibility and no adapter is created.
        AccountActions.getAccountList(controller.getContext(),
                1,
                new ICallback<List<BDPlatformPassport>>()
                {
                    @Override
                    public void onCallback(int resultCode, String resultDesc,
                            final List<BDPlatformPassport> list)
                    {
                        if (resultCode == 0 && list != null && list.size() > 0)
                        {
                            // Prefill happens only when both fields are empty, so text the user
                            // entered before the callback is kept. The first list entry becomes
                            // the selected account.
                            if (TextUtils.isEmpty(edtAccount.getText()) && TextUtils.isEmpty(edtPass.getText())) {
                                selectedAccount = list.get(0);
                                edtAccount.setText(selectedAccount.getAccurateAccountName());

                                if (selectedAccount.getAutoLoginToken() != null
                                        && !TextUtils.isEmpty(selectedAccount.getAutoLoginToken().getAutoLoginSign())) {
                                    // The password box shows the first 12 characters of the name's
                                    // digest as a placeholder, and the full digest goes into the
                                    // tag. setTag must come after setText, because setText fires
                                    // the watcher that nulls the tag.
                                    String pass = Md5Tools.toMd5(selectedAccount.getAccurateAccountName().getBytes(), false);
                                    edtPass.setText(pass.substring(0, 12));
                                    edtPass.setTag(pass);
                                }
                                else {
                                    // An account without an auto-login sign gets an empty password
                                    // box. The watcher also clears the tag.
                                    edtPass.setText("");
                                }
                            }

                            // 创建列表下拉框
                            accountListPopup = new AccountHistoryListAdapter(controller.getContext(), list);
                            // onNoItems runs when the adapter reports it has no rows. It hides
                            // both the list and the arrow and empties both fields, which drops any
                            // tag.
                            accountListPopup.bindTo(linHistory,
                                    new AccountHistoryListAdapter.OnNoItemsListener()
                                    {
                                        @Override
                                        public void onNoItems()
                                        {
                                            linHistory.setVisibility(View.GONE);
                                            imgArrow.setVisibility(View.GONE);

                                            // 清除账户，强迫用户重新输入
                                            edtAccount.setText("");
                                            edtPass.setText("");
                                        }
                                    });
                            accountListPopup
                                    .setOnItemClickListener(new AccountHistoryListAdapter.OnItemClickListener()
                                    {
                                        @Override
                                        public void onItemClick(BDPlatformPassport info)
                                        {
                                            // Picking a row replaces selectedAccount whatever the
                                            // field held, applies the same placeholder-and-tag
                                            // rule as prefill, then collapses the list directly.
                                            selectedAccount = info;
                                            edtAccount.setText(selectedAccount.getAccurateAccountName());

                                            if (selectedAccount.getAutoLoginToken() != null && !TextUtils.isEmpty(selectedAccount.getAutoLoginToken().getAutoLoginSign())) {
                                                String password = Md5Tools.toMd5(info.getAccurateAccountName().getBytes(), false);
                                                edtPass.setText(password.substring(0, 12));
                                                edtPass.setTag(password);
                                            }
                                            else {
                                                edtPass.setText("");
                                            }

                                            linHistory.setVisibility(View.GONE);
                                            imgArrow.setImageResource(ResourceHelper
                                                    .getDrawableId(controller.getContext(),
                                                            "bdp_account_icon_unfold_selector"));
                                        }
                                    });
                            accountListPopup
                                    .setOnItemDeleteListener(new AccountHistoryListAdapter.OnItemDeleteListener()
                                    {
                                        @Override
                                        public void onItemDelete(BDPlatformPassport info)
                                        {
                                            // The fields are cleared only when the deleted row's
                                            // name equals the current account text exactly.
                                            // selectedAccount is left as is, but the session path
                                            // still needs a matching tag.
                                            String account = edtAccount.getText().toString();
                                            // 如果当前删除的是正在输入的账号，清空账号输入框
                                            if (info.getAccurateAccountName().equals(account))
                                            {
                                                edtAccount.setText("");
                                                edtPass.setText("");
                                            }
                                        }
                                    });

                            // The arrow becomes visible only once a non-empty list has arrived.
                            imgArrow.setVisibility(View.VISIBLE);
                        }
                    }
                });

        updateLoginButton();
    }

    /**
     * Always enables the button. Empty-field checks happen in the click handler instead.
     */
    private void updateLoginButton()
    {
        btnLogin.setEnabled(true);
    }

    /**
     * 登录失败后，通知所在的登录标签页刷新
     */
    private void notifyHost()
    {
        // Any other controller type makes this a no-op.
        if (controller instanceof LoginTabController)
        {
            LoginTabController loginTabController = (LoginTabController) controller;
            loginTabController.refresh();
        }
    }

    public View getView()
    {
        // The constructor already inflated the view, so this normally returns the same instance. A
        // second initViews call would inflate a new layout and rebind every listener.
        if (rootView == null)
        {
            initViews();
        }

        return rootView;
    }
    
}
