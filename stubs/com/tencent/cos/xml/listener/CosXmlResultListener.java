/*
 * Stand-in for the Tencent COS XML upload SDK (com.tencent.cos.xml), written from its callers
 * (bridetra qcloud/PutLogObject, view/RequestInterface); not the vendor's code. Only the members
 * they call; the upload goes by HTTP PUT to the URL the request names.
 */
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * Told once how a request ended. On failure one of the two exceptions is set, the other is null.
 */
public interface CosXmlResultListener {

    void onSuccess(CosXmlRequest request, CosXmlResult result);

    void onFail(CosXmlRequest request, CosXmlClientException clientException,
            CosXmlServiceException serviceException);
}
