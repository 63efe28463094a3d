/*
 * Detects shakes from the accelerometer and notifies an SHakeCallBack. The constructor registers
 * the listener at game rate. onSensorChanged takes at most one sample every 50 ms and turns the
 * change since the last sample into a speed. After seven samples at or above the threshold, it
 * calls the callback and starts counting again. Stop must be called to unregister.
 */
package com.bridetra.platform.floatview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeHelper implements SensorEventListener {

	private Context mContext;
	private SHakeCallBack sHakeCallBack;
	private SensorManager mSensorManager;
	private Sensor mSensor;

	// 速度阈值，当摇晃速度达到这值后产生作用
	private int mSpeed = 3000;
	// 两次检测的时间间隔
	private int mInterval = 50;

	private float LastX;
	private float LastY;
	private float LastZ;
	private long LastTime;
	private int count;

	public ShakeHelper(Context context, SHakeCallBack callBack) {
		this.mContext = context;
		this.sHakeCallBack = callBack;
		Start();
	}

	public void Start() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			mSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor,SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void Stop() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long NowTime = System.currentTimeMillis();
		long timeInterval = NowTime - LastTime;
		if (timeInterval < mInterval)
			return;
		LastTime = NowTime;

		// 获取x,y,z坐标并计算获取的三个方向值与上一个方向值的变化值
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float xx = x - LastX;
		float yy = y - LastY;
		float zz = z - LastZ;

		LastX = x;
		LastY = y;
		LastZ = z;

		// Divides by the fixed interval, not the measured gap. For example, a change of (12, 16,
		// 0) has length 20, giving 20 / 50 * 10000 = 4000, which is above mSpeed.
		double speed = Math.sqrt(xx * xx + yy * yy + zz * zz) / mInterval * 10000;
		if (speed >= mSpeed) {
			count++;
			// count is never reset between samples, so the seven qualifying samples need not be
			// consecutive.
			if (count == 7) {
				if (sHakeCallBack != null) {
					sHakeCallBack.callBack();
				}
				count = 0;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
