/*
 * Builds the consume-order list screen: an OrderDetailAdapter list under a title bar with back and
 * close buttons. onCreateView inflates the layout, finds the title frame, list and empty-state
 * text, and builds the title bar. On notched screens it then pushes the title frame down by the
 * notch height. onInitView creates the adapter, wires the empty-state swap between the text and
 * the list, and starts loading. The title bar is rebuilt on orientation change, and either button
 * finishes the hosting activity.
 */
package com.baidu.platformsdk.pay.bills;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.adapter.OnAdapterEmptyViewListener;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.widget.AmazingListView;

public class OrderDetailController extends ViewController implements android.view.View.OnClickListener {
	private AmazingListView listView;
	protected OrderDetailAdapter adapter;
	private TextView emptyView;
	protected LayoutInflater layoutInflater;

	private FrameLayout titleFrame;
	private TextView titleText;
	private View backButton;
	private View closeButton;
	
	public OrderDetailController(ViewControllerManager vcm) {
		super(vcm);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View contentView = LayoutInflater.from(activity).inflate(
					ResourceUtil.getLayout(getContext(), "bdp_view_controller_pay_order_detail"), null);

		// Assigned before setupTitleBar, which inflates the title layout with it.
		layoutInflater = LayoutInflater.from(getContext());
		titleFrame = (FrameLayout) contentView.findViewById(ResourceUtil.getId(
				getContext(), "bdp_paycenter_title_frame"));
		
		listView = (AmazingListView) contentView.findViewById(ResourceUtil.getId(getContext(),
				"alsv_order"));
		
		emptyView = (TextView) contentView.findViewById(ResourceUtil.getId(getContext(),
				"txt_empty"));

		setupTitleBar();
		
		// Replaces the title frame's layout params with full-width, wrap-content RelativeLayout
		// params. Their top margin equals the notch height, so the title bar sits below the notch.
		if (DisplayUtils.isNotchScreen(activity)) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = DisplayUtils.getNotchHeight(activity);
			titleFrame.setLayoutParams(params);
		}
		
		return contentView;
	}
	
	@Override
	protected void onInitView(Activity activity, View contentView) {
		adapter = new OrderDetailAdapter(getContext());
		listView.setAdapter(adapter);
		// Registered before startLoad so the first load's empty-state report already has a
		// receiver. Exactly one of the empty text and the list is visible at a time.
		adapter.setOnAdapterEmptyViewListener(new OnAdapterEmptyViewListener() {
			@Override
			public void onEmptyView(boolean toShow) {
				if (toShow) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		adapter.startLoad();
		super.onInitView(activity, contentView);
	}
	
	@Override
	protected void onScreenOrientationChanged() {
		setupTitleBar();
		super.onScreenOrientationChanged();
	}
	
	/**
	 * Chooses the portrait title layout, or the "_land" one when getOrientation returns 1. It
	 * clears the frame so repeated calls do not stack bars, then inflates a new title. The title
	 * and button fields are looked up again and listeners reattached, so onClick compares against
	 * the buttons now on screen.
	 */
	private void setupTitleBar() {
		int titleViewId = ResourceUtil.getLayout(getContext(), "bdp_paycenter_title");

		if (DisplayUtils.getOrientation(getContext()) == 1) {
			titleViewId = ResourceUtil.getLayout(getContext(), "bdp_paycenter_title_land");
		}

		// 设置标题栏
		titleFrame.removeAllViews();
		titleFrame.addView(layoutInflater.inflate(titleViewId, null),
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));

		titleText = (TextView) titleFrame.findViewById(ResourceUtil.getId(getContext(),
				"bdp_paycenter_tv_title"));
		backButton = titleFrame.findViewById(ResourceUtil.getId(getContext(),
				"bdp_paycenter_btn_back"));
		closeButton = titleFrame.findViewById(ResourceUtil.getId(getContext(),
				"bdp_paycenter_iv_close"));

		titleText.setText(ResourceUtil.getString(getContext(),
				"bdp_paycenter_order_list_title_consume"));

		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Identity comparison, so only the buttons from the latest setupTitleBar call match.
		if (v == backButton || v == closeButton) {
			finishActivityFromController();
		}
	}
}
