/*
 * Modal loading dialog that nested operations share through a reference count. Each loadStatusShow
 * raises the count, updates the tip text and shows the dialog if it is hidden. Each loadStatusHide
 * lowers the count and dismisses the dialog only when the count reaches zero. Tip text set before
 * the view exists is kept in des and applied when the layout is inflated. Touches and the back key
 * cannot cancel the dialog, and it is fixed at 150dp square when shown.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

public class LoadingDialog extends BaseDialog {
    /**
     * Lock that keeps the count change and the following show or dismiss decision together when
     * calls come from several threads.
     */
    private Object sync = new Object();

    private int loadingCount;

    private String des;

    private TextView txtDes;

    @Override
    protected View onInflateView(LayoutInflater inflater) {

        View view = inflater.inflate(ResourceHelper.getLayoutId(getContext(), "bdp_dialog_loading"), null);
        txtDes = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtDes"));

        // Applies text queued by setDescribeText before inflation, then clears it so it is used
        // only once.
        if (!TextUtils.isEmpty(des)) {
            txtDes.setText(des);
            des = null;
        }

        return view;
    }

    @Override
    public void show() {
        super.show();

        // 控制dialog显示出来的大小
        getWindow().setLayout(DisplayUtils.dip2px(context, 150.0F), DisplayUtils.dip2px(context, 150.0F));
    }

    public LoadingDialog(Context context) {
        super(context, ResourceHelper.getStyleId(context, "bdp_loading_dialog_style"));

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {}

    private void setDescribeText(String s) {
        des = s;
        if (txtDes != null) {
            txtDes.setText(s);
        }
    }

    private void setDescribeText(int resId) {
        setDescribeText(getContext().getString(resId));
    }

    public final void loadStatusShow(String strTip) {
        synchronized (sync) {
            this.loadingCount++;

            if (loadingCount > 0) {

                if (TextUtils.isEmpty(strTip)) {
                	setDescribeText(ResourceHelper.getStringId(getContext(), "bdp_dialog_loading"));
                } else {
                	setDescribeText(strTip);
                }

                if (!this.isShowing()) {
                    show();
                }
            }
        }
    }

    public final void loadStatusShow(int tipResId) {
        String s = null;

        // 0 means no tip, so the String overload falls back to the default loading string.
        if (tipResId != 0) {
            s = getContext().getString(tipResId);
        }

        loadStatusShow(s);
    }

    public final void loadStatusHide() {
        synchronized (sync) {
            this.loadingCount--;

            // Clamps extra hides: after two shows and three hides the count rests at 0, so the
            // next show displays the dialog again.
            if (loadingCount < 0) {
                loadingCount = 0;
            }

            if (loadingCount == 0 && isShowing()) {
                dismiss();
            }
        }
    }

}
