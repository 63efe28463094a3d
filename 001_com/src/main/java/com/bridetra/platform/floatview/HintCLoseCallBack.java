/*
 * Callback reporting whether something should close, as a boolean.
 */
package com.bridetra.platform.floatview;

public interface HintCLoseCallBack {

    void callBack(boolean close);
}
