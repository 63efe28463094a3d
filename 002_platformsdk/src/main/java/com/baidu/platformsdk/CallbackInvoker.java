/*
 * Launches a target activity for a result and turns the returned Intent back into an ICallback
 * call. startActivityForResult takes a fresh request code from a counter shared by all instances
 * and forwards the caller's extras. onActivityResult must then be fed the host's results, so the
 * matching code can unpack the code, description and extra data stored under the three keys below.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class CallbackInvoker implements AssistInvoker {

    public static final String INTENT_KEY_CALLBACK_RESULT_CODE = "intent_key_callback_result_code";

    public static final String INTENT_KEY_CALLBACK_RESULT_DESC = "intent_key_callback_result_desc";

    public static final String INTENT_KEY_CALLBACK_EXTRADATA = "intent_key_callback_extradata";

    private ICallback callback;

    private Class<?> targetActivity;

    private int pendingRequestCode;

    /**
     * Shared across instances and pre-incremented, so the first launch uses 1001 and the next
     * 1002.
     */
    private static int requestCodeSeed = 1000;

    public CallbackInvoker(ICallback callback, Class<?> targetActivity) {
        this.callback = callback;
        this.targetActivity = targetActivity;
    }

    private Intent buildIntent(Activity activity) {
        Intent intent = new Intent();
        // Copies the launching activity's extras, so the target sees the same keys, such as
        // ConcertActivity's action key.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(activity, targetActivity);
        return intent;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Returns true for the pending code even when the Intent is null, claiming the result
        // without calling back. Other codes return false so the host can try other handlers.
        if (requestCode == pendingRequestCode) {
            if (callback != null && intent != null) {
                int resultCodeKey = intent.getIntExtra(INTENT_KEY_CALLBACK_RESULT_CODE, 0);
                String resultDescKey = intent.getStringExtra(INTENT_KEY_CALLBACK_RESULT_DESC);
                Parcelable parcelable = intent.getParcelableExtra(INTENT_KEY_CALLBACK_EXTRADATA);
                callback.onCallback(resultCodeKey, resultDescKey, parcelable);
                // Cleared after the first delivery so a repeated result cannot call back twice.
                callback = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public void startActivityForResult(Activity activity) {
        pendingRequestCode = ++requestCodeSeed;
        activity.startActivityForResult(buildIntent(activity), pendingRequestCode);
        activity.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

}
