package com.bridetra.platform.update;

/**
 * Result of an update/install hint dialog.
 */
public interface DKHelperApkCallBack {

    /**
     * @param backKey the user chose to leave the update ("next time" / "give up")
     * @param cancelBtnPressed the dialog was closed with its close icon
     * @param value the hint type of the dialog (1 to 4)
     */
    void callBack(boolean backKey, boolean cancelBtnPressed, int value);
}
