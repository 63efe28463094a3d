/*
 * Gives the COS upload its service client, bucket, object key and local log path. The values come
 * from Identifier's static fields, so the log switch reply must be stored there before these
 * getters run. Otherwise the text "null" appears in the bucket or the path.
 */
package com.bridetra.platform.qcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.bridetra.platform.util.Constants;
import com.tencent.cos.xml.CosXmlService;

import java.io.File;

/**
 * Where the SDK log is uploaded to (Tencent COS): the service, the bucket and the object path,
 * built from the credentials that the log switch reply put into Identifier.
 */
public class QServiceCfg {

    /**
     * The SDK log file on the external storage (the one BDPlatformSDK.removeLogFile deletes after
     * the upload was reported).
     */
    private static final String SD_LOG_FILE = "baidu/platformsdk/log.txt";

    CosXmlService cosXmlService;

    private Context mContext;

    private QServiceCfg(Context context) {
        mContext = context.getApplicationContext();
        // The upload service is reached under the SDK's server base URL (a setting).
        cosXmlService = new CosXmlService(mContext, Constants.getBaseServerUrl() + "cos");
    }

    public static QServiceCfg instance(Activity activity) {
        // Nothing is cached: each call builds a new config with a new CosXmlService.
        return new QServiceCfg(activity);
    }

    public String getBucketForObjectAPI() {
        return Identifier.bucket;
    }

    /**
     * "/sdklog/<appid>/<task id>_<device identifier>.txt"
     */
    public String getUploadCosPath() {
        // Example: appid "10", task "t7" and device "abc" give "/sdklog/10/t7_abc.txt".
        return "/sdklog/" + Identifier.appid + "/" + Identifier.getTaskid() + "_"
                + Identifier.getIdentifier(mContext) + ".txt";
    }

    public String getUploadFileUrl() {
        return new File(Environment.getExternalStorageDirectory(), SD_LOG_FILE).getAbsolutePath();
    }
}
