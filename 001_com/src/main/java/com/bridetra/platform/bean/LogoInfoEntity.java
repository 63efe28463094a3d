/*
 * Response result that adds a list of LogoInfo entries to BaseResult; the list starts empty, not
 * null, until a setter replaces it.
 */
package com.bridetra.platform.bean;

import com.bridetra.platform.netresponse.BaseResult;

import java.util.ArrayList;

public class LogoInfoEntity extends BaseResult {
    /**
     * Package-private, so code in this package can reach it without the accessors.
     */
    ArrayList<LogoInfo> logoList = new ArrayList<LogoInfo>();

    public ArrayList<LogoInfo> getLogoList() {
        return logoList;
    }

    public void setLogoList(ArrayList<LogoInfo> logoList) {
        this.logoList = logoList;
    }
}
