/*
 * Adapts PayCenterDialog for card-channel dialogs. The final createContentView first applies the
 * subclass's outside-touch choice, then asks the subclass for its content. The width is not fixed,
 * so refreshLayout can resize the window after a rotation.
 */
package com.baidu.platformsdk.pay.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 银行卡渠道的弹框：PayCenterDialog 换了名字的内容工厂，外加点外部是否关闭、旋转后重新排版
 */
public abstract class BasePayDialog extends PayCenterDialog {

    public BasePayDialog(Context context) {
        super(context);
    }

    @Override
    protected final View createContentView(LayoutInflater layoutInflater) {
        setCanceledOnTouchOutside(isCancelableOutside());
        return onCreateContentView(layoutInflater);
    }

    protected abstract View onCreateContentView(LayoutInflater inflater);

    /**
     * Asked each time the content view is built, before onCreateContentView runs.
     */
    protected abstract boolean isCancelableOutside();

    @Override
    protected boolean isFixedWidth() {
        return false;
    }

    /**
     * 旋转后按新的方向重设宽度
     */
    public void refreshLayout() {
        applyWindowSize();
    }
}
