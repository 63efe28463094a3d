/*
 * Defines the contract AssistActivity drives: start a target activity, then handle each result,
 * where true finishes the host.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;

public interface AssistInvoker {

    void startActivityForResult(Activity activity);

    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
