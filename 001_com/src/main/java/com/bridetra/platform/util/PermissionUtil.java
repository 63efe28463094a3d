/*
 * Checks for and requests the external-storage read and write runtime permissions for an Activity,
 * using dialogs and the app settings screen until they are granted. The static applyPermission
 * checks the current state. If any permission is missing, it gives its listener to
 * GamePermissionActivity and starts that activity. An instance keeps the Activity and a list of
 * PermissionBean entries, which every check, request and lookup reads. Its owner sets the
 * listener, calls requestPermissionsSimple, and forwards the Activity's onRequestPermissionsResult
 * and onActivityResult calls here. In this class the listener is only ever told true; a refusal in
 * a dialog finishes the Activity instead.
 */
package com.bridetra.platform.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bridetra.platform.permission.GamePermissionActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    private MyLogger mLog = MyLogger.getLogger(TAG);

    private Activity mActivity;
    /**
     * Shared by all instance methods. Entries are appended and never removed, so each
     * setRequestPermissionsSimple call adds another pair.
     */
    private List<PermissionBean> mPermissionBeans = new ArrayList<>();

    /**
     * Used both as the request code for the system permission prompt and as the code of every
     * storage bean. onRequestPermissionsResult ignores any other code.
     */
    public final static int PERMISSION_STORAGE_GROUP_TAG = 30001;

    /**
     * Message for the rationale dialog, looked up through findPermissionExplain.
     */
    public final static String EXPLAIN_STORAGE = "需要您允许我们读写你的存储卡，以方便我们临时保存一些数据";

    /**
     * Returns true only when GamePermissionActivity was started to ask for permissions. On every
     * other path, including a null Activity or API below 23, it calls the listener with true at
     * once and returns false. So the listener must be non-null.
     */
    public static boolean applyPermission(Activity context,
                                          OnApplyPermissionListener callBack) {
        if (context == null || Build.VERSION.SDK_INT < 23) {
            callBack.onAfterApplyAllPermission(true);
            return false;
        }
        PermissionUtil permissionUtil = new PermissionUtil(context);
        boolean[] resul = permissionUtil.check();
        boolean b = false;
        // The loop stops at the first permission not granted, which leaves b true.
        for (int i = 0; i < resul.length && !b; i++) {
            b = !resul[i];
        }
        if (b) {
            Intent intent = new Intent(context, GamePermissionActivity.class);
            GamePermissionActivity.setCallBack(callBack);
            context.startActivity(intent);
            return true;
        } else {
            callBack.onAfterApplyAllPermission(true);
            return false;
        }
    }

    /**
     * Told of success by requestPermissions, onRequestPermissionsResult and onActivityResult, each
     * of which checks it for null first.
     */
    private OnApplyPermissionListener mOnApplyPermissionListener;

    public interface OnApplyPermissionListener {
        public void onAfterApplyAllPermission(boolean isHavePermission);
    }

    /**
     * One runtime permission: name and explain supply the dialog texts, and requestCode groups it
     * with others.
     */
    public static class PermissionBean {

        public PermissionBean(String name, String permission, String explain,
                              int requestCode) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }

        public String name;

        public String permission;

        public String explain;

        public int requestCode;
    }

    public PermissionUtil(Activity context) {
        mActivity = context;
    }

    public void setOnApplyPermissionListener(
            OnApplyPermissionListener onApplyPermissionListener) {
        this.mOnApplyPermissionListener = onApplyPermissionListener;
    }

    private void setRequestPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            mPermissionBeans.add(createBean(permissions[i]));
        }
    }

    /**
     * Appends the write and read storage entries, which share the same name, explanation and
     * request code.
     */
    private void setRequestPermissionsSimple() {
        mPermissionBeans.add(new PermissionBean("存储空间", "android.permission.WRITE_EXTERNAL_STORAGE", EXPLAIN_STORAGE, PERMISSION_STORAGE_GROUP_TAG));
        mPermissionBeans.add(new PermissionBean("存储空间", "android.permission.READ_EXTERNAL_STORAGE", EXPLAIN_STORAGE, PERMISSION_STORAGE_GROUP_TAG));
    }

    private PermissionBean createBean(String permission) {
        if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE") || permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
            return new PermissionBean("存储空间", permission, EXPLAIN_STORAGE, PERMISSION_STORAGE_GROUP_TAG);
        } else {
            return new PermissionBean("存储空间", permission, EXPLAIN_STORAGE, PERMISSION_STORAGE_GROUP_TAG);
        }
    }

    /**
     * Fills the bean list and returns one grant flag per bean, in list order. With a null Activity
     * every flag stays false.
     */
    private boolean[] check() {
        setRequestPermissionsSimple();
        boolean[] result = new boolean[mPermissionBeans.size()];
        for (int i = 0; i < mPermissionBeans.size(); i++) {
            if (mActivity != null) {
                result[i] = (ContextCompat.checkSelfPermission(mActivity,
                        mPermissionBeans.get(i).permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return result;
    }

    /**
     * As soon as any listed permission is missing, asks for all of them in one system prompt and
     * returns; the answer arrives later in onRequestPermissionsResult. If none is missing, the
     * listener is told true at once. Any exception is only logged.
     */
    private void requestPermissions() {
        try {
            String[] permissions = new String[mPermissionBeans.size()];
            String[] tips = new String[mPermissionBeans.size()];
            int[] requestCodes = new int[permissions.length];
            for (int i = 0, l = mPermissionBeans.size(); i < l; i++) {
                PermissionBean bean = mPermissionBeans.get(i);
                permissions[i] = bean.permission;
                tips[i] = bean.explain;
                requestCodes[i] = bean.requestCode;
            }
            for (PermissionBean tempPermissionBean : mPermissionBeans) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(
                        mActivity, tempPermissionBean.permission)) {
                    ActivityCompat.requestPermissions(mActivity, permissions,
                            PERMISSION_STORAGE_GROUP_TAG);
                    return;
                }
            }
            if (mOnApplyPermissionListener != null) {
                mOnApplyPermissionListener.onAfterApplyAllPermission(true);
            }
        } catch (Throwable throwable) {
            mLog.e(throwable.getMessage());
        }
    }

    /**
     * Entry point for an instance. Set the listener first, because a fully granted state notifies
     * it straight away.
     */
    public void requestPermissionsSimple() {
        setRequestPermissionsSimple();
        requestPermissions();
    }

    /**
     * Results are walked in order. The first denial ends the method with a non-cancellable dialog,
     * so at most one dialog shows per callback. A grant ends it only once every listed permission
     * is granted in the live state.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_STORAGE_GROUP_TAG:
                for (int index = 0; index < grantResults.length; index++) {
                    if (PackageManager.PERMISSION_DENIED == grantResults[index]) {
                        if (PackageManager.PERMISSION_DENIED == grantResults[index]) {
                            // When the system says a rationale should be shown, the bean's
                            // explanation is displayed and confirming runs the prompt again.
                            // Otherwise the user is pointed to the app settings screen instead.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    mActivity, permissions[index])) {
                                AlertDialog.Builder hintDialogBuilder = new AlertDialog.Builder(
                                        mActivity)
                                        .setTitle("权限申请")
                                        .setMessage(
                                                findPermissionExplain(permissions[index]))
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        requestPermissions();
                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // Cancelling closes the host Activity without
                                                        // calling the listener.
                                                        mActivity.finish();
                                                    }
                                                });
                                hintDialogBuilder.setCancelable(false);
                                hintDialogBuilder.show();
                                return;
                            } else {

                                AlertDialog.Builder hintDialogBuilder = new AlertDialog.Builder(
                                        mActivity)
                                        .setTitle("权限申请")
                                        .setMessage(
                                                "请在打开的窗口的权限中开启"
                                                        + findPermissionName(permissions[index])
                                                        + "权限，以正常使用本应用")
                                        .setPositiveButton(
                                                "去设置",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // The settings screen returns with code 99, which
                                                        // onActivityResult handles.
                                                        openApplicationSettings(REQUEST_OPEN_APPLICATION_SETTINGS_CODE);
                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        mActivity.finish();
                                                    }
                                                });
                                hintDialogBuilder.setCancelable(false);
                                hintDialogBuilder.show();
                                return;
                            }
                        }
                    } else {
                        // Rechecks the live state rather than grantResults. Once all are granted
                        // the listener is told and the remaining results are skipped.
                        if (isAllRequestedPermissionGranted()) {
                            if (mOnApplyPermissionListener != null) {
                                mOnApplyPermissionListener
                                        .onAfterApplyAllPermission(true);
                            }
                            return;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request code for the app settings screen; only onActivityResult reads it back.
     */
    private static final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 99;

    /**
     * After returning from settings, this either reports success or starts the request cycle
     * again. The user loops until the permissions are granted or a dialog's cancel finishes the
     * Activity. Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_OPEN_APPLICATION_SETTINGS_CODE:
                if (isAllRequestedPermissionGranted()) {
                    if (mOnApplyPermissionListener != null) {
                        mOnApplyPermissionListener
                                .onAfterApplyAllPermission(true);
                    }
                } else {
                    requestPermissions();
                }
                break;
        }
    }

    /**
     * Checks every listed bean against the live state. Returns true below API 23, and also for an
     * empty list, such as before requestPermissionsSimple has run.
     */
    public boolean isAllRequestedPermissionGranted() {
        if (Build.VERSION.SDK_INT < 23) {
            mLog.d("The api level of system is lower than 23, so run app logic directly.");
            return true;
        }
        for (PermissionBean tempPermissionBean : mPermissionBeans) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(
                    mActivity, tempPermissionBean.permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's details page in system settings for a result. If starting the activity
     * throws, it logs the error and returns false.
     */
    private boolean openApplicationSettings(int requestCode) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                    .parse("package:" + mActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable throwable) {
            Log.e(TAG, "", throwable);
        }
        return false;
    }

    /**
     * Returns the explanation of the first bean whose permission matches, or null when none does.
     * findPermissionName works the same way for the name.
     */
    private String findPermissionExplain(String permission) {
        if (mPermissionBeans != null) {
            for (PermissionBean temp : mPermissionBeans) {
                if (temp != null && temp.permission != null && temp.permission.equals(permission)) {
                    return temp.explain;
                }
            }
        }
        return null;
    }

    private String findPermissionName(String permission) {
        if (mPermissionBeans != null) {
            for (PermissionBean temp : mPermissionBeans) {
                if (temp != null && temp.permission != null && temp.permission.equals(permission)) {
                    return temp.name;
                }
            }
        }
        return null;
    }

    /**
     * Check if the calling context has a set of permissions.
     */
    public static boolean hasPermissions(@NonNull Context context, @Size(min = 1) @NonNull String... permissions) {
        // Below API 23 the answer is true before the null check, so a null context only throws
        // from API 23 on. An empty permission list also yields true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(TAG, "hasPermissions: API version < M, returning " + true + " by default");
            return true;
        }
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
