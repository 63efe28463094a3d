/*
 * Extends BaseResult without additions; the constructor only calls super().
 */
package com.bridetra.platform.netresponse;

public class UploadResult extends BaseResult{

    public UploadResult() {
        super();
    }

}
