/*
 * Fills a given ViewGroup with one inflated row per stored account passport, clearing and
 * rebuilding every row whenever the list changes. bindTo must be called first, because it supplies
 * the container that refresh draws into. Tapping a row reports its passport to the click listener.
 * Tapping its delete icon removes the passport from the shared list, redraws, asks AccountActions
 * to delete it by its auto-login token, and then tells the delete listener. When the list is
 * empty, the no-items listener is told instead of rows being drawn.
 */
package com.baidu.platformsdk.account.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.account.BDPlatformPassport;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.util.List;

public class AccountHistoryListAdapter {

	public interface OnItemClickListener {
		void onItemClick(BDPlatformPassport bean);
	}

	public interface OnItemDeleteListener {
		void onItemDelete(BDPlatformPassport bean);
	}

	public interface OnNoItemsListener {
		void onNoItems();
	}

	private Context context;
	private ViewGroup container;
	private List<BDPlatformPassport> accounts;
	private OnItemClickListener itemClickListener;
	private OnItemDeleteListener itemDeleteListener;
	private OnNoItemsListener noItemsListener;

	public AccountHistoryListAdapter(Context context,
			List<BDPlatformPassport> accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	/**
	 * The divider flag hides the row's divider with INVISIBLE, which keeps its space so all rows
	 * stay the same height.
	 */
	private View createItemView(int position, final boolean isShowDivider) {
		final BDPlatformPassport account = accounts.get(position);
		View view = LayoutInflater.from(context).inflate(
				ResourceHelper.getLayoutId(context,
						"bdp_adapter_account_history_list_item"), null);
		TextView tvAccount = (TextView) view.findViewById(ResourceHelper
				.getViewId(context, "txt_account"));
		tvAccount.setText(account.getAccurateAccountName());

		ImageView imgDel = (ImageView) view.findViewById(ResourceHelper.getViewId(context, "img_del"));
		imgDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is the one passed to the constructor, so its owner also sees the
				// removal. refresh runs before the listeners are called, so they see the updated
				// rows.
				accounts.remove(account);
				refresh();
				AccountActions.deleteAccount(context, account.getAutoLoginToken());
				if (itemDeleteListener != null) {
					itemDeleteListener.onItemDelete(account);
				}
			}
		});
		
		View divider = view.findViewById(ResourceHelper.getViewId(context, "v_divider"));
		divider.setVisibility(isShowDivider ? View.VISIBLE : View.INVISIBLE);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener != null) {
					itemClickListener.onItemClick(account);
				}
			}
		});
		return view;
	}

	private void refresh() {
		// Each refresh starts from an empty container, then sets the border background and padding
		// of 15 dp left and right and 10 dp top and bottom.
		container.removeAllViews();
		
		container.setBackgroundResource(ResourceHelper.getDrawableId(context, "bdp_bg_white_border_gray"));
		int p0 = DisplayUtils.dipToPx(context, 15.0F);
		int p1 = DisplayUtils.dipToPx(context, 10.0F);
		container.setPadding(p0, p1, p0, p1);
		if (accounts.size() > 0) {
			for (int i = 0; i < accounts.size(); i++) {
				// Only the last row hides its divider: with 3 accounts, rows 0 and 1 show it and
				// row 2 does not.
				boolean isShowDivider = i != accounts.size() - 1;
				container.addView(createItemView(i, isShowDivider));
			}
		} else if (noItemsListener != null) {
			noItemsListener.onNoItems();
		}
	}

	public void bindTo(ViewGroup container, OnNoItemsListener listener) {
		this.container = container;
		this.noItemsListener = listener;
		refresh();
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public void setOnItemDeleteListener(OnItemDeleteListener listener) {
		this.itemDeleteListener = listener;
	}
}
