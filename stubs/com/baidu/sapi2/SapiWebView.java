/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.LoginResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

import java.util.List;

/**
 * The passport's own pages (login, registration, password, phone binding, login confirmation).
 * The page is shown as a plain title; what the user does on it is chosen by the run or test with
 * {@link SapiAccountManager#setNextWebResult}, and the page then ends by calling the listener the
 * code set, as follows:
 * <ul>
 * <li>login, SMS login, registration: signs in and calls the AuthorizationListener's onSuccess
 * (onFailed on a failure result); without an AuthorizationListener, the OnFinishCallback;</li>
 * <li>forgotten password: sets the password, then the OnFinishCallback;</li>
 * <li>modify password: sets the password of the BDUSS's account, then the ChangePwdCallback
 * (the OnFinishCallback on failure);</li>
 * <li>bind or rebind phone: binds the number, then the OnFinishCallback; a number another account
 * holds goes to the BindWidgetCallback when conflict detection was asked for, otherwise the page
 * ends with the OnFinishCallback without binding;</li>
 * <li>login confirmation: completes the waiting login and calls the SapiCallback's onSuccess
 * (onFailure on a failure result or when no login waits), then its onFinish.</li>
 * </ul>
 */
public class SapiWebView extends WebView {

    /** Extra of {@link #loadBindWidget(BindWidgetAction, String, List)}: report a number held by another account. */
    public static final String EXTRA_BIND_WIDGET_CONFLICT_DETECT = "bind_widget_conflict_detect";

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface ChangePwdCallback {
        void onSuccess();
    }

    public interface BindWidgetCallback {
        void onPhoneNumberExist(String phoneNumber);
    }

    private enum Page {
        LOGIN, REGIST, FORGET_PWD, MODIFY_PWD, BIND_WIDGET, LOGIN_PROXY
    }

    private ProgressBar progressBar;
    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private AuthorizationListener authorizationListener;
    private ChangePwdCallback changePwdCallback;
    private BindWidgetCallback bindWidgetCallback;

    private Page page;
    private String bduss;
    private boolean conflictDetect;
    private String proxyUrl;
    private SapiCallback<LoginResult> proxyCallback;

    public SapiWebView(Context context) {
        super(context);
    }

    /**
     * Shown at the top of the page while it loads.
     */
    public void setProgressBar(ProgressBar bar) {
        if (progressBar != null) {
            removeView(progressBar);
        }
        progressBar = bar;
        if (bar != null) {
            addView(bar);
        }
    }

    /**
     * Called when the user presses back on the page.
     */
    public void setOnBackCallback(OnBackCallback callback) {
        onBackCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        onFinishCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void setChangePwdCallback(ChangePwdCallback callback) {
        changePwdCallback = callback;
    }

    public void setBindWidgetCallback(BindWidgetCallback callback) {
        bindWidgetCallback = callback;
    }

    public void loadLogin() {
        show(Page.LOGIN, "登录");
    }

    /**
     * The login page; type 1 opens it on the SMS login.
     */
    public void loadLogin(int type) {
        show(Page.LOGIN, type == 1 ? "短信登录" : "登录");
    }

    public void loadRegist() {
        show(Page.REGIST, "注册");
    }

    public void loadForgetPwd() {
        show(Page.FORGET_PWD, "找回密码");
    }

    public void loadModifyPwd(String bduss) {
        this.bduss = bduss;
        show(Page.MODIFY_PWD, "修改密码");
    }

    public void loadBindWidget(BindWidgetAction action, String bduss) {
        loadBindWidget(action, bduss, null);
    }

    public void loadBindWidget(BindWidgetAction action, String bduss, List<String> extras) {
        this.bduss = bduss;
        conflictDetect = extras != null && extras.contains(EXTRA_BIND_WIDGET_CONFLICT_DETECT);
        show(Page.BIND_WIDGET, action.getName());
    }

    /**
     * The page that confirms a login the service answered with onProxyActionRequired; url is the
     * result's action URL.
     */
    public void loadLoginProxy(SapiCallback<LoginResult> callback, String url) {
        proxyCallback = callback;
        proxyUrl = url;
        callback.onStart();
        show(Page.LOGIN_PROXY, "安全验证");
    }

    private void show(Page page, String title) {
        this.page = page;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        loadDataWithBaseURL(null, "<html><body><h3>" + title + "</h3></body></html>",
                "text/html", "utf-8", null);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        SapiAccountManager.getInstance().pageShown(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackCallback != null) {
            onBackCallback.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends the page as the user chose (called on the main thread by the manager).
     */
    void finishPage(SapiAccountManager.WebResult result) {
        if (page == null) {
            return;
        }
        SapiAccountService service = SapiAccountManager.getInstance().getAccountService();
        switch (page) {
            case LOGIN:
            case REGIST:
                if (!result.failed() && result.account != null) {
                    service.webSignIn(result.account);
                }
                if (authorizationListener != null) {
                    if (result.failed() || result.account == null) {
                        authorizationListener.onFailed(result.errorCode, result.errorMsg);
                    } else {
                        authorizationListener.onSuccess();
                    }
                } else {
                    finished();
                }
                break;
            case FORGET_PWD:
                if (!result.failed() && result.password != null) {
                    service.changePassword(result.account, null, result.password);
                }
                finished();
                break;
            case MODIFY_PWD:
                if (!result.failed() && result.password != null
                        && service.changePassword(null, bduss, result.password)) {
                    if (changePwdCallback != null) {
                        changePwdCallback.onSuccess();
                    }
                } else {
                    finished();
                }
                break;
            case BIND_WIDGET:
                int code = result.failed() ? result.errorCode : service.bindPhone(bduss, result.phone);
                if (code == SapiResult.RESULT_CODE_PHONE_EXISTS && conflictDetect && bindWidgetCallback != null) {
                    bindWidgetCallback.onPhoneNumberExist(result.phone);
                } else {
                    finished();
                }
                break;
            case LOGIN_PROXY:
                LoginResult loginResult = new LoginResult();
                if (!result.failed() && service.completeProxyLogin(proxyUrl)) {
                    loginResult.setResultCode(SapiResult.RESULT_CODE_SUCCESS);
                    loginResult.setResultMsg("登录成功");
                    proxyCallback.onSuccess(loginResult);
                } else {
                    loginResult.setResultCode(result.failed() ? result.errorCode : SapiResult.RESULT_CODE_NO_ACCOUNT);
                    loginResult.setResultMsg(result.failed() ? result.errorMsg : "验证已失效，请重新登录");
                    proxyCallback.onFailure(loginResult);
                }
                proxyCallback.onFinish();
                break;
            default:
                break;
        }
    }

    private void finished() {
        if (onFinishCallback != null) {
            onFinishCallback.onFinish();
        }
    }
}
