/*
 * Subclasses the support FileProvider unchanged, giving the SDK its own provider class.
 */
package com.baidu.platformsdk;

import android.support.v4.content.FileProvider;

public class BDGameFileProvider extends FileProvider {

}
