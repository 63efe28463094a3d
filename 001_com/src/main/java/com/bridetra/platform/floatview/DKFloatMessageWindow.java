/*
 * Shows a timed banner message at the top of the app window, using campaign data read from shared
 * preferences. showFloatWindow first tears down any shown banner and pending timer, then loads the
 * title, link, time window, frequency and interval, and initFloatWindow checks them before
 * building the view. The banner text scrolls through an EasySpan over a computed duration, the
 * banner slides in, and it is removed three seconds after the scroll ends or when the details view
 * is tapped. startTimer reschedules initFloatWindow, so repeats continue until the in-memory
 * frequency goes negative or the time window closes. Once the checks fail, the stored keys are
 * deleted.
 */
package com.bridetra.platform.floatview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.util.ScreenUtil;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.view.EasySpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class DKFloatMessageWindow {
    
    /**
     * Eager singleton, so all callers share one view, handler and data set.
     */
    private static DKFloatMessageWindow instance = new DKFloatMessageWindow();
    
    private WindowManager manager;
    private Context context;
    private LayoutInflater layoutInflater;
    private WindowManager.LayoutParams params;
    private View messageView;
    /**
     * One-shot listener: onCallback clears it after the first call, so each registration fires at
     * most once.
     */
    private DKFloatWindow.FloatWindowCallbackListener callbackListener;
    private String title;
    private String link = "";
    private String startTime;
    private String endTime;
    /**
     * Remaining shows, decremented only in memory on each display and reloaded from preferences by
     * every showFloatWindow call.
     */
    private int frequency;
    /**
     * Minutes between repeated shows; zero or less turns repeating off in startTimer.
     */
    private int interval;
    private Handler handler;
    /**
     * Milliseconds the text scroll takes; it is also added to the repeat delay so the next show
     * waits for this one to finish.
     */
    private int showTime = 6000;
    private int viewMargin;
    private int screenWidth;
    private int viewWidth;
    private LinearLayout linearLayout;
    
    private DKFloatMessageWindow() {
    }
    
    public static DKFloatMessageWindow getInstance() {
        return instance;
    }
    
    public void setContext(Context context) {
        this.context = context;
    }
    
    public void setCallbackListener(DKFloatWindow.FloatWindowCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }
    
    public void removeContext() {
        this.context = null;
    }
    
    /**
     * Does nothing without a context. Resetting before initData means the old banner and its
     * queued repeat are gone before new data is loaded.
     */
    public void showFloatWindow() {
        if (context == null) {
            return;
        }
        
        resetFloatView();
        // 获取运营数据
        initData();
        initFloatWindow();
    }
    
    private void onCallback() {
        if (callbackListener != null) {
            callbackListener.callBack();
            callbackListener = null;
        }
    }
    
    private void initFloatWindow() {
        if (context == null) {
            onCallback();
            return;
        }
        // The check runs before the decrement, so a stored frequency of 1 passes twice (1, then 0)
        // before the value reaches -1 and repeating stops.
        if (isSupportShow()) {
            frequency--;
            initFloatView(context);
        } else {
            onCallback();
        }
    }
    
    /**
     * Returns false and deletes all stored keys when a time is empty, the current time is outside
     * the window, or the frequency is negative. A time that fails to parse becomes 0, so a bad end
     * time always fails the check.
     */
    private boolean isSupportShow() {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            removeData();
            resetFloatView();
            return false;
        }
        
        long startTimeLong = parseDate(startTime);
        long endTimeLong = parseDate(endTime);
        long timeNow = System.currentTimeMillis();
        
        // Both bounds are exclusive: showing at exactly the start or end millisecond is refused.
        if (timeNow > startTimeLong && timeNow < endTimeLong && frequency >= 0) {
            return true;
        } else {
            removeData();
            resetFloatView();
            return false;
        }
    }
    
    /**
     * 把时间String转化为毫秒
     */
    private long parseDate(String time) {
        // 定义格式，不显示毫秒
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stays 0 when parsing fails. The format uses the device's default time zone.
        long Time = 0;
        try {
            Time = df.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Time;
    }
    
    private void initData() {
        title = SharePreferenceUtil.getInstance(context).getString("dk_float_message_title");
        link = SharePreferenceUtil.getInstance(context).getString("dk_float_message_link");
        startTime = SharePreferenceUtil.getInstance(context).getString("dk_float_message_starttime");
        endTime = SharePreferenceUtil.getInstance(context).getString("dk_float_message_endtime");
        // Missing integers come back as whatever getInterger returns for absent keys; only the
        // later checks on frequency and interval rely on them.
        frequency = SharePreferenceUtil.getInstance(context).getInterger("dk_float_message_popupfrequency");
        interval = SharePreferenceUtil.getInstance(context).getInterger("dk_float_message_popupinterval");
    }
    
    private void removeData() {
        SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_title");
        SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_link");
        SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_starttime");
        SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_endtime");
        SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_popupfrequency");
        SharePreferenceUtil.getInstance(context).removeKey("dk_float_message_popupinterval");
    }
    
    private void initFloatView(Context context) {
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay();
        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.y = 0;
        params.x = 0;
        // FLAG_NOT_FOCUSABLE keeps key input going to the window underneath while the banner is
        // shown.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        
        setViewLocation(context, params);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showFloatView(context);
    }
    
    /**
     * Treats the screen as portrait when height exceeds width. Example: a 1080 px wide portrait
     * screen at density 3 gets a margin of 72 px and a width of 1008 px, with a height of 108 px
     * and 45 px down from the top.
     */
    private void setViewLocation(Context context, WindowManager.LayoutParams params) {
        
        screenWidth = getScreenWidth(context);
        int heightWidth = getScreenHeight(context);
        
        int heightDiff = heightWidth - screenWidth;
        int heightInS = ScreenUtil.dipToPx(context, 15);
        viewMargin = 0;
        if (heightDiff > 0) {
            // 竖屏
            viewMargin = ScreenUtil.dipToPx(context, 24);
        } else {
            // 横屏
            viewMargin = ScreenUtil.dipToPx(context, 240);
        }
        viewWidth = screenWidth - viewMargin;
        params.width = viewWidth;
        params.height = ScreenUtil.dipToPx(context, 36);
        params.y = heightInS;
    }
    
    private void showFloatView(Context context) {
        // A fresh view is inflated for every show; hideFloatView removes only the most recent one.
        messageView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "dk_dialog_float_message"), null);
        TextView tvMessage = (TextView) messageView.findViewById(ResourceHelper.getViewId(context, "tv_message"));
        TextView tvDetails = (TextView) messageView.findViewById(ResourceHelper.getViewId(context, "tv_float_mes_details"));
        
        // An empty title ends the cycle at once: no view, no statistic and no repeat timer.
        if (TextUtils.isEmpty(title)) {
            onCallback();
            return;
        }
        
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("actionname", "float_msg_view_show");
        map.put("url", (null == link) ? "" : link);
        DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", map);
        
        tvDetails.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Taps do nothing when the link is empty, so the banner then stays until the
                // scroll-end timeout.
                if (!TextUtils.isEmpty(link)) {
                    inWebViewPage(link);
                    hideFloatView();
                    onCallback();
                    
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("actionname", "float_msg_view_click");
                    map.put("url", (null == link) ? "" : link);
                    DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", map);
                }
            }
        });
        
        showTime = computeShowTime(tvMessage, title);
        
        final SpannableString s = new SpannableString(title);
        
        EasySpan easySpan = new EasySpan(tvMessage);
        easySpan.setDuration(showTime);
        easySpan.setEasySpanListener(new EasySpan.EasySpanListener() {
            
            @Override
            public void over() {
                try {
                    // handler is created by startTimer before the view is added, so it exists by
                    // the time the scroll ends; any failure here is ignored.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            hideFloatView();
                            onCallback();
                        }
                    }, 3000);
                } catch (Exception e) {
                }
            }
        });
        s.setSpan(easySpan, 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        
        tvMessage.setText(s, TextView.BufferType.SPANNABLE);
        
        // Runs before addView, and clears any earlier queued callbacks on the shared handler
        // before it schedules the next show.
        startTimer();
        ObjectAnimator anim = initAnim(messageView, tvMessage);
        manager.addView(messageView, params);
        anim.start();
    }
    
    private ObjectAnimator initAnim(View view, TextView textView) {
        // Slides the banner down from 400 px above its place to its final position over 800 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", -400, 0);
        objectAnimator.setDuration(800);
        return objectAnimator;
    }
    
    /**
     * Measures the trimmed title against the view width minus 123 dp. If it fits, the result is
     * 6000 ms. Otherwise it is length times 400 times (1 - 1/ratio). Example: 30 characters at
     * twice the width gives 12000 - 6000 = 6000 ms, and at 1.5 times the width gives 12000 - 8000
     * = 4000 ms. The length used is untrimmed.
     */
    private int computeShowTime(TextView textView, String title) {
        String trimmedTitle = title.trim();
        int textWdith = viewWidth - ScreenUtil.dipToPx(context, 77 + 46);
        float stringWidth = textView.getPaint().measureText(trimmedTitle);
        float flag = stringWidth / textWdith;
        if (flag <= 1.0f) {
            return 6000;
        }
        float time = title.length() * 400;
        return (int) (time - time / flag);
    }
    
    private void startTimer() {
        // Handler() binds to the calling thread's looper, so the first call must come from a
        // looper thread such as the UI thread.
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        if (interval <= 0 || frequency < 0) {
            return;
        }
        // Example: an interval of 5 minutes with a show time of 6000 ms gives a delay of 306000
        // ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                initFloatWindow();
            }
        }, (interval * 60 * 1000) + showTime);
    }
    
    private void hideFloatView() {
        if (manager != null && messageView != null) {
            try {
                // Exceptions are ignored, for example when the view is not attached, so calling
                // this twice does no harm.
                manager.removeViewImmediate(messageView);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Unlike resetFloatView, this also drops the context, so later showFloatWindow calls do
     * nothing until setContext is called again.
     */
    public void closeFloatWindow() {
        hideFloatView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeContext();
    }
    
    private void resetFloatView() {
        hideFloatView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    private int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
    
    private int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
    
    public void inWebViewPage(String url) {
        Intent intent = new Intent(context, DKContainerActivity.class);
        intent.putExtra("function_code", 10001);
        // The URL extra is added only when it is non-empty; function_code is always set.
        if ((null != url) && (!TextUtils.isEmpty(url))) {
            intent.putExtra("dk_operate_url", url);
        }
        // 设置从悬浮窗打开网页.
        DKPlatformInternal.getInstance().getControllerManager().invokeActivity(context, intent, null);
    }
}
