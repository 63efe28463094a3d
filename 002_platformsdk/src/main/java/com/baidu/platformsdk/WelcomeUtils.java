/*
 * Shows a long welcome toast near the top of the screen after login, with the user's display name
 * in orange and a guest icon for guest users.
 */
package com.baidu.platformsdk;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.resource.ResourceHelper;

public class WelcomeUtils {
    public static void show(Context context, BDPlatformUser user) {
        if (user == null) {
            return;
        }
        String name = user.getDisplayName();
        String toastMsg = context.getString(ResourceHelper.getString(context, "bdp_account_login_welcome"), name);
        // Guests get the guest format, which replaces the regular message built just above.
        if (user.isGuest()) {
            toastMsg = context.getString(ResourceHelper.getString(context, "bdp_account_login_welcome_guest"), name);
        }
        // Highlights the first occurrence of the name; if the message were Welcome, Ann the span
        // would cover characters 9 to 12, end exclusive.
        int start = toastMsg.indexOf(name);
        Spannable sp = new SpannableString(toastMsg);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceHelper.getColor(context, "bdp_orange"))), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toast toastStart = new Toast(context);
        View viewStart = LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, "bdp_toast_account_welcome"), null);
        ImageView imgLogo = (ImageView) viewStart
                .findViewById(ResourceHelper.getId(context, "img_logo"));

        // Non-guests keep whatever logo the layout defines.
        if (user.isGuest()) {
            imgLogo.setImageResource(ResourceHelper.getDrawable(context, "bdp_welcom_guest_icon"));
        }

        TextView rl_container = (TextView) viewStart
                .findViewById(ResourceHelper.getId(context, "txt_tip"));
        rl_container.setText(sp);
        toastStart.setView(viewStart);
        toastStart.setDuration(Toast.LENGTH_LONG);
        // Anchored top-center and pushed down by the bdp_account_welcome_top dimension, truncated
        // to whole pixels.
        toastStart.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) context.getResources().getDimension(ResourceHelper.getDimen(context, "bdp_account_welcome_top")));
        toastStart.show();
    }


}
