/*
 * Activity with no layout of its own that runs a login or an account switch and hands the outcome
 * back through setResult. It uses CallbackInvoker's result keys, so a CallbackInvoker that
 * launched it can rebuild the callback. onCreate picks the flow from the action extra. Each flow
 * runs its first step through BDPlatformSDKHolder, then on success runs startAuthenticate. Every
 * branch ends in finishWithResult, which closes the activity.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.account.AccountApi;
import com.baidu.platformsdk.utils.StringResUtil;

public class ConcertActivity extends Activity {

    public static final String INTENT_KEY_ACTION = "intent_key_action";
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_CHANGE_ACCOUNT = 1;
    public static final int ACTION_PAY = 2;

    public static final String INTENT_KEY_PAY_ORDER_INFO = "intent_key_pay_order_info";

    public static final String INTENT_KEY_PAY_DEBUG_URL = "intent_key_pay_debug_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing action extra defaults to login. An action other than login or account change
        // starts no flow and leaves the activity open.
        int action = getIntent().getIntExtra(INTENT_KEY_ACTION, ACTION_LOGIN);
        switch (action) {
            case ACTION_LOGIN:
                startLogin();
                break;

            case ACTION_CHANGE_ACCOUNT:
                startChangeAccount();
                break;
        }
    }

    /**
     * 登录操作
     */
    private void startLogin() {
        BDPlatformSDKHolder.getInstance().startAutoLogin(this, new ICallback<Void>() {

            @Override
            public void onCallback(final int resultCode, final String resultDesc, Void extraData) {
                // Only result code 0 moves on to authentication; any other code from the login
                // step is returned unchanged by the else branch.
                if (resultCode == 0) {
                    BDPlatformSDKHolder.getInstance().startAuthenticate(ConcertActivity.this, true, new ICallback<Void>() {
                        @Override
                        public void onCallback(int authResultCode, String authResultDesc, Void extraData) {
                            if (authResultCode == 0) {
                                // On successful authentication, the login step's own code and
                                // description are returned, not the authentication ones.
                                finishWithResult(resultCode, resultDesc, null);
                            } else {
                                // A failed authentication logs the account out in both branches.
                                // The returned code tells them apart: -1001 carries the
                                // authentication description, while -1002 replaces an empty
                                // description with the string resource
                                // bdp_account_authenticate_failed.
                                if (!TextUtils.isEmpty(authResultDesc)) {
                                    AccountApi.logout(ConcertActivity.this);
                                    finishWithResult(-1001, authResultDesc, null);
                                } else {
                                    AccountApi.logout(ConcertActivity.this);
                                    finishWithResult(-1002, StringResUtil.getString(ConcertActivity.this,
                                            "bdp_account_authenticate_failed"), null);
                                }
                            }
                        }
                    });
                } else {
                    finishWithResult(resultCode, resultDesc, null);
                }
            }
        });
    }

    /**
     * 切换账号
     */
    private void startChangeAccount() {
        // Same sequence as startLogin, with startSecondConcert as the first step. The success and
        // failure codes match, so callers can treat both actions alike.
        BDPlatformSDKHolder.getInstance().startSecondConcert(this, new ICallback<Void>() {

            @Override
            public void onCallback(final int resultCode, final String resultDesc, Void extraData) {
                if (resultCode == 0) {
                    BDPlatformSDKHolder.getInstance().startAuthenticate(ConcertActivity.this, true, new ICallback<Void>() {
                        @Override
                        public void onCallback(int authResultCode, String authResultDesc, Void extraData) {
                            if (authResultCode == 0) {
                                finishWithResult(resultCode, resultDesc, null);
                            } else {
                                if (!TextUtils.isEmpty(authResultDesc)) {
                                    AccountApi.logout(ConcertActivity.this);
                                    finishWithResult(-1001, authResultDesc, null);
                                } else {
                                    AccountApi.logout(ConcertActivity.this);
                                    finishWithResult(-1002,
                                            StringResUtil.getString(ConcertActivity.this, "bdp_account_authenticate_failed")
                                            , null);
                                }
                            }
                        }
                    });
                } else {
                    finishWithResult(resultCode, resultDesc, null);
                }
            }
        });
    }

    /**
     * Always reports RESULT_OK; success or failure travels only in the result code extra. For
     * example, an authentication failure with description "x" arrives as code -1001, desc "x" and
     * extra data null.
     */
    private void finishWithResult(int resultCode, String resultDesc, Parcelable extraData) {
        Intent intent = new Intent();
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, resultCode);
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_DESC, resultDesc);
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_EXTRADATA, extraData);
        Log.i("Changer", "ConcertActivity  :" + resultCode + resultDesc);
        setResult(RESULT_OK, intent);
        finish();
    }
}
