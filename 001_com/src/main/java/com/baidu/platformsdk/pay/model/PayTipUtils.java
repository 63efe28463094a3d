/*
 * Shows toast tips and writes debug logs for the pay screens. Every named tip method ends in
 * showTipByKey, which looks the key up as a string resource of the app's package and falls back to
 * showing the key text itself. showRequestError, showRequestFailTip and showTip add no behaviour
 * of their own. setHighlightText colours a clamped range of a string inside a TextView.
 */
package com.baidu.platformsdk.pay.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.utils.LogUtils;

/**
 * 支付提示：请求失败、下单失败等提示都用 Toast 给出；文本按字符串名从资源里取，
 * 资源里没有这个名字时就把传入的文本本身显示出来。
 */
public class PayTipUtils {

    private static final String TAG = "PayTipUtils";

    public static void logPayOrder(Class<?> cls, Object payOrder) {
        // The log tag is the caller's simple class name, and string concatenation turns the object
        // into text, so a null order logs as "null".
        LogUtils.logDebug(cls.getSimpleName(), "pay order: " + payOrder);
    }

    public static void logPayInfo(Class<?> cls, Object orderInfo) {
        LogUtils.logDebug(cls.getSimpleName(), "pay info: " + orderInfo);
    }

    /**
     * 请求返回了既非成功、也非支付失败的结果码
     */
    public static void showRequestErrorTip(Context context) {
        showTipByKey(context, "bdp_paycenter_tips_request_error");
    }

    public static void showRequestError(Context context) {
        showRequestErrorTip(context);
    }

    /**
     * 请求没能发出（比如没有有效的登录令牌）
     */
    public static void showRequestStartFailTip(Context context) {
        showTipByKey(context, "bdp_paycenter_tips_request_start_fail");
    }

    public static void showRequestFailTip(Context context) {
        showRequestStartFailTip(context);
    }

    public static void showOrderFailTip(Context context) {
        showTipByKey(context, "bdp_paycenter_tips_order_fail");
    }

    public static void showPayError(Context context) {
        showTipByKey(context, "bdp_paycenter_tips_pay_error");
    }

    public static void showNetworkError(Context context) {
        showTipByKey(context, "bdp_paycenter_tips_network_error");
    }

    public static void showUnknownError(Context context) {
        showTipByKey(context, "bdp_paycenter_tips_unknown_error");
    }

    public static void showInvalidAmountTip(Context context) {
        showTipByKey(context, "bdp_paycenter_tips_invalid_amount");
    }

    /**
     * 显示提示。传入的可以是字符串资源名，也可以是已经格式化好的文本。
     */
    public static void showTip(Context context, String keyOrText) {
        showTipByKey(context, keyOrText);
    }

    public static void showTipByKey(Context context, String key) {
        // A null context or key shows nothing and logs nothing.
        if (context == null || key == null) {
            return;
        }
        String text = key;
        // getIdentifier returns 0 when no string resource has this name, so already formatted
        // messages that are not resource names are shown as they are.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id != 0) {
            text = context.getString(id);
        }
        LogUtils.logDebug(TAG, "tip: " + text);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 把 text 的 [start, end) 段用 color 标出来
     */
    public static void setHighlightText(TextView view, String text, int color, int start, int end) {
        if (view == null || text == null) {
            return;
        }
        SpannableString span = new SpannableString(text);
        // Both ends are clamped into the text, and the end never goes below the start. With text
        // of length 5, start 3 and end 10 give the range [3, 5).
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        span.setSpan(new ForegroundColorSpan(color), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
}
