/*
 * Called by ShakeHelper once it has counted enough strong accelerometer changes.
 */
package com.bridetra.platform.floatview;

public interface SHakeCallBack {
	public void callBack();
}
