/*
 * Sizes the popup to its content view's wrap-content measure. A background drawable is set along
 * with outside-touchable because older PopupWindow versions dismiss on outside touches only when
 * one is present.
 */
package com.bridetra.platform.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup of the float window (the big bubble): a transparent background, so a touch outside
 * dismisses it.
 */
public class DKPopupWindowExtend extends PopupWindow {

	public DKPopupWindowExtend(Context context, View contentView) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}
}
