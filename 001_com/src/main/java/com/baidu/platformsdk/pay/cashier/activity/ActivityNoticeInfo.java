/*
 * Holds the notice lines shown above the payment content. The given list is copied on
 * construction, a null list gives an empty one, and getNotices returns the internal list itself.
 */
package com.baidu.platformsdk.pay.cashier.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付内容上方的活动公告
 */
public class ActivityNoticeInfo {

    private List<String> notices = new ArrayList<String>();

    public ActivityNoticeInfo() {
    }

    public ActivityNoticeInfo(List<String> notices) {
        if (notices != null) {
            this.notices.addAll(notices);
        }
    }

    public List<String> getNotices() {
        return notices;
    }
}
