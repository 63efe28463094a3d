/*
 * Builds a message dialog with up to two buttons from values stored by the chained setters.
 * onInflateView reads the stored text and listeners once, when the dialog is first created.
 * onScreenOrientationChanged then sets the window width to the screen width in portrait, or the
 * screen height in landscape, minus a 25 dp margin on each side.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * Two-button confirm dialog: a content text, button A on the left (the cancel side) and button B
 * on the right (the confirm side). Like ConfirmDialog2 it does not dismiss itself on a click, so the
 * listeners have to. A button without a listener is hidden. Content and buttons are read when the
 * view is inflated, so set them before show().
 */
public class ConfirmDialog extends BaseDialog {

	private String content;

	private String cancelButtonText;

	private View.OnClickListener cancelButtonListener;

	private String confirmButtonText;

	private View.OnClickListener confirmButtonListener;

	public ConfirmDialog(Context context) {
		super(context);
	}

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		// Views are looked up by resource name. txtContent, btnA and btnB must exist in the
		// layout, while temp_line may be absent, which the null check below allows.
		View view = inflater.inflate(ResourceHelper.getLayoutId(context, "bdp_activity_error_dilog"), null);
		TextView contentView = (TextView) view.findViewById(ResourceHelper.getId(context, "txtContent"));
		TextView cancelButton = (TextView) view.findViewById(ResourceHelper.getId(context, "btnA"));
		TextView confirmButton = (TextView) view.findViewById(ResourceHelper.getId(context, "btnB"));
		View line = view.findViewById(ResourceHelper.getId(context, "temp_line"));

		// Empty or null content leaves whatever text the layout already holds.
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
		bindButton(cancelButton, cancelButtonText, cancelButtonListener);
		bindButton(confirmButton, confirmButtonText, confirmButtonListener);
		// The divider between the buttons is only kept when both buttons are shown, so it is
		// hidden as soon as either listener is missing.
		if (line != null && (cancelButtonListener == null || confirmButtonListener == null)) {
			line.setVisibility(View.GONE);
		}
		return view;
	}

	private void bindButton(TextView button, String text, View.OnClickListener listener) {
		// Visibility follows the listener, not the text: a button with text but no listener is
		// still hidden, and a button with a listener but empty text keeps its text from the
		// layout.
		if (listener == null) {
			button.setVisibility(View.GONE);
			return;
		}
		if (!TextUtils.isEmpty(text)) {
			button.setText(text);
		}
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScreenOrientationChanged() {
		int orientation = DisplayUtils.getScreenOrientation(context);
		int paddingPx = DisplayUtils.dipToPx(context, 25);
		// If the reported orientation is neither portrait nor landscape, the width stays 0 and is
		// passed on as is.
		int widthPx = 0;

		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// Example: if 25 dp comes to 75 px on a 1080 px wide portrait screen, the window is
			// 1080 - 150 = 930 px wide.
			widthPx = DisplayUtils.getScreenWidth(context) - 2 * paddingPx;
		} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			widthPx = DisplayUtils.getScreenHeight(context) - 2 * paddingPx;
		}

		// Only the width is fixed; the height wraps the content, so a long message makes the
		// dialog taller, not wider.
		getWindow().setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public ConfirmDialog setContent(String content) {
		this.content = content;
		return this;
	}

	/**
	 * Left (cancel side) button.
	 */
	public ConfirmDialog setCancelButton(String text, View.OnClickListener listener) {
		cancelButtonText = text;
		cancelButtonListener = listener;
		return this;
	}

	/**
	 * Right (confirm side) button.
	 */
	public ConfirmDialog setConfirmButton(String text, View.OnClickListener listener) {
		confirmButtonText = text;
		confirmButtonListener = listener;
		return this;
	}

	/**
	 * Name used by the 002 screens for {@link #setContent(String)}.
	 */
	public ConfirmDialog setMessage(String message) {
		return setContent(message);
	}
}
