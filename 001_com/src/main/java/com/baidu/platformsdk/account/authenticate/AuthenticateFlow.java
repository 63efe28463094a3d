/*
 * Each flow instance reports one outcome through OnFlowActionListener, and the ended flag in end
 * enforces this. Both entry points query the state through AccountActions and branch on the reply.
 * A failed query ends with the server's code, and state "0" shows AuthenticateViewController with
 * the server's auth info as tips. Any other state ends in success, except that startDirectly stops
 * with code 2 when the cashier flag is "0". The form's submit and close actions lead back into
 * submit and end.
 */
package com.baidu.platformsdk.account.authenticate;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.authenticate.model.AuthenticateState;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * 实名认证流程：先查询登录用户的认证状态（命令 55），未认证时显示认证表单，提交（命令 53）。
 */
public class AuthenticateFlow {

    /** 用户关闭认证表单 */
    public static final int RESULT_CODE_CLOSED = 1;

    /** 未成年，不可支付 */
    public static final int RESULT_CODE_UNDER_AGE = 2;

    public interface OnFlowActionListener {
        void onFlowEnd(boolean isSuccess, int resultCode, String resultDesc);
    }

    private final ViewControllerManager manager;

    private final OnFlowActionListener listener;

    /**
     * Once true, every later result from any callback is dropped.
     */
    private boolean ended = false;

    public AuthenticateFlow(ViewControllerManager manager, OnFlowActionListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * 先查询认证状态：已认证（或无需认证）直接成功，未认证时显示表单
     */
    public void startWithLoginCheck() {
        final Context context = manager.getActivity();
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        // An empty token means nobody is logged in, so the flow ends with -1 and sends no request.
        if (TextUtils.isEmpty(accessToken)) {
            end(false, -1, null);
            return;
        }
        // The "1" here versus "0" in startDirectly is the only argument that differs between the
        // two queries.
        AccountActions.queryAuthenticateState(context, accessToken, "1", new ICallback<AuthenticateState>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, AuthenticateState state) {
                // A success code with no parsed state still ends as a failure.
                if (resultCode != 0 || state == null) {
                    end(false, resultCode, resultDesc);
                } else if ("0".equals(state.getState())) {
                    showForm(state.getAuthInfo());
                } else {
                    // Any state other than "0", null included, counts as success here; for
                    // example, state null ends with true and code 0.
                    end(true, 0, resultDesc);
                }
            }
        });
    }

    /**
     * 支付前的检查：未认证时显示认证表单，已认证但不可进入收银台（未成年）时以 2 结束
     */
    public void startDirectly() {
        // Unlike startWithLoginCheck, the token is not checked first, so a null token goes to the
        // query as it is.
        AccountActions.queryAuthenticateState(manager.getActivity(),
                BDPlatformPassportContext.getInstance().getAccessToken(), "0", new ICallback<AuthenticateState>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, AuthenticateState state) {
                if (resultCode != 0 || state == null) {
                    end(false, resultCode, resultDesc);
                } else if ("0".equals(state.getState())) {
                    showForm(state.getAuthInfo());
                } else if ("0".equals(state.getEnterCashier())) {
                    end(false, RESULT_CODE_UNDER_AGE, state.getAuthInfo());
                } else {
                    end(true, 0, resultDesc);
                }
            }
        });
    }

    private void showForm(String tips) {
        AuthenticateViewController controller = new AuthenticateViewController(manager, tips,
                new AuthenticateViewController.OnActionListener() {
                    @Override
                    public void onSubmit(String name, String id) {
                        submit(name, id);
                    }

                    @Override
                    public void onClose() {
                        end(false, RESULT_CODE_CLOSED, null);
                    }
                });
        manager.showNextWithoutStack(controller, null);
    }

    private void submit(String name, String id) {
        final Context context = manager.getActivity();
        AccountActions.submitAuthenticate(context, name, id, new ICallback<AuthenticateState>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, AuthenticateState state) {
                // On success the listener receives code 0 and the server's description. A failure
                // with an empty description shows nothing at all.
                if (resultCode == 0) {
                    end(true, resultCode, resultDesc);
                } else if (!TextUtils.isEmpty(resultDesc)) {
                    // 失败时留在表单，用户可改后重新提交
                    ToastUtils.show(context, resultDesc);
                }
            }
        });
    }

    private void end(boolean isSuccess, int resultCode, String resultDesc) {
        // 只回调一次：关闭表单后迟到的结果不再上报
        if (ended) {
            return;
        }
        ended = true;
        // The listener may be null; the flow then only marks itself as ended.
        if (listener != null) {
            listener.onFlowEnd(isSuccess, resultCode, resultDesc);
        }
    }
}
