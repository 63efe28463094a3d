/*
 * Hosts one pay-center screen inside a shared frame that has a title bar, a loading bar and a
 * content area, while subclasses supply the actual content. The framework calls onCreateView,
 * which inflates the frame and a landscape or portrait title layout. It then calls onInitView,
 * which binds the title views and either asks the PayController to load data or calls
 * onLoadContent directly. Content is built by loadOnce, reached from onLoadData or reload, which
 * runs the subclass hooks setupViews, bindContent and onContentAttached in order and then hides
 * the loading bar. The dataLoaded flag limits that build to one run until reload clears it, and
 * the landscape flag must be set before onCreateView because it picks both the title layout and
 * the content layout.
 */
package com.baidu.platformsdk.pay.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.activity.ActivityNoticeInfo;
import com.baidu.platformsdk.pay.cashier.activity.ActivityNoticesView;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;
import com.baidu.platformsdk.protocol.SdkConfig2;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.LogUtils;

/**
 * @Title: BaseOrientationTitleViewController
 * @Package com.baidu.platformsdk.pay.controller
 */
public abstract class BaseOrientationTitleViewController extends OrientationViewController {
    protected Activity activity;
    protected View rootView;
    protected LayoutInflater layoutInflater;
    /** activity 与 layoutInflater 在支付页里的另一个名字 */
    protected Context context;
    protected LayoutInflater inflater;
    protected PayCenterLoadingView loadingBar;

    protected Handler uiHandler;
    private FrameLayout titleFrame;
    private LinearLayout contentLayout;
    private PayController controller;

    protected LinearLayout activityArea;
    protected ActivityNoticesView noticesView;

    public BaseOrientationTitleViewController(ViewControllerManager viewControllerManager, PayController controller) {
        super(viewControllerManager, controller);
        activity = viewControllerManager.getActivity();
        context = activity;
        // Anything posted through this handler, such as the click re-enable in doMoreClickLimit
        // and the soft-input callbacks, runs on the main thread whatever thread posts it.
        uiHandler = new Handler(activity.getMainLooper());
        this.controller = controller;
    }

    @Override
    protected View onCreateView(Activity activity) {
        layoutInflater = LayoutInflater.from(this.activity);
        inflater = layoutInflater;
        // Inflated without a parent, so the frame gets no layout params here; the framework
        // attaches the returned rootView.
        rootView = layoutInflater.inflate(ResourceHelper.getLayout(activity, "bdp_paycenter_main_frame"), null);
        screenSizeLayout = (ScreenSizeObRelativeLayout) rootView.findViewById(ResourceHelper.getId(this.activity, "bdp_paycenter_layout_main_frame"));
        titleFrame = (FrameLayout) rootView.findViewById(ResourceHelper.getId(this.activity, "bdp_paycenter_title_frame"));
        int titleLayoutId;
        // Read only at view creation, so changing landscape later does not swap the title layout
        // already inflated.
        if (landscape) {
            titleLayoutId = ResourceHelper.getLayout(this.activity, "bdp_paycenter_title_land");
        } else {
            titleLayoutId = ResourceHelper.getLayout(this.activity, "bdp_paycenter_title");
        }
        View view = layoutInflater.inflate(titleLayoutId, null);
        titleFrame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    protected void onInitView(Activity activity, View contentView) {
        // Views must be bound before either branch, since loadData may lead to loadOnce, which
        // hides loadingBar, and subclass onLoadContent code uses loadingBar too.
        bindViews();
        if (controller.needLoadData()) {
            controller.loadData();
        } else {
            onLoadContent();
        }
    }

    protected void onLoadContent() {
    }

    /**
     * Order matters: old children are removed first so a reload does not stack a second copy, and
     * setupViews runs before the content layout is inflated. bindContent receives the outer
     * contentLayout rather than the inflated child, so subclasses find their views by id inside
     * it.
     */
    private void buildContent() {
        clearContent();
        setupViews();
        addContentView();
        bindContent(contentLayout);
        onContentAttached();
    }

    private TextView titleView;

    private void bindViews() {
        loadingBar = (PayCenterLoadingView) rootView.findViewById(ResourceHelper.getId(activity, "bdp_paycenter_loading_bar"));
        contentLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(activity, "bdp_paycenter_layout_content"));
        titleView = (TextView) rootView.findViewById(ResourceHelper.getId(activity, "bdp_paycenter_tv_title"));
        // Applies any title stored by setTitle before the views existed, for example one set in a
        // subclass constructor.
        updateTitle();
        backView = rootView.findViewById(ResourceHelper.getId(activity, "bdp_paycenter_btn_back"));
        closeView = rootView.findViewById(ResourceHelper.getId(activity, "bdp_paycenter_iv_close"));
        // The close button starts hidden; nothing in this class makes it visible again.
        closeView.setVisibility(View.INVISIBLE);

        OnTitleEventListener onTitleEventListener = new OnTitleEventListener();
        backView.setOnClickListener(onTitleEventListener);
        closeView.setOnClickListener(onTitleEventListener);
        // The loading state stays on until loadOnce hides it or a subclass turns it into an error.
        loadingBar.showLoading();
    }

    private void addNoticesArea(ActivityNoticeInfo data) {
        // Each call adds another ActivityNoticesView to the area, and noticesView keeps only the
        // newest one.
        activityArea = (LinearLayout) rootView.findViewById(ResourceHelper.getId(activity, "bdp_paycenter_layout_content_activity_area"));
        noticesView = new ActivityNoticesView(activity, data);
        activityArea.addView(noticesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A null or empty title becomes empty text, and on the debug domain the suffix is appended:
     * "Pay" shows as "Pay(DEBUG)" and a null title as "(DEBUG)". Before bindViews, titleView is
     * null and only the field keeps the value.
     */
    private void updateTitle() {
        String titleStr = "";
        if (!TextUtils.isEmpty(title)) {
            titleStr = title;
        }
        if (SdkConfig2.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
            titleStr += "(DEBUG)";
        }
        if (titleView != null) {
            titleView.setText(titleStr);
        }
    }

    private class OnTitleEventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both title buttons share this listener; it tells them apart by identity and records
            // a different tag code before acting.
            if (v == closeView) {
                TagRecorder.onTag(getContext(), TagCodes.forCode(75));
                controller.exitPayCenter();
            } else if (v == backView) {
                TagRecorder.onTag(getContext(), TagCodes.forCode(76));
                handleBack();
            }
        }
    }

    private void addContentView() {
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(landscape ? getLandContentLayout() : getPortContentLayout(), null);
        contentLayout.addView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void clearContent() {
        contentLayout.removeAllViews();
    }

    /**
     * 是否已经加载过数据
     */
    private boolean dataLoaded = false;

    protected boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Reports the same flag as isDataLoaded, so it becomes true only once content has been built,
     * not when onCreateView runs.
     */
    protected boolean isViewCreated() {
        return isDataLoaded();
    }

    protected abstract void setupViews();

    protected abstract int getLandContentLayout();

    protected abstract int getPortContentLayout();

    protected abstract void bindContent(ViewGroup contentView);

    protected abstract void onContentAttached();

    /**
     * Synchronized together with the dataLoaded check so two callers cannot both build the
     * content. The flag is set only after buildContent and hideLoading return, so an exception
     * there leaves it false and a later call tries again.
     */
    protected synchronized void loadOnce() {
        if (!dataLoaded) {
            buildContent();
            loadingBar.hideLoading();
            dataLoaded = true;
        }
    }

    /**
     * Called on every orientation change. It requests data only when the controller needs it and
     * content has not been built yet; otherwise it keeps the existing views.
     */
    protected void refreshOnOrientation() {
        if (controller.needLoadData()) {
            if (!dataLoaded) {
                controller.loadData();
            }
        }
    }

    @Override
    protected <T> void onLoadData(T obj) {
        // Whatever the object is, it only triggers the one-time build; subclasses read the loaded
        // data themselves.
        super.onLoadData(obj);
        loadOnce();
    }

    /**
     * Clearing the flag first lets loadOnce rebuild from scratch, and buildContent empties
     * contentLayout before inflating again.
     */
    protected void reload() {
        dataLoaded = false;
        loadOnce();
    }

    /**
     * 点击按钮次数限制为一秒内只能点击一次
     */
    protected void doMoreClickLimit(final View view) {
        // Blocks further taps on this view for 1000 ms, after which the posted runnable makes it
        // clickable again on the main thread.
        view.setClickable(false);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 1000);
    }

    public void handleBack() {
        // The keyboard is hidden before either path so it does not stay over the next screen.
        getViewControllerManager().hideSoftInput();
        // When a subclass returns true from interceptBack, back leaves the whole pay center
        // instead of stepping back one screen.
        if (interceptBack()) {
            controller.exitPayCenter();
        } else {
            getViewControllerManager().onBackPressed();
        }
    }

    protected boolean interceptBack() {
        return false;
    }

    protected View backView;


    protected View closeView;

    /**
     * A null listener registers nothing. This needs screenSizeLayout, so call it only after
     * onCreateView; the callback is re-posted through uiHandler so the listener runs on the main
     * thread.
     */
    protected void setOnPortraitInputSoftModeListener(final ScreenSizeObRelativeLayout.OnPortraitInputSoftModeListener listener) {
        if (listener != null) {
            screenSizeLayout.setOnInputSoftModeListener(new ScreenSizeObRelativeLayout.OnPortraitInputSoftModeListener() {
                @Override
                public void onInputModeOpen(final boolean open) {
                    LogUtils.logDebug(getClass().getSimpleName(), "onInputModeOpen " + open);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onInputModeOpen(open);
                            }
                        }
                    });
                }
            });
        }
    }

    private ScreenSizeObRelativeLayout screenSizeLayout;

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        refreshOnOrientation();
    }

    /**
     * 当前是否是横空间风格界面
     */
    private boolean landscape;

    /**
     * Must be called before onCreateView and loadOnce, which pick the title and content layouts
     * from this flag.
     */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    protected boolean isLandscape() {
        return landscape;
    }

    public void setLandscapeMode(boolean landscape) {
        setLandscape(landscape);
    }

    protected boolean isLandscapeMode() {
        return isLandscape();
    }

    /**
     * 支付中心标题
     */
    private String title;

    /**
     * May be called before the views exist; updateTitle then skips the view, and bindViews applies
     * the stored text later.
     */
    protected void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    /**
     * When the notice data holds at least one notice, the title is cleared, leaving only the debug
     * suffix if any; with no notices the title stays. data and its notice list must be non-null.
     */
    protected void showNotices(ActivityNoticeInfo data) {
        addNoticesArea(data);
        if (!data.getNotices().isEmpty()) {
            title = "";
            updateTitle();
        }
    }

    /**
     * Does nothing until showNotices has created a notices view.
     */
    protected void setNoticesVisible(boolean visible) {
        if (noticesView != null)
            noticesView.setVisibility(visible);
    }
}
