/*
 * Builds and shows the SDK's modal dialogs from one process-wide instance. These cover alert and
 * result dialogs, an announcement list, a login announcement shown either as a native notice or as
 * an H5 page, exit dialogs with a paged ad carousel, and prompts about updating, installing and
 * downloading APKs. Layouts, view ids, strings and drawables are looked up by name, mostly through
 * ResourceUtil, and several dialogs pick a portrait or landscape layout with isScreenLandScape().
 * The activity stored by setActivity feeds getAlterDialogBuilder and resetLoginState, so it must
 * be set before they run; the other methods take their own Context. The four prompt dialogs record
 * the user's choice in boolean fields that button handlers set, and an OnDismissListener hands
 * that choice to the caller's callback. The inner LoginAdJsBridge is exposed to the login-ad
 * page's JavaScript and pushes download and install state back to the page through its
 * checkProgress function.
 */
package com.bridetra.platform.ui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.bridetra.platform.DKDialogCloseListener;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.DkExitListener;
import com.bridetra.platform.adapter.DKBackGridListAdapter;
import com.bridetra.platform.adapter.DkPagerAdapter;
import com.bridetra.platform.adapter.ErrorNoticeAdapter;
import com.bridetra.platform.bean.AnnouncementInfo;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.dialog.DKProgressDialog;
import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.floatview.DKFloatWindow;
import com.bridetra.platform.floatview.HintCLoseCallBack;
import com.bridetra.platform.floatview.HtmlJavascriptInterface;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.message.Message;
import com.bridetra.platform.kwdownload.message.MessageCallback;
import com.bridetra.platform.kwdownload.utils.PackageUtil;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.update.DKHelperApkCallBack;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.DownAndInstall;
import com.bridetra.platform.util.PermissionUtil;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.ScreenUtil;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits isScreenLandScape() from DKBaseUtil. Each dialog is built fresh on every call, while
 * the singleton keeps only the activity, the result-dialog listeners, the shared page counter and
 * the choice flags between calls.
 */
public class DKDialogUtil extends DKBaseUtil {

    /**
     * Used by getAlterDialogBuilder, and so by showResultDialog and showHintDialog, and finished
     * by resetLoginState. It is null until setActivity is called.
     */
    private Activity activity;
    /**
     * Holds the single shared instance. It is volatile so that the double-checked creation in
     * getInstance publishes a fully constructed object to other threads.
     */
    private static volatile DKDialogUtil dialogUtil = null;
    protected DKProgressDialog mProgressDialogmProgressDialog;

    private Handler mHandler = new Handler();

    private boolean canDestroy;
    /**
     * Callers set these before showResultDialog. They are read when a button is tapped, not when
     * the dialog is built, so replacing them also changes what an already visible dialog calls.
     */
    public  OnLeftButtonListener onLeftButtonListener;
    public  OnRightButtonListener onRightButtonListener;
    protected DialogInterface.OnCancelListener mOnCancelListener;
    protected DialogInterface.OnKeyListener mOnKeyListener;

    private DKDialogUtil() {
    }

    /**
     * Double-checked locking. Once the instance exists, the first null test skips the lock; the
     * second test, inside the lock, stops two threads that both saw null from each creating an
     * instance.
     */
    public static DKDialogUtil getInstance() {
        if (null == dialogUtil) {
            synchronized (DKDialogUtil.class) {
                if (null == dialogUtil) {
                    dialogUtil = new DKDialogUtil();
                }
            }
        }
        return dialogUtil;
    }

    /**
     * Builds the payment tip dialog but does not show it. A null title falls back to the dk_tip
     * string, and info is used as given. The info text width is set only in portrait, to scale
     * times the display width: with a 1080 px display and scale 0.8 it becomes 864 px. Uses the
     * activity field, so setActivity must have run first.
     */
    public Dialog getAlterDialogBuilder(String titile, String info, double scale) {
        final Dialog softDialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "dk_dialog_style"));

        softDialog.setCanceledOnTouchOutside(false);
        // Portrait and landscape use different layouts, but the lookups below use the same ids for
        // both, so each layout must contain those views.
        if (!isScreenLandScape()) {
            softDialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog_portrait"));
        } else if (isScreenLandScape()) {
            softDialog.setContentView(ResourceUtil.getLayoutId(activity,
                    "dk_payment_layout_dialog_landscape"));
        }

        TextView tv_titile_tip_dialog = (TextView) softDialog
                .findViewById(ResourceUtil.getId(activity, "dk_tv_dialog_tip_title"));

        TextView dialog_info = (TextView) softDialog
                .findViewById(ResourceUtil.getId(activity, "dk_tv_dialog_tip_info"));

        if (null == titile) {
            tv_titile_tip_dialog.setText(ResourceUtil.getStringId(activity, "dk_tip"));
        } else {
            tv_titile_tip_dialog.setText(titile);
        }

        dialog_info.setText(info);
        if (!isScreenLandScape()) {
            // getDefaultDisplay().getWidth() gives the display width in pixels. The cast truncates
            // the scaled width toward zero.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            dialog_info.setWidth((int) (width * scale));
        }
        return softDialog;
    }

    /**
     * Shows a two-button dialog built by getAlterDialogBuilder at 0.8 width and returns it already
     * showing. A null leftstring or rightstring hides that button. The two ints named ...Text go
     * to setTextColor, so they are ARGB colour values, not string ids.
     */
    public Dialog showResultDialog(String titile, String info, String leftstring,
                                   String rightstring, int leftButtonBgResId, int rightButtonBgResId, int leftButtonText, int rightButtonText) {
        final Dialog dialog = getAlterDialogBuilder(titile, info, 0.8);
        LinearLayout llTipTitle = (LinearLayout) dialog
                .findViewById(ResourceUtil.getId(activity, "dk_layout_dialog_tip_title"));
        Button btnBack = (Button) dialog.findViewById(ResourceUtil.getId(activity,
                "dk_btn_dialog_back"));
        Button btnCancel = (Button) dialog.findViewById(ResourceUtil.getId(activity,
                "dk_btn_dialog_cancel"));

        // The title row may start GONE in the shared layout, so it is forced visible for this
        // dialog.
        if (llTipTitle.getVisibility() == View.GONE) {
            llTipTitle.setVisibility(View.VISIBLE);
        }


        if (null == leftstring) {
            btnBack.setVisibility(View.GONE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setText(leftstring);
        }

        if (null == rightstring) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(rightstring);
        }


        // Zero means "not given" for all four values. It is never a valid resource id, and as a
        // colour it would be fully transparent, so in either case the layout's own background or
        // text colour is kept.
        if (leftButtonBgResId != 0)
            btnBack.setBackgroundResource(leftButtonBgResId);
        if (rightButtonBgResId != 0)
            btnCancel.setBackgroundResource(rightButtonBgResId);
        if (leftButtonText != 0) {
            btnBack.setTextColor(leftButtonText);
        }
        if (rightButtonText != 0) {
            btnCancel.setTextColor(rightButtonText);
        }
        // The left button dismisses first and then calls onLeftButtonListener, which must already
        // be set when the button is tapped.
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                onLeftButtonListener.doLeft();
            }
        });

        // The right button only calls onRightButtonListener and leaves the dialog open. Closing it
        // is up to the caller, through the Dialog this method returns.
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onRightButtonListener.doRight();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Button callbacks for showResultDialog, held in the public fields above. Every result dialog
     * calls whichever listener those fields hold at tap time.
     */
    public interface OnLeftButtonListener {
        void doLeft();
    }

    public interface OnRightButtonListener {
        void doRight();
    }

    /**
     * Shows the update safety hint using only the left button. That button is relabelled
     * dk_confirm and just dismisses; the right button keeps the layout's visibility and gets no
     * listener here.
     */
    public void showHintDialog() {
        String informString = activity.getResources().getString(
                ResourceUtil.getStringId(activity, "dk_update_safe_hint_content"));
        String title = activity.getResources().getString(
                ResourceUtil.getStringId(activity, "dk_update_safe_hint_title"));

        final Dialog alertDialog = getAlterDialogBuilder(title, informString, 0.8);

        Button backbtn = (Button) alertDialog.findViewById(ResourceUtil.getId(activity,
                "dk_btn_dialog_back"));
        backbtn.setText(ResourceUtil.getStringId(activity, "dk_confirm"));
        backbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows no dialog. It builds a login response with code 1004 through JSONManager, passes it to
     * DKProCallbackListener.onSessionFailed, and only then finishes the activity and sends the
     * close broadcast.
     */
    public void showRestartDialog() {
        String jsonData = JSONManager.getJsonBuilder().buildDKLoginResPonse(1004, null, null, null);
        DKProCallbackListener.onSessionFailed(jsonData);
        resetLoginState();

    }



    /**
     * 重置为初始化登录状态
     */
    public void resetLoginState() {
        // If setActivity was never called, the activity is null and only the broadcast below is
        // sent.
        if (activity!=null){
            activity.finish();
        }
        // The broadcast goes through the SDK context rather than the activity, so it is sent
        // whether or not an activity was set.
        Intent intent = new Intent();
        intent.setAction("com.bridetra.close");
        DKPlatformInternal.getInstance().getSDKContext().sendBroadcast(intent);
    }


    /**
     * Replaces any activity set earlier. The singleton keeps a reference to this one until the
     * next call.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * Lists the announcements in a scrollable dialog. It has a close control and, when there is
     * more than one item, a "next" title that steps through them. The close control is grey while
     * the next title shows and blue once the last item is on screen. A show statistic is recorded
     * first; closing records a close statistic and calls the optional listener. list must not be
     * null.
     */
    public void showErrorNotice(final Context context, final List<AnnouncementInfo> list, double scale, final DKDialogCloseListener listener) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("actionname", "error_notice_show");
        DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", p);

        final Dialog errornoticeDialog = new Dialog(context, ResourceUtil.getStyleId(context, "dk_dialog_style_notice"));
        errornoticeDialog.setCanceledOnTouchOutside(false);
        int margin = ScreenUtil.dipToPx(context, 25);
        int competlyWidth = 0;
        int competlyHeight = 0;
        if (!isScreenLandScape()) {
            errornoticeDialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_errornotice_port"));
            competlyWidth = ScreenUtil.screen_width(context) - margin * 2;
        } else {
            errornoticeDialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_errornotice"));
            competlyHeight = ScreenUtil.screen_height(context) - margin * 2;
        }
        final TextView tvBottomTitle = (TextView) errornoticeDialog.findViewById(ResourceUtil.getId(context, "bd_tv_nexttitle"));
        final TextView tvTipClose = (TextView) errornoticeDialog.findViewById(ResourceUtil.getId(context, "bd_tv_close"));

        final ListView lvNotice = (ListView) errornoticeDialog.findViewById(ResourceUtil.getId(context, "bd_lv_notice"));

        lvNotice.setAdapter(new ErrorNoticeAdapter(context, list));
        // With a single item there is nothing to step to, so the next title is hidden and the
        // close control starts blue. With two or more items it starts grey.
        if (list.size() > 1) {
            tvBottomTitle.setVisibility(View.VISIBLE);
            showNextButton(context, tvTipClose);
        } else {
            tvBottomTitle.setVisibility(View.GONE);
            hideNextButton(context, tvTipClose);
        }

        lvNotice.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastItem is one past the last visible row. Example: with 5 notices and rows 0–1
                // visible, lastItem is 2, which is below 5, so the title stays and its tag becomes
                // 0. Once rows 3–4 are visible, lastItem is 5 and the title is hidden.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (list.size() > 1) {
                    if (lastItem >= list.size()) {
                        tvBottomTitle.setVisibility(View.GONE);
                        hideNextButton(context, tvTipClose);
                    } else {
                        tvBottomTitle.setVisibility(View.VISIBLE);
                        showNextButton(context, tvTipClose);
                        if (lastItem <= list.size()) {
                            // The first visible position is stored as the title's tag, and the
                            // click handler below reads it back.
                            tvBottomTitle.setTag(firstVisibleItem);
                        }
                    }

                }
            }
        });
        // Tapping close dismisses, logs error_notice_close and notifies the listener. A dismissal
        // by any other route has no listener attached, so it records nothing and calls nothing.
        tvTipClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                errornoticeDialog.dismiss();

                Map<String, String> p1 = new HashMap<String, String>();
                p1.put("actionname", "error_notice_close");
                DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", p1);

                if (listener != null) {
                    listener.close();
                }
            }
        });

        tvBottomTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolls to the row after the first visible one: a tag of 2 gives
                // setSelection(3). The tag is an Integer written by onScroll, so this unboxing
                // depends on onScroll having run at least once.
                int position = (Integer) tvBottomTitle.getTag() + 1;
                lvNotice.setSelection(position);
            }
        });
        errornoticeDialog.show();
    }

    /**
     * Despite their names, neither helper shows or hides anything; both only restyle the close
     * control. This one gives it grey text on the error round background while more items remain.
     */
    private void showNextButton(Context context, TextView tvTipClose) {
        tvTipClose.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "dk_color_ff9b9b9b")));
        tvTipClose.setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_error_round_bg"));
    }

    /**
     * Gives the close control white text on the blue round background. Used when there is one item
     * or the end of the list is visible.
     */
    private void hideNextButton(Context context, TextView tvTipClose) {
        tvTipClose.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "dk_color_ffffff")));
        tvTipClose.setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_blue_round_bg"));
    }


    /**
     * Picks how the login announcement is shown from the stored action type: "1" shows the native
     * notice, "2" the H5 page. An empty or other value calls the callback at once, and a null
     * context returns without calling it. Except in the empty case, an activity_view_show
     * statistic with the type and stored URL is logged after the branch, even when the chosen view
     * then decides not to show.
     */
    public void showLoginAdView(Activity context, DKFloatWindow.LoginAdCallbackListener callback) {
        if (context == null) {
            return;
        }

        String showMode = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_actiontype");
        if (TextUtils.isEmpty(showMode)) {
            if (callback != null) {
                callback.callBack();
            }
            return;
        }

        if (showMode.equals("1")) {
            initActionNoticeView(context, callback);
        } else if (showMode.equals("2")) {
            initLoginAdDialog(context, callback);
        } else {
            if (callback != null) {
                callback.callBack();
            }
        }

        Map<String, String> p = new HashMap<String, String>();
        p.put("actionname", "activity_view_show");
        String url = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_actionnoticeurl");
        p.put("actiontype", showMode);
        // A missing URL is logged as an empty string, so the statistic map holds no null value.
        p.put("url", url == null ? "" : url);
        DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", p);

    }

    /**
     * The H5 login-ad dialog built most recently. Each initLoginAdDialog call replaces it, and
     * LoginAdJsBridge.closeLoginAdDialog dismisses it and sets it to null.
     */
    private Dialog loginAdDialog;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initLoginAdDialog(final Activity context, final DKFloatWindow.LoginAdCallbackListener callback) {
        loginAdDialog = new Dialog(context, ResourceUtil.getStyleId(context, "dk_dialog_style_actionnotice"));
        if (!isScreenLandScape()) {
            loginAdDialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_actionnotice_h5_port"));
        } else {
            loginAdDialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_actionnotice_h5_land"));
        }

        WebView adWebview = (WebView) loginAdDialog.findViewById(ResourceUtil.getId(context,
                "wv_actionnotice_content"));

        String actionUrl = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_actionnoticeurl");
        loginAdDialog.setCanceledOnTouchOutside(false);
        loginAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Map<String, String> p = new HashMap<String, String>();
                p.put("actionname", "activity_view_close");
                // The URL is read again at dismiss time, before the keys below are removed, so the
                // close statistic still carries it.
                String url = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_actionnoticeurl");
                p.put("actiontype", "2");
                p.put("url", url == null ? "" : url);
                DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", p);


                //删除数据
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_time");
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_title");
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_content");
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_link");
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_actionnoticeurl");
                // Once the action type is removed, the next showLoginAdView call finds an empty
                // value and goes straight to its callback without showing anything.
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_actiontype");

                if (callback != null) {
                    callback.callBack();
                }
            }
        });
        WebSettings settings = adWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The fully transparent background lets the dialog style show through wherever the page
        // paints nothing.
        adWebview.setBackgroundColor(Color.parseColor("#00000000"));
        adWebview.setHorizontalScrollBarEnabled(false);
        adWebview.setVerticalScrollBarEnabled(false);
        adWebview.setWebChromeClient(new WebChromeClient());
        // The bridge is created before the WebViewClient so that onPageStarted can record each
        // loading page's URL in it. The bridge's gated methods compare that URL with the stored
        // action URL.
        final LoginAdJsBridge jsBridge = new LoginAdJsBridge(context, adWebview);
        adWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Updated at the start of each page load, so the bridge checks the page currently
                // loading and not only the first URL.
                jsBridge.mPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });

        adWebview.addJavascriptInterface(jsBridge, "BaiDuMobileGameJsBridge");
        if (TextUtils.isEmpty(actionUrl)) {
            if (callback != null) {
                callback.callBack();
            }
            return;
        }
        // The dialog is shown right after loading starts, without waiting for the page to finish.
        adWebview.loadUrl(actionUrl);

        loginAdDialog.show();
    }

    /**
     * When "no prompt" was saved for today's date, this calls the callback at once and shows
     * nothing.
     */
    private void initActionNoticeView(final Context context, final DKFloatWindow.LoginAdCallbackListener callback) {
        // Both dates come from getDate(), so they are compared by local calendar day. A date saved
        // on an earlier day no longer matches, and the notice shows again.
        String currentDate = getDate();
        String oldDate = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_actionnoticedate");
        if (TextUtils.equals(currentDate, oldDate)) {
            if (callback != null) {
                callback.callBack();
            }
            return;
        }
        // setCancelable(false) stops the back key from closing the notice. The close layout below
        // is the only way out, and it is also the only path that clears the stored data.
        Dialog actionnoticeDialog = new Dialog(context, ResourceUtil.getStyleId(context, "dk_dialog_style_actionnotice"));
        actionnoticeDialog.setCancelable(false);
        // Runs after the close layout dismisses the dialog: it logs a close statistic with type
        // "1" and calls the callback. Unlike the H5 dialog, this notice removes its stored keys in
        // the close handler, not here.
        actionnoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Map<String, String> p = new HashMap<String, String>();
                p.put("actionname", "activity_view_close");
                String url = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_actionnoticeurl");
                p.put("actiontype", "1");
                p.put("url", url == null ? "" : url);
                DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", p);

                if (callback != null) {
                    callback.callBack();
                }
            }
        });
        if (!isScreenLandScape()) {
            actionnoticeDialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_actionnotice_port"));
        } else {
            actionnoticeDialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_actionnotice_land"));
        }
        TextView tvTitle = (TextView) actionnoticeDialog.findViewById(ResourceUtil.getId(context, "bd_actionnotice_toptitle"));
        TextView tvDate = (TextView) actionnoticeDialog.findViewById(ResourceUtil.getId(context, "bd_actionnotice_actiontime"));
        WebView wvContent = (WebView) actionnoticeDialog.findViewById(ResourceUtil.getId(context, "bd_actionnotice_actioncontent"));

        LinearLayout llColse = (LinearLayout) actionnoticeDialog.findViewById(ResourceUtil.getId(context, "bd_ll_actionnotice_close"));
        Button btnToWebview = (Button) actionnoticeDialog.findViewById(ResourceUtil.getId(context, "bd_bt_actionnotice_link"));


        LinearLayout checkNoPromptLayout = (LinearLayout) actionnoticeDialog.findViewById(ResourceUtil.getId(context, "ll_actionnotic_no_prompt"));
        TextView tv_actionnotic_no_prompt = (TextView) actionnoticeDialog.findViewById(ResourceUtil.getId(context, "tv_actionnotic_no_prompt"));

        LinearLayout ll_actionnotice_no_prompt = (LinearLayout) actionnoticeDialog.findViewById(ResourceUtil.getId(context, "ll_actionnotice_no_prompt"));
        final ImageView iv_actionnotic_no_prompt = (ImageView) actionnoticeDialog.findViewById(ResourceUtil.getId(context, "iv_actionnotic_no_prompt"));

        // All four values come from preferences. time and content must be non-null, because
        // replace is called on them below.
        String title = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_title");
        String content = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_content");
        String time = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_time");
        final String link = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_link");

        tvTitle.setText(title);
        // Each "#" in the stored time becomes "-" before the time is appended to the
        // dk_actionnotice_time label.
        String actionnoticetime = time.replace("#", "-");
        String strdk_actionnotice_time = context.getResources().getString(ResourceUtil.getStringId(context, "dk_actionnotice_time"));
        tvDate.setText(strdk_actionnotice_time + actionnoticetime);
        String htmlcontent = null;
        // Every backslash is removed from the stored content before it loads as HTML, so a
        // backslash-quote pair becomes a plain quote.
        htmlcontent = content.replace("\\", "");
        wvContent.getSettings().setDefaultTextEncodingName("UTF-8");
        wvContent.setBackgroundColor(Color.parseColor("#00000000"));
        wvContent.loadData(htmlcontent, "text/html; charset=UTF-8", null);
        // The link button keeps the layout's default state unless the link starts with "http",
        // which also admits "https". Tapping it logs activity_view_click and opens the link with
        // ACTION_VIEW, and the notice stays open.
        if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
            btnToWebview.setVisibility(View.VISIBLE);
            btnToWebview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> p = new HashMap<String, String>();
                    p.put("actionname", "activity_view_click");
                    String url = SharePreferenceUtil.getInstance(context).getString("dk_actionanno_actionnoticeurl");
                    p.put("actiontype", "1");
                    p.put("url", url == null ? "" : url);
                    DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", p);

                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
        }

        // Tapping the no-prompt row toggles the checkbox image and its 0/1 tag. Nothing is saved
        // until the notice is closed.
        ll_actionnotice_no_prompt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkNoPrompt(context, iv_actionnotic_no_prompt);
            }
        });
        // In this order, closing clears the six stored announcement keys, saves today's date if
        // the checkbox tag is non-zero, and dismisses the dialog, which fires the dismiss listener
        // above.
        llColse.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //删除数据
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_time");
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_title");
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_content");
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_link");
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_actionnoticeurl");
                SharePreferenceUtil.getInstance(context).removeKey("dk_actionanno_actiontype");


                if (iv_actionnotic_no_prompt != null) {
                    Object obj = iv_actionnotic_no_prompt.getTag();
                    // A null tag means the box was never tapped, and it counts as unchecked, the
                    // same as 0.
                    if (obj != null && (Integer) obj != 0) {
                        SharePreferenceUtil.getInstance(context).saveString("dk_actionanno_actionnoticedate", getDate());
                    }
                }
                actionnoticeDialog.dismiss();
            }
        });
        actionnoticeDialog.show();
    }

    /**
     * Formats the current time with the device's default time zone and locale as year, month and
     * day with unit characters. The result is used only as a once-per-day key compared with
     * TextUtils.equals.
     */
    private String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date d = new Date(System.currentTimeMillis());
        return sdf.format(d);
    }

    /**
     * 处理不再提示
     *
     * @param imgNoPrompt
     */
    private void checkNoPrompt(Context context, ImageView imgNoPrompt) {
        // The tag holds the checked state. A null or 0 tag becomes checked with tag 1; any other
        // value becomes unchecked with tag 0. The close handler reads the same tag.
        Object obj = imgNoPrompt.getTag();
        if (obj == null || (Integer) obj == 0) {
            imgNoPrompt.setImageResource(ResourceUtil.getDrawableId(context, "dk_actionnotic_checked"));
            imgNoPrompt.setTag(1);
        } else {
            imgNoPrompt.setImageResource(ResourceUtil.getDrawableId(context, "dk_actionnotic_unchecked"));
            imgNoPrompt.setTag(0);
        }
    }

    /**
     * Page counter shared by two places. The build loop in showBDBackDialog passes it to each grid
     * adapter and advances it, and onPageSelected overwrites it with the selected page.
     */
    int selectPage;
    /**
     * Items gathered for the grid page being built. It is replaced with a new list after each
     * group of three, so each adapter keeps its own list.
     */
    List<BackADInfo> sublist;

    /**
     * Shows the exit dialog with ad pages in a ViewPager and a row of dots. For type 2, items are
     * grouped three to a GridView page; any other type makes one full-size image page per item.
     * Type 1 picks the one-row button layout and every other value the two-row layout. The exit
     * control dismisses and calls exitListener.exitGame(), so exitListener must not be null.
     */
    public void showBDBackDialog(final Activity context, List<BackADInfo> list, int type, DkExitListener exitListener) {
        String strLayoutName = "";
        switch (type) {
            case 1://无热游弹框 底部为一行按钮
                strLayoutName = "dk_dialog_back";
                break;
            default://有热游弹框  底部为二行按钮
                strLayoutName = "dk_dialog_back_game";
                break;
        }
        //初始化 遮罩窗口
        final Dialog backdialog = new Dialog(context, ResourceUtil.getStyleId(context, "dk_dialog_style_new"));
        backdialog.setCanceledOnTouchOutside(false);
        backdialog.setContentView(ResourceUtil.getLayoutId(context, strLayoutName));

        //获取布局控件
        TextView btnHotGame = (TextView) backdialog.findViewById(ResourceUtil.getId(context, "bd_tv_hot"));
        TextView btnExit = (TextView) backdialog.findViewById(ResourceUtil.getId(context, "bd_tv_exit"));
        ImageView imgClose = (ImageView) backdialog.findViewById(ResourceUtil.getId(context, "bd_iv_back_close"));
        final View line1 = backdialog.findViewById(ResourceUtil.getId(context, "line_1"));
        final View line2 = backdialog.findViewById(ResourceUtil.getId(context, "line_2"));

        // Reset so the pages built by this call are numbered from 0 in their adapters.
        selectPage = 0;
        //关闭弹框
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关闭按钮弹框消失
                backdialog.dismiss();
            }
        });
        //点击热门游戏
        btnHotGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backdialog.dismiss();
                // The dialog is already dismissed, but nothing opens when Constants.hotGameUrl is
                // empty. Otherwise the container activity starts with function_code 10001 and the
                // URL, and then ACTION_JUMP_HOTGAME is broadcast.
                if (!TextUtils.isEmpty(Constants.hotGameUrl)) {
                    final Intent intent = new Intent(context, DKContainerActivity.class);
                    intent.putExtra("function_code", 10001);
                    if (!TextUtils.isEmpty(Constants.hotGameUrl)) {
                        intent.putExtra("dk_operate_url", Constants.hotGameUrl);
                    }
                    DKPlatformInternal.getInstance().getControllerManager().invokeActivity(context, intent, null);

                    final Intent intent1 = new Intent("com.bridetra.ACTION_JUMP_HOTGAME");
                    context.sendBroadcast(intent1);
                }

            }
        });

        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出游戏
                backdialog.dismiss();
                exitListener.exitGame();
            }
        });

        List<ImageView> dots = new ArrayList();
        List<View> gridViews = new ArrayList<>();
        LinearLayout mDot = (LinearLayout) backdialog.findViewById(ResourceUtil.getId(context, "bd_ll_dots"));
        sublist = new ArrayList<>();
        // i runs from 1 to list.size(), so i % 3 == 0 marks every third item. Only full groups
        // become pages. With 7 items, pages are made at i = 3 and i = 6; the seventh item is
        // gathered, but its one-item grid is never added, so 6 items show on 2 pages.
        for (int i = 1; i < list.size() + 1; i++) {
            if (type == 2) {
                //按钮分隔线显示
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                if (i % 3 == 0) {
                    sublist.add(list.get(i - 1));
                    //将显示内容控件添加到显示栏中
                    GridView gridView = new GridView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, ScreenUtil.dipToPx(context, 5), 0, ScreenUtil.dipToPx(context, 5));
                    gridView.setLayoutParams(layoutParams);
                    gridView.setNumColumns(3);
                    // selectPage++ passes the current page number to the adapter and then advances
                    // it, so the first full grid gets 0 and the next gets 1.
                    DKBackGridListAdapter gridAdapter = new DKBackGridListAdapter(sublist, context, selectPage++, backdialog);
                    gridView.setAdapter(gridAdapter);
                    // Captures this group's list before sublist is replaced below. Tapping a grid
                    // cell shows a long toast with that item's app name.
                    final List<BackADInfo> finalSublist = sublist;
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Toast.makeText(context,
                                    "" + finalSublist.get(position).getAppName(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });

                    //设置导航栏信息
                    ImageView dotsImageView = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams1.leftMargin = dip2px(context, 2);
                    layoutParams1.rightMargin = dip2px(context, 2);
                    dotsImageView.setLayoutParams(layoutParams1);
                    dotsImageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_back_dot_normal"));
                    //只添加满三个的页面
                    if (sublist.size() == 3) {
                        gridViews.add(gridView);
                        dots.add(dotsImageView);
                        mDot.addView(dotsImageView);
                    }
                    sublist = new ArrayList<>();
                } else {
                    sublist.add(list.get(i - 1));
                    if (i == list.size()) {
                        // Runs only for a last item that does not complete a group of three. The
                        // grid built here holds one or two items, so the size check below keeps it
                        // out of the pager, yet selectPage still advances.
                        if (gridViews.size() != i % 3) {
                            //将显示内容控件添加到显示栏中
                            GridView gridView = new GridView(context);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.setMargins(0, ScreenUtil.dipToPx(context, 5), 0, ScreenUtil.dipToPx(context, 5));
                            gridView.setLayoutParams(layoutParams);
                            gridView.setNumColumns(3);
                            DKBackGridListAdapter gridAdapter = new DKBackGridListAdapter(sublist, context, selectPage++, backdialog);
                            gridView.setAdapter(gridAdapter);

                            //设置导航栏信息
                            ImageView dotsImageView = new ImageView(context);
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams1.leftMargin = dip2px(context, 2);
                            layoutParams1.rightMargin = dip2px(context, 2);
                            dotsImageView.setLayoutParams(layoutParams1);
                            dotsImageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_back_dot_normal"));

                            //只添加满三个的页面
                            if (sublist.size() == 3) {
                                gridViews.add(gridView);
                                dots.add(dotsImageView);
                                mDot.addView(dotsImageView);
                            }
                        }
                    }
                }
            } else {
                // j is a final copy of i for the click handler, and j - 1 is the item's index in
                // list.
                final int j = i;
                //将显示内容控件添加到显示栏中
                ImageView img = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dip2px(context, 5);
                layoutParams.bottomMargin = dip2px(context, 2);
                img.setLayoutParams(layoutParams);
                img.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only items with a non-empty download URL respond to a tap: the dialog is
                        // dismissed and the container opens at that URL with function_code 10001.
                        if (list.get(j - 1).getDownloadurl() != null && !list.get(j - 1).getDownloadurl().equals("")) {
                            backdialog.dismiss();
                            final Intent intent = new Intent(context, DKContainerActivity.class);
                            intent.putExtra("function_code", 10001);
                            if (!TextUtils.isEmpty(list.get(j - 1).getDownloadurl())) {
                                intent.putExtra("dk_operate_url", list.get(j - 1).getDownloadurl());
                            }
                            DKPlatformInternal.getInstance().getControllerManager().invokeActivity(context, intent, null);
                        }
                    }
                });
                // The image is set as the view's background: from the local cache if present,
                // otherwise once Picasso finishes loading it.
                loadExitImage(context, list.get(i - 1).getImageurl(), img);
                gridViews.add(img);

                //设置导航栏信息
                ImageView dotsImageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.leftMargin = dip2px(context, 2);
                layoutParams1.rightMargin = dip2px(context, 2);
                dotsImageView.setLayoutParams(layoutParams1);
                dotsImageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_back_dot_normal"));
                // In this branch each item gets its own page and dot, so 4 items make 4 pages and
                // 4 dots.
                dots.add(dotsImageView);
                mDot.addView(dotsImageView);


            }

        }

        //设置viewpager效果初始位置
        if (!dots.isEmpty()) {
            ImageView dotsImageView2 = dots.get(0);
            dotsImageView2.setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_back_dot_selected_red"));
        }

        ViewPager vp = (ViewPager) backdialog.findViewById(ResourceUtil.getId(context, "bd_dialog_back_viewpager"));
        //viewpager开始添加view
        vp.setAdapter(new DkPagerAdapter(gridViews, context));
        // On each page change every dot is reset and only the dot at the selected index turns red.
        // This matches the pages because dots and gridViews were filled in the same order and in
        // equal numbers.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int selectPage) {
                // The parameter shadows the field, so the field is written through
                // DKDialogUtil.this.
                DKDialogUtil.this.selectPage = selectPage;
                for (int i = 0; i < dots.size(); i++) {
                    if(selectPage == i){
                        //改为选中的图片
                        dots.get(i).setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_back_dot_selected_red"));
                    }
                    else {
                        dots.get(i).setBackgroundResource(ResourceUtil.getDrawableId(context, "dk_back_dot_normal"));
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        backdialog.show();
    }

    /**
     * 动态加载退出游戏时的图片
     *
     * @param context
     * @param imageUrl
     * @param imageView
     */
    public void loadExitImage(final Context context, String imageUrl, final ImageView imageView) {
        // A null URL leaves the view untouched.
        if (imageUrl == null) {
            return;
        }
        // The cache file name is the decimal hashCode of the URL, so equal URLs share one cache
        // file.
        String fileName = String.valueOf(imageUrl.hashCode());
        Bitmap bm = Utils.readImage(Utils.CACH_DIR, fileName, null);
        if (null != bm) {
            BitmapDrawable bd = new BitmapDrawable(bm);
            imageView.setBackgroundDrawable(bd);
        } else {
            // Used only on a cache miss. A loaded bitmap becomes the background, and a failed load
            // leaves the view as it was. The downloaded bitmap is not written to the cache here.
            Target mTarget = new Target() {

                @Override
                public void onPrepareLoad(Drawable arg0) {
                }

                @Override
                public void onBitmapLoaded(Bitmap arg0,
                                           Picasso.LoadedFrom arg1) {
                    BitmapDrawable bd = new BitmapDrawable(arg0);
                    imageView.setBackgroundDrawable(bd);
                }

                @Override
                public void onBitmapFailed(Drawable arg0) {
                }
            };
            Picasso.with(context).load(imageUrl).into(mTarget);
        }
    }

    /**
     * 默认显示退出
     *
     * @param activity
     * @param exitListener
     * @param flag         false 不要热门游戏
     */
    public void showDefaultBackDialog(Activity activity, final DkExitListener exitListener, boolean flag) {
        //初始化 遮罩窗口
        final Dialog backdialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "dk_dialog_style_new"));
        // The hot-game row shows only when flag is true and Constants.hotGameUrl is non-empty. In
        // that case the close icon replaces cancel and the exit control turns grey; otherwise
        // cancel and a white-on-blue exit control show and the close icon is hidden.
        backdialog.setCanceledOnTouchOutside(false);
        backdialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_dialog_back_default"));

        TextView tv_cancel = (TextView) backdialog.findViewById(ResourceUtil.getId(activity, "bd_tv_cancel"));
        View rl_cancel = backdialog.findViewById(ResourceUtil.getId(activity, "rl_cancel"));
        View rl_exit = backdialog.findViewById(ResourceUtil.getId(activity, "rl_exit"));
        TextView tv_exit = (TextView) backdialog.findViewById(ResourceUtil.getId(activity, "bd_tv_exit"));

        TextView tv_hot = (TextView) backdialog.findViewById(ResourceUtil.getId(activity, "bd_tv_hot"));
        RelativeLayout rlHot = (RelativeLayout) backdialog.findViewById(ResourceUtil.getId(activity, "bd_rl_hot"));

        ImageView imgClose = (ImageView) backdialog.findViewById(ResourceUtil.getId(activity, "bd_iv_back_close"));
        if (flag && !TextUtils.isEmpty(Constants.hotGameUrl)) {
            imgClose.setVisibility(View.VISIBLE);
            rlHot.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.GONE);
            rl_cancel.setVisibility(View.GONE);
            //显示热游弹框――变灰
            tv_exit.setTextColor(0xFF9B9B9B);
            rl_exit.setBackgroundResource(ResourceHelper.getDrawableId(activity, "dk_gray_round_bg"));
        } else {
            imgClose.setVisibility(View.GONE);
            rlHot.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
            //没有热游弹框
            rl_cancel.setVisibility(View.VISIBLE);
            tv_exit.setTextColor(0xFFFFFFFF);
            rl_exit.setBackgroundResource(ResourceHelper.getDrawableId(activity, "dk_blue_round_bg"));
        }

        //关闭弹框
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关闭按钮弹框消失
                backdialog.dismiss();
            }
        });


        //点击热门游戏
        tv_hot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backdialog.dismiss();
                // Follows the same path as the hot-game control in showBDBackDialog: dismiss, then
                // open the container and broadcast only when the URL is set.
                if (!TextUtils.isEmpty(Constants.hotGameUrl)) {
                    final Intent intent = new Intent(activity, DKContainerActivity.class);
                    intent.putExtra("function_code", 10001);
                    if (!TextUtils.isEmpty(Constants.hotGameUrl)) {
                        intent.putExtra("dk_operate_url", Constants.hotGameUrl);
                    }
                    DKPlatformInternal.getInstance().getControllerManager().invokeActivity(activity, intent, null);

                    final Intent intent1 = new Intent("com.bridetra.ACTION_JUMP_HOTGAME");
                    activity.sendBroadcast(intent1);
                }
            }
        });

        //点击取消
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backdialog.dismiss();
            }
        });

        //点击退出
        tv_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出游戏
                backdialog.dismiss();
                // The dialog is dismissed before exitGame() is called, so it is gone before the
                // game exits.
                exitListener.exitGame();
            }
        });
        backdialog.show();
    }


    /**
     * The choice reported by showFloatViewHintDialog's dismiss listener. Only the confirm button
     * sets it to true.
     */
    boolean isConfim = false;
    /**
     * 友情提示框
     *
     * @param context
     * @param callBack
     */
    public void showFloatViewHintDialog(Context context, final HintCLoseCallBack callBack) {
        //初始化 遮罩窗口
        final Dialog hint = new Dialog(context, ResourceUtil.getStyleId(context, "dk_dialog_style_new"));
        hint.setCanceledOnTouchOutside(false);//点击外部不消失

        hint.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_hint_floatview"));
        TextView btn_cancel = (TextView) hint.findViewById(ResourceUtil.getId(context,
                "bd_tv_cancel"));
        TextView btn_confim = (TextView) hint.findViewById(ResourceUtil.getId(context,
                "bd_tv_confim"));
        ImageView bd_iv_close = (ImageView) hint.findViewById(ResourceUtil.getId(context,
                "bd_iv_back_close"));
        // Reset on every call, so a dialog closed by the close icon or by cancel reports false.
        isConfim = false;
        hint.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on each dismissal, whichever control caused it, and passes the field's
                // current value rather than a value captured at click time.
                callBack.callBack(isConfim);
            }
        });
        bd_iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hint.dismiss();

            }
        });

        //点击取消
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hint.dismiss();

            }
        });

        //点击确定
        btn_confim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isConfim is set just after dismiss() returns. The dismiss listener reads the
                // field itself, not a copy.
                hint.dismiss();
                isConfim = true;
            }
        });
        hint.show();
    }


    /**
     * dip转为PX
     */
    public static int dip2px(Context context, float dipValue) {
        // Despite the variable name, this is the display density, not a font scale. Adding 0.5
        // before the cast rounds to nearest: 5 dip at density 2.0 gives 10.5, which truncates to
        // 10; 3 dip at density 1.5 gives 5.0, which is 5.
        float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * fontScale + 0.5f);
    }


    /**
     * Choice flags for the update dialog. isClose is also set and read by showInstallApkDialog.
     */
    boolean isUpdateConfim = false;
    boolean isClose = false;

    /**
     * 更新升级提示弹框
     *
     * @param context
     * @param type 1:提示下载尚未完成
     *             2:提示放弃安装，升级失败
     *             3:网络错误，升级失败
     *             4:非WIFI环境大小提示、更新描述
     * @param desc
     * @param updateCallback
     */
    public void showUpdateApkHintDialog(Context context, final int type, String desc, final
    DKHelperApkCallBack updateCallback) {
        //初始化 遮罩窗口
        final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context, "dk_dialog_style_new"));
        // Lays out one of four variants according to type; any other type keeps the layout's
        // default texts and icon. Only type 4 shows desc, and only when desc is non-empty.
        dialog.setCanceledOnTouchOutside(false);//点击外部不消失

        dialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_hint_new"));
        TextView btn_cancel = (TextView) dialog.findViewById(ResourceUtil.getId(context,
                "bd_tv_cancel"));
        TextView btn_confim = (TextView) dialog.findViewById(ResourceUtil.getId(context,
                "bd_tv_confim"));
        ImageView bd_iv_close = (ImageView) dialog.findViewById(ResourceUtil.getId(context,
                "bd_iv_back_close"));
        ImageView bd_img_open_icon = (ImageView) dialog.findViewById(ResourceUtil.getId(context,
                "dk_update_img"));
        TextView bd_tv_info = (TextView) dialog.findViewById(ResourceUtil.getId(context,
                "dk_update_title"));

        final TextView tv_desc = (TextView) dialog.findViewById(ResourceUtil.getId(context,
                "dk_update_apkdes"));
        // Types 1 to 3 share the "next time" cancel label and hide the description. Type 4 hides
        // the icon instead and uses the give-up and continue labels.
        switch (type) {
            case 1:
                btn_cancel.setText(ResourceUtil.getStringId(context, "dk_download_next_time"));
                btn_confim.setText(ResourceUtil.getStringId(context, "dk_resume"));
                bd_tv_info.setText(ResourceUtil.getStringId(context, "dk_download_no_finish"));
                bd_img_open_icon.setImageResource(ResourceUtil.getDrawableId(context, "dk_update_nofinish_icon"));
                tv_desc.setVisibility(View.GONE);
                break;
            case 2:
                btn_cancel.setText(ResourceUtil.getStringId(context, "dk_download_next_time"));
                btn_confim.setText(ResourceUtil.getStringId(context, "dk_resume"));
                bd_tv_info.setText(ResourceUtil.getStringId(context, "dk_download_giveup_install"));
                bd_img_open_icon.setImageResource(ResourceUtil.getDrawableId(context, "dk_update_giveup_icon"));
                tv_desc.setVisibility(View.GONE);
                break;
            case 3:
                btn_cancel.setText(ResourceUtil.getStringId(context, "dk_download_next_time"));
                btn_confim.setText(ResourceUtil.getStringId(context, "dk_retry"));
                bd_tv_info.setText(ResourceUtil.getStringId(context, "dk_assistant_game_no_net"));
                bd_img_open_icon.setImageResource(ResourceUtil.getDrawableId(context, "dk_update_net_error_icon"));
                tv_desc.setVisibility(View.GONE);
                break;
            case 4:
                btn_cancel.setText(ResourceUtil.getStringId(context, "dk_download_give_up"));
                btn_confim.setText(ResourceUtil.getStringId(context, "dk_update_continue"));
                bd_tv_info.setText(ResourceUtil.getStringId(context, "dk_update_hint_nowifi"));
                bd_img_open_icon.setVisibility(View.GONE);
                tv_desc.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(desc)) {
                    tv_desc.setText(desc);
                }
                break;
            default:
                break;
        }

        // Reports (isUpdateConfim, isClose, type) on dismissal. Each button sets both flags before
        // dismissing: close gives (false, true), cancel (true, false) and confirm (false, false).
        // So the first value is true only for the cancel button, whatever the field name says.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateCallback.callBack(isUpdateConfim, isClose, type);
            }
        });
        bd_iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                isUpdateConfim = false;
                dialog.dismiss();
            }
        });

        //点击取消
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isClose = false;
                isUpdateConfim = true;
                dialog.dismiss();
            }
        });

        //点击确定
        btn_confim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = false;
                isUpdateConfim = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Choice flag for showInstallApkDialog. It is reset on each call and set to true only by
     * confirm.
     */
    boolean isInstallConfim = false;

    /**
     * 友情提示框
     *
     * @param context
     * @param callBack
     */
    public void showInstallApkDialog(Context context, final DKHelperApkCallBack callBack) {
        //初始化 遮罩窗口
        final Dialog hint = new Dialog(context, ResourceUtil.getStyleId(context, "dk_dialog_style_new"));
        hint.setCanceledOnTouchOutside(false);//点击外部不消失

        hint.setContentView(ResourceUtil.getLayoutId(context, "dk_open_dialog_hint_installapk"));
        TextView btn_cancel = (TextView) hint.findViewById(ResourceUtil.getId(context,
                "bd_tv_cancel"));
        TextView btn_confim = (TextView) hint.findViewById(ResourceUtil.getId(context,
                "bd_tv_confim"));
        ImageView bd_iv_close = (ImageView) hint.findViewById(ResourceUtil.getId(context,
                "bd_iv_back_close"));
        // Only isInstallConfim is reset here. isClose is shared with showUpdateApkHintDialog; this
        // dialog sets it only from the close icon and passes its current value along with a type
        // of 0.
        isInstallConfim = false;
        hint.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callBack.callBack(isInstallConfim,isClose,0);
            }
        });
        bd_iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isClose = true;
                hint.dismiss();

            }
        });

        //点击取消
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hint.dismiss();

            }
        });

        //点击确定
        btn_confim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hint.dismiss();
                isInstallConfim = true;
            }
        });
        hint.show();
    }


    /**
     * Choice flag for showHintDownloadDialog. It is reset on each call and set to true only by
     * confirm.
     */
    boolean isHintConfim = false;

    /**
     * 提示下载此项文件需要消耗流量
     *
     * @param context
     * @param callBack
     */
    public void showHintDownloadDialog(Context context, final DKDownloadHintCallBack callBack) {
        //初始化 遮罩窗口
        final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context, "dk_dialog_style_new"));
        dialog.setCanceledOnTouchOutside(false);//点击外部不消失

        dialog.setContentView(ResourceUtil.getLayoutId(context, "dk_dialog_hint_nowifi"));
        TextView btn_cancel = (TextView) dialog.findViewById(ResourceUtil.getId(context, "bd_tv_cancel"));
        TextView btn_confim = (TextView) dialog.findViewById(ResourceUtil.getId(context, "bd_tv_confim"));
        // LoginAdJsBridge.downloadGame uses this prompt when not on Wi-Fi. callBack gets true only
        // when confirm closed the dialog, and only then does the download start.
        isHintConfim = false;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callBack.callBack(isHintConfim);
            }
        });

        //点击取消
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        //点击确定
        btn_confim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isHintConfim = true;
            }
        });
        dialog.show();
    }
    /**
     * Object exposed to the login-ad page's JavaScript. installApk, launchApp, jumpToH5,
     * openBrowser and downloadGame (and startDownload through it) do nothing unless the current
     * page matches the stored action URL's scheme and host. isHorizontalScreen, closeLoginAdDialog
     * and the two state queries do not check the page. As a MessageCallback it also sends download
     * state to the page's checkProgress function.
     */
    public class LoginAdJsBridge implements MessageCallback, DkNoProguard {
        private DownloadService mDownloadService;
        private Activity mActivity;
        private WebView mWebView;
        private String mActionScheme;
        private String mActionHost;
        private volatile String mPageUrl;

        /**
         * The action URL is read from preferences only once, here. If it is empty, the scheme and
         * host stay null and isActionPage returns false for every page.
         */
        public LoginAdJsBridge(Activity activity, WebView webView) {
            mActivity = activity;
            mWebView = webView;
            mDownloadService = DownloadServiceManager.getInstance().getDownloadService();
            String actionUrl = SharePreferenceUtil.getInstance(activity).getString("dk_actionanno_actionnoticeurl");
            if (!TextUtils.isEmpty(actionUrl)) {
                Uri actionUri = Uri.parse(actionUrl);
                mActionScheme = actionUri.getScheme();
                mActionHost = actionUri.getHost();
            }
        }

        /**
         * Compares only scheme and host, ignoring case; path, query and port are not compared. A
         * page at another path on the same host and scheme passes, while the same host over a
         * different scheme fails. The field is copied to a local first so the whole check uses one
         * value.
         */
        private boolean isActionPage() {
            String pageUrl = mPageUrl;
            if (TextUtils.isEmpty(pageUrl) || mActionScheme == null || mActionHost == null) {
                return false;
            }
            Uri pageUri = Uri.parse(pageUrl);
            return mActionScheme.equalsIgnoreCase(pageUri.getScheme())
                    && mActionHost.equalsIgnoreCase(pageUri.getHost());
        }

        @JavascriptInterface
        public boolean isHorizontalScreen() {
            // Reports the platform's orientation setting from DKPlatformInternal, not this
            // WebView's.
            return DKPlatformInternal.getInstance().isHorizontalScreen();
        }

        @JavascriptInterface
        public void closeLoginAdDialog() {
            // dismiss() fires the dialog's dismiss listener, which clears the stored announcement
            // and calls the login callback. The field is then set to null, so a second call does
            // nothing.
            if (null != loginAdDialog && loginAdDialog.isShowing()) {
                loginAdDialog.dismiss();
                loginAdDialog = null;
            }
        }

        @JavascriptInterface
        public void startDownload(String packageName, final String title, final long id,
                                  final String size, final String url, final String iconUrl) {
            // Passes the call to downloadGame with the numeric id turned into text and a fixed
            // creativeId of "1000". The page check happens in downloadGame.
            downloadGame(packageName, title, String.valueOf(id), size, url, iconUrl, "1000");
        }

        @JavascriptInterface
        public void installApk(String url) {
            if (!isActionPage()) {
                return;
            }
            // Installs only an APK that the download service already has a record for, using the
            // file path saved in that record. An empty URL, or one with no record, does nothing.
            if (!TextUtils.isEmpty(url)) {
                DownloadRecord downloadRecord = mDownloadService
                        .getDownloadRecordByDownloadUrl(url);
                if (downloadRecord != null) {
                    PackageUtil.installApk(mActivity, downloadRecord.getFileDestPath(),
                            downloadRecord);
                }
            }
        }

        @JavascriptInterface
        public void launchApp(String packageName) {
            if (!isActionPage()) {
                return;
            }
            if (!TextUtils.isEmpty(packageName)) {
                PackageUtil.startApp(mActivity, packageName);
            } else {
                // An empty package name shows a toast asking the user to retry, and no app is
                // started.
                ToastUtils.show(mActivity, "包名错误，请重试");
            }
        }

        @JavascriptInterface
        public void jumpToH5(String url) {
            if (!isActionPage()) {
                return;
            }
            // The click statistic is recorded before the container opens. The ad dialog closes
            // last, which also fires its dismiss callback.
            Map<String, String> p = new HashMap<String, String>();
            p.put("actionname", "activity_view_click");
            p.put("actiontype", "2");
            p.put("url", url == null ? "" : url);
            DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", p);

            Intent intent = new Intent(mActivity, DKContainerActivity.class);
            intent.putExtra("function_code", 10001);
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("dk_operate_url", url);
            }
            DKPlatformInternal.getInstance().getControllerManager().invokeActivity(mActivity, intent, null);

            closeLoginAdDialog();
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            if (!isActionPage()) {
                return;
            }
            // Opens url in whichever app handles ACTION_VIEW for it, then closes the ad dialog.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);

            closeLoginAdDialog();
        }

        @Override
        public void onReceiveMessage(Message msg) {
            // Every message is passed on as is; the type switch in updateDownloadState decides
            // what reaches the page.
            updateDownloadState(msg);
        }


        /**
         * Synchronized on the bridge, like downloadGame, so the two never run at the same time.
         * Each message becomes a package name, a percentage and a state code, which are passed to
         * the page by running checkProgress through loadUrl.
         */
        public synchronized void updateDownloadState(Message msg) {
            long id = 0;
            String packageName = "";
            DownloadRecord downloadRecord = null;
            int checkInstall = 0;
            // The state code depends on the message type: prepare gives 1 and downloading 2; pause
            // and error give 5; cancel gives 7 if the app is not installed; install gives 0 if not
            // installed; uninstall always gives 0. Complete, and install or cancel of an installed
            // app, ask PackageUtil.checkInstalledForH5. Prepare, pause and error carry a Long id;
            // the others carry a record or a package name.
            switch (msg.mType) {
                case DOWNLOAD_PAREPARE:
                    id = (Long) msg.mData;
                    checkInstall = 1;
                    break;
                case DOWNLOAD_DOWNLOADING:
                    downloadRecord = (DownloadRecord) msg.mData;
                    id = downloadRecord.getGameId();
                    checkInstall = 2;
                    break;
                case DOWNLOAD_COMPLETE:
                    downloadRecord = (DownloadRecord) msg.mData;
                    id = downloadRecord.getGameId();
                    checkInstall = PackageUtil.checkInstalledForH5(mActivity, downloadRecord.getPackageName(), 0);
                    break;
                case DOWNLOAD_PAUSE:
                case DOWNLOAD_ERROR:
                    id = (Long) msg.mData;
                    checkInstall = 5;
                    break;
                case DOWNLOAD_CANCEL:
                    downloadRecord = (DownloadRecord) msg.mData;
                    id = downloadRecord.getGameId();
                    packageName = downloadRecord.getPackageName();
                    boolean isInstalled = PackageUtil.isAppInstall(mActivity, downloadRecord.getPackageName());
                    if (isInstalled) {
                        checkInstall = PackageUtil.checkInstalledForH5(mActivity, downloadRecord.getPackageName(), downloadRecord.getVersionCode());
                    } else {
                        checkInstall = 7;
                    }
                    break;
                case PACKAGE_INSTALL:
                    packageName = (String) msg.mData;
                    // isInstalled was declared in the DOWNLOAD_CANCEL case. All cases of a switch
                    // share one scope, so it is reused here and assigned before it is read.
                    isInstalled = PackageUtil.isAppInstall(mActivity, packageName);
                    if (isInstalled) {
                        checkInstall = PackageUtil.checkInstalledForH5(mActivity, packageName, 0);
                    } else {
                        checkInstall = 0;
                    }
                    break;
                case PACKAGE_UNINSTALL:
                    packageName = (String) msg.mData;
                    downloadRecord = mDownloadService.getDownloadRecordByPkg(packageName);
                    checkInstall = 0;
                    break;
                default:
                    break;
            }

            // When the message gave only an id or a package name, the record is looked up here: by
            // id when the id is non-zero, otherwise by package. Uninstall reaches this only if its
            // own lookup above found nothing.
            if (mDownloadService != null && downloadRecord == null) {
                if (id != 0) {
                    downloadRecord = mDownloadService.getDownloadRecordById(id);
                } else if (!TextUtils.isEmpty(packageName)) {
                    downloadRecord = mDownloadService.getDownloadRecordByPkg(packageName);
                }
            }

            if (mWebView != null) {
                if (downloadRecord != null) {
                    long completeSize = downloadRecord.getDownloadedLength();
                    long fileSize = downloadRecord.getFileLength();
                    int progress = 0;
                    // Progress is a whole percentage computed in long arithmetic: 2,500,000 of
                    // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. A zero file length
                    // leaves progress at 0 and replaces the state code with 1.
                    if (fileSize != 0)
                        progress = (int) (100 * downloadRecord.getDownloadedLength() / downloadRecord.getFileLength());
                    else checkInstall = 1;
                    String pkg_id = downloadRecord.getPackageName();
                    LogUtils.error(HtmlJavascriptInterface.class, "downloadRecord != null ====== " + "javascript:checkProgress('" + pkg_id + "'," + progress + "," + checkInstall + ")");
                    mWebView.loadUrl("javascript:checkProgress('" + pkg_id + "'," + progress + "," + checkInstall + ")");
                } else {
                    LogUtils.error(HtmlJavascriptInterface.class, "downloadRecord == null ====== " + "javascript:checkProgress('" + packageName + "'," + 0 + "," + checkInstall + ")");
                    // Without a record the page is still called, with progress 0 and the message's
                    // package name, which is empty for messages that carry only an id.
                    mWebView.loadUrl("javascript:checkProgress('" + packageName + "'," + 0 + "," + checkInstall + ")");
                }
            }
        }

        @JavascriptInterface
        public int checkInitProgress(String packageName, String url) {
            int initProgress = 0;
            DownloadRecord downloadRecord = null;
            if (!TextUtils.isEmpty(url) && mDownloadService != null) {
                downloadRecord = mDownloadService.getDownloadRecordByDownloadUrl(url);
                if (downloadRecord != null) {
                    long completeSize = downloadRecord.getDownloadedLength();
                    long fileSize = downloadRecord.getFileLength();
                    if (fileSize == 0) {
                        initProgress = 0;
                    } else {
                        initProgress = (int) (100 * completeSize / fileSize);
                    }
                }
            }
            return initProgress;
        }

        @JavascriptInterface
        public int getAppState(String packageName, long id, String size, String url) {
            int checkInstall = 0;
            DownloadRecord downloadRecord = null;
            boolean isInstalled = false;
            if (!TextUtils.isEmpty(url)) {
                downloadRecord = mDownloadService.getDownloadRecordByDownloadUrl(url);
                if (downloadRecord != null) {
                    // The page's id is stored on the record as its version code before the status
                    // is read, which changes the record object the service returned.
                    downloadRecord.setVersionCode(id);
                    switch (downloadRecord.getStatus()) {
                        case 0:
                            checkInstall = 1;
                            break;
                        case 1:
                            checkInstall = 2;
                            break;
                        case 2:
                            checkInstall = 5;
                            break;
                        case 3:
                            checkInstall = PackageUtil.checkInstalledForH5(mActivity, downloadRecord.getPackageName(), id);
                            break;
                        case 4:
                            checkInstall = 0;
                            break;
                        default:
                            break;
                    }
                } else {
                    checkInstall = 0;
                    isInstalled = PackageUtil.isAppInstall(mActivity, packageName);
                    if (isInstalled) {
                        checkInstall = PackageUtil.checkInstalledForH5(mActivity, packageName, id);
                    }
                }
            }
            return checkInstall;
        }

        @JavascriptInterface
        public synchronized void downloadGame(String packageName, final String title, final String id, final
        String size, final String url, final String iconUrl, String creativeId) {
            if (!isActionPage()) {
                return;
            }
            // If the package is already installed, its launch intent is started and nothing is
            // downloaded. getPackageInfo throws NameNotFoundException for an absent package, which
            // is caught and leads to the download path below.
            try {
                PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        mActivity.startActivity(intent);
                    }
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The download starts only if every requested permission is granted. With
            // Constants.isDownloadNative set, Wi-Fi downloads start at once through
            // BDGameSDK.downLoad, while other networks first ask through showHintDownloadDialog on
            // DKContainerActivity.dkContainerContext. Without it, the URL goes to the system
            // DownloadManager through DownAndInstall.
            PermissionUtil.applyPermission(mActivity, new PermissionUtil.OnApplyPermissionListener() {
                @Override
                public void onAfterApplyAllPermission(boolean isAllGranted) {
                    if (isAllGranted) {
                        if (Constants.isDownloadNative) {
                            final boolean isWifi = Utils.isWifi(mActivity);
                            if (!isWifi) {
                                DKDialogUtil.getInstance().showHintDownloadDialog(DKContainerActivity.dkContainerContext, new DKDownloadHintCallBack() {
                                    @Override
                                    public void callBack(boolean isCommit) {
                                        if (isCommit) {
                                            BDGameSDK.downLoad(packageName, title, id, size, url, iconUrl);
                                        }
                                    }
                                });
                            } else {
                                BDGameSDK.downLoad(packageName, title, id, size, url, iconUrl);
                            }
                        } else {
                            DownAndInstall.startDownloadByDownLoadManager(mActivity, url);
                        }
                    }
                }
            });
            // Runs once applyPermission returns, regardless of the permission outcome, so the ad
            // dialog closes whether or not a download is started.
            closeLoginAdDialog();
        }

    }
}
