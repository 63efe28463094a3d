/*
 * Shows a borderless, title-less dialog whose layout and message view are looked up by resource
 * name at runtime. Both constructors store the context and then call init, which builds the window
 * before any show call. Callers either pass a message to show(String) or call showLoading to keep
 * the current text.
 */
package com.bridetra.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

public class DKProgressDialog extends Dialog {

	public static final int STYLE_SPINNER = 0;
	
	public static final int STYLE_HORIZONTAL = 1;
	

	private Context mContext;

	/**
	 * the messageView shows the progressing message
	 */
	private TextView mMessageView;


	public DKProgressDialog(Context context) {
		super(context);
		this.mContext = context;
		this.init();
	}


	public DKProgressDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		this.init();
	}

	public void init() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// Layout and view ids are resolved by name through ResourceUtil, so the resource names
		// must exist in the host app's resources.
		View progressView = mInflater.inflate(ResourceUtil.getLayoutId(mContext, "dk_custom_progress"), null);
		mMessageView = (TextView) progressView.findViewById(ResourceUtil.getId(mContext, "dk_tv_loading_msg"));
		// This must come before setContentView, since Android refuses window features requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(progressView);
        // ColorDrawable(0) is fully transparent, so only the inflated layout itself is visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}

	public void show(String text) {
		// The text persists on the view, so a later showLoading reuses the last message set here.
		mMessageView.setText(text);
		this.show();
	}

	public void showLoading() {
		this.show();
	}

}
