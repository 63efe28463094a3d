/*
 * Shows a long, centered custom toast after a guest account is bound, with the user's display name
 * as its title and an optional tip.
 */
package com.baidu.platformsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.resource.ResourceHelper;

public class WelcomeGuestBindSuccessUtils {
	public static void show(Context context, BDPlatformUser user, String tip) {
		// A null user shows nothing.
		if (user == null) {
			return;
		}

		String name = user.getDisplayName();

		// The toast uses the inflated view instead of plain text, so setView must come before
		// show.
		Toast toastStart = new Toast(context);
		View viewStart = LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, "bdp_dialog_visitor_bind_success"), null);

		TextView rl_container = (TextView) viewStart
				.findViewById(ResourceHelper.getId(context, "txt_tip"));
		TextView tvTextView = (TextView) viewStart
				.findViewById(ResourceHelper.getId(context, "tv_guest_title"));

		tvTextView.setText(name);


		// A null tip keeps the text the layout defines for txt_tip.
		if (tip != null)
			rl_container.setText(tip);


		toastStart.setView(viewStart);
		toastStart.setDuration(Toast.LENGTH_LONG);
		toastStart.setGravity(Gravity.CENTER, 0, 0);
		toastStart.show();
	}


}
