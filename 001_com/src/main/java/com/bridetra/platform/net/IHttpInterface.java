/*
 * Declares the request API HttpImpl implements: each send or upload returns an int request id that
 * cancelRequestById accepts and that listener callbacks repeat as reqId.
 */
package com.bridetra.platform.net;

import java.io.File;

public interface IHttpInterface {
    /**
     * HttpImpl stores httpMethod as the login type.
     */
    public int sendRequest(String requestUrl,
                           int httpMethod,
                           int requestTag,
                           String requestBody,
                           INetListener iNetListener);
    public int sendRequest(String requestUrl,
                           int requestTag,
                           String requestBody,
                           INetListener iNetListener);

    /**
     * HttpImpl sends this body without encryption.
     */
    public int sendStatisticRequest(String requestUrl,
                                    int requestTag,
                                    String requestBody,
                                    INetListener iNetListener);

    /**
     * 上传
     * @param url
     * @param param
     * @param fileKey
     * @param file 上传的文件
     * @return
     */
    public int uploadRequest(
            String url,
            int requestTag,
            String param,
            String fileKey,
            File file,
            INetListener uploadListener);
    /**
     * A cancelled request's outcome is not delivered.
     */
    public void cancelRequestById(int reqId);
    public void cancelAllRequest();
}
