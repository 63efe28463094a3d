/*
 * Detects the on-screen keyboard opening or closing by comparing this layout's measured height
 * between measure passes. The check runs only while DisplayUtils reports screen orientation 0. A
 * height change larger than 100dp flips softInputOpen and posts a delayed message to a main-looper
 * handler, which then calls the registered listener with the current state.
 */
package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.platformsdk.view.ScreenSizeObserver;
import com.baidu.platformsdk.utils.DisplayUtils;

public class ScreenSizeObRelativeLayout extends RelativeLayout implements ScreenSizeObserver {
	
	/**
	 * Measured height from the previous pass. 0 means no baseline yet, so the first measurement
	 * only records it.
	 */
	private int lastHeight;
	private Handler handler ;
	private void initHandler(Context context){
		// Built on the main looper so the listener always runs on the UI thread; it reads
		// softInputOpen at delivery time, not at send time.
		handler = new Handler(context.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(inputModeListener!=null){
					inputModeListener.onInputModeOpen(softInputOpen);
				}
			}
		};
	}
	
	public ScreenSizeObRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler(context);
	}

	public ScreenSizeObRelativeLayout(Context context) {
		super(context);
		initHandler(context);
	}
	
	/**
	 * Changes only when the state actually differs, so repeated jumps in the same direction post
	 * no further messages.
	 */
	private boolean softInputOpen = false;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 仅在竖屏时检测软键盘
		if(DisplayUtils.getScreenOrientation(getContext()) == 0){
			int curHeight = getMeasuredHeight();
			if(lastHeight == 0){
				lastHeight = curHeight;
				return;
			}
			if(lastHeight<curHeight){//通知关闭了
				// Example: 100dp at density 3 is 300px; a change from 1200 to 1800 is 600px, which
				// is more than 300, so this counts as closed.
				if(curHeight-lastHeight>DisplayUtils.dpToPx(getContext(), 100f)){
					if(this.softInputOpen == true){
						this.softInputOpen = false;
						// Dropping any pending message before the 50ms send means a quick
						// close-then-open produces one callback with the final state.
						handler.removeMessages(0);
						handler.sendEmptyMessageDelayed(0, 50);
					}
				}
			}else if(lastHeight > curHeight){//通知打开
				if(lastHeight-curHeight > DisplayUtils.dpToPx(getContext(), 100f)){
					if(this.softInputOpen == false){
						this.softInputOpen = true;
						handler.removeMessages(0);
						handler.sendEmptyMessageDelayed(0, 50);
					}
				}
			}
			// The baseline moves after every pass, so many small steps that together exceed 100dp
			// never trigger a change.
			lastHeight = curHeight;
		}
	}
	
	public interface OnPortraitInputSoftModeListener{
		void onInputModeOpen(boolean open);
	}
	
	/**
	 * May be null; the handler then drops the message without calling anything.
	 */
	private OnPortraitInputSoftModeListener inputModeListener;
	
	public void setOnInputSoftModeListener(OnPortraitInputSoftModeListener inputModeListener){
		this.inputModeListener = inputModeListener;
	}
	
}
