/*
 * Hosts one floating web view in a full-window activity, picking the view type from an intent
 * extra and forwarding the activity's lifecycle calls to that view. Views added through addView
 * are kept on a stack whose top is the view on screen. The back key either asks the float web view
 * to go back or shows the view below the top and pops the top. Receivers registered in onCreate
 * let other code close the activity or start an image upload. An upload stores a URL and JSON,
 * offers camera or gallery, then downsamples the chosen image in zoomPic, writes it to a file and
 * sends it through NetManager, with the response routed back to the float web view.
 */
package com.bridetra.platform.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.bridetra.platform.controllermanager.BridgeInterface;
import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.controllermanager.ViewType;
import com.bridetra.platform.floatview.DKFloatReservedWebView;
import com.bridetra.platform.floatview.DKFloatWebView;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.UploadResult;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.MyLogger;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.ScreenUtil;
import com.bridetra.platform.util.ToastFactory;
import com.bridetra.platform.util.Utils;
import com.bridetra.platform.view.DKBaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Stack;

import org.json.JSONException;

@SuppressLint("SimpleDateFormat")
public class DKContainerFloatActivity extends FragmentActivity implements
        BridgeInterface, INetListener {

    /**
     * Views pushed by addView, bottom first; the top is the view currently attached to
     * mViewContainer, while mBaseView only changes in initView.
     */
    private Stack<DKBaseView> mViewStack;
    private RelativeLayout mViewContainer;
    private boolean isRegist = false;
    private DKBaseView mBaseView = null;
    private int mViewId;
    private static final String TAG = "DKContainerActivity";
    private static MyLogger mLogger = MyLogger
            .getLogger(DKContainerFloatActivity.class.getName());

    /**
     * Broadcast action CloseReceiver is registered for; receiving it finishes this activity.
     */
    private static String action = "com.bridetra.close";
    /**
     * Static reference to the most recently created instance, set as the last step of onCreate.
     */
    public static Context dkContainerContext;

    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getLogger(TAG).e("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "dk_container"));
        mViewContainer = (RelativeLayout) findViewById(ResourceUtil.getId(this, "dk_viewcontainer"));
        mViewStack = new Stack<DKBaseView>();
        ViewType viewType = null;
        Object data = null;
        // If the id matches neither float view type, no view is created and the container stays
        // empty while the receivers are still registered.
        int sdk_view_id = getIntent().getIntExtra("sdk_view_id", 0);
        getIntent().getIntExtra("auto_login_state", 0);
        if (ViewType.VT_FloatView.getValue() == sdk_view_id) {
            // Both branches pass the operate URL string as the view's init data.
            data = getIntent().getStringExtra("dk_operate_url");
            viewType = ViewType.VT_FloatView;
            initView(viewType, data);
        } else if (ViewType.VT_FloatReservedView.getValue() == sdk_view_id) {
            data = getIntent().getStringExtra("dk_operate_url");
            viewType = ViewType.VT_FloatReservedView;
            initView(viewType, data);
        }
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Both receivers registered here are released together in onDestroy through
        // unRegistUploadReceiver.
        registColseReceiver();
        registUploadReceiver();
        dkContainerContext = this;
    }

    /**
     * Only ET_BackToLastView is acted on: the view second from the top is attached and then the
     * top is popped, so the stack top matches the displayed view again; with fewer than two views
     * nothing changes. Any other event only records viewId.
     */
    public void onUICommand(ViewType viewtype, EventType eventType, Object data,
                            int viewId) {
        if (EventType.ET_BackToLastView == eventType) {
            mLogger.d(mViewStack.toString());
            DKBaseView baseView = findPenultView();
            if (baseView != null) {
                mViewContainer.removeAllViews();
                // Attached without explicit layout params, unlike addView, which passes
                // MATCH_PARENT for width and height.
                mViewContainer.addView(baseView.getView());
                popView();
            }
            mLogger.d(mViewStack.toString());
            return;
        }
        mViewId = viewId;
    }

    /**
     * Builds a view for the two float types; for any other type mBaseView keeps its previous
     * value, and that view, if there is one, is initialised with data and pushed again.
     */
    public void initView(ViewType viewType, Object data) {
        // 根据viewtype创建对应的view并添加到容器中
        switch (viewType) {
            case VT_FloatView:
                mBaseView = new DKFloatWebView(this);
                break;
            case VT_FloatReservedView:
                mBaseView = new DKFloatReservedWebView(this);
                break;
            default:
                break;
        }
        if (null != mBaseView) {
            addView(data, mBaseView);
        }
    }

    /**
     * Initialises the view before attaching it, clears the container so only one view is visible,
     * then pushes it so the stack top is the shown view.
     */
    public void addView(Object data, DKBaseView baseView) {
        baseView.initWithData(data);
        mViewContainer.removeAllViews();
        mViewContainer.addView(baseView.getView(), WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        pushView(baseView);
    }

    public void onError(EventType eventType, int errorCode, int msg) {
    }

    /**
     * Ids of zero or less are ignored; otherwise the id is compared with the hash code of each
     * stacked view and the first match receives updateWithData.
     */
    public void updateView(EventType eventType, Object data, int viewId) {
        // 按viewId在栈中查找view并更新
        if (viewId <= 0) {
            return;
        }
        DKBaseView targetView = findUnrayoViewById(viewId);
        if (targetView != null) {
            targetView.updateWithData(eventType, data);
        } else {
            mLogger.d("update view failed because couldn't find view by viewid");
        }
    }

    // -------------------------------------------------生命周期函数转发
    protected void onDestroy() {
        // Receivers are released first, then only mBaseView gets onDestroy; other stacked views
        // are dropped from the stack without a lifecycle call.
        super.onDestroy();
        unRegistUploadReceiver();
        if (null != mBaseView) {
            mBaseView.onDestroy();
        }
        mLogger.d("onDestroy");
        clearViewStack();
    }

    protected void onPause() {
        super.onPause();
        // The keyboard is hidden before the view is paused so the soft input does not stay open
        // over the next window.
        hideKeyBoard();
        if (null != mBaseView) {
            mBaseView.onPause();
        }
        mLogger.d("onPause");
    }

    protected void onRestart() {
        super.onRestart();
        if (null != mBaseView) {
            mBaseView.onRestart();
        }
        mLogger.d("onRestart");
    }

    /**
     * Like the other lifecycle forwards, only mBaseView is notified, not the other views on the
     * stack.
     */
    protected void onResume() {
        super.onResume();
        if (null != mBaseView) {
            mBaseView.onResume();
        }
        mLogger.d("onResume");
    }

    protected void onStart() {
        super.onStart();
        if (null != mBaseView) {
            mBaseView.onStart();
        }
        mLogger.d("onStart");
    }

    protected void onStop() {
        super.onStop();
        if (null != mBaseView) {
            mBaseView.onStop();
        }
        hideKeyBoard();
        mLogger.d("onStop");
    }

    /**
     * Back on a DKFloatWebView is always consumed and delegated to its back(). Otherwise, with
     * more than one stacked view, the top view's type and id go to onUICommand as a back event,
     * which pops it. With one view or none the key falls through to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBaseView instanceof DKFloatWebView) {
                DKFloatWebView webView = (DKFloatWebView) mBaseView;
                webView.back();
                return true;
            } else {
                if (this.mViewStack.size() > 1) {
                    DKBaseView view = findLastView();
                    onUICommand(view.getViewType(), EventType.ET_BackToLastView,
                            null, view.getViewId());
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Linear scan from the bottom of the stack, since a Stack iterates in index order; for stack
     * [A, B] with viewId equal to B's hash code, B is returned after two comparisons, and null
     * when nothing matches.
     */
    private DKBaseView findUnrayoViewById(int viewId) {
        // 遍历堆栈
        DKBaseView targetView = null;
        DKBaseView baseView = null;
        Iterator<DKBaseView> iterator = mViewStack.iterator();

        while (iterator.hasNext()) {
            baseView = iterator.next();
            if (baseView.hashCode() == viewId) {
                targetView = baseView;
                break;
            }
        }
        return targetView;
    }

    private void popView() {
        mViewStack.pop();//删除栈顶元素
    }

    private void pushView(DKBaseView bv) {
        mViewStack.push(bv);	//把元素压入栈顶
    }

    /**
     * Pops every entry without calling any view lifecycle method.
     */
    public void clearViewStack() {
        while (!mViewStack.isEmpty()) {
            mViewStack.pop();
        }
    }

    public int getViewCount() {
        return mViewStack.size();
    }

    /**
     * Reads index count - 2, so with three views it returns the one at index 1; null when fewer
     * than two views are stacked.
     */
    private DKBaseView findPenultView() {
        int count = mViewStack.size();
        DKBaseView baseView = null;
        if (count > 1) {
            baseView = mViewStack.get(count - 2);
        }
        return baseView;
    }

    /**
     * Reads the top by index, so an empty stack yields null instead of the EmptyStackException
     * that peek or pop would throw.
     */
    private DKBaseView findLastView() {
        int count = mViewStack.size();
        DKBaseView baseView = null;
        if (count > 0) {
            baseView = mViewStack.get(count - 1);
        }
        return baseView;
    }

    /**
     * Acts only when some view holds focus, using that view's window token to close the soft
     * keyboard.
     */
    public void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View focusView = this.getCurrentFocus();
            if (focusView != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        focusView.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * 接收上传的广播
     */
	private static String uploadAction = "com.bridetra.uploadimg";

    /**
     * The dialog strings are resolved when the receiver is constructed in onCreate, after
     * setContentView, so resources are available. The order of the item array fixes the indices
     * checked in onClick.
     */
    public class UploadBroadcastReceiver extends BroadcastReceiver {

        String select_image = getResources()
                .getString(
                        ResourceUtil
                                .getStringId(
                                        DKContainerFloatActivity.this,
                                        "dk_upload_select_image"));
        String from_camera = getResources()
                .getString(
                        ResourceUtil
                                .getStringId(
                                        DKContainerFloatActivity.this,
                                        "dk_upload_from_camera"));
        String from_photo = getResources()
                .getString(
                        ResourceUtil
                                .getStringId(
                                        DKContainerFloatActivity.this,
                                        "dk_upload_from_photo"));
        String dk_cancel = getResources().getString(
                ResourceUtil.getStringId(DKContainerFloatActivity.this,
                        "dk_cancel"));

        /**
         * The upload URL and JSON are stored in activity fields for uploadImg later; a null intent
         * leaves the previous values in place.
         */
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                url = intent.getStringExtra("upload_url");
                json = intent.getStringExtra("json");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    DKContainerFloatActivity.this)
                    .setTitle(select_image)
                    .setItems(
                            new String[]{from_camera, from_photo},
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        // Index 0 is the first item, camera; index 1 is the
                                        // gallery.
                                        case 0:
                                            getPicFromCamera();
                                            break;
                                        case 1:
                                            getPicFromPhoto();
                                            break;
                                    }
                                }
                            }).setNegativeButton(dk_cancel, null);
            builder.show();

        }

    }

    private UploadBroadcastReceiver uploadReceived;

    /**
     * From API 33 the receiver is registered as not exported, so broadcasts from other apps are
     * not delivered; older versions use the two-argument form.
     */
    private void registUploadReceiver() {
        uploadReceived = new UploadBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(uploadAction);
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(uploadReceived, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(uploadReceived, intentFilter);
    }

    /**
     * Releases both receivers, each only if it was created.
     */
    private void unRegistUploadReceiver() {
        if (uploadReceived != null) {
            unregisterReceiver(uploadReceived);
        }
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    private CloseReceiver closeReceiver;

    private void registColseReceiver() {
        closeReceiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(closeReceiver, intentFilter);
    }

    /**
     * Finishing goes through the overridden finish, so a close broadcast also sends the H5 close
     * broadcast.
     */
    public class CloseReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            DKContainerFloatActivity.this.finish();

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * mkdir creates only the last path level, so the parent of Utils.UPLOAD_DIR must already exist
     * for the directory to be made.
     */
    private static final File PHOTO_DIR = new File(Utils.UPLOAD_DIR);// 照片目录
    /**
     * First the camera output target, then replaced in zoomPic by the downsampled file that is
     * actually uploaded.
     */
    private File mCurrentPhotoFile;
    private Bitmap mBitmap;// 缩放完成的bitmap
    private String url;
    private String json;

    /**
     * Does nothing unless external storage is mounted. Request code 0 pairs with case 0 in
     * onActivityResult, which reads the file the camera writes to mCurrentPhotoFile.
     */
    private void getPicFromCamera() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            PHOTO_DIR.mkdir();
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Log.i("gp", Uri.fromFile(mCurrentPhotoFile).toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Request code 1 pairs with case 1 in onActivityResult; an exception while starting the picker
     * is caught and nothing is shown.
     */
    private void getPicFromPhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
        }
    }

    /**
     * Gives the literal tmp prefix, then date and 24-hour time to the second, plus .jpg; two
     * captures within the same second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'tmp'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early, so no image is processed or uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                if (mCurrentPhotoFile != null) {
                    zoomPic(Uri.fromFile(mCurrentPhotoFile));
                }
                break;
            case 1:
                // For the gallery the image location comes from the returned intent; the camera
                // case uses the file it asked the camera to write.
                Uri uri = data.getData();
                if (uri != null) {
                    zoomPic(uri);
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Called on every finish path, including CloseReceiver, so the H5 close broadcast is sent
        // whenever the activity finishes.
        super.finish();
        sendBroadcast(new Intent("com.bridetra.ACTION_H5_CLOSE"));
    }

    /**
     * Needs both values from the last upload broadcast. The map from jsonToMap is discarded, so a
     * parse error is only printed and the raw JSON string is still sent, with request type 105,
     * form field Filedata and this activity as listener.
     */
    private void uploadImg() {
        if (url != null && json != null) {
            try {
                Utils.jsonToMap(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetManager.getHttpConnect().uploadRequest(url, 105, json,
                    "Filedata", mCurrentPhotoFile, this);
        }
    }

    /**
     * The result is treated as an UploadResult and its error string, when present, is passed to
     * the float web view's uploadCallback; with a null error string nothing is forwarded.
     */
    public void onNetResponse(int type, BaseResult baseResult, int retryCount) {
        UploadResult uploadResult = (UploadResult) baseResult;
        if (uploadResult.getErrorString() != null) {
            DKFloatWebView webView = (DKFloatWebView) mBaseView;
            webView.uploadCallback(uploadResult.getErrorString());
        }

    }

    @Override
    public void onDownLoadStatus(DownLoadStatus status, int type) {
    }

    @Override
    public void onDownLoadProgressCurSize(long progress, long total, int type) {
    }

    @Override
    public void onNetResponseErr(int type, int statusCode, int errorCode,
                                 String errorStr) {
        // Every network error for any request type shows the same upload-failed toast.
        ToastFactory.showToast(DKContainerFloatActivity.this, "图片上传失败！");
    }

    /**
     * 按屏幕尺寸缩放图片，保存到临时文件后上传
     *
     * @param uri
     */
    private void zoomPic(Uri uri) {
        // Decodes the image twice: once for its size only, then with a sample size chosen from the
        // window dimensions.
        try {
            // 处理图片大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            // In bounds-only mode decodeStream returns no bitmap and only fills outWidth and
            // outHeight.
            options.inJustDecodeBounds = true;
            InputStream is = getContentResolver().openInputStream(uri);
            mBitmap = BitmapFactory.decodeStream(is, null, options);
            int rawWidth = options.outWidth;
            int rawHeight = options.outHeight;
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            int windowWidth = display.getWidth();
            int windowHeight = display.getHeight();
            options.inSampleSize = 1;
            // Pixel count in thousands; for example a 1000x600 image gives 600, above the 500
            // threshold, so sample size 4 is used even when it fits the window.
            int size = rawWidth * rawHeight / 1000;
            // Example: 4000x3000 on a 1080-wide window is landscape and wider than the window, so
            // 4000 / 1080 = 3, times 4 gives 12, which the decoder rounds down to a power of two,
            // 8, yielding about 500x375. Square images match neither branch and keep sample size
            // 1.
            if (rawWidth > rawHeight) {
                if (rawWidth > windowWidth) {
                    options.inSampleSize = (rawWidth / windowWidth) * 4;
                } else {
                    if (size > 500) {
                        options.inSampleSize = 4;
                    }
                }
            } else if (rawWidth < rawHeight) {
                if (rawHeight > windowHeight) {
                    options.inSampleSize = (rawHeight / windowHeight) * 4;
                } else {
                    if (size > 500) {
                        options.inSampleSize = 4;
                    }
                }
            }
            options.inJustDecodeBounds = false;
            is = getContentResolver().openInputStream(uri);
            mBitmap = BitmapFactory.decodeStream(is, null, options);
            System.gc();
            if (mBitmap == null) {
                return;
            }
            // 处理完成
            PHOTO_DIR.mkdir();// 创建照片的存储目录
            // The fixed name means each upload overwrites the previous temporary file.
            mCurrentPhotoFile = new File(PHOTO_DIR, "tmp.jpg");
            if (mCurrentPhotoFile.exists()) {
                mCurrentPhotoFile.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(mCurrentPhotoFile);
                // PNG is lossless, so the quality argument has no effect on the output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {

            }

            // Runs even when writing the file failed, since that exception is caught just above;
            // any earlier failure reading the image ends the method with no upload or message.
            uploadImg();

        } catch (Exception Exception) {

        }
    }

    // 根据屏幕方向调整窗口宽度
    private void setOrientation(Configuration newConfig) {
        // Zero means the screen size has not been measured yet; once set, the cached values in
        // Constants are reused.
        if (Constants.screen_height == 0) {
            Constants.screen_height = ScreenUtil.screen_height(this);
        }
        if (Constants.screen_width == 0) {
            Constants.screen_width = ScreenUtil.screen_width(this);
        }
        Log.i("setOrientation", "width = " + Constants.screen_width
                + "-----height = " + Constants.screen_height);

        // Portrait keeps the window full width; otherwise the width becomes the screen height, so
        // a 1920x1080 landscape screen gives a 1080-wide window.
        if (Constants.screen_width < Constants.screen_height) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (params == null) {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            getWindow().setAttributes(params);

        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            int screenHeight = Constants.screen_height;
            if (params == null) {
                params = new WindowManager.LayoutParams(screenHeight,
                        WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                params.width = screenHeight;
            }

            getWindow().setAttributes(params);
        }
    }

}
