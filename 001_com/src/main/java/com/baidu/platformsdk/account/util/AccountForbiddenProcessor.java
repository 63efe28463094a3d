/*
 * Shows one message in a ConfirmDialog2 with a single confirm button and calls the callback once
 * the dialog is closed. handle is just another name for process.
 */
package com.baidu.platformsdk.account.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.platformsdk.account.widget.ConfirmDialog2;
import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * 账号被封禁（结果码 95）时的提示：弹出只有一个按钮的提示框，关闭后回调。
 */
public class AccountForbiddenProcessor {

    /**
     * The dialog needs an Activity window. With any other context the callback is called at once,
     * so the flow behind it still goes on.
     */
    public static void process(Context context, String message, final ForbiddenCallback callback) {
        // A finishing Activity gets the same immediate callback as a context that is not an
        // Activity.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            if (callback != null) {
                callback.onCallback();
            }
            return;
        }

        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.setContent(message);
        dialog.setConfirmButton(context.getString(ResourceHelper.getStringId(context, "dk_confirm")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another screen never finds this dialog still showing.
                dialog.dismiss();
                if (callback != null) {
                    callback.onCallback();
                }
            }
        });
        dialog.show();
    }

    public static void handle(Context context, String message, ForbiddenCallback callback) {
        process(context, message, callback);
    }
}
