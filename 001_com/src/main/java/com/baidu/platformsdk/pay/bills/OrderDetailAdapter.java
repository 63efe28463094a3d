/*
 * Pages consume orders for the current month from PayAction.getConsumeOrders, PAGE_SIZE per
 * request, and renders each order as a row. A row expands on tap to show item name, payment name
 * and order number. onNextPageRequested sends the request, and its callback passes the page to
 * onReceiveSuccess or calls onReceiveFail. The parse and hasMorePage overrides cast that page and
 * delegate to toOrderList and checkHasMore. selectedPosition is shared by onItemClick, which
 * changes it, and bindItem, which reads it to decide which row is expanded. Empty-state changes
 * are forwarded to the listener set through setOnAdapterEmptyViewListener.
 */
package com.baidu.platformsdk.pay.bills;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.PayAction;
import com.baidu.platformsdk.adapter.OnAdapterEmptyViewListener;
import com.baidu.platformsdk.pay.coder.ConsumeOrder;
import com.baidu.platformsdk.pay.coder.ConsumeOrderPage;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DateUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.NdListItemHolder;
import com.baidu.platformsdk.widget.PaginationAdapter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class OrderDetailAdapter extends PaginationAdapter {
	/**
	 * Used both as the page size sent with each request and as the row-count threshold for the "no
	 * more pages" toast in checkHasMore.
	 */
	private static final int PAGE_SIZE = 20;
	
	private OnAdapterEmptyViewListener emptyViewListener;
	
	/**
	 * Position of the single expanded row, or -1 when every row is collapsed.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Caches each row's child views, looked up once when the row view is created.
	 */
	private class ViewHolder extends NdListItemHolder {
		private TextView nameText;
		private TextView moneyText;
		private TextView timeText;
		private TextView discountText;
		private ImageView statusIcon;
		private ImageView triangleIcon;
		private ImageView moreIcon;
		private LinearLayout detailLayout;
		private View discountLayout;
		private TextView itemNameText;
		private TextView payNameText;
		private TextView orderNoText;
		private Button complainButton;
		
		@Override
		public void initView(View v) {
			nameText = (TextView) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "txt_name"));
			moneyText = (TextView) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "txt_money"));
			timeText = (TextView) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "txt_time"));
			statusIcon = (ImageView) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "img_status"));
			detailLayout = (LinearLayout) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "lin_detail"));
			itemNameText = (TextView) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "txt_item_name"));
			payNameText = (TextView) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "txt_pay_name"));
			orderNoText = (TextView) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "txt_order_no"));
			complainButton = (Button) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "btn_complain"));
			triangleIcon = (ImageView) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "img_triangle"));
			moreIcon = (ImageView) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "img_have_more"));
			discountText = (TextView) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "txt_dicsount_value"));
			discountLayout = (View) v.findViewById(ResourceUtil.getId(OrderDetailAdapter.this.getContext(), "ll_dicsount_value"));
			complainButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the ConsumeOrder that bindItem stored on this button for the row.
					ConsumeOrder order = (ConsumeOrder) complainButton.getTag();
				}
			});
		}
	}
	
	public OrderDetailAdapter(Context context) {
		super(context);
	}
	
	protected List<ConsumeOrder> toOrderList(ConsumeOrderPage page) {
		return page.getOrders();
	}

	/**
	 * Any page with at least one order counts as having more, even if it holds fewer than
	 * PAGE_SIZE orders. A null page, null list or empty list returns false. The toast appears only
	 * if more than PAGE_SIZE rows are already loaded. For example, an empty reply with 25 rows
	 * loaded shows it, while the same reply with 15 rows does not.
	 */
	protected boolean checkHasMore(ConsumeOrderPage page) {
		boolean hasMore = false;
		if (page == null || page.getOrders() == null 
				|| page.getOrders().size() <= 0) {
			if (getCount() > PAGE_SIZE) {
				ToastUtils.show(getContext(),
						ResourceUtil.getString(getContext(), "bdp_amazing_loading_no_more_page"));
			}
		} else {
			hasMore = true;
		}

		return hasMore;
	}

	@Override
	protected View inflateView() {
		return LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayout(getContext(), "bdp_adapter_pay_order_detail"), null);
	}

	@Override
	protected NdListItemHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.initView(convertView);
		holder.applyClick(convertView, this);
		return holder;
	}
	
	@Override
	public void onItemClick(int position) {
		// Toggles expansion. With 3 selected, tapping 3 sets -1 and tapping 5 moves the selection
		// to 5. notifyDataSetChanged rebinds the visible rows so the previously expanded row
		// collapses too.
		if (selectedPosition == position) {
			selectedPosition = -1;
		} else {
			selectedPosition = position;
		}
		notifyDataSetChanged();
		super.onItemClick(position);
	}
	
	protected void bindItem(int position, ConsumeOrder item, NdListItemHolder holder) {
		if (item != null) {
			ViewHolder viewHolder = (ViewHolder) holder;

			viewHolder.nameText.setText(item.getName());
			viewHolder.moneyText.setText(item.getMoney());
			
			// The server time format "yyyyMMdd HH:mm:ss" is shown as "yyyy.M.d HH:mm". If parsing
			// yields null, the time text is not set.
			Date date = DateUtils.parse(item.getTime(), "yyyyMMdd HH:mm:ss");
			if (date != null)
				viewHolder.timeText.setText(DateUtils.format(date, "yyyy.M.d HH:mm"));
			
			String discount = item.getDiscount();
			// Hidden first so a recycled row never keeps a discount from an earlier order. It is
			// shown only when the discount parses, under the default locale, to a number above
			// zero. For example, "0" or "0.00" stays hidden, while "1.5" is shown with its
			// original text.
			viewHolder.discountLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(discount)) {
				try {
					double value = NumberFormat.getInstance().parse(discount).doubleValue();
					if (value > 0.0) {
						viewHolder.discountLayout.setVisibility(View.VISIBLE);
						viewHolder.discountText.setText(item.getDiscount());
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				viewHolder.discountLayout.setVisibility(View.GONE);
			}
			
			// Recycled rows may have hidden the icon for an unknown status
			viewHolder.statusIcon.setVisibility(View.VISIBLE);
			// Status "0", "1" and "2" pick the init, success and fail icons. Any other value hides
			// the icon but keeps its space, since INVISIBLE rather than GONE is used.
			if ("0".equals(item.getStatus())) {
				viewHolder.statusIcon.setImageResource(ResourceUtil.getDrawable(getContext(), "bdp_icon_pay_order_list_init"));
			} else if("1".equals(item.getStatus())) {
				viewHolder.statusIcon.setImageResource(ResourceUtil.getDrawable(getContext(), "bdp_icon_pay_order_list_success"));
			} else if("2".equals(item.getStatus())) {
				viewHolder.statusIcon.setImageResource(ResourceUtil.getDrawable(getContext(), "bdp_icon_pay_order_list_fail"));
			} else {
				viewHolder.statusIcon.setVisibility(View.INVISIBLE);
			}
			
			viewHolder.itemNameText.setText(item.getItemName());
			viewHolder.payNameText.setText(item.getPayName());
			viewHolder.orderNoText.setText(item.getOrderNo());
			
			viewHolder.complainButton.setTag(item);
			
			// Only the selected row shows its detail layout and triangle. Every other row
			// collapses and shows the "more" icon instead.
			if (position == selectedPosition) {
				viewHolder.detailLayout.setVisibility(View.VISIBLE);
				viewHolder.moreIcon.setVisibility(View.INVISIBLE);
				viewHolder.triangleIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.detailLayout.setVisibility(View.GONE);
				viewHolder.moreIcon.setVisibility(View.VISIBLE);
				viewHolder.triangleIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void unbindData(NdListItemHolder holder) {
	}

	/**
	 * 显示或隐藏内容视图
	 * @param empty
	 */
	@Override
	protected void onEmptyView(boolean empty) {
		if (emptyViewListener != null) {
			emptyViewListener.onEmptyView(empty);
		}
	}

	@Override
	protected void onNextPageRequested(int page) {
		// The month is taken from the device clock as "yyyyMM", so each page request covers only
		// the current calendar month.
		String month = DateUtils.format(new Date(), "yyyyMM");
		ICallback<ConsumeOrderPage> callback = new ICallback<ConsumeOrderPage>() {
			@Override
			public void onCallback(int resultCode, String message,
					ConsumeOrderPage result) {
				// A result code of 0 is success. Any other code shows the server message as a
				// toast before the failure is reported.
				if (resultCode == 0) {
					onReceiveSuccess(result);
				} else {
					ToastUtils.show(getContext(), message);
					onReceiveFail();
				}
			}
		};
		
		boolean sendResult = PayAction.getConsumeOrders(getContext(), "7", month, PAGE_SIZE, page, callback);
		
		// A false return means the request was not sent. The token-invalid message is shown and
		// failure is reported, just as for a failed callback.
		if (!sendResult) {
			ToastUtils.show(getContext(),
					ResourceUtil.getString(getContext(), "bdp_error_token_invalid"));
			onReceiveFail();
		}
	}

	public void setOnAdapterEmptyViewListener(OnAdapterEmptyViewListener emptyViewListener) {
		this.emptyViewListener = emptyViewListener;
	}

	@Override
	protected void bindData(int position, Object item, NdListItemHolder holder) {
		bindItem(position, (ConsumeOrder) item, holder);
	}

	@Override
	protected boolean hasMorePage(Object obj) {
		return checkHasMore((ConsumeOrderPage) obj);
	}

	@Override
	protected List parse(Object obj) {
		return toOrderList((ConsumeOrderPage) obj);
	}

}
