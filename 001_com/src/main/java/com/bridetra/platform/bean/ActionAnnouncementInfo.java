/*
 * A plain bean with getters and setters only. It does no parsing or checks, so every field,
 * including the type code, holds whatever string the caller set, or null.
 */
package com.bridetra.platform.bean;

/**
 * An action notice (actionnotice[]). Type "1" is a text notice (title, content, time, link), type
 * "2" an H5 notice (actionnoticeurl). Title, content and time are those of {@link AnnouncementInfo}.
 */
public class ActionAnnouncementInfo extends AnnouncementInfo {

    private String actiontype;
    private String link;
    private String actionnoticeurl;

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getActionnoticeurl() {
        return actionnoticeurl;
    }

    public void setActionnoticeurl(String actionnoticeurl) {
        this.actionnoticeurl = actionnoticeurl;
    }
}
