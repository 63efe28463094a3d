/*
 * A plain mutable bean of three strings, all null until set. It is also the base class that
 * ActionAnnouncementInfo extends.
 */
package com.bridetra.platform.bean;

/**
 * One row of the maintenance notice list (errornotice[] of the announcement reply).
 */
public class AnnouncementInfo {

    private String title;
    private String content;
    /**
     * Kept as text; nothing here parses it.
     */
    private String time;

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
}
