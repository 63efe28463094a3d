/*
 * Hosts the SDK's page views inside one full-screen activity. onCreate reads the requested view
 * type from the intent, builds a DKFloatWebView when it matches VT_FloatView, and puts each shown
 * view both in the container layout and on mViewStack. UI events other than going back are
 * forwarded to the controller manager, which this activity registers itself with as container. A
 * back event shows the second-from-top stacked view and pops the top. Two receivers let outside
 * code finish the activity or start a photo upload, where the image is downscaled, saved to a file
 * and posted through NetManager with the reply arriving in onNetResponse or onNetResponseErr.
 */
package com.bridetra.platform.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.controllermanager.BridgeInterface;
import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.controllermanager.ViewType;
import com.bridetra.platform.floatview.DKFloatWebView;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.UploadResult;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.MyLogger;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.ToastFactory;
import com.bridetra.platform.util.Utils;
import com.bridetra.platform.view.DKBaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Stack;

import org.json.JSONException;

/** 
 * 
 * 承载SDK界面视图的容器Activity。
 * 界面事件经由onUICommand交给控制器中心统一处理。
 */
@SuppressLint("SimpleDateFormat")
public class DKContainerActivity extends FragmentActivity implements
		BridgeInterface, INetListener {
	/**
	 * The view that receives lifecycle calls and back presses; it is set only in initView and is
	 * not changed when the stack is popped.
	 */
	private DKBaseView mBaseView = null;
	/**
	 * Views in display order, with the one on screen on top; the back handling relies on the entry
	 * below the top being the previous view.
	 */
	private Stack<DKBaseView> mViewStack;
	private RelativeLayout mViewContainer;
	private boolean isRegist = false;
	private static final String TAG = "DKContainerActivity";
	private static MyLogger mLogger = MyLogger
			.getLogger(DKContainerActivity.class.getName());
	/**
	 * Broadcast action that makes CloseReceiver finish this activity.
	 */
	private static String action = "com.bridetra.close";
	/**
	 * Static reference to the most recently created instance, assigned at the end of onCreate.
	 */
	public static Context dkContainerContext;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLogger.getLogger("DKContainerActivity").e("onCreate");
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "dk_container"));

		mViewContainer = (RelativeLayout) findViewById(ResourceUtil.getId(this,"dk_viewcontainer"));
		
		mViewStack = new Stack<DKBaseView>();
		
		// Registers this activity with the controller manager so it can route view work here;
		// finish clears this registration again.
		DKPlatformInternal.getInstance().getControllerManager().setActivityContainer(this);

		// With the default 0, no view is built unless the value equals the VT_FloatView value.
		int ivew_type = getIntent().getIntExtra("sdk_view_id", 0);// 默认不执行任何操作
		
		getIntent().getIntExtra("auto_login_state", 0);
		
		
		if (ViewType.VT_FloatView.getValue() == ivew_type) {
			String url = getIntent().getStringExtra("dk_operate_url");
			initView(ViewType.VT_FloatView, url);
		}
		
		// Landscape is requested only when the platform reports a horizontal screen and the
		// landscape flag equals 1; any other combination gives portrait.
		if(DKPlatformInternal.getInstance().isHorizontalScreen() && Constants.screen_landscape_flag == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Both receivers are registered here and unregistered together in onDestroy.
		registColseReceiver();
		registUploadReceiver();
		
		dkContainerContext = DKContainerActivity.this;
	}

	@Override
	public void onUICommand(ViewType viewType, EventType eventType, Object data, int viewid) {
		// Going back is handled locally: the view below the top is put on screen and the top is
		// popped, so with two or fewer entries the stack ends with one; with one or no entry
		// nothing changes.
		if( EventType.ET_BackToLastView == eventType ){
	    	mLogger.d(mViewStack.toString());
	    	DKBaseView tmpview = findPenultView();
	    	if(null != tmpview){
				mViewContainer.removeAllViews();
				mViewContainer.addView(tmpview.getView());
				popView();
	    	}
	    	mLogger.d(mViewStack.toString());
		}else{
			// Every other event records the view id and is passed on to the controller manager.
			mViewId = viewid;
			DKPlatformInternal.getInstance().getControllerManager().onUICommand(viewType, eventType, data, viewid);
		}
	}

	@Override
	public void initView(ViewType viewType, Object data) {
		// Only VT_FloatView builds a view; for any other type mBaseView keeps its earlier value,
		// which is then added again.
		switch (viewType) {
		case VT_FloatView:
			mBaseView = new DKFloatWebView(this);
			break;
			default:break;
		}
		if(null != mBaseView){
			addView(data, mBaseView);
		}
	}

	/**
	 * Initializes the view with data, makes it the only child of the container and pushes it, so
	 * the stack and the screen agree.
	 */
	public void addView(Object data,DKBaseView view) {
		view.initWithData(data);
		mViewContainer.removeAllViews();// 移除所有的，再加入要显示的
		mViewContainer.addView(view.getView());
		pushView(view);
	}

	@Override
	public void updateView(EventType eventType,Object data,int viewid) {
		// Ids of zero or below are ignored.
		if(viewid <= 0){
			return;
		}
		


		// Matches the id against each stacked view's hashCode, so ids passed here are expected to
		// be those hash codes.
		DKBaseView baseView = findUnrayoViewById(viewid);
		if (null != baseView) {
			baseView.updateWithData(eventType, data);
		} else {
			mLogger.d("update view failed because couldn't find view by viewid");
		}
	}
	private int mViewId;

	public void onError(EventType eventType, int errorCode, int xmlCode) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregisters both the upload and the close receiver.
		unRegistUploadReceiver();
		
		if(null != mBaseView){
			mBaseView.onDestroy();
		}
		
		mLogger.d("onDestroy");

		// Only the stack entries are dropped; views other than mBaseView receive no onDestroy
		// here.
		clearViewStack();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//hide keyboard
		hideKeyBoard();
		if(null != mBaseView){
			mBaseView.onPause();
		}
		
		mLogger.d("onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(null != mBaseView){
			mBaseView.onRestart();
		}
		
		mLogger.d("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(null != mBaseView){
			mBaseView.onResume();
		}
		
		mLogger.d("onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(null != mBaseView){
			mBaseView.onStart();
		}
		
		
		mLogger.d("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		if(null != mBaseView){
			mBaseView.onStop();
		}
        
		hideKeyBoard();
		mLogger.d("onStop");
	}

	/**
	 * A float web view takes every back press itself; otherwise, with more than one stacked view,
	 * back becomes ET_BackToLastView for the top view, and only with one or no stacked view does
	 * the system default run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if(mBaseView instanceof DKFloatWebView){
				((DKFloatWebView)mBaseView).back();
				return true;
			}
			
			if (mViewStack.size() > 1) {
				DKBaseView lastView = findLastView();
				onUICommand(lastView.getViewType(), EventType.ET_BackToLastView, null, lastView.getViewId());	
				
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the first stacked view, scanning from the bottom, whose hashCode equals viewid, or
	 * null when none matches.
	 */
	private DKBaseView findUnrayoViewById(int viewid) {
		DKBaseView baseView = null;
		Iterator<DKBaseView> iterator = mViewStack.iterator();
		while (iterator.hasNext()) {
			baseView = iterator.next();
			if (baseView.hashCode() == viewid) {
				break;
			}
			baseView = null;
		}
		return baseView;
	}

	private void popView() {
		mViewStack.pop();
	}

	private void pushView(DKBaseView view) {
		mViewStack.push(view);
	}

	public void clearViewStack() {
		while (!mViewStack.isEmpty()) {
			mViewStack.pop();
		}
	}

	public int getViewCount() {
		return mViewStack.size();
	}

	/**
	 * Returns the entry just below the top, for example index 1 of a three-entry stack, or null
	 * when fewer than two views are stacked.
	 */
	private DKBaseView findPenultView() {
		DKBaseView baseView = null;
		int size = mViewStack.size();
		if (size > 1) {
			baseView = mViewStack.get(size - 2);
		}
		
		
		return baseView;
	}

	/**
	 * Returns the top entry without removing it, or null for an empty stack.
	 */
	private DKBaseView findLastView(){
		DKBaseView baseView = null;
		int size = mViewStack.size();
		if (size > 0) {
			baseView = mViewStack.get(size - 1);
		}
		
		return baseView;
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideKeyBoard() {
		// Nothing happens when no view holds focus, since the window token comes from the focused
		// view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View v = this.getCurrentFocus(); // hide keyboard
			if (null != v) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		}
	}
	
	/******************************************** 上传图片 **************************************************************************/
	private static String uploadAction = "com.bridetra.uploadimg";
	/**
	 * Shows a chooser between camera and gallery whenever the upload action is received.
	 */
	public class UploadBroadcastReceiver extends BroadcastReceiver{
		
		   /**
		    * These labels are looked up from the activity's resources when the receiver is
		    * constructed in onCreate.
		    */
		   String select_image = getResources().getString(ResourceUtil.getStringId(DKContainerActivity.this, "dk_upload_select_image"));
		   String from_camera = getResources().getString(ResourceUtil.getStringId(DKContainerActivity.this, "dk_upload_from_camera"));
		   String from_photo = getResources().getString(ResourceUtil.getStringId(DKContainerActivity.this, "dk_upload_from_photo"));
		   String dk_cancel = getResources().getString(ResourceUtil.getStringId(DKContainerActivity.this, "dk_cancel"));
		   
		   @Override
		   public void onReceive(Context context, Intent intent) {

			     // The upload target and its JSON parameters are kept in activity fields so
			     // uploadImg can read them after the picture comes back.
			     if( intent !=null ){

					 url = intent.getStringExtra("upload_url");
					 json = intent.getStringExtra("json");							
			     }			   
				    new AlertDialog.Builder(DKContainerActivity.this)
	                .setTitle(select_image)
	                .setItems(new String[] {from_camera, from_photo}, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        // Item 0 is the camera and item 1 the gallery, matching the order of
	                        // the item labels; cancel only closes the dialog.
	                        switch (which) {
	                        // 拍照	                            
	                        case 0:
	                            getPicFromCamera();
	                            break;

	                        // 相册选择图片	                            
	                        case 1:
	                            getPicFromPhoto();
	                            break;
	                        }
	                    }
	                })
	                .setNegativeButton(dk_cancel, null)
	                .show();
		   }
	}
	
	private UploadBroadcastReceiver uploadReceived;
	
	private void registUploadReceiver(){
		uploadReceived = new UploadBroadcastReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction(uploadAction);
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(uploadReceived, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(uploadReceived, filter);
	}
	private void unRegistUploadReceiver(){
		if(uploadReceived != null){
			unregisterReceiver(uploadReceived);
		}
		if(closeReceiver != null){
			unregisterReceiver(closeReceiver);
		}
	}
	
	private void registColseReceiver(){
		closeReceiver = new CloseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(closeReceiver, filter);
	}
	
	public class CloseReceiver extends BroadcastReceiver{
		   public void onReceive(Context context, Intent intent) {
			    DKContainerActivity.this.finish();
		   }
	}
	private CloseReceiver closeReceiver;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
  
    /* 用来标识请求照相功能的activity */
    private static final int CAMERA_WITH_DATA = 0;
    /* 用来标识请求gallery的activity */
    private static final int PHOTO_PICKED_WITH_DATA = 1;
    /* 照相保存的地址 */
	private static final File PHOTO_DIR = new File(Utils.UPLOAD_DIR);
	/**
	 * Holds the camera output file first, then the rescaled file that is uploaded.
	 */
	private File mCurrentPhotoFile;
	private Bitmap mBitmap;
	private String url,json;
    /**

    从相机获取图片

     */
    private void getPicFromCamera(){
        // 判断是否挂载了SD卡
        String storageState = Environment.getExternalStorageState();
        // Without mounted external storage the camera is not started and nothing is shown to the
        // user.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            PHOTO_DIR.mkdir();// 创建照片的存储目录            
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            final Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            Log.i("gp",Uri.fromFile(mCurrentPhotoFile).toString());
            // With EXTRA_OUTPUT the camera writes the picture to mCurrentPhotoFile, which is why
            // the result handler reads that file instead of the returned intent.
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        }
    }
    /**相册获取图片*/
    private void getPicFromPhoto(){
        // Any exception while starting the picker is swallowed, so the tap then has no effect.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);     
        } catch (Exception e) {
        }

    }
    
    /**
     * Builds a name of "tmp_" followed by the date and time digits of the current moment plus
     * ".jpg", so photos taken in different seconds do not collide.
     */
    private String getPhotoFileName() {
        final Date date = new Date(System.currentTimeMillis());
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'tmp'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
                // 结果码不是RESULT_OK时直接返回
        if (resultCode != -1) {
            return;
            
        }
        // Both request codes end in zoomPic: the camera with its output file, the gallery with the
        // URI it returns.
        switch (requestCode) {
            case CAMERA_WITH_DATA: {
                // 照相机程序返回的，缩放后上传图片
            	if (null != mCurrentPhotoFile) {
            	
            		zoomPic(Uri.fromFile(mCurrentPhotoFile));
            	}
                break;
            }
 		case PHOTO_PICKED_WITH_DATA: {
				Uri uri = data.getData();     				
				if (uri != null) {
					zoomPic(uri);
				}
 				break;
 				}				
        }
    }

	@Override
	public void finish() {
		// The controller manager's container is cleared before the activity finishes, then the
		// close action is broadcast to other listeners.
		DKPlatformInternal.getInstance().getControllerManager().setActivityContainer(null);

		super.finish(); 

		Intent closeIntent = new Intent("com.bridetra.ACTION_H5_CLOSE");
		sendBroadcast(closeIntent);
		
	}
    /**
    * 上传图片
    */
	private void uploadImg(){
	   // Nothing is sent unless the upload receiver supplied both a URL and JSON; a JSON parse
	   // failure is only logged and the upload still goes ahead.
	   if( url!=null && json!=null ){
		   try {
			Utils.jsonToMap(json);
		  } catch ( JSONException e) {
			e.printStackTrace();
		}
		    // Posts the current photo file under the form field "Filedata" with request id 105;
		    // the outcome arrives in onNetResponse or onNetResponseErr on this activity.
		    NetManager.getHttpConnect().uploadRequest(url, 105, json, "Filedata", mCurrentPhotoFile, this);
		  
	   }	 
	}

	@Override
	public void onNetResponse(int reqid, BaseResult result, int respcode) {


		UploadResult ret = (UploadResult) result; 

		// Only a non-null error string from the upload result is handed to the float web view's
		// upload callback.
		if(ret.getErrorString()!=null){

			((DKFloatWebView)mBaseView).uploadCallback(ret.getErrorString());

		}
		
	}

	/**
	 * Any failed upload is reported to the user with a toast, whatever the error code.
	 */
	@Override
	public void onNetResponseErr(int reqid, int msgcode, int respcode,
			String errMsg) {

		ToastFactory.showToast(this, "图片上传失败！");
	}
	
	/**
     * 按屏幕尺寸缩放图片，保存后上传
     * @param uri
     */
    private void zoomPic(Uri uri){
    	
		try {
			BitmapFactory.Options opts=new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set this decode only fills outWidth and outHeight in opts,
			// leaving no bitmap in memory.
			mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
			
			int w = opts.outWidth;
			int h = opts.outHeight;
			
			//缩放图片
			
			Display display = getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			
			// Limit expressed in thousands of pixels, so 500 means 500,000 pixels.
			int maxSize = 500;//像素数上限（以千计）
			
			opts.inSampleSize = 1; //1/1--不缩放			
			// The longer side is checked against the matching screen side. For example, a
			// 2000x1000 image on a 720-wide screen gives (2000/720)*4 = 2*4 = 8; a 600x1000 image
			// within a 1280-high screen has 600,000 pixels, which is over the limit, so the sample
			// size becomes 4.
			if (w > h) {
				if (w > screenWidth) {
					opts.inSampleSize = (w / screenWidth) * 4;
				}else {
					if (w * h / 1000 > maxSize) {
						opts.inSampleSize = 4;
					}
				}
			}else{
				if (h > screenHeight) {
					opts.inSampleSize = (h / screenHeight) * 4;
				}else {
					if (w * h / 1000 > maxSize) {
						opts.inSampleSize = 4;
					}
				}
			}
			opts.inJustDecodeBounds = false;
			// The second decode uses a fresh stream and the chosen inSampleSize to load the
			// reduced bitmap.
			mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
			System.gc();
		
			if (mBitmap != null) {
				PHOTO_DIR.mkdir();// 创建照片的存储目录            
				
				// The rescaled image always goes to the same fixed file name, replacing whatever
				// the previous upload left there.
				mCurrentPhotoFile = new File(PHOTO_DIR, "tmp" + ".jpg");
				if (mCurrentPhotoFile.exists()) {
					mCurrentPhotoFile.delete();
				}
				try {
					FileOutputStream out = new FileOutputStream(mCurrentPhotoFile);
					mBitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
					out.flush();
		            out.close();
				} catch (Exception e) {
				}
				// The upload starts only after a bitmap was decoded; a failed write is ignored and
				// the upload is still attempted.
				uploadImg();
			}
		} catch (Exception e) {
		}

    }

	@Override
	public void onDownLoadStatus(DownLoadStatus status, int reqid) {
	}

	@Override
	public void onDownLoadProgressCurSize(long cursize, long totalsize, int reqid) {
	
	}
}
