/*
 * Adds no fields or behavior to BaseResult; the constructor only calls the base constructor.
 */
package com.bridetra.platform.netresponse;

public class MobileStatisticResult extends BaseResult {

    public MobileStatisticResult() {
        super();
    }
}
