package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.baidu.platformsdk.utils.ActivityUtils2;

public final class AssistActivity extends Activity {

    private static AssistInvoker pendingInvoker;

    private AssistInvoker invoker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils2.requestOrientation(this);
        super.onCreate(savedInstanceState);

        if (pendingInvoker == null) {
            // 未设置invoker直接销毁
            finish();
        } else {
            this.invoker = pendingInvoker;
            // Clearing the static slot ties each stored invoker to exactly one launch.
            pendingInvoker = null;

            // 启动后续Activity
            invoker.startActivityForResult(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (invoker.onActivityResult(this, requestCode, resultCode, data)) {
            finish();
        }
    }

    public static void setInvoker(AssistInvoker invoker) {
        AssistActivity.pendingInvoker = invoker;
    }

    // 屏蔽触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
