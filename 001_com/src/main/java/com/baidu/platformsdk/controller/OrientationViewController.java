package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.view.View;

import com.baidu.platformsdk.pay.controller.PayController;

/**
 * 支付中心某个方向（竖屏或横屏）的页面。它不直接进 ViewControllerManager 的栈，而是由
 * PayController 持有：PayController 按当前方向建页面，旋转时先对旧页面调
 * onExitOldScreenOrientation，再对新页面调 onEnterNewScreenOrientation；加载到的数据用
 * onLoadData 交给页面；"局部操作"（0 重试，1 返回，888 刷新卡列表，889 绑卡）交给正在显示的
 * 页面 onPartOperation，没显示的页面收到 onPartOperationUnCurrShowViewCtrl。
 * dispatch* 方法是 PayController 调用这些钩子的入口。
 */
public abstract class OrientationViewController extends ViewController {

    private PayController payController;

    public OrientationViewController(ViewControllerManager manager, PayController payController) {
        super(manager);
        this.payController = payController;
    }

    public PayController getPayController() {
        return payController;
    }

    protected <T> void onLoadData(T data) {
    }

    protected void onEnterNewScreenOrientation() {
    }

    protected void onExitOldScreenOrientation() {
    }

    protected void onPartOperation(int operation) {
    }

    protected void onPartOperationUnCurrShowViewCtrl(int operation) {
    }

    public final View dispatchCreateView(Activity activity) {
        return onCreateView(activity);
    }

    public final void dispatchInitView(Activity activity, View view) {
        onInitView(activity, view);
    }

    public final <T> void dispatchLoadData(T data) {
        onLoadData(data);
    }

    public final void dispatchEnterNewScreenOrientation() {
        onEnterNewScreenOrientation();
    }

    public final void dispatchExitOldScreenOrientation() {
        onExitOldScreenOrientation();
    }

    /**
     * @param shown 页面是否正在显示
     */
    public final void dispatchPartOperation(int operation, boolean shown) {
        if (shown) {
            onPartOperation(operation);
        } else {
            onPartOperationUnCurrShowViewCtrl(operation);
        }
    }

    public final void dispatchDestroy() {
        onDestory();
    }
}
