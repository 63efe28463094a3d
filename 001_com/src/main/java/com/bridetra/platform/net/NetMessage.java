/*
 * Mutable carrier of one network outcome: its type, an error code and text, a request id, a parsed
 * reply, and two sizes for download progress. Setters check nothing and no field depends on
 * another. The reader must know which fields the sender set for each message type.
 */
package com.bridetra.platform.net;

import com.bridetra.platform.netresponse.BaseResult;

/**
 * 工作线程交给 HttpImpl 主线程 Handler 的消息
 */
public class NetMessage {

    public enum NetMessageType {
        NetSuccess, NetFailure, NetDownloadling, NetDownloadFailure, NetDownloadSuccess, NetCancel
    }

    private NetMessageType messageType;

    private int errorCode;

    private String errorString;

    private int requestId;

    /**
     * Held as the base type, so a specific reply such as LogSwitchResult needs a cast.
     */
    private BaseResult responseData;

    private long curentSize;

    private long totalSize;

    public NetMessage() {
    }

    public NetMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(NetMessageType messageType) {
        this.messageType = messageType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public BaseResult getResponseData() {
        return responseData;
    }

    public void setResponseData(BaseResult responseData) {
        this.responseData = responseData;
    }

    public long getCurentSize() {
        return curentSize;
    }

    public void setCurentSize(long curentSize) {
        this.curentSize = curentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
