package com.bridetra.platform.update;

/**
 * Result of an update/install hint dialog.
 */
public interface DKHelperApkCallBack {

    /**
     * @param backKey the dialog was left (back key or "give up")
     * @param cancelBtnPressed the cancel button was pressed
     * @param value the hint type of the dialog
     */
    void callBack(boolean backKey, boolean cancelBtnPressed, int value);
}
