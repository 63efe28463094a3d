/*
 * Callbacks through which HttpImpl's handler reports each request's outcome, identified by reqId
 * and the caller's request tag.
 */
package com.bridetra.platform.net;

import com.bridetra.platform.netresponse.BaseResult;

public interface INetListener {

    public enum DownLoadStatus {
        EDlsInit,
        EDlsDownLoading,
        EDlsDownLoadComplete,
        EDlsDownLoadErr,
    }

    /**
     * HttpImpl calls this only when the parsed result's error code is 0.
     */
    public void onNetResponse(int requestTag, BaseResult resultBean, int reqId);
    public void onDownLoadStatus(DownLoadStatus dls, int reqId);
    public void onDownLoadProgressCurSize(long curTotalSize, long totalSize, int reqId);
    public void onNetResponseErr(int requestTag, int reqId, int errCode, String errTips);

}
