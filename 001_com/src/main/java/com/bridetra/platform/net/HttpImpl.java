/*
 * Turns caller requests into ASIHttpRequest workers and routes their outcomes back to the
 * registered INetListener. Each send method configures a worker, stores it with its listener in
 * the shared map and hands it to ThreadHelper.execute, returning the worker's hashCode() as the
 * request id. Workers post NetMessage objects to one HttpMsgHandler, which finds the map entry by
 * that id, calls the listener and removes the entry once the request is finished. Cancelling flags
 * the worker and removes its entry, so any outcome that still arrives finds no listener and is
 * dropped.
 */
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.util.AES;
import com.bridetra.platform.util.MyLogger;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HttpImpl implements IHttpInterface {
    private MyLogger mLogger = MyLogger.getLogger(HttpImpl.class.getName());
    /**
     * Static so the static helpers and the static nested handler can reach it; each HttpImpl
     * construction assigns a new empty map. Keys are the workers, and lookups by id scan entries
     * comparing hashCode().
     */
    private static ConcurrentHashMap<ASIHttpRequest, INetListener> mRequestQuene;
    /**
     * Built with Handler's no-argument constructor, so listener callbacks run on the Looper of the
     * thread that constructs HttpImpl.
     */
    private volatile Handler mHandler;
    /**
     * Compared with ASIHttpRequest.mMethod; GET is 0, the default of a fresh request.
     */
    final static byte GET = 0;
    final static byte POST = 1;
    final static byte UPLOAD = 2;
    HttpImpl() {
        mRequestQuene = new ConcurrentHashMap<ASIHttpRequest, INetListener>(10);
        mHandler = new HttpMsgHandler();
    }

    /**
     * httpMethod is stored through setmLoginType, not setmMethod, so mMethod stays 0 and the
     * worker takes the startRequest path. The body is AES-encrypted before it is stored.
     */
    @Override
    public int sendRequest(String requestUrl, int httpMethod, int requestTag,
                           String requestBody, INetListener iNetListener) {

        mLogger.v("requestUrl== "+requestUrl);
        mLogger.v("requestBody == "+requestBody);

        ASIHttpRequest req = new ASIHttpRequest();
        req.setUrl(requestUrl);
        AES aes = new AES();
        String headData = aes.aesEncrypt(requestBody);
        req.setRequestData(headData);
        req.setRequestTag(requestTag);
        req.setmLoginType(httpMethod);
        // startRequest does not read this timeout; only startUpload does.
        req.setTimeOutSeconds(10000);
        req.setCbkHandler(mHandler);
        addTaskToQuene(req, iNetListener);
        return req.hashCode();
    }

    /*
     * (non-Javadoc)
     * @see com.bridetra.platform.net.IHttpInterface#sendRequest(java.lang.String, int, java.lang.String, com.bridetra.platform.net.INetListener)
     */
    @Override
    public int sendRequest(String requestUrl, int requestTag,
                           String requestBody, INetListener iNetListener) {

        mLogger.v("requestUrl == "+requestUrl);
        mLogger.v("requestBody == "+requestBody);

        ASIHttpRequest req = new ASIHttpRequest();
        req.setUrl(requestUrl);
        AES aes = new AES();
        String headData = aes.aesEncrypt(requestBody);
        req.setRequestData(headData);
        req.setRequestTag(requestTag);
        req.setTimeOutSeconds(10000);
        req.setCbkHandler(mHandler);
        addTaskToQuene(req, iNetListener);
        return req.hashCode();
    }

    /**
     * Like the four-argument sendRequest, except the body is sent as given, without AES
     * encryption.
     */
    @Override
    public int sendStatisticRequest(String requestUrl, int requestTag,
                                    String requestBody, INetListener iNetListener) {

        mLogger.v("requestUrl == "+requestUrl);
        mLogger.v("requestBody == "+requestBody);

        ASIHttpRequest req = new ASIHttpRequest();
        req.setUrl(requestUrl);
        req.setRequestData(requestBody);
        req.setRequestTag(requestTag);
        req.setTimeOutSeconds(10000);
        req.setCbkHandler(mHandler);
        addTaskToQuene(req, iNetListener);
        return req.hashCode();
    }

    /**
     * A request with a null listener runs but is never stored, so its outcome finds no entry and
     * is dropped, and cancelRequestById cannot reach it.
     */
    private void addTaskToQuene(ASIHttpRequest httpReq, INetListener iNetListener){
        if (iNetListener != null) {
            mRequestQuene.put(httpReq, iNetListener);
        }
        ThreadHelper.execute(httpReq);
    }

    /*
     * (non-Javadoc)
     * @see com.bridetra.platform.net.IHttpInterface#cancelRequestById(int)
     */
    @Override
    public void cancelRequestById(int requestId) {
        // Stops at the first key whose hashCode() equals the id; an unknown id does nothing.
        // Removing the entry at once discards any outcome already queued for the handler.
        Set<Map.Entry<ASIHttpRequest, INetListener>> entries = mRequestQuene.entrySet();
        for (Map.Entry<ASIHttpRequest, INetListener> e : entries) {
            ASIHttpRequest req = e.getKey();
            if (requestId == req.hashCode()) {
                req.cancelRequest();
                removeTask(req);
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.bridetra.platform.net.IHttpInterface#cancelAllRequest()
     */
    @Override
    public void cancelAllRequest() {
        // Every stored worker is flagged before the map is cleared; requests started without a
        // listener are not in the map and are not flagged.
        Set<Map.Entry<ASIHttpRequest, INetListener>> entries = mRequestQuene.entrySet();
        for (Map.Entry<ASIHttpRequest, INetListener> e : entries) {
            ASIHttpRequest req = e.getKey();
            req.cancelRequest();
        }
        mRequestQuene.clear();
    }

    private static void removeTask(ASIHttpRequest httpReq) {
        if (mRequestQuene.containsKey(httpReq)) {
            mRequestQuene.remove(httpReq);
        }
    }

    /**
     * Returns the first entry whose key's hashCode() matches, or null once the request has
     * finished, was cancelled or had no listener.
     */
    private static Map.Entry<ASIHttpRequest, INetListener> findRequestListenerById(int requestId){
        Map.Entry<ASIHttpRequest, INetListener> listener = null;
        Set<Map.Entry<ASIHttpRequest, INetListener>> entries = mRequestQuene
                .entrySet(); //所有Map.Entry的集合

        for (Map.Entry<ASIHttpRequest, INetListener> e : entries) {
            ASIHttpRequest req = e.getKey();
            if (requestId == req.hashCode()) {
                listener = e;
                break;
            }
        }
        return listener;
    }

    /**
     * Static nested class, so it holds no HttpImpl reference and reaches the map only through the
     * static helpers. Messages whose obj's class is not exactly NetMessage are ignored.
     */
    private static final class HttpMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Object content = msg.obj;
            NetMessage netMsg;

            if (!content.getClass().equals(NetMessage.class)) {
                return;
            }

            netMsg = (NetMessage) content;
            NetMessage.NetMessageType type = netMsg.getMessageType();
            switch (type) {
                case NetSuccess:
                    doNetSucessResponse(netMsg);
                    break;
                case NetFailure:
                    doNetFailureResponse(netMsg);
                    break;
                case NetDownloadling:
                    doDownloadProgressResponse(netMsg);
                    break;
                case NetDownloadFailure:
                    doDownLoadFailureResponse(netMsg);
                    break;
                case NetDownloadSuccess:
                    doDownloadSuccessResponse(netMsg);
                    break;
                case NetCancel:
                    doCancelResponse(netMsg);
                    break;
                default:
                    break;
            }
        }

        /**
         * Without response data, the error code and text set by ASIHttpRequest go to
         * onNetResponseErr. With data, error code 0 calls onNetResponse and any other code calls
         * onNetResponseErr with the result's own code and text. The entry is removed whenever one
         * was found.
         */
        private void doNetSucessResponse(NetMessage msg){
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(msg.getRequestId());
            if (entry != null && entry.getValue() != null) {
                INetListener listener = entry.getValue();
                ASIHttpRequest request = entry.getKey();
                int reqId = entry.getKey().hashCode();
                BaseResult respData = msg.getResponseData();
                if(respData == null){
                    int errCode = msg.getErrorCode();
                    String errTips = msg.getErrorString();
                    listener.onNetResponseErr(request.getRequestTag(), reqId, errCode, errTips);
                }else{
                    int code = respData.getErrorCode();
                    if(code == 0){
                        listener.onNetResponse(request.getRequestTag(), respData, reqId);
                    }else{
                        int errCode = respData.getErrorCode();
                        String errTips = respData.getErrorString();
                        listener.onNetResponseErr(request.getRequestTag(), reqId, errCode, errTips);
                    }
                }

                removeTask(entry.getKey());
            }

        }

        /**
         * Forwards the code and text set by handleErrorEvent, for example 1001 after three failed
         * attempts or 504 for that status.
         */
        private void doNetFailureResponse(NetMessage msg){
            int reqId = msg.getRequestId();
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(reqId);
            if (entry != null) {
                INetListener listener = entry.getValue();
                listener.onNetResponseErr(entry.getKey().getRequestTag(), reqId, msg.getErrorCode(), msg.getErrorString());
                removeTask(entry.getKey());
            }
        }

        private void doDownLoadFailureResponse(NetMessage msg){
            int reqId = msg.getRequestId();
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(reqId);
            if (entry != null) {
                INetListener listener = entry.getValue();
                listener.onDownLoadStatus(INetListener.DownLoadStatus.EDlsDownLoadErr, reqId);
                removeTask(entry.getKey());
            }
        }

        /**
         * Progress keeps the entry because more progress or a final status is expected; the other
         * outcomes remove it.
         */
        private void doDownloadProgressResponse(NetMessage msg){
            int reqId = msg.getRequestId();
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(reqId);
            if (entry != null) {
                INetListener listener = entry.getValue();
                listener.onDownLoadProgressCurSize(msg.getCurentSize(), msg.getTotalSize(), reqId);
            }
        }

        private void doDownloadSuccessResponse(NetMessage msg){
            int reqId = msg.getRequestId();
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(reqId);
            if (entry != null) {
                INetListener listener = entry.getValue();
                listener.onDownLoadStatus(INetListener.DownLoadStatus.EDlsDownLoadComplete, reqId);
                removeTask(entry.getKey());
            }
        }

        /**
         * Cancel only drops the entry; the listener receives no callback.
         */
        private void doCancelResponse(NetMessage msg){
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(msg.getRequestId());
            if (entry != null) {
                removeTask(entry.getKey());
            }
        }
    }

    /**
     * Only this method sets mMethod to UPLOAD, so run() takes startUpload. Form parameters arrive
     * as a JSON string and nothing is encrypted; 5000 gives five-second connect and read timeouts.
     */
    @Override
    public int uploadRequest(String url, int requestTag,
                             String fileFormDataString, String fileKey, File file,
                             INetListener iNetListener) {
        ASIHttpRequest req = new ASIHttpRequest();
        req.setUrl(url);
        req.setmMethod(HttpImpl.UPLOAD);
        req.addUploadParam(fileFormDataString);
        req.setUploadFileInfo(fileKey, file);
        req.setRequestTag(requestTag);
        req.setTimeOutSeconds(5000);
        req.setCbkHandler(mHandler);
        addTaskToQuene(req, iNetListener);
        return req.hashCode();
    }
}
