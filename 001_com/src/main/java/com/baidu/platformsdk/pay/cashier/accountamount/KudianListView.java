/*
 * Shows a list of Kudian entries in a popup anchored to a caller-supplied view, and keeps two
 * header text views in step with the current pick. The caller loads entries with
 * setKudianListWithAmount, makes sure a selection exists, binds the anchor and header views with
 * bindViews, and then calls setKudianList to open the popup. The popup is sized from the anchor's
 * width, so the anchor must be bound first. The adapter, the row-click handler and the selection
 * logic all share the kudians list and the selectedKudian field. Tapping a row stores it, rewrites
 * the header and dismisses the popup, and every dismissal reports the selection through
 * OnKudianModelListener.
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
import com.baidu.platformsdk.pay.coder.Kudian;
import com.baidu.platformsdk.pay.model.AmountUtil;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class KudianListView {
    private Context context;
    /**
     * Payable amount given at construction; it is compared with the first entry's toCents value
     * whenever a list is loaded.
     */
    private long amount;
    /**
     * Read by the adapter, the click handler and the selection logic. Its contents are replaced in
     * place, and the field itself is never reassigned.
     */
    private List<Kudian> kudians = new ArrayList();
    private ListView listView;
    private KudianAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Becomes true once the PopupWindow is built, so later showPopup calls reuse the same window.
     */
    private boolean popupCreated;
    /**
     * Null until it is set explicitly, picked by a row tap, or filled lazily by getSelectedKudian.
     */
    private Kudian selectedKudian;
    /**
     * Holds either the payable amount or the passed balance. findDefaultKudian only tests whether
     * it is positive.
     */
    private long selectedAmount;
    private TextView amountText;
    private TextView expireText;
    private View anchorView;

    /**
     * Stores the anchor and header views, then refreshes the header from selectedKudian.
     * updateHeaderText reads that field directly, so a selection must already exist. If the popup
     * has been built, it is also resized to the anchor's current width.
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
     * Builds the ListView and its adapter right away; the popup itself is not built until the
     * first showPopup call.
     */
    public KudianListView(Context context, long amount) {
        this.context = context;
        this.amount = amount;
        initListView();
    }

    /**
     * Copies the entries in place and ignores null or empty input, so the earlier list stays. Any
     * existing selection is kept. Example: with amount 500 and a first entry whose toCents value
     * is 800, selectedAmount becomes 500. If that value were 300, selectedAmount would take
     * currentBanlance instead.
     */
    public void setKudianListWithAmount(List<Kudian> kudians, long currentBanlance) {
        if (kudians == null || kudians.isEmpty()) {
            return;
        }

        this.kudians.clear();
        this.kudians.addAll(kudians);

        if (AmountUtil.toCents(getFirstKudian().getAmount()) >= amount) {
            selectedAmount = amount;
        } else {
            selectedAmount = currentBanlance;
        }
    }

    /**
     * Runs only when the held list is already non-empty, so setKudianListWithAmount must load
     * entries first. It then swaps in the given entries, opens the popup and scrolls to the
     * current selection.
     */
    public void setKudianList(List<Kudian> kudians) {
        if (this.kudians == null || this.kudians.isEmpty()) {
            return;
        }

        this.kudians.clear();
        this.kudians.addAll(kudians);

        showPopup();
        scrollToKudian(selectedKudian);

    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Acts only while the popup is visible. The anchor's width is read when the posted Runnable
     * runs 300 ms later, not at the time of the call.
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
     * Needs the popup to have been created by showPopup. Dismissing it fires the listener with the
     * current selection.
     */
    public void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Computes a default only when nothing is selected, then caches it. With an empty list the
     * result is null, so the default is tried again on the next call.
     */
    public Kudian getSelectedKudian() {
        if (selectedKudian == null) {
            Kudian defaultKudian = findDefaultKudian();
            selectedKudian = defaultKudian;
        }
        return selectedKudian;
    }

    /**
     * The non-positive selectedAmount path returns the first entry, and so does the pickKudian
     * path. A non-empty list therefore always defaults to its first entry.
     */
    private Kudian findDefaultKudian() {
        if (kudians == null || kudians.isEmpty()) {
            return null;
        }

        if (this.selectedAmount <= 0) {
            return kudians.get(0);
        }

        Kudian Kudian = pickKudian(kudians);
        if (Kudian == null) {
            Kudian = getFirstKudian();
        }

        return Kudian;
    }

    private Kudian pickKudian(List<Kudian> kudians) {
        return kudians.get(0);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so callers need entries loaded first.
     */
    private Kudian getFirstKudian() {
        return kudians.get(0);
    }

    public void setSelectedKudian(Kudian model) {
        selectedKudian = model;
    }

    /**
     * Scrolls the list to its first row without changing selectedKudian.
     */
    public void selectFirstKudian() {
        Kudian model = getFirstKudian();
        scrollToKudian(model);
    }

    private void scrollToKudian(Kudian model) {
        // indexOf matches with equals(), while the adapter's check mark compares by identity.
        int position = kudians.indexOf(model);
        listView.setSelection(position);
    }

    /**
     * The window is created once, with the anchor's width and a wrap-content height. It is
     * focusable and touchable outside, so a touch elsewhere closes it and fires the dismiss
     * listener.
     */
    private void showPopup() {
        if (!popupCreated) {
            popupWindow = new PopupWindow(listView, this.anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceHelper.getDrawableId(context, ("bdp_bg_gray_f5f5f5"))));
            // Fires on every dismissal, whether from a row tap or an outside touch. After an
            // outside touch, the listener gets the unchanged selection, which may be null.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onSelected(selectedKudian);
                    }
                }
            });
            popupCreated = true;
        }

        // Before API 24 the popup drops below the anchor, shifted up by 56 dp. From API 24 on, it
        // is placed at the anchor's top-left corner on screen.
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
                if (kudians == null || kudians.isEmpty()) {
                    return;
                }

                // The pick is stored and the header refreshed before dismissing, because the
                // dismiss listener reports selectedKudian.
                selectedKudian = kudians.get(position);
                updateHeaderText();
                popupWindow.dismiss();
            }

        });

        adapter = new KudianAdapter();
        listView.setAdapter(adapter);
    }
    /**
     * Chooses the string resource by entry type and formats it with the amount. The expiry line is
     * formatted with getExpireTime(). expireText is written only when that formatted string is
     * non-empty, while amountText is written in both branches.
     */
    private void updateHeaderText() {
        String headerTxt = null;
        if (selectedKudian.getType() == Kudian.KudianType.Balance_Kudian) {
            headerTxt = context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_use_balance_kudian"), selectedKudian.getAmount());
        } else {
            headerTxt = context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_use_kudian"), selectedKudian.getAmount());
        }

        String expireTxt = context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_voucher_expire"), selectedKudian.getExpireTime());
        if (!TextUtils.isEmpty(expireTxt)) {
            amountText.setText(headerTxt);
            expireText.setText(expireTxt);
        } else {
            amountText.setText(headerTxt);
        }
    }

    /**
     * Rows mirror kudians index for index, and each item id is simply its position.
     */
    private class KudianAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return kudians.size();
        }

        @Override
        public Kudian getItem(int position) {
            return kudians.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows inflate a layout chosen by the orientation value and cache their three
            // child views in a ViewHolder tag. Recycled rows reuse that tag.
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

            Kudian model = kudians.get(position);

            if (model.getType() == Kudian.KudianType.Balance_Kudian) {
                viewHolder.nameText.setText(context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_use_balance_kudian"), model.getAmount()));
            } else {
                viewHolder.nameText.setText(context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_use_kudian"), model.getAmount()));
            }
            String expireTxt = model.getExpireTime();
            // An empty expiry leaves the expire TextView as it was.
            if (!TextUtils.isEmpty(expireTxt)) {
                viewHolder.expireText.setText(context.getString(ResourceHelper.getStringId(context, "bdp_paycenter_voucher_expire"), expireTxt));
            }

            // Compares by identity. Calling getSelectedKudian here also fills in the lazy default
            // during layout.
            if (model == getSelectedKudian()) {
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
     * Receives selectedKudian each time the popup is dismissed.
     */
    private OnKudianModelListener listener;

    public void setOnKudianModelListener(OnKudianModelListener listener) {
        this.listener = listener;
    }

    public interface OnKudianModelListener {
        public void onSelected(Kudian model);
    }

}
