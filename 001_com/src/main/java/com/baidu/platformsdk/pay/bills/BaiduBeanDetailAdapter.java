/*
 * Paged list adapter for order records of the current month. The PaginationAdapter base asks for
 * pages through onNextPageRequested, which queries one month of orders and passes the page to
 * onReceiveSuccess, or calls onReceiveFail. The base then uses hasMorePage, parse and bindData to
 * decide whether more pages exist, pull out the orders and fill each row. Each row shows a name,
 * time, order number and signed count. Tapping a row toggles a detail section, and at most one row
 * is expanded at a time.
 */
package com.baidu.platformsdk.pay.bills;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.OrderAction;
import com.baidu.platformsdk.adapter.OnAdapterEmptyViewListener;
import com.baidu.platformsdk.pay.coder.BaiduBeanOrder;
import com.baidu.platformsdk.pay.coder.BaiduBeanOrderPage;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.utils.DateUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.NdListItemHolder;
import com.baidu.platformsdk.widget.PaginationAdapter;

import java.util.Date;
import java.util.List;

public class BaiduBeanDetailAdapter extends PaginationAdapter {

    /**
     * Page size sent with each query; also the count threshold in hasOrders for showing the
     * no-more-pages toast.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Position of the single expanded row, or -1 when none is expanded.
     */
    private int selectedPosition = -1;
    private OnAdapterEmptyViewListener emptyViewListener;

    public BaiduBeanDetailAdapter(final Context context) {
        super(context);
    }

    /**
     * A null page, null list or empty list means there are no more pages. The toast appears only
     * when getCount() is above PAGE_SIZE: with a count of 20 an empty page stays silent, and with
     * 40 it shows the toast.
     */
    protected boolean hasOrders(BaiduBeanOrderPage page) {
        boolean result = page != null && page.getOrders() != null && page.getOrders().size() > 0;
        if (!result && getCount() > PAGE_SIZE) {
            ToastUtils.showToast(getContext(), ResourceUtils.getStringId(getContext(), "bdp_amazing_loading_no_more_page"));
        }
        return result;
    }

    protected List<BaiduBeanOrder> extractOrders(BaiduBeanOrderPage page) {
        return page.getOrders();
    }

    protected void fillHolder(final int position, final BaiduBeanOrder order, final NdListItemHolder itemHolder) {
        if (order == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) itemHolder;
        holder.nameView.setText(order.getName());

        // When parsing fails, setText is skipped and the time view keeps whatever text it already
        // had.
        Date date = DateUtils.parse(order.getTime(), "yyyyMMdd HH:mm:ss");
        if (date != null) {
            holder.timeView.setText(DateUtils.format(date, "yyyy.M.d HH:mm"));
        }

        holder.orderNoView.setText(order.getOrderNo());

        // Types 1 and 8 show as recharges, with the money amount and a plus sign. Types 2 and 4
        // show as consumption, with the content text and a minus sign. Any other type gets no sign
        // and leaves both money views unchanged.
        String plus = "";
        if (order.getType() == 1 || order.getType() == 8) {
            holder.moneyLabelView.setText(ResourceUtils.getStringId(getContext(),
                    "bdp_paycenter_order_list_recharge_money_label"));
            holder.moneyView.setText(getContext().getString(
                    ResourceUtils.getStringId(getContext(), "bdp_paycenter_order_list_recharge_money"),
                    order.getMoney()));
            plus = "+";
        } else if (order.getType() == 2 || order.getType() == 4) {
            holder.moneyLabelView.setText(ResourceUtils.getStringId(getContext(),
                    "bdp_paycenter_order_list_consume_content"));
            holder.moneyView.setText(order.getConsumeContent());
            plus = "-";
        }

        holder.beanView.setText(plus + order.getBeanCount());

        // The expanded row shows the detail layout and triangle and hides the more indicator, and
        // other rows do the reverse. INVISIBLE keeps the hidden indicator's space, while GONE
        // removes the detail layout from the layout entirely.
        if (position == selectedPosition) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.INVISIBLE);
            holder.triangleView.setVisibility(View.VISIBLE);

        } else {
            holder.detailLayout.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
            holder.triangleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected NdListItemHolder initHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.initView(v);
        holder.applyClick(v, this);
        return holder;
    }

    @Override
    protected void unbindData(NdListItemHolder holder) {

    }

    @Override
    protected View inflateView() {
        return LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "bdp_adapter_pay_baidu_bean_detail"), null);
    }

    /**
     * Tapping the expanded row collapses it, and tapping another row moves the expansion there.
     * With 3 selected, tapping 3 gives -1 and tapping 5 gives 5. notifyDataSetChanged rebinds the
     * rows so fillHolder applies the new state before the base handling runs.
     */
    @Override
    public void onItemClick(int position) {
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();

        super.onItemClick(position);
    }

    /**
     * Passes the base adapter's empty-state changes on to the listener, if one was set.
     */
    @Override
    protected void onEmptyView(boolean isEmpty) {
        if (emptyViewListener != null) {
            emptyViewListener.onEmptyView(isEmpty);
        }
    }

    @Override
    protected void onNextPageRequested(final int pageNumber) {
        // The month is recomputed from the current time on every page request rather than being
        // fixed when paging starts.
        Date now = new Date();
        String month = DateUtils.format(now, "yyyyMM");
        // A false return means the query was not started. It is handled like a failed response,
        // using the token error string as the message.
        if (!OrderAction.queryBaiduBeanOrders(
                getContext(),
                "15",
                month,
                PAGE_SIZE,
                pageNumber,
                new ICallback<BaiduBeanOrderPage>() {

                    @Override
                    public void onCallback(int resultCode, String resultDesc, BaiduBeanOrderPage result) {
                        // Code 0 is success; any other code toasts its description and marks this
                        // page load as failed.
                        if (resultCode == 0) {
                            onReceiveSuccess(result);
                        } else {
                            ToastUtils.showToast(getContext(), resultDesc);
                            onReceiveFail();
                        }
                    }
                })) {
            ToastUtils.showToast(getContext(), ResourceUtils.getStringId(getContext(), "bdp_error_token_invalid"));
            onReceiveFail();
        }
    }

    public void setOnAdapterEmptyViewListener(OnAdapterEmptyViewListener emptyViewListener) {
        this.emptyViewListener = emptyViewListener;
    }

    /**
     * This and the next two hooks cast the base's untyped values, so results must be order pages
     * and items must be orders.
     */
    @Override
    protected void bindData(int position, Object item, NdListItemHolder holder) {
        fillHolder(position, (BaiduBeanOrder) item, holder);
    }

    @Override
    protected boolean hasMorePage(Object result) {
        return hasOrders((BaiduBeanOrderPage) result);
    }

    @Override
    protected List parse(Object result) {
        return extractOrders((BaiduBeanOrderPage) result);
    }

    /**
     * Caches the row's child views, looked up once per row view by resource name through
     * ResourceUtils.
     */
    private class ViewHolder extends NdListItemHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView beanView;
        private LinearLayout detailLayout;
        private ImageView moreView;
        private ImageView triangleView;

        private TextView moneyLabelView;
        private TextView moneyView;
        private TextView orderNoView;

        @Override
        public void initView(View v) {
            Context context = BaiduBeanDetailAdapter.this.getContext();
            nameView = (TextView) v.findViewById(ResourceUtils.getViewId(context, "txt_name"));
            beanView = (TextView) v.findViewById(ResourceUtils.getViewId(context, "txt_bean"));
            timeView = (TextView) v.findViewById(ResourceUtils.getViewId(context, "txt_time"));
            detailLayout = (LinearLayout) v.findViewById(ResourceUtils.getViewId(context,
                    "lin_detail"));
            moneyLabelView = (TextView) v.findViewById(ResourceUtils.getViewId(context,
                    "txt_money_label"));
            moneyView = (TextView) v.findViewById(ResourceUtils.getViewId(context,
                    "txt_money"));
            orderNoView = (TextView) v.findViewById(ResourceUtils.getViewId(context,
                    "txt_order_no"));
            triangleView = (ImageView) v.findViewById(ResourceUtils.getViewId(context,
                    "img_triangle"));
            moreView = (ImageView) v.findViewById(ResourceUtils.getViewId(context,
                    "img_have_more"));
        }
    }
}
