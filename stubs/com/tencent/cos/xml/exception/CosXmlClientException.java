/*
 * Stand-in for the Tencent COS XML upload SDK (com.tencent.cos.xml), written from its callers
 * (bridetra qcloud/PutLogObject, view/RequestInterface); not the vendor's code. Only the members
 * they call; the upload goes by HTTP PUT to the URL the request names.
 */
package com.tencent.cos.xml.exception;

/**
 * The upload failed on this side: the file could not be read or the server not reached.
 */
public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
