/*
 * Holds one announcement and decides whether it is current at a given time. Both ends of the time
 * window are inclusive.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * 公告：标题、内容和有效时间段（毫秒）
 */
public class Announcement {

    private String title;
    private String content;
    private long startTime;
    private long endTime;

    public Announcement(String title, String content, long startTime, long endTime) {
        this.title = title;
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * 结束时间为 0 表示一直有效
     */
    public boolean isValidAt(long now) {
        // Example: with start 1000, end 0 and now 5000 the result is true. With end 3000 the same
        // now gives false, and now 999 is false either way.
        return now >= startTime && (endTime == 0 || now <= endTime);
    }
}
