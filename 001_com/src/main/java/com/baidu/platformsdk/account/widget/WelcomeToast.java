/*
 * Shows a long toast near the top of the screen that welcomes a logged-in user. The user's
 * preferred name is colored inside a formatted message. Everything happens in one static method,
 * which inflates its own toast layout.
 */
package com.baidu.platformsdk.account.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.resource.ResourceHelper;

public class WelcomeToast {
    
    public static void showWelcome(Context context, LoginUser userInfo) {
        // Returns silently when there is no user or the user has no auto-login token.
        if (userInfo == null || userInfo.getAutoLoginToken() == null) {
            return;
        }

        String preferredName = userInfo.getPreferredName();
        // The preferred name is passed as the format argument of the welcome string resource.
        String welcomeTip = context.getString(
                ResourceHelper.getStringId(context, "bdp_account_login_welcome"),
                new Object[] { preferredName });

        // Colors the first place the name appears in the formatted text. For example, if the text
        // were "Hi Amy!", the span would run from 3 to 6 and cover "Amy".
        int startIndex = welcomeTip.indexOf(preferredName);
        int endIndex = startIndex + preferredName.length();
        Spannable builder = new SpannableString(welcomeTip);
        int color = context.getResources().getColor(
                ResourceHelper.getColorId(context, "bdp_orange"));
        builder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(
                ResourceHelper.getLayoutId(context, "bdp_toast_account_welcome"), null);
        TextView tvTxtView = (TextView) view
                .findViewById(ResourceHelper.getId(context, "txt_tip"));
        tvTxtView.setText(builder);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);

        // The dimension resource is converted to pixels and truncated to an int. It is then used
        // as the vertical offset from the top edge.
        int top = (int) context.getResources().getDimension(
                ResourceHelper.getDimenId(context, "bdp_account_welcome_top"));
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, top);
        toast.show();
    }
    
}
