/*
 * A mutable bean with four string fields and two int fields, set and read only through getters and
 * setters. Nothing here checks or parses them, so the time strings stay raw text and the two ints
 * default to 0.
 */
package com.bridetra.platform.bean;

/**
 * The activity banner of the float window (floatWindow of the tips reply).
 */
public class FloatMessageInfo {

    private String activityTitle;
    private String activityLink;
    /**
     * startTime and endTime are plain strings; any comparison against the clock happens outside
     * this class.
     */
    private String startTime;
    private String endTime;
    private int popupFrequency;
    private int popupInterval;

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityLink() {
        return activityLink;
    }

    public void setActivityLink(String activityLink) {
        this.activityLink = activityLink;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPopupFrequency() {
        return popupFrequency;
    }

    public void setPopupFrequency(int popupFrequency) {
        this.popupFrequency = popupFrequency;
    }

    public int getPopupInterval() {
        return popupInterval;
    }

    public void setPopupInterval(int popupInterval) {
        this.popupInterval = popupInterval;
    }
}
