/*
 * Base of the parsed reply types, holding the error code and message. It is Serializable, so
 * results can be put into Intents or Bundles.
 */
package com.bridetra.platform.netresponse;

import java.io.Serializable;

/**
 * The common parsed server reply: every reply carries errorcode (0 means success) and errormsg.
 */
public class BaseResult implements Serializable {

    /**
     * A fixed id keeps serialized objects readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0, so a result whose code was never set reads as success.
     */
    private int errorCode;

    private String errorString;

    public BaseResult() {
        super();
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

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errorCode=" + errorCode + ", errorString="
                + errorString + "}";
    }
}
