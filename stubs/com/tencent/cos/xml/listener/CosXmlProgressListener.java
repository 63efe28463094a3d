/*
 * Stand-in for the Tencent COS XML upload SDK (com.tencent.cos.xml), written from its callers
 * (bridetra qcloud/PutLogObject, view/RequestInterface); not the vendor's code. Only the members
 * they call; the upload goes by HTTP PUT to the URL the request names.
 */
package com.tencent.cos.xml.listener;

/**
 * Told how many bytes of how many have been sent.
 */
public interface CosXmlProgressListener {

    void onProgress(long complete, long target);
}
