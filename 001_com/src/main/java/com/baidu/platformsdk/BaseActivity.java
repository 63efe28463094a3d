package com.baidu.platformsdk;

import android.app.Activity;

/**
 * Base class of the sdk's own activities.
 */
public class BaseActivity extends Activity {

}
