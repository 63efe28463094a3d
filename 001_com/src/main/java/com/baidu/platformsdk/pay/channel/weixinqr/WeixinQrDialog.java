/*
 * Shows a QR-code payment prompt that the user cannot cancel. The constructor stores the activity,
 * pay type, QR text and close listener. onInflateView builds the layout and calls refreshContent,
 * which picks the header image, hint text and bar color by pay type, draws the QR code into the
 * image view and wires the back view. Outside cancel and the back key are both disabled. That
 * leaves the back view's listener as the only exit the class provides: it dismisses the dialog
 * first and then forwards the click to the caller's listener.
 */
package com.baidu.platformsdk.pay.channel.weixinqr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.QrCodeUtils;
import com.baidu.platformsdk.widget.BaseDialog;

/**
 * 二维码支付（微信/支付宝）的提示dialog
 *
 */
public class WeixinQrDialog extends BaseDialog {
    private Activity activity;
    private String qrUrl;
    private TextView tipText;

    private ImageView topImage;
    private View bottomColorView;

    private View backView;
    private ImageView qrImage;

    private String payType;
    private View.OnClickListener clickListener;

    public WeixinQrDialog(Activity activity, String payType, String qrUrl, View.OnClickListener listener) {
        super(activity, ResourceHelper.getStyleId(activity, "bdp_pay_result_dialog_style"));

        this.activity = activity;
        this.qrUrl = qrUrl;
        this.payType = payType;
        this.clickListener = listener;

        setCancelable(false);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceHelper.getLayoutId(context, "bdp_dialog_pay_qr"), null);

        topImage = (ImageView) contentView.findViewById(ResourceHelper.getViewId(context, "img_top"));
        tipText = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "txt_tip"));

        backView = contentView.findViewById(ResourceHelper.getViewId(context, "imgBack"));
        bottomColorView = contentView.findViewById(ResourceHelper.getViewId(context, "bdp_qrimg_bottom_color"));
        qrImage = (ImageView) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_img_qrpay"));
        // This listener is replaced when refreshContent sets a wrapper on the same view, so the
        // caller's listener ends up being run by that wrapper after dismiss.
        backView.setOnClickListener(clickListener);

        refreshContent();
        return contentView;
    }

    private void refreshContent() {
        // payType must be non-null, since equals is called on it. Only the exact value "WeixinQr"
        // takes the first branch; any other value, including a different letter case, takes the
        // second.
        if (payType.equals("WeixinQr")) {
            //微信提示信息
            tipText.setText(String.format(activity.getString(ResourceHelper.getStringId(activity, "bdp_paycenter_pay_qr_hint"), "微信")));
            topImage.setImageResource(ResourceHelper.getDrawableId(context, "bdp_paycenter_img_weixin"));
            bottomColorView.setBackgroundColor(Color.parseColor("#ff00cd00"));
        } else {
            //支付宝提示信息
            tipText.setText(String.format(activity.getString(ResourceHelper.getStringId(activity, "bdp_paycenter_pay_qr_hint"), "支付宝")));
            topImage.setImageResource(ResourceHelper.getDrawableId(context, "bdp_paycenter_img_zhifubao"));
            bottomColorView.setBackgroundColor(Color.parseColor("#ff027aff"));
        }

        try {
            // If building the bitmap throws, the exception is only printed and the image view
            // keeps its layout content, so the dialog still opens without a usable code.
            Bitmap bitmap = QrCodeUtils.createQrCode(qrUrl);
            if (qrImage !=null){
                qrImage.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onScreenOrientationChanged() {
        // Pins the window width to 280 dp, converted to pixels for the current density, with the
        // height wrapping the content, each time the orientation changes.
        getWindow().setLayout(DisplayUtils.dipToPx(context, 280.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        //这里不处理点击返回键后关闭页面的事件
    }
}
