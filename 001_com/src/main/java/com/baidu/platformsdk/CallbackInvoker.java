package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * This class is invoking for ICallback object. There will create a new activity by call method of startActivityForResult(Activity).
 * When the speicific invoker was call the onActivityResult, execute ICallback's callback method.
 * @ hide
 * 
 */

public class CallbackInvoker implements AssistInvoker {
	/**
	 * ICallback for invoking 
	 */
    private ICallback callback;
    /**
     * targetClass will invoking for a activity 
     */
    private Class<?> targetClass;
    
    public static final String INTENT_KEY_CALLBACK_RESULT_CODE = "intent_key_callback_result_code";
    public static final String INTENT_KEY_CALLBACK_RESULT_DESC = "intent_key_callback_result_desc";
    public static final String INTENT_KEY_CALLBACK_EXTRADATA = "intent_key_callback_extradata";
    
    /**
     * The seed is static and shared by every invoker, and each start takes the next value from
     * 1001 up. This keeps request codes in one process distinct.
     */
    private static int requestCodeSeed = 1000;
    private int pendingRequestCode;
    
    /**
     * Constructor
     * @param callback ICallback for invoking
     * @param targetClass targetClass will invoking for
     */
    public CallbackInvoker(ICallback callback, Class<?> targetClass) {
    	
        this.callback = callback;
        this.targetClass = targetClass;
    }
    
    /**
     * create a intent
     * @param source
     */
    private Intent createIntent(Activity source) {
    	
        Intent intent = new Intent();

        Bundle extras = source.getIntent().getExtras();
        // The caller's extras are copied so the target activity receives the same parameters.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setClass(source, targetClass);
        return intent;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    	// A matching request code is always reported as handled, even when the callback already
    	// ran or no data came back. In those cases nothing is called.
    	if (requestCode == pendingRequestCode) {
            if (callback != null && data!= null) {
                // A missing result code reads as 0.
                int resCode = data.getIntExtra(INTENT_KEY_CALLBACK_RESULT_CODE, 0);
                String resDesc = data.getStringExtra(INTENT_KEY_CALLBACK_RESULT_DESC);
                Parcelable extra = data.getParcelableExtra(INTENT_KEY_CALLBACK_EXTRADATA);
                // The callback is cleared after this call, so a repeated result with the same code
                // never fires it twice.
                callback.onCallback(resCode, resDesc, extra);
                
                
                // 确保每次只调用自己
                callback = null;
            }

            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public void startActivityForResult(Activity activity) {
    	pendingRequestCode = ++requestCodeSeed;
        activity.startActivityForResult(createIntent(activity), pendingRequestCode);
        // Applied right after launching, so the target activity fades in instead of using the
        // default transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
