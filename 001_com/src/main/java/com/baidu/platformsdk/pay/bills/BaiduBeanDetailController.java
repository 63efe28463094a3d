/*
 * Builds the Baidu bean detail screen: a list backed by BaiduBeanDetailAdapter under a title bar
 * with back and close buttons. onCreateView inflates the layout, finds the title frame, list and
 * empty-state text, then builds the title bar. onInitView creates the adapter and registers a
 * listener that swaps visibility between the empty text and the list. It then starts loading. The
 * title bar is rebuilt on each orientation change, and either button finishes the hosting
 * activity.
 */
package com.baidu.platformsdk.pay.bills;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platformsdk.adapter.OnAdapterEmptyViewListener;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.widget.AmazingListView;

public class BaiduBeanDetailController extends ViewController implements android.view.View.OnClickListener {
	private AmazingListView listView;
	protected BaiduBeanDetailAdapter adapter;
	private TextView emptyView;
	protected LayoutInflater layoutInflater;

	private FrameLayout titleFrame;
	private TextView titleText;
	private View backButton;
	private View closeButton;
	
	public BaiduBeanDetailController(ViewControllerManager vcm) {
		super(vcm);
	}

	@Override
	protected View onCreateView(Activity activity) {
		View contentView = LayoutInflater.from(activity).inflate(
					ResourceUtil.getLayout(getContext(), "bdp_view_controller_pay_baidu_bean_detail"), null);

		// Must be set before setupTitleBar below, which inflates the title layout with this
		// inflater.
		layoutInflater = LayoutInflater.from(getContext());
		titleFrame = (FrameLayout) contentView.findViewById(ResourceUtil.getId(
				getContext(), "bdp_paycenter_title_frame"));
		
		listView = (AmazingListView) contentView.findViewById(ResourceUtil.getId(getContext(),
				"alsv_baidu_bean"));
		
		emptyView = (TextView) contentView.findViewById(ResourceUtil.getId(getContext(),
				"txt_empty"));

		setupTitleBar();

		return contentView;
	}
	@Override
	protected void onInitView(Activity activity, View contentView) {
		adapter = new BaiduBeanDetailAdapter(getContext());
		listView.setAdapter(adapter);
		// Registered before startLoad so that any empty-state report from the first load already
		// has a receiver. Exactly one of the empty text and the list is visible at a time.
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
		// The title is re-inflated for the new orientation before the base class handles the
		// change.
		setupTitleBar();
		super.onScreenOrientationChanged();
	}
	
	/**
	 * Picks the portrait title layout, or the one named with "_land" when getOrientation returns
	 * 1. It clears the frame and inflates a fresh title bar. Because the old title views are
	 * removed, the title, back and close fields are looked up again and their listeners
	 * reattached. This keeps onClick's identity checks pointing at the buttons now on screen.
	 * Clearing first keeps repeated calls from stacking title bars.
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
				"bdp_paycenter_order_list_title_baidu_bean"));

		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Compared by identity, so the check only matches the buttons from the latest
		// setupTitleBar call.
		if (v == backButton || v == closeButton) {
			finishActivityFromController();
		}
	}
}
