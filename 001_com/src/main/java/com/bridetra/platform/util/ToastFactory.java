/*
 * Shows a long or a short toast and does nothing when the context is null. Toast.makeText needs a
 * thread with a Looper.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

	public static void showToast(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
