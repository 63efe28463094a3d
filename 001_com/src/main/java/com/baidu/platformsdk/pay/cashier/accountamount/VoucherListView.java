/*
 * Lets the user pick one voucher from a popup list that opens over a caller-supplied anchor view,
 * and mirrors the pick into two header text views. Entries are loaded with
 * setVoucherListWithAmount. A selection must exist before bindViews stores the anchor and header
 * views, and after that setVoucherList opens the popup at the anchor's width. The selection logic,
 * the adapter and the row-click handler share the vouchers list and selectedVoucher. A row tap
 * stores the voucher, rewrites the header and closes the popup, and each close reports the
 * selection through OnVoucherModelListener.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.pay.coder.Voucher;
import com.baidu.platformsdk.pay.model.AmountUtil;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherListView {
    private Context context;
    /**
     * Payable amount fixed at construction; a loaded list is judged by comparing its first
     * voucher's toCents value with it.
     */
    private long amount;
    /**
     * Its contents are replaced in place and the field is never reassigned, so the adapter and the
     * click handler always see the current entries.
     */
    private List<Voucher> vouchers = new ArrayList();
    private ListView listView;
    private VoucherAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Becomes true after the first showPopup builds the window, so later calls only re-show it.
     */
    private boolean popupCreated;
    /**
     * Null until it is set by setSelectedVoucher, by a row tap, or by the lazy default in
     * getSelectedVoucher.
     */
    private Voucher selectedVoucher;
    /**
     * Holds either the payable amount or the passed balance; findDefaultVoucher only checks
     * whether it is positive.
     */
    private long selectedAmount;
    private TextView amountText;
    private TextView expireText;
    private View anchorView;

    /**
     * Keeps the anchor and both header views and redraws the header. updateHeaderText dereferences
     * selectedVoucher, so it must be non-null by now. An already-built popup is also resized to
     * the anchor's width.
     */
    public void bindViews(View anchorView, TextView textView, TextView expireText) {
        this.anchorView = anchorView;
        this.amountText = textView;
        this.expireText = expireText;
        updateHeaderText();
        if (popupWindow != null) {
            popupWindow.update(anchorView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The ListView and adapter are ready after construction; the PopupWindow is built on the first
     * showPopup call.
     */
    public VoucherListView(Context context, long amount) {
        this.context = context;
        this.amount = amount;
        initListView();
    }

    /**
     * Null or empty input is ignored, keeping the earlier entries. The selection is left as it
     * was. Example: with amount 1200 and a first voucher whose toCents value is 1500,
     * selectedAmount becomes 1200. With a value of 900, selectedAmount becomes currentBanlance.
     */
    public void setVoucherListWithAmount(List<Voucher> vouchers, long currentBanlance) {
        if (vouchers == null || vouchers.isEmpty()) {
            return;
        }

        this.vouchers.clear();
        this.vouchers.addAll(vouchers);

        if (AmountUtil.toCents(getFirstVoucher().getAmount()) >= amount) {
            selectedAmount = amount;
        } else {
            selectedAmount = currentBanlance;
        }
    }

    /**
     * Does nothing unless the held list is already non-empty, so setVoucherListWithAmount must
     * have loaded entries. It then swaps in the given entries, opens the popup and scrolls to the
     * selected voucher.
     */
    public void setVoucherList(List<Voucher> vouchers) {
        if (this.vouchers == null || this.vouchers.isEmpty()) {
            return;
        }

        this.vouchers.clear();
        this.vouchers.addAll(vouchers);

        showPopup();
        scrollToVoucher(selectedVoucher);

    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Skipped while the popup is hidden. The update is posted with a 300 ms delay, so the anchor's
     * width is read then, not at the time of the call.
     */
    public void updatePopupWindow(final View anchorView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.update(anchorView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }, 300);
        }
    }

    /**
     * Needs the popup to exist. Dismissing it triggers the listener with the current selection.
     */
    public void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Computes the default once and caches it. An empty list yields null, so the default is
     * retried on the next call.
     */
    public Voucher getSelectedVoucher() {
        if (selectedVoucher == null) {
            Voucher defaultVoucher = findDefaultVoucher();
            selectedVoucher = defaultVoucher;
        }
        return selectedVoucher;
    }

    /**
     * Whether selectedAmount is positive or not, a non-empty list yields its first voucher, since
     * pickVoucher and getFirstVoucher both return index 0.
     */
    private Voucher findDefaultVoucher() {
        if (vouchers == null || vouchers.isEmpty()) {
            return null;
        }

        if (this.selectedAmount <= 0) {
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

    /**
     * Throws IndexOutOfBoundsException when the list is empty.
     */
    private Voucher getFirstVoucher() {
        return vouchers.get(0);
    }

    public void setSelectedVoucher(Voucher model) {
        selectedVoucher = model;
    }

    /**
     * Moves the list to the first row; selectedVoucher is not changed.
     */
    public void selectFirstVoucher() {
        Voucher model = getFirstVoucher();
        scrollToVoucher(model);
    }

    private void scrollToVoucher(Voucher model) {
        // indexOf uses equals(), while the row check mark compares by identity.
        int position = vouchers.indexOf(model);
        listView.setSelection(position);
    }

    /**
     * The window is built once, at the anchor's width with a wrap-content height. Being focusable
     * and touchable outside, it closes on a touch elsewhere, which fires the dismiss listener.
     */
    private void showPopup() {
        if (!popupCreated) {
            popupWindow = new PopupWindow(listView, this.anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceHelper.getDrawableId(context, ("bdp_bg_gray_f5f5f5"))));
            // Runs on every close, whether from a row tap or an outside touch, so it can pass an
            // unchanged or null selection.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onSelected(selectedVoucher);
                    }
                }
            });
            popupCreated = true;
        }

        // Below API 24 the popup is dropped under the anchor and pulled up by 56 dp. From API 24
        // it is placed at the anchor's on-screen top-left corner.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(this.anchorView, 0, -DisplayUtils.dipToPx(context, 56));
        } else {
            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            popupWindow.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }

    private void initListView() {
        listView = new ListView(context);

        // The divider depends on the orientation value from DisplayUtils. The other branch also
        // sets a 3 dp divider height and a software layer type before applying the dotted-line
        // drawable.
        if (DisplayUtils.getOrientation(context) == 0) {
            listView.setDivider(context.getResources().getDrawable(ResourceHelper.getDrawableId(context, "bdp_horizontal_line")));
        } else {
            listView.setDividerHeight(DisplayUtils.dipToPx(context, 3));
            listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            listView.setDivider(context.getResources().getDrawable(ResourceHelper.getDrawableId(context, "bdp_paycenter_view_dotted_line2")));
        }

        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (vouchers == null || vouchers.isEmpty()) {
                    return;
                }

                // The selection is stored and the header redrawn before dismissing, because the
                // dismiss listener reads selectedVoucher.
                selectedVoucher = vouchers.get(position);
                updateHeaderText();
                popupWindow.dismiss();
            }

        });

        adapter = new VoucherAdapter();
        listView.setAdapter(adapter);
    }
    /**
     * The string resource is chosen by voucher type and formatted with the amount. The expiry line
     * is formatted with getExpireTime(). expireText is set only when that formatted result is
     * non-empty, while amountText is set either way.
     */
    private void updateHeaderText() {
        String headerTxt = null;
        if (selectedVoucher.getType() == Voucher.VoucherType.Balance_Voucher) {
            headerTxt = context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_use_balance_voucher"), selectedVoucher.getAmount());
        } else {
            headerTxt = context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_use_voucher"), selectedVoucher.getAmount());
        }

        String expireTxt = context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_voucher_expire"), selectedVoucher.getExpireTime());
        if (!TextUtils.isEmpty(expireTxt)) {
            amountText.setText(headerTxt);
            expireText.setText(expireTxt);
        } else {
            amountText.setText(headerTxt);
        }
    }

    /**
     * Rows follow vouchers index for index, and item ids are positions.
     */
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
            // New rows inflate a layout chosen by the orientation value and keep their three child
            // views in a ViewHolder tag. Recycled rows read that tag back.
            if (convertView == null) {
                if (DisplayUtils.getOrientation(context) == 1) {
                    convertView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "bdp_paycenter_view_voucher_item_lands"), null);
                }
                else
                {
                    convertView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "bdp_paycenter_view_voucher_item"), null);
                }
                viewHolder = new ViewHolder();
                viewHolder.nameText = (android.widget.TextView) convertView.findViewById(ResourceHelper.getViewId(context, "bdp_pay_voucher_name"));
                viewHolder.expireText = (android.widget.TextView) convertView.findViewById(ResourceHelper.getViewId(context, "bdp_pay_voucher_expire"));
                viewHolder.checkBox = (android.widget.CheckBox) convertView.findViewById(ResourceHelper.getViewId(context, "bdp_voucher_check"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Voucher model = vouchers.get(position);

            if (model.getType() == Voucher.VoucherType.Balance_Voucher) {
                viewHolder.nameText.setText(context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_use_balance_voucher"), model.getAmount()));
            } else {
                viewHolder.nameText.setText(context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_use_voucher"), model.getAmount()));
            }
            String expireTxt = model.getExpireTime();
            // An empty expiry leaves the expire TextView as it was.
            if (!TextUtils.isEmpty(expireTxt)) {
                viewHolder.expireText.setText(context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_voucher_expire"), expireTxt));
            }

            // Compares by identity. Calling getSelectedVoucher here can also set the lazy default
            // while rows are drawn.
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
     * Notified with selectedVoucher each time the popup closes.
     */
    private OnVoucherModelListener listener;

    public void setOnVoucherModelListener(OnVoucherModelListener listener) {
        this.listener = listener;
    }

    public interface OnVoucherModelListener {
        public void onSelected(Voucher model);
    }

}
