/*
 * Turns the announcement JSON into a list of Announcement objects and later filters them by time.
 * parse builds the whole list once, and getAnnouncements asks each entry's isValidAt about the
 * given time.
 */
package com.baidu.platformsdk.pay.coder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析公告文件：{"Announcements":[{"Title","Content","StartTime","EndTime"}]}
 */
public class AnnouncementParser {

    private final List<Announcement> announcements = new ArrayList<Announcement>();

    private AnnouncementParser() {
    }

    /**
     * 格式不对时返回 null
     */
    public static AnnouncementParser parse(JSONObject json) {
        // A missing or non-array key rejects the whole file. An empty array yields a parser with
        // no announcements.
        JSONArray array = json.optJSONArray("Announcements");
        if (array == null) {
            return null;
        }
        AnnouncementParser parser = new AnnouncementParser();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // One entry that is not an object discards every entry read so far; nothing partial is
            // returned.
            if (item == null) {
                return null;
            }
            // A missing Title or Content becomes an empty string and missing times become 0, so an
            // entry without EndTime never expires.
            parser.announcements.add(new Announcement(item.optString("Title"), item.optString("Content"),
                    item.optLong("StartTime"), item.optLong("EndTime")));
        }
        return parser;
    }

    /**
     * 当前时间有效的公告
     */
    public List<Announcement> getAnnouncements(long now) {
        // Builds a fresh list on each call, in file order, so the parser's own list is never
        // handed out.
        List<Announcement> list = new ArrayList<Announcement>();
        for (Announcement announcement : announcements) {
            if (announcement.isValidAt(now)) {
                list.add(announcement);
            }
        }
        return list;
    }
}
