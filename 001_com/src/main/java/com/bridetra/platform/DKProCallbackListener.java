/*
 * Holds one static IDKSDKCallBack per platform event: init complete, session failure, login
 * process, suspend-window user change and API-support login. Each on... method forwards its JSON
 * string to the listener stored by the matching setter. If no listener has been set, it calls
 * mIdksdkCallBack instead, which restarts the app's launch activity. The listeners are static, so
 * they are shared by the whole process, and a later setter call replaces the earlier listener.
 */
package com.bridetra.platform;

import android.content.Intent;

import com.bridetra.platform.util.DkNoProguard;

public class DKProCallbackListener implements DkNoProguard {
    private static IDKSDKCallBack mOnsessionFailedListener;

    public static void setmOnInitCompleteListener(IDKSDKCallBack mOnInitCompleteListener) {
        DKProCallbackListener.mOnInitCompleteListener = mOnInitCompleteListener;
    }

    private static IDKSDKCallBack mOnInitCompleteListener;

    public static void onInitComplete(String jsonStr) {
        if (null != mOnInitCompleteListener) {
            mOnInitCompleteListener.onResponse(jsonStr);
        } else {
            // With no listener registered, jsonStr is dropped and the app is sent back to its
            // launch activity instead.
            mIdksdkCallBack.onResponse(null);
        }
    }

    public static void setmOnsessionFailedListener(IDKSDKCallBack onsessionFailedListener) {
        DKProCallbackListener.mOnsessionFailedListener = onsessionFailedListener;
    }

    public static void onSessionFailed(String jsonStr) {
        if (null != mOnsessionFailedListener) {
            mOnsessionFailedListener.onResponse(jsonStr);
        } else {

            mIdksdkCallBack.onResponse(null);
        }
    }

    private static IDKSDKCallBack mDKSuspendWindowListener;
    private static IDKSDKCallBack mDKSupportForAPIListner;

    public static void setmDKSupportForAPIListner(IDKSDKCallBack mDKSupportForAPIListner) {
        DKProCallbackListener.mDKSupportForAPIListner = mDKSupportForAPIListner;
    }

    public static void setOnLoginProcessListener(IDKSDKCallBack callBack) {
        DKProCallbackListener.mOnLoginProcessListener = callBack;
    }

    public static void setDKSuspendWindowListener(IDKSDKCallBack suspendwindowlistener) {
        DKProCallbackListener.mDKSuspendWindowListener = suspendwindowlistener;
    }

    private static IDKSDKCallBack mOnLoginProcessListener;

    public static void onLoginProcess(String jsonStr) {
        if (null != mOnLoginProcessListener) {
            mOnLoginProcessListener.onResponse(jsonStr);
        } else {

            mIdksdkCallBack.onResponse(null);
        }
    }

    public static void onSuspendWindowChangeUser(String jsonStr) {
        if (null != mDKSuspendWindowListener) {
            mDKSuspendWindowListener.onResponse(jsonStr);
        } else {
            mIdksdkCallBack.onResponse(null);
        }
    }


    /**
     * Fallback used by every dispatch method when its listener is null; it ignores its argument.
     */
    private static IDKSDKCallBack mIdksdkCallBack = new IDKSDKCallBack() {

        @Override
        public void onResponse(String arg0) {
            // Builds the launch intent for the SDK context's own package, so the target is this
            // app's launcher activity.
            Intent launchItent = DKPlatformInternal.getInstance().getSDKContext().getPackageManager().getLaunchIntentForPackage(DKPlatformInternal.getInstance().getSDKContext().getPackageName());
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of the
            // launch activity, so that instance comes to the top instead of a new one being
            // stacked over them.
            launchItent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            DKPlatformInternal.getInstance().getSDKContext().startActivity(launchItent);

        }
    };

    /**
     * Same pattern as the other dispatchers, using the listener stored by
     * setmDKSupportForAPIListner.
     */
    public static void onDKSupportForAPILoginProcess(String jsonstr) {
        if (null != mDKSupportForAPIListner) {
            mDKSupportForAPIListner.onResponse(jsonstr);
        } else {
            mIdksdkCallBack.onResponse(null);
        }
    }


}
