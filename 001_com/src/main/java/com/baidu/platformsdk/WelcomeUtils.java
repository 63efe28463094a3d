/*
 * Shows a long welcome toast near the top of the screen after login, with the user's display name
 * coloured orange inside the formatted welcome text; guests get a separate text and the guest icon
 * in place of the layout's default logo.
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

/**
 * 工具类。弹出登录欢迎toast
 */
public class WelcomeUtils {
	public static void show(Context context, BDPlatformUser u) {
		if (u == null) {
			return;
		}
		String display_name = u.getDisplayName();
		// The display name is formatted into the regular welcome string, which is then replaced by
		// the guest string for guests.
		String content = context.getString(ResourceHelper.getString(context, "bdp_account_login_welcome"), new Object[] { display_name });
		if (u.isGuest()) {
			content = context.getString(ResourceHelper.getString(context, "bdp_account_login_welcome_guest"), new Object[] { display_name });
		}
		// The span covers the first occurrence of the name. For example, with name "Tom" and text
		// "Welcome, Tom", start is 9 and the span covers indices 9 to 12.
		int start = content.indexOf(display_name);
		Spannable contentSpannable = new SpannableString(content);
		contentSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceHelper.getColor(context, "bdp_orange"))), start, start + display_name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, "bdp_toast_account_welcome"), null);
		ImageView img_logo = (ImageView) view.findViewById(ResourceHelper.getId(context, "img_logo"));
		if (u.isGuest()) {
			img_logo.setImageResource(ResourceHelper.getDrawable(context, "bdp_welcom_guest_icon"));
		}
		TextView txt_tip = (TextView) view.findViewById(ResourceHelper.getId(context, "txt_tip"));
		txt_tip.setText(contentSpannable);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		// The toast is centred horizontally at the top, pushed down by the bdp_account_welcome_top
		// dimension.
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, (int) context.getResources().getDimension(ResourceHelper.getDimen(context, "bdp_account_welcome_top")));
		toast.show();
	}

}
