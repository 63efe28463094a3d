package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 辅助Activity，用于代理调用其它Activity并处理其返回结果
 * 
 */
public final class AssistActivity extends Activity {
    private AssistInvoker invoker;

    private static AssistInvoker sInvoker;

    // 消费所有触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sInvoker == null) {
            finish();
            return;
        }

        invoker = sInvoker;
        // The static slot is cleared once a result comes, so each invoker serves one launch only
        // and an activity recreated while the request is pending still takes it. A later launch
        // with no new invoker set finishes at once (the check above).
        if (savedInstanceState != null) {
            return;
        }
        this.invoker.startActivityForResult(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sInvoker = null;
        // The activity finishes only when the invoker reports the result as handled. Otherwise it
        // stays open for further results.
        if (invoker.onActivityResult(this, requestCode, resultCode, data)) {
            finish();
        }
    }

    public static void setInvoker(AssistInvoker invoker) {
        AssistActivity.sInvoker = invoker;
    }
}
