/*
 * Stand-in for the Tencent COS XML upload SDK (com.tencent.cos.xml), written from its callers
 * (bridetra qcloud/PutLogObject, view/RequestInterface); not the vendor's code. Only the members
 * they call; the upload goes by HTTP PUT to the URL the request names.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The storage service at a base URL that the caller's setting gives.
 */
public class CosXmlService {

    private static final int TIMEOUT_MS = 15 * 1000;

    private final String baseUrl;

    /**
     * Unlike the real SDK, which is built from a service config and a credential provider, this
     * takes a plain base URL and keeps no credentials.
     */
    public CosXmlService(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Sends the request's file by HTTP PUT to {@code <base>/<bucket>/<cosPath>} on a background
     * thread, reporting progress to the request's listener, then tells the result listener on
     * that thread: success for a 2xx status (accessUrl is the object's URL), otherwise a service
     * exception with the status, or a client exception when the file or the server could not be
     * reached.
     */
    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = request.getRequestURL(baseUrl);
                try {
                    CosXmlResult result = put(url, request);
                    listener.onSuccess(request, result);
                } catch (CosXmlServiceException e) {
                    listener.onFail(request, null, e);
                } catch (IOException e) {
                    listener.onFail(request, new CosXmlClientException(e.getMessage(), e), null);
                }
            }
        }, "cos-put").start();
    }

    private CosXmlResult put(String url, PutObjectRequest request)
            throws IOException, CosXmlServiceException {
        File file = new File(request.getSrcPath());
        long total = file.length();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            // No Authorization header is sent, so the request goes unsigned and its sign duration
            // is never read, whereas the real SDK signs each request.
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            CosXmlProgressListener progress = request.getProgressListener();
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = connection.getOutputStream();
                byte[] buffer = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.onProgress(sent, total);
                    }
                }
                out.close();
            } finally {
                in.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new CosXmlServiceException(status, connection.getResponseMessage());
            }
            CosXmlResult result = new CosXmlResult();
            result.httpCode = status;
            result.accessUrl = url;
            return result;
        } finally {
            connection.disconnect();
        }
    }
}
