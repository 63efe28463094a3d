/*
 * Shows a long custom toast in the screen centre announcing a successful guest bind, with the
 * user's display name as its title and an optional tip text; a null user shows nothing.
 */
package com.baidu.platformsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * 工具类。弹出游客绑定成功的toast
 */
public class WelcomeGuestBindSuccessUtils {
	public static void show(Context context, BDPlatformUser u, String content) {
		if (u == null) {
			return;
		}
		String display_name = u.getDisplayName();
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, "bdp_dialog_visitor_bind_success"), null);
		TextView txt_tip = (TextView) view.findViewById(ResourceHelper.getId(context, "txt_tip"));
		TextView tv_guest_title = (TextView) view.findViewById(ResourceHelper.getId(context, "tv_guest_title"));
		tv_guest_title.setText(display_name);
		// Null content leaves the layout's own tip text in place.
		if (content != null) {
			txt_tip.setText(content);
		}
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
