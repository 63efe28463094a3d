package com.bridetra.platform.bean;

/**
 * An action notice (actionnotice[]). Type "1" is a text notice (title, content, time, link), type
 * "2" an H5 notice (actionnoticeurl).
 */
public class ActionAnnouncementInfo {

    private String actiontype;
    private String title;
    private String content;
    private String time;
    private String link;
    private String actionnoticeurl;

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
