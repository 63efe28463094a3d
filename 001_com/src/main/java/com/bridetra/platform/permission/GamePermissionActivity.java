/*
 * Starts a permission request as soon as it is created and forwards the system's permission and
 * activity results to PermissionUtil. When PermissionUtil reports completion, it passes the
 * outcome to a static callback and closes itself.
 */
package com.bridetra.platform.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridetra.platform.util.PermissionUtil;

//权限的申请
public class GamePermissionActivity extends Activity {
    private PermissionUtil mPermissionUtil;
    private final int REQUEST_PERMISSION_CODE = 10002;
    /**
     * Static, so it is shared by every instance and must be set through setCallBack before the
     * activity starts; it keeps its value after the activity finishes.
     */
    private static PermissionUtil.OnApplyPermissionListener callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermission();
    }

    private void requestPermission() {
        mPermissionUtil = new PermissionUtil(this);
        mPermissionUtil.setOnApplyPermissionListener(new PermissionUtil.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission(boolean hasAllGranted) {
                if (callBack != null) {
                    callBack.onAfterApplyAllPermission(hasAllGranted);
                }
                // Finishes whether or not a callback was registered, so the activity never stays
                // open once the request completes.
                finish();
            }
        });

        mPermissionUtil.requestPermissionsSimple();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's result to PermissionUtil, which runs the request flow started in
        // requestPermission.
        mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPermissionUtil.onActivityResult(requestCode, resultCode, data);
    }

    public static void setCallBack(PermissionUtil.OnApplyPermissionListener callBack) {
        GamePermissionActivity.callBack = callBack;
    }
}
