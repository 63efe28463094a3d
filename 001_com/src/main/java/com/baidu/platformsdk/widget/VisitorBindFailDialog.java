/*
 * Dialog with a change-account button, an account-login button, a close icon and a replaceable
 * hint text. Callers configure it through chained setters that only store values. onInflateView
 * reads those values when it builds the layout and wires each listener to its view, so setter
 * calls made after inflation do not reach the views. The back key is ignored, and the width is
 * recomputed on orientation change.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

public class VisitorBindFailDialog extends BaseDialog{

	private String content;
	
	private TextView tv_guest_title,tv_context;
	
	private Button btn_change_account,btn_account_login;
	
	private ImageView imgClose;
	
	private View.OnClickListener change_account_listener;
	private View.OnClickListener account_login_listener;
	private View.OnClickListener close_listener;
	
	private boolean visible;
	
	public VisitorBindFailDialog(Context context) {
		super(context);
	}

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		
		View view = inflater.inflate(ResourceHelper.getLayoutId(context, "bdp_dialog_visitor_bind_fail"), null);
		tv_guest_title = (TextView) view.findViewById(ResourceHelper.getId(context, "tv_guest_title"));
		btn_change_account = (Button) view.findViewById(ResourceHelper.getId(context, "btn_change_account"));
		tv_context = (TextView) view.findViewById(ResourceHelper.getId(context, "tv_hint"));
		btn_account_login = (Button) view.findViewById(ResourceHelper.getId(context, "btn_account_login"));
		imgClose = (ImageView) view.findViewById(ResourceHelper.getId(context, "imgClose"));
		
		btn_change_account.setOnClickListener(change_account_listener);
		btn_account_login.setOnClickListener(account_login_listener);
		imgClose.setOnClickListener(close_listener);
		// Empty or null content keeps the hint text from the layout.
		if (!TextUtils.isEmpty(content)) {
			tv_context.setText(content);			
		}
		return view;
	}
	public VisitorBindFailDialog setContent(String context){
		 this.content = context;
		 return this;
	}
	public VisitorBindFailDialog setAccountLoginListener(View.OnClickListener account_login_listener){
		this.account_login_listener = account_login_listener;
		return this;
	}
	/**
	 * Stores the listener that inflation attaches to the change-account button, and keeps the
	 * visible flag.
	 */
	public VisitorBindFailDialog setAccountChangeListener(boolean visible,View.OnClickListener change_account_listener){
		this.change_account_listener = change_account_listener;
		this.visible = visible;
		return this;
	}
	public VisitorBindFailDialog setColseListener(View.OnClickListener close_listener){
		this.close_listener = close_listener;
		return this;
	}
	
	
	@Override
	public void onBackPressed() {
		// the back key does not close this dialog
	}

	@Override
	public void onScreenOrientationChanged() {
		// Width is the screen width for orientation 1 or the screen height for orientation 0,
		// minus a 15dp margin on each side; if 15dp is 45px, a 1080px side gives 990px. Any other
		// orientation leaves the width at 0, and the height wraps the content.
		int oritentation = DisplayUtils.getScreenOrientation(context);
		
		int margin = DisplayUtils.dip2px(context, 15.0F);
		int width = 0;
		if (oritentation == 1) { 
			width = DisplayUtils.getScreenWidth(context) - margin * 2;
		} else if (oritentation == 0) {
			width = DisplayUtils.getScreenHeight(context) - margin * 2;
		}
		
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
