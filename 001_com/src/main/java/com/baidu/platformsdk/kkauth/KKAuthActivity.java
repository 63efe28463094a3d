/*
 * Runs an authorization request through another app's activity. authLogin stores the caller's
 * callback in a static field and starts this activity, passing the client id, scope and response
 * type as extras. onCreate checks those extras and forwards them, together with this app's package
 * name, through startActivityForResult. onActivityResult maps the returned code to
 * KKAuthLauncher's constants. Every outcome is reported through AuthCallback, which clears the
 * stored callback, notifies the caller and finishes this activity.
 */
package com.baidu.platformsdk.kkauth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

/**
 * Opens the com.kk.bridetra authorization screen and relays its result to the caller's callback, then
 * finishes itself.
 */
public class KKAuthActivity extends Activity {

    /**
     * Used both for this activity's own launch Intent and for the Intent sent on to the
     * authorization activity.
     */
    public static final String KEY_CLIENT_ID = "key_client_id";
    public static final String KEY_SCOPE = "key_scope";
    public static final String KEY_RESPONSE_TYPE = "key_response_type";

    /**
     * Carries the calling app's package name to the authorization activity.
     */
    public static final String KEY_PKG_NAME = "key_pkg_name";

    /**
     * The callback cannot travel in an Intent, so authLogin parks it here. onCreate takes it; it is
     * cleared when the result is reported, so each launch uses it at most once and an activity
     * recreated while the request is pending still reports it.
     */
    private static AuthResultCallback sCallback;
    private AuthCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no pending callback there is nobody to report to, so the activity closes at once.
        if (sCallback == null) {
            finish();
            return;
        }
        callback = AuthCallback.wrap(this, sCallback);
        // A saved state means the external screen was started before recreation; returning here
        // avoids starting it a second time.
        if (savedInstanceState != null) {
            return;
        }
        String clientId = null;
        String scope = null;
        String responseType = null;
        if (getIntent() != null) {
            clientId = getIntent().getStringExtra(KEY_CLIENT_ID);
            scope = getIntent().getStringExtra(KEY_SCOPE);
            responseType = getIntent().getStringExtra(KEY_RESPONSE_TYPE);
        }
        // All three values must be non-empty; otherwise failure is reported and the activity
        // finishes without starting the external screen.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(scope) || TextUtils.isEmpty(responseType)) {
            callback.onCallback(KKAuthLauncher.RESULT_CODE_AUTH_FAILED, "params can not be null.");
            return;
        }
        Log.i("KKAuth", "KKAuthActivity:" + clientId + "-" + scope + "-" + responseType);
        startAuthLogin(clientId, scope, responseType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            callback.onCallback(KKAuthLauncher.RESULT_CODE_AUTH_FAILED, "unknow error.");
            return;
        }
        int code = KKAuthLauncher.RESULT_CODE_AUTH_SUCCESS;
        // A missing resultCode extra defaults to 1, which maps to failure; values other than 0, 1
        // or 2 keep the initial success code.
        switch (data.getIntExtra("resultCode", 1)) {
            case 0:
                code = KKAuthLauncher.RESULT_CODE_AUTH_SUCCESS;
                break;
            case 1:
                code = KKAuthLauncher.RESULT_CODE_AUTH_FAILED;
                break;
            case 2:
                code = KKAuthLauncher.RESULT_CODE_AUTH_CANCEL;
                break;
        }
        String resultDes = data.getStringExtra("resultDes");
        callback.onCallback(code, resultDes);
    }

    /**
     * Any exception thrown while starting the activity, such as ActivityNotFoundException when the
     * target is absent, becomes a failure result carrying the exception message.
     */
    private void startAuthLogin(String clientId, String scope, String responseType) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName("com.kk.bridetra", "com.kk.bridetra.ui.activitys.AccreditActivity"));

            intent.putExtra(KEY_PKG_NAME, getPackageName());
            intent.putExtra(KEY_CLIENT_ID, clientId);
            intent.putExtra(KEY_SCOPE, scope);
            intent.putExtra(KEY_RESPONSE_TYPE, responseType);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            callback.onCallback(KKAuthLauncher.RESULT_CODE_AUTH_FAILED, e.getMessage());
        }
    }

    /**
     * The callback is stored before startActivity so it is in place when onCreate runs; a second
     * call before the first completes replaces it.
     */
    public static void authLogin(final Activity activity, final String clientId, final String scope, final String responseType, final AuthResultCallback callback) {
        Intent intent = new Intent(activity, KKAuthActivity.class);
        intent.putExtra(KEY_CLIENT_ID, clientId);
        intent.putExtra(KEY_SCOPE, scope);
        intent.putExtra(KEY_RESPONSE_TYPE, responseType);
        sCallback = callback;
        activity.startActivity(intent);
    }

    /**
     * Ties the caller's callback to this activity instance, so each report also finishes the
     * activity.
     */
    private static class AuthCallback {

        private Activity activity;

        private AuthResultCallback cpCallback;

        public void onCallback(int resultCode, String resultDes) {
            // Cleared before notifying, so a callback that starts a new request through authLogin
            // keeps its newly stored callback.
            sCallback = null;
            cpCallback.onCallback(resultCode, resultDes);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        public static AuthCallback wrap(Activity activity, AuthResultCallback callback) {
            AuthCallback loginCallback = new AuthCallback();
            loginCallback.activity = activity;
            loginCallback.cpCallback = callback;
            return loginCallback;
        }
    }
}
