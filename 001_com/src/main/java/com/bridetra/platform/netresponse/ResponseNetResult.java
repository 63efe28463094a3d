/*
 * Adds nothing to BaseResult; the constructor just delegates to the base one.
 */
package com.bridetra.platform.netresponse;

public class ResponseNetResult extends BaseResult {

    public ResponseNetResult() {
        super();
    }
}
