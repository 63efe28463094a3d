/*
 * Reports a single yes-or-no answer back to a caller through callBack.
 */
package com.bridetra.platform.ui.util;

public interface DKDownloadHintCallBack {
    void callBack(boolean isYes);
}
