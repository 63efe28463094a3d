/*
 * Stand-in for the Tencent COS XML upload SDK (com.tencent.cos.xml), written from its callers
 * (bridetra qcloud/PutLogObject, view/RequestInterface); not the vendor's code. Only the members
 * they call; the upload goes by HTTP PUT to the URL the request names.
 */
package com.tencent.cos.xml.model;

import java.util.Set;

/**
 * A request to the storage service, for one object of one bucket.
 */
public abstract class CosXmlRequest {

    protected final String bucket;
    protected final String cosPath;
    private long signDuration;

    protected CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    /**
     * How long, in seconds, the request's signature stays valid, and which headers and query
     * parameters it covers (null: none besides the required ones).
     */
    public void setSign(long duration, Set<String> headerKeys, Set<String> queryKeys) {
        // Only the duration is kept and nothing signs with it; both key sets are ignored, whereas
        // the real SDK signs with them.
        signDuration = duration;
    }

    public long getSignDuration() {
        return signDuration;
    }

    /**
     * The object's URL under the service's base URL: {@code <base>/<bucket>/<cosPath>}.
     */
    public String getRequestURL(String baseUrl) {
        StringBuilder url = new StringBuilder(baseUrl);
        if (url.length() > 0 && url.charAt(url.length() - 1) == '/') {
            url.setLength(url.length() - 1);
        }
        url.append('/').append(bucket);
        url.append(cosPath.startsWith("/") ? cosPath : "/" + cosPath);
        return url.toString();
    }
}
