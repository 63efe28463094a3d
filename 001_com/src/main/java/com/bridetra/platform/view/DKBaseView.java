/*
 * Template for activity-hosted SDK windows: subclasses set their type, build mShowView, and
 * receive data, event updates and error codes through the abstract hooks. The constructor calls
 * setViewType before storing the activity and calling init, so a subclass's setViewType runs
 * before its own fields are initialised and while mActivity is still null.
 */
package com.bridetra.platform.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.controllermanager.ViewType;
import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * 窗口模板
 */
public abstract class DKBaseView implements View.OnClickListener {

	protected ViewGroup mShowView;
	protected Activity mActivity;
	protected ViewType mViewType;  //窗口类型
	protected boolean mBdPhoneRegCancelFlag = false;		//标记手机注册后用户选者是否取消
	protected DialogInterface.OnCancelListener mOnCancelListener;

	public DKBaseView(Activity activity) {
		setViewType();
		mActivity = activity;
		init();
	}

	public void init() {
		// Cancelling any dialog that uses this listener sets mBdPhoneRegCancelFlag; nothing here
		// clears it again.
		mOnCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mBdPhoneRegCancelFlag = true;
			}
		};
	}

	public ViewType getViewType() {
		return mViewType;
	}

	/**
	 * 根据类型初始化信息
	 * 
	 * @param params
	 *            参数
	 */
	public abstract void initWithData(Object params);
	
	/**
	 * 接收事件后更新view信息
	 * 
	 * @param type  回调事件类型
	 * @param params  返回参数信息
	 */
	public abstract void updateWithData(EventType type, Object params);
	
	/**
	 * 处理服务器返回的错误码
	 * 
	 * @param errCode
	 *            错误码
	 */
	public abstract void onError(EventType type, int errCode);
	
	/**
	 * 活动中复写该方法以获取id对应的组件
	 * 
	 * @param id
	 */
	protected View findViewById(int id) {
		// The subclass must assign mShowView before any lookup; while it is null this throws
		// NullPointerException.
		return mShowView.findViewById(id);
	}

	/**
	 * 初始化窗口类型
	 */
	protected abstract void setViewType();

	/**
	 * 窗口设置事件监听器
	 */
	protected abstract void setListener();

	/**
	 * resume回调时间
	 */
	public void onResume() {
		
	}

	/**
	 * start回调时间
	 */
	public void onStart() {
		
	}

	/**
	 * Restart回调时间
	 */
	public void onRestart() {
		
	}

	/**
	 * 活动窗口暂停时需要解绑该绑定事件
	 */
	public void onPause() {

	}

	/**
	 * 窗口停止时reset
	 */
	public void onStop() {
		
	}

	/**
	 * 窗口销毁时reset
	 */
	public void onDestroy() {
		
	}

	@Override
	public void onClick(View v) {

	}

	public View getView() {
		return mShowView;
	}

	/**
	 * 获取窗口标识
	 */
	public int getViewId() {
		// The id is whatever hashCode returns, which is not guaranteed to be unique across
		// windows.
		return hashCode();
	}

	public String getString(String keyName) {
		// Resolves the string resource by name against the activity, so an unknown name fails at
		// getString.
		int rId = ResourceUtil.getStringId(mActivity, keyName);
		return mActivity.getString(rId);
	}
	

}
