/*
 * Single-method callback receiving a Context and the bduss string for an invalid login state.
 */
package com.baidu.platformsdk;

import android.content.Context;

public interface LoginStateInvalidListener {
	
	public void onLoginStateInvalid(Context context, String bduss);
	
}
