/*
 * The final dispatch methods are public entry points to the protected hooks, so the owning
 * PayController can drive creation, orientation switches, data delivery, partial operations and
 * destruction from outside the subclass. Every hook does nothing by default, so a page overrides
 * only those it needs.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.view.View;

import com.baidu.platformsdk.pay.controller.PayController;

/**
 * One orientation's page of a pay screen. It is not stacked in the ViewControllerManager itself:
 * its {@link PayController} keeps a portrait and a landscape page, shows the one that fits the
 * screen and drives it through the dispatch methods.
 */
public abstract class OrientationViewController extends ViewController {

    /**
     * The pay controller that owns this page, set once in the constructor.
     */
    private final PayController payController;

    public OrientationViewController(ViewControllerManager manager, PayController payController) {
        super(manager);
        this.payController = payController;
    }

    /**
     * The screen turned away from this page's orientation; it is about to be replaced.
     */
    protected void onExitOldScreenOrientation() {
    }

    /**
     * The screen turned to this page's orientation; it has just been shown again.
     */
    protected void onEnterNewScreenOrientation() {
    }

    /**
     * The data the page waited for is ready.
     */
    protected <T> void onLoadData(T data) {
    }

    /**
     * A partial operation (retry, back ...) for the page on screen.
     */
    protected void onPartOperation(int operation) {
    }

    /**
     * A partial operation that happened while the other orientation's page was on screen.
     */
    protected void onPartOperationUnCurrShowViewCtrl(int operation) {
    }

    /**
     * Pair this with dispatchInitView, passing it the view returned here, to keep the
     * create-then-init order the manager uses.
     */
    public final View dispatchCreateView(Activity activity) {
        return onCreateView(activity);
    }

    public final void dispatchInitView(Activity activity, View view) {
        onInitView(activity, view);
    }

    public final void dispatchExitOldScreenOrientation() {
        onExitOldScreenOrientation();
    }

    public final void dispatchEnterNewScreenOrientation() {
        onEnterNewScreenOrientation();
    }

    /**
     * The data arrives untyped, so onLoadData's type parameter is inferred as Object here and
     * overriding pages must cast it themselves.
     */
    public final void dispatchLoadData(Object data) {
        onLoadData(data);
    }

    /**
     * current selects the hook: true for the page on screen, false for the hidden page of the
     * other orientation.
     */
    public final void dispatchPartOperation(int operation, boolean current) {
        if (current) {
            onPartOperation(operation);
        } else {
            onPartOperationUnCurrShowViewCtrl(operation);
        }
    }

    /**
     * Routes to onDestory, which in the base class dismisses any loading dialog; overriding pages
     * should call super to keep that.
     */
    public final void dispatchDestroy() {
        onDestory();
    }
}
