package com.bridetra.platform.update;

import com.bridetra.platform.netresponse.UpdateApk;

/**
 * Result of UpdateModel.check().
 */
public interface CheckUpdateCallBack {

    /**
     * @param updateApk the server's answer, or null when the check failed
     */
    void onCheckUpdate(UpdateApk updateApk);
}
