/*
 * Robolectric tests for the bill list screens, built on PayJobBase's started game and logged-in
 * payer. Each test fills the server's bill arrays with JSON rows dated by time(), then opens the
 * screen through the SDK entry point. It waits for the screen's ListView to load, scrolls to the
 * end so the paging requests run, and checks the row count and how many page requests the server
 * saw.
 */
package com.baidu.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BaiduBeanDetailActivity;
import com.baidu.platformsdk.OrderDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The bill screens: the consume list (BDGameSDK.enterRechargeHistory) and the Baidu-bean
 * details (BDPlatformSDK.enterBaiduBeanConsumeDetailedList) show this month's bills, a page of
 * 20 at a time, asking for the next page when the last row shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BillsJobTest extends PayJobBase {

    /**
     * Builds the first day of the month monthsAgo back, formatted yyyyMMdd, plus " 10:ii:00"; for
     * example i 7 gives 10:07:00, and i above 59 would give an invalid minute.
     */
    private static String time(int monthsAgo, int i) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsAgo);
        // Day 1 keeps every row inside its target month whatever today's date is.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime()) + String.format(" 10:%02d:00", i);
    }

    /** Shows rows until the list has all it will load; returns the row count. */
    private int scrollToTheEnd(final ListView list) {
        // Starts at -1 so the loop runs at least once, even for an empty adapter.
        int count = -1;
        // Stops when a round of selecting the last row and ten steps added no rows; the ten steps
        // give a page request time to come back.
        while (count != list.getAdapter().getCount()) {
            count = list.getAdapter().getCount();
            list.setSelection(count - 1);
            for (int i = 0; i < 10; i++) {
                device.step();
            }
        }
        return count;
    }

    private ListView awaitList(final String idName) {
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                ListView list = (ListView) byName(idName);
                // Needs at least one row, so a screen that shows no bills fails here after 20
                // rounds.
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        }, 20));
        return (ListView) byName(idName);
    }

    @Test
    public void consumeListPagesThroughThisMonth() throws JSONException {
        logIn();
        // 25 rows this month, so the first page holds 20 and the rest come on a second page.
        for (int i = 0; i < 25; i++) {
            server.consumeBills.put(new JSONObject().put("Name", "60 gold").put("Money", "6.00")
                    .put("Time", time(0, i)).put("Discount", "0").put("Status", "1")
                    .put("ItemName", "gold").put("PayName", "支付宝").put("OrderNo", "c" + i));
        }
        // A row from last month, kept out of the list, which the count of 25 below proves.
        server.consumeBills.put(new JSONObject().put("Name", "last month").put("Money", "1.00")
                .put("Time", time(1, 0)).put("Status", "1").put("OrderNo", "old"));

        BDGameSDK.enterRechargeHistory(game);
        waitFor(OrderDetailActivity.class);
        ListView list = awaitList("alsv_order");
        assertEquals(20, list.getAdapter().getCount());

        assertEquals(25, scrollToTheEnd(list));
        // Traced through scrollToTheEnd: the first page gives 20 rows, selecting row 19 fetches 5
        // more, and selecting row 24 fetches a page that adds nothing, so three requests are made.
        assertEquals(3, server.count("cmd:104"));
    }

    @Test
    public void beanDetailsShowThisMonthsBills() throws JSONException {
        logIn();
        server.beanBills.put(new JSONObject().put("Name", "充值").put("Time", time(0, 1)).put("OrderNo", "b1")
                .put("Type", 1).put("Money", "10.00").put("ConsumeContent", "").put("BeanCount", 1000));
        server.beanBills.put(new JSONObject().put("Name", "60 gold").put("Time", time(0, 2)).put("OrderNo", "b2")
                .put("Type", 2).put("Money", "6.00").put("ConsumeContent", "60 gold").put("BeanCount", 600));

        assertTrue(BDPlatformSDK.getInstance().enterBaiduBeanConsumeDetailedList(game));
        waitFor(BaiduBeanDetailActivity.class);
        ListView list = awaitList("alsv_baidu_bean");

        // Both rows fit on the first page, so scrolling adds none.
        assertEquals(2, scrollToTheEnd(list));
        assertNotNull(device.findText("60 gold"));
    }
}
