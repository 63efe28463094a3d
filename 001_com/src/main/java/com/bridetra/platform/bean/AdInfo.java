/*
 * A serializable bean of five string fields. adid and adtype have setters only, while the image
 * url, action url and description can also be read back.
 */
package com.bridetra.platform.bean;

import com.bridetra.platform.netresponse.BaseResult;

/**
 * The pause/ad page content (tag 44 reply). Cached to a file, so it is Serializable (through
 * BaseResult).
 */
public class AdInfo extends BaseResult {

    /**
     * Fixed, so a file written by one build can still be read by another as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String adid;
    private String adtype;
    private String imgurl;
    private String actionurl;
    private String description;

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getActionurl() {
        return actionurl;
    }

    public void setActionurl(String actionurl) {
        this.actionurl = actionurl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
