/*
 * Carries update information as plain fields on top of BaseResult: integer values, two URLs, a
 * description and a version string. They are read and written only through accessors, with no
 * checks.
 */
package com.bridetra.platform.netresponse;

public class UpdateApk extends BaseResult {

    /**
     * Each int field defaults to 0 when never set, so callers testing them cannot tell 0 from
     * missing.
     */
    private int open;
    private int update;
    /**
     * The String fields stay null until set.
     */
    private String update_url;
    private String update_des;
    private int isdiff;
    private String diff_url;
    /**
     * plu_version is a String, so any ordering of versions must be parsed by the caller; plain
     * string comparison puts "10" before "9".
     */
    private String plu_version;
    private int force;
    private int install_place;

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public String getUpdate_des() {
        return update_des;
    }

    public void setUpdate_des(String update_des) {
        this.update_des = update_des;
    }

    public int getIsdiff() {
        return isdiff;
    }

    public void setIsdiff(int isdiff) {
        this.isdiff = isdiff;
    }

    public String getDiff_url() {
        return diff_url;
    }

    public void setDiff_url(String diff_url) {
        this.diff_url = diff_url;
    }

    public String getPlu_version() {
        return plu_version;
    }

    public void setPlu_version(String plu_version) {
        this.plu_version = plu_version;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getInstall_place() {
        return install_place;
    }

    public void setInstall_place(int install_place) {
        this.install_place = install_place;
    }
}
