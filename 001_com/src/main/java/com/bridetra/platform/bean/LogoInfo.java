/*
 * A serializable bean for one logo entry: start and end strings, image and click urls, a
 * description and an int level. All are exposed through plain getters and setters with no checks.
 */
package com.bridetra.platform.bean;

import java.io.Serializable;

/**
 * One splash logo (logolist[]): shown between sdate and edate ("yyyy-MM-dd HH:mm:ss"); of two
 * logos the lower level wins. Cached to a file, so it is Serializable.
 */
public class LogoInfo implements Serializable {

    /**
     * Explicit, so cached files stay readable after the class is recompiled, as long as the fields
     * are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as text; the date format described in the class comment is not enforced here.
     */
    private String sdate;
    private String edate;
    private String url;
    private String des;
    private String click_url;
    private int level;

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
