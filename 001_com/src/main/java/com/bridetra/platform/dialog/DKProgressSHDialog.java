/*
 * Builds the same transparent, title-less progress dialog as DKProgressDialog but inflates a
 * different layout by name. It looks up the same message view id, so that id has to exist in this
 * layout too. Otherwise mMessageView is null and show(String) throws.
 */
package com.bridetra.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

public class DKProgressSHDialog extends Dialog {

	public static final int STYLE_SPINNER = 0;
	public static final int STYLE_HORIZONTAL = 1;

	private Context mContext ;

	/**
	 * the messageView shows the progressing message
	 */
	private TextView mMessageView;


	public DKProgressSHDialog(Context context) {
		super(context);
		this.mContext = context;
		this.init();
	}


	public DKProgressSHDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		this.init();
	}

	public void init() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// The layout name differs from DKProgressDialog, while the message id below is shared
		// between both.
		View progressView = mInflater.inflate(ResourceUtil.getLayoutId(mContext, "dk_custom_progress_sh"), null);
		mMessageView = (TextView) progressView.findViewById(ResourceUtil.getId(mContext, "dk_tv_loading_msg"));
		// This is requested before setContentView, because a window feature set after content is
		// rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(progressView);
        // A zero color is transparent and keeps the window background from drawing behind the
        // layout.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Passes every key straight to Dialog, so Back and other keys act as in the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void show(String text) {
		// This class has no parameterless loading helper, so a plain show() keeps the layout's
		// default text.
		mMessageView.setText(text);
		this.show();
	}

}
