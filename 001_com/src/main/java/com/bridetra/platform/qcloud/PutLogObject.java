/*
 * Uploads one file to a COS bucket asynchronously, taking the bucket, object path and local source
 * path from a QServiceCfg. The request is sent through that config's cosXmlService. Progress is
 * only logged, and success or failure is passed on to the caller's listener when one is given.
 */
package com.bridetra.platform.qcloud;

import android.app.Activity;
import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class PutLogObject {

    QServiceCfg qServiceCfg;
    /**
     * Replaced on each startAsync call, so it refers only to the most recent upload.
     */
    PutObjectRequest putObjectRequest;

    public PutLogObject(QServiceCfg qServiceCfg) {
        this.qServiceCfg = qServiceCfg;
    }

    public void startAsync(Activity context, final CosXmlResultListener listener) {
        String bucket = qServiceCfg.getBucketForObjectAPI();
        String cosPath = qServiceCfg.getUploadCosPath();
        String srcPath = qServiceCfg.getUploadFileUrl();
        putObjectRequest = new PutObjectRequest(bucket, cosPath, srcPath);
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(final long complete, final long target) {
                // For example, complete 512 of target 2048 gives 100.0*512/2048 = 25.0, logged as
                // 25. A target of 0 gives Infinity, or NaN when complete is also 0, and the cast
                // turns these into Long.MAX_VALUE or 0.
                long progress = (long) (float) (100.0 * complete / target);
                Log.w("XIAO", "progress =" + progress + "%");
            }
        });
        putObjectRequest.setSign(600, null, null);
        // The wrapper allows a null listener; results still arrive but are dropped.
        qServiceCfg.cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                if (listener!=null){
                    listener.onSuccess(request, result);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                if (listener!=null){
                    listener.onFail(request, clientException, serviceException);
                }
            }
        });
    }
}
