/*
 * Builds a view listing the vouchers taken from the AccountAmountPayViewDispatcher, one row each
 * showing the amount, the expiry and a check box. The constructor inflates the layout, attaches
 * the adapter, and fixes the ListView height so that all current rows fit. The selection is held
 * in selectedVoucher and filled lazily with the first voucher. setVouchers replaces the rows,
 * clears the selection and refreshes the adapter.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.account.LoginTabController;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.pay.coder.Voucher;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherPaymodViewController implements View.OnClickListener {
    private Context context;
    private ListView listView;
    private List<Voucher> vouchers = new ArrayList<Voucher>();
    private VoucherAdapter adapter;
    private Voucher selectedVoucher;
    /**
     * findDefaultVoucher only tests whether this is positive.
     */
    private long minAmount;
    private long maxAmount;
    private View contentView;
    /**
     * Supplies the Context used for inflation and resource lookups.
     */
    private com.baidu.platformsdk.controller.ViewController controller;
    private AccountAmountPayViewDispatcher dispatcher;

    public OtherPaymodViewController(com.baidu.platformsdk.controller.ViewController controller, AccountAmountPayViewDispatcher dispatcher){
        this.controller = controller;
        this.dispatcher = dispatcher;
        initView();
    }

    /**
     * Order matters: the adapter must be set before setListViewHeight, which measures rows through
     * listView.getAdapter() and returns early when there is none.
     */
    private void initView(){
        context = controller.getContext();
        contentView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "bdp_controller_voucher_list"), null);
        listView = (ListView) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_lv_vocher"));

        // Replaces the empty list created at field initialization with the list the dispatcher
        // returns.
        vouchers = dispatcher.getVouchers();

        adapter = new VoucherAdapter();
        listView.setAdapter(adapter);
        // The height is fixed here from the vouchers present at this moment; setVouchers does not
        // recompute it.
        setListViewHeight(listView);

        setupListeners();
    }

    private void setupListeners(){

    }

    private void releaseResources() {
    }

    private void refreshLoginAdapter() {
        if (controller instanceof LoginTabController) {
            ((LoginTabController) controller).refresh();
        }
    }

    /**
     * contentView is built in the constructor; initView runs again only if it is null.
     */
    public View getContentView(){
        if(contentView == null)
            initView();
        return contentView;
    }


    @Override
    public void onClick(View v) {
    }

    private class VoucherAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return vouchers.size();
        }

        @Override
        public Voucher getItem(int position) {
            return vouchers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Both orientation branches inflate the same item layout.
                if (DisplayUtils.getOrientation(context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    convertView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "bdp_paycenter_view_voucher_item_new"), null);
                }
                else
                {
                    convertView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "bdp_paycenter_view_voucher_item_new"), null);
                }
                // The ViewHolder tag caches the three child views so recycled rows skip
                // findViewById.
                viewHolder = new ViewHolder();
                viewHolder.nameText = (android.widget.TextView) convertView.findViewById(ResourceHelper.getViewId(context, "bdp_pay_voucher_name"));
                viewHolder.expireText = (android.widget.TextView) convertView.findViewById(ResourceHelper.getViewId(context, "bdp_pay_voucher_expire"));
                viewHolder.checkBox = (android.widget.CheckBox) convertView.findViewById(ResourceHelper.getViewId(context, "bdp_voucher_check"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Voucher model = vouchers.get(position);

            // Both voucher types show the bare amount through String.valueOf.
            if (model.getType() == Voucher.VoucherType.Balance_Voucher) {
                viewHolder.nameText.setText(String.valueOf(model.getAmount()));
            } else {
                viewHolder.nameText.setText(String.valueOf(model.getAmount()));
            }
            String expireTxt = model.getExpireTime();
            // An empty expiry leaves the expire TextView unchanged.
            if (!TextUtils.isEmpty(expireTxt)) {
                viewHolder.expireText.setText(context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_voucher_expire"), expireTxt));
            }

            // Compares by identity. getSelectedVoucher also computes the default if none is set.
            if (model == getSelectedVoucher()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            return convertView;
        }
    }

    private class ViewHolder {
        TextView nameText;
        TextView expireText;
        CheckBox checkBox;
    }

    /**
     * Caches the default once found. With an empty list it stays null and is retried on the next
     * call.
     */
    public Voucher getSelectedVoucher() {
        if (selectedVoucher == null) {
            Voucher defaultVoucher = findDefaultVoucher();
            selectedVoucher = defaultVoucher;
        }
        return selectedVoucher;
    }

    /**
     * Every non-empty case returns the first voucher. The minAmount path returns it directly,
     * pickVoucher returns the first entry, and getFirstVoucher, the fallback, does the same.
     */
    private Voucher findDefaultVoucher() {
        if (vouchers == null || vouchers.isEmpty()) {
            return null;
        }

        if (minAmount <= 0) {
            return vouchers.get(0);
        }

        Voucher voucher = pickVoucher(vouchers);
        if (voucher == null) {
            voucher = getFirstVoucher();
        }

        return voucher;
    }

    private Voucher pickVoucher(List<Voucher> vouchers) {
        return vouchers.get(0);
    }

    private Voucher getFirstVoucher() {
        return vouchers.get(0);
    }

    public void setSelectedVoucher(Voucher model) {
        selectedVoucher = model;
    }

    /**
     * Null or empty input is ignored, keeping the current rows. Otherwise the contents are
     * replaced in place and the selection is cleared, so the next getSelectedVoucher recomputes
     * the default. The adapter is then told to redraw.
     */
    public void setVouchers(List<Voucher> models) {
        if (models == null || models.isEmpty()) {
            return;
        }

        this.vouchers.clear();
        this.vouchers.addAll(models);
        selectedVoucher = null;
        adapter.notifyDataSetChanged();
    }


    /**
     * Measures every row and sums heights plus dividers. Three 60 px rows with 2 px dividers give
     * 3 × 60 + 2 × 2 = 184 px. An empty adapter gives 0.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listadapter = listView.getAdapter();
        if (listadapter == null) {
            return;
        }
        // 固定列表高度
        int totalHeight = 0;
        int count = listadapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each row is inflated fresh with a null convertView just to be measured.
            View listItem = listadapter.getView(i, null, listView);
            // Zero for both specs is MeasureSpec.UNSPECIFIED, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence the count minus one, clamped at zero for an empty
        // adapter.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listadapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
