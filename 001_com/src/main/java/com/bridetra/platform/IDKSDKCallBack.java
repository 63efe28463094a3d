/*
 * An abstract class rather than an interface, with one abstract method. Each result arrives as a
 * single JSON string that the implementer must parse.
 */
package com.bridetra.platform;

import com.bridetra.platform.util.DkNoProguard;

/**
 * Host callback of the Bridetra platform. Results arrive as a JSON string, for example
 * {"init_state":1} after init or {"state_code":1021} after the float window data loaded.
 */
public abstract class IDKSDKCallBack implements DkNoProguard {

    public abstract void onResponse(String paramString);
}
