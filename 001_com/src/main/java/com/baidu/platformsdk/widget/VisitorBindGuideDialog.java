/*
 * Dialog with an upgrade button, an optional enter-game row, a close icon, and a replaceable title
 * and hint. Chained setters store the texts, the listeners and a visibility flag. onInflateView
 * reads all of them when it builds the layout, so later setter calls do not change views that are
 * already built. The back key is ignored, and the width is recomputed from the screen on
 * orientation change.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

public class VisitorBindGuideDialog extends BaseDialog{
	
	private String content,guest;
	
	private TextView tv_guest_title,tv_context ;
	
	private Button btnUpgrade;
	
	private ImageView imgClose;
	
	private View.OnClickListener upgrade_listener;
	private View.OnClickListener enter_game_listener;
	
	private View.OnClickListener close_listener;
	private TextView txt_enter_game;
	
	private LinearLayout ll_view_enter_game;
	
	private boolean visible;
	
	public VisitorBindGuideDialog(Context context) {
		super(context);
	}

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		View view = inflater.inflate(ResourceHelper.getLayoutId(context, "bdp_dialog_visitor_bind_guide"), null);
		tv_guest_title = (TextView) view.findViewById(ResourceHelper.getId(context, "tv_guest_title"));
		btnUpgrade = (Button) view.findViewById(ResourceHelper.getId(context, "btnUpgrade"));
		tv_context = (TextView) view.findViewById(ResourceHelper.getId(context, "tv_hint"));
		txt_enter_game = (TextView) view.findViewById(ResourceHelper.getId(context, "tv_enter_game"));
		ll_view_enter_game = (LinearLayout) view.findViewById(ResourceHelper.getId(context, "ll_view_enter_game"));
		imgClose = (ImageView) view.findViewById(ResourceHelper.getId(context, "imgClose"));
		
		btnUpgrade.setOnClickListener(upgrade_listener);
		// The same enter-game listener goes on both the text and its row, so a click on either one
		// runs it.
		txt_enter_game.setOnClickListener(enter_game_listener);
		ll_view_enter_game.setOnClickListener(enter_game_listener);
		txt_enter_game.setVisibility(View.VISIBLE);
		imgClose.setOnClickListener(close_listener);
		if (!TextUtils.isEmpty(guest)) {
			tv_guest_title.setText(guest);			
		}
		if (!TextUtils.isEmpty(content)) {
			tv_context.setText(content);			
		}
		// The flag comes from setUpgradeListener, not from setEnterGameListener; false hides the
		// whole enter-game row with GONE, so the row takes no space.
		if(visible){
			ll_view_enter_game.setVisibility(View.VISIBLE);
		}else{
			ll_view_enter_game.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Takes the title first and the hint second; empty values keep the layout's own texts.
	 */
	public VisitorBindGuideDialog setContent(String guest,String context){
		 this.content = context;
		 this.guest = guest;
		return this;
	}
	public VisitorBindGuideDialog setEnterGameListener(View.OnClickListener enter_game_listener){
		this.enter_game_listener = enter_game_listener;
		return this;
	}
	public VisitorBindGuideDialog setUpgradeListener(boolean visible,View.OnClickListener upgrade_listener){
		this.upgrade_listener = upgrade_listener;
		this.visible = visible;
		return this;
	}
	public VisitorBindGuideDialog setColseListener(View.OnClickListener close_listener){
		this.close_listener = close_listener;
		return this;
	}
	
	
	@Override
	public void onBackPressed() {
		// the back key does not close this dialog
	}

	@Override
	public void onScreenOrientationChanged() {
		int oritentation = DisplayUtils.getScreenOrientation(context);
		
		int margin = DisplayUtils.dip2px(context, 15.0F);
		int width = 0;
		// Same sizing as the fail dialog: screen width for orientation 1 or screen height for
		// orientation 0, less 15dp on each side; any other value gives width 0.
		if (oritentation == 1) { 
			width = DisplayUtils.getScreenWidth(context) - margin * 2;
		} else if (oritentation == 0) {
			width = DisplayUtils.getScreenHeight(context) - margin * 2;
		}
		
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
