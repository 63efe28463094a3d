/*
 * Runs the cashier (pay center) window: onCreate first stores a cancel result, then reads the
 * PayOrderInfo from the ORDER extra and the caller's CALLBACK_EXTRA string, fills the window size
 * cache in SdkConfig2 and sizes the window from it. A ViewControllerManager is created over the
 * inflated content and handed to a CashierFlow, which is given the order, the callback info and no
 * pay option before it is started and drives the pages from there. The SdkConfig2 size fields are
 * static and shared by later instances in the same process. Back presses, results and rotations
 * are forwarded to the manager, and rotations also resize the window again.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.CashierFlow;
import com.baidu.platformsdk.pay.model.PayCallbackInfo;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.protocol.SdkConfig2;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * This class is blank page of pay center. The pages shown in it are driven by the cashier flow.
 */
public class CashierDeskActivity extends LoginWatchActivity {

    static final String USER = "user";
    public static final String ORDER = "order";
    static final String CALLBACK_EXTRA = "callback_extra";
    
    /**
     * view controller manager control all of view control change
     */
    private ViewControllerManager controllerManager;
    
    /**
	 * pay flow control all of pay flow logic
	 */
    private CashierFlow flow;
    
    /**
     * main framework 
     */
    private ViewGroup mMainFrame;
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 默认结果设为支付取消
        setCancelResult();
        
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false); // 点击空白处不关闭
        }
        
        View content = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId(this, "bdp_paycenter_blank"), null);
        setContentView(content);
        mMainFrame = (ViewGroup)findViewById(ResourceHelper.getId(this, "bdp_paycenter_main"));
        // 拿参数
        PayOrderInfo orderInfo = getIntent().getParcelableExtra(ORDER);
        // Carries the caller's CALLBACK_EXTRA string and the order's ext info; the ORDER extra has
        // to be present because getExtInfo is called on it.
        PayCallbackInfo callback = new PayCallbackInfo();
        callback.setCallbackExtra(getIntent().getStringExtra(CALLBACK_EXTRA));
        callback.setExtInfo(orderInfo.getExtInfo());
        
        // These static values are computed once per process and reused by later instances. When
        // either is still 0, both are recomputed: windowHeight from the shorter screen side and
        // windowWidth from the preferred width.
        if (SdkConfig2.windowWidth == 0 || SdkConfig2.windowHeight == 0){
			SdkConfig2.windowHeight = DisplayUtils.getScreenMinSize(this);
			SdkConfig2.windowWidth = DisplayUtils.getPreferredWidth(this);
		}
        // Must follow the cache fill above, since the portrait branch of setOrientation reads
        // SdkConfig2.windowHeight.
        setOrientation(getResources().getConfiguration());
        // 得到一个ViewControllerManager对象
        controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) content);

        // 触发支付流程
        flow = new CashierFlow(controllerManager);
        // The order, callback info and pay option are all set before start, which is the last call
        // of onCreate.
        flow.setOrder(PayOrder.from(orderInfo));
        flow.setCallbackInfo(callback);
        // The flow starts with no pay option; the null is typed as PayOption.
        flow.setPayOption((com.baidu.platformsdk.pay.model.PayOption) null);
        flow.start();
    }
    private void screenOrientationPadding() {
		int orientation = DisplayUtils.getScreenOrientation(this.getBaseContext());
        int landscapePadding = DisplayUtils.dipToPx(getBaseContext(), 0);

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        	mMainFrame.setPadding(landscapePadding, landscapePadding / 2, landscapePadding, landscapePadding / 2);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        	mMainFrame.setPadding(landscapePadding / 2, landscapePadding, landscapePadding / 2, landscapePadding);
        }
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The window is resized again before the manager is notified of the rotation.
        setOrientation(newConfig);
        controllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        // 交给当前的controller处理，发当前的controller的backHandler
        if (!controllerManager.onBackPressed()) {
            // Reached only when the manager leaves the back press unhandled; the cancel result
            // stored at creation is then what the caller receives unless the flow replaced it.
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are not passed to super; the manager gets all of them.
        controllerManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * set cancel result
     */
    private void setCancelResult() {
        // The code -3001 with the bdp_passport_pay_cancel string is stored with RESULT_OK under
        // the CallbackInvoker keys, so leaving before the flow sets another result reports a
        // cancelled payment.
        Intent intent = new Intent();
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, -3001);
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_DESC,
                getString(ResourceHelper.getStringId(this, "bdp_passport_pay_cancel")));
        this.setResult(RESULT_OK, intent);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }
    
    /**
     * set orientation
     * @param newConfig
     */
    private void setOrientation(Configuration newConfig){
    	// While the orientation is landscape, the window width is the cached preferred width and the height
    	// is left alone. Otherwise the window is square, for example 720 - 2 * 24 = 672 for both
    	// width and height.
    	if (SdkConfig2.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
    		// The landscape branch is chosen by the static SdkConfig2.orientation; only the window
    		// width is changed here.
    		WindowManager.LayoutParams lp = this.getWindow().getAttributes(); 
    		// Fills the width cache lazily in case onCreate's combined check was skipped because
    		// both values were already set.
    		if (SdkConfig2.windowWidth == 0){
    			SdkConfig2.windowWidth = DisplayUtils.getPreferredWidth(this);
    		}
        	int w = SdkConfig2.windowWidth;
        	if (lp == null) {
        		lp = new WindowManager.LayoutParams(w, WindowManager.LayoutParams.WRAP_CONTENT);
        	} else {
        		lp.width = w;
        	}
        	this.getWindow().setAttributes(lp);
        	return;
    	}else{
    		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            int w = 0;
            int h = 0;
            
            // Both sides use the cached shorter screen side minus twice bdp_dialog_login_margin,
            // and the height is overwritten as well as the width.
            h = w = SdkConfig2.windowHeight - this.getResources()
        			.getDimensionPixelSize(ResourceHelper.getDimenId(this, "bdp_dialog_login_margin")) * 2;
            if (lp == null) {
                lp = new WindowManager.LayoutParams(w, h);
            } else {
                lp.width = w;
                lp.height = h;
            }
            
            this.getWindow().setAttributes(lp);
    	}
        
    }
}
