/*
 * Adds one text row per notice and hides itself when the info is null or has no notices. The
 * boolean setVisibility overload maps true to VISIBLE and false to GONE.
 */
package com.baidu.platformsdk.pay.cashier.activity;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行一条地显示活动公告
 */
public class ActivityNoticesView extends LinearLayout {

    public ActivityNoticesView(Activity activity, ActivityNoticeInfo info) {
        super(activity);
        setOrientation(VERTICAL);
        if (info != null) {
            for (String notice : info.getNotices()) {
                TextView view = new TextView(activity);
                view.setText(notice);
                addView(view);
            }
        }
        setVisibility(info == null || info.getNotices().isEmpty() ? GONE : VISIBLE);
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
