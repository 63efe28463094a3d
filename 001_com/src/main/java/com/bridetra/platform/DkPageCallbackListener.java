/*
 * Manages one static ad dialog that every AdPageListener instance shares. Constructing a listener
 * closes any dialog that is showing and replaces it with a new DialogView that holds an
 * AdPageView. showView displays the dialog only when the stored ad_visibility value is 1. Closing
 * or exiting the page cancels the dialog, clears isShowing and calls the subclass's onComplete.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.view.AdPageView;
import com.bridetra.platform.view.DialogView;

public class DkPageCallbackListener implements DkNoProguard {
    private static DialogView adDialogView;
    private static boolean isShowing = false;

    public static abstract class AdPageListener implements DkNoProguard {
        Context context;

        public AdPageListener(Context context1) {
            this.context = context1;
            // closeView is called on the new listener's own context, so it returns early if that
            // activity is null or finishing.
            if (isShowing)
                closeView();
            if (null != adDialogView && adDialogView.isShowing())
                closeView();
            adDialogView = new DialogView(context1) {
                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    ((AdPageView) this.getContentView()).close();
                }
            };
            adDialogView.setContentView(new AdPageView(context) {

                @Override
                public void onClose() {
                    // onClose and onExit do the same thing: cancel the shared dialog, reset the
                    // flag, then notify the subclass.
                    adDialogView.cancel();
                    isShowing = false;
                    onComplete();

                }

                @Override
                public void onExit() {
                    adDialogView.cancel();
                    isShowing = false;
                    onComplete();
                }
            });
        }

        // ad_visibility 为 1 时才显示广告页
        public  void showView() {
            // The context must be an Activity, because the cast throws ClassCastException for any
            // other Context. A finishing activity is skipped so the dialog is not attached to a
            // closing window.
            if (null == (Activity) context || ((Activity) context).isFinishing())
                return;
            int showAd = SharePreferenceUtil.getInstance(DKPlatformInternal.getInstance().getSDKContext()).getInterger("ad_visibility");
            if (null != adDialogView && showAd == 1) {
                try {
                    adDialogView.show();
                } catch (Exception e) {
                }
                // isShowing is set even when show() threw, because the exception is swallowed
                // above.
                isShowing = true;
            }

        }

        public  void closeView() {
            if (null == (Activity) context || ((Activity) context).isFinishing())
                return;
            if (null != adDialogView && adDialogView.isShowing()) {
                try {
                    adDialogView.cancel();
                } catch (Exception e) {

                }
                isShowing = false;
            }
        }

        /**
         * Called once the dialog has been cancelled through either onClose or onExit of the
         * content view.
         */
        public abstract void onComplete();

    }
}
