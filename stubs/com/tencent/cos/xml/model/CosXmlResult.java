/*
 * Stand-in for the Tencent COS XML upload SDK (com.tencent.cos.xml), written from its callers
 * (bridetra qcloud/PutLogObject, view/RequestInterface); not the vendor's code. Only the members
 * they call; the upload goes by HTTP PUT to the URL the request names.
 */
package com.tencent.cos.xml.model;

/**
 * The outcome of a successful request.
 */
public class CosXmlResult {

    /** The HTTP status the server answered with. */
    public int httpCode;

    /** Where the stored object can be read. */
    public String accessUrl;
}
