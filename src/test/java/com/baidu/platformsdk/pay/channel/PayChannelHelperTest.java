/*
 * Parses PayChannel objects from short JSON, using the field names the server sends, and feeds
 * them to the static checks of PayChannelHelper with amounts in cents. Each limit is probed at its
 * edge and one cent past it, which shows that the bounds are inclusive.
 */
package com.baidu.platformsdk.pay.channel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which channels the cashier lists and lets pay, by the order amount and the channel's limits and
 * quota as the server sends them (amounts in cents).
 */
@RunWith(RobolectricTestRunner.class)
public class PayChannelHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The JSON uses single quotes and unquoted keys, which the org.json parser accepts.
     */
    private static PayChannel channel(String json) throws Exception {
        return PayChannel.parse(new JSONObject(json));
    }

    @Test
    public void channelAboveItsUpperLimitIsHidden() throws Exception {
        PayChannel ali = channel("{PayCode:'AliQrPay',UpperLimit:5000}");
        // 5000 equals the upper limit and is still shown; 5001 is not.
        assertTrue(PayChannelHelper.isChannelShown(context, ali, 5000));
        assertFalse(PayChannelHelper.isChannelShown(context, ali, 5001));
        // 0 means no upper limit
        assertTrue(PayChannelHelper.isChannelShown(context, channel("{PayCode:'WeixinQr'}"), 10000000));
    }

    @Test
    public void disabledChannelIsHiddenAndUnusable() throws Exception {
        PayChannel off = channel("{PayCode:'AliQrPay',Disabled:true}");
        // Disabled hides the channel even for a small amount.
        assertFalse(PayChannelHelper.isChannelShown(context, off, 100));
        assertTrue(PayChannelHelper.isChannelDisabled(context, off));
    }

    @Test
    public void amountBelowTheLowerLimitIsRefused() throws Exception {
        PayChannel card = channel("{PayCode:'QuickPay',LowerLimit:1000,UpperLimit:200000}");
        // 999 and 200001 fall just outside the limits; 1000, on the lower limit, is accepted.
        assertFalse(PayChannelHelper.isAmountSupported(context, card, 999));
        assertTrue(PayChannelHelper.isAmountSupported(context, card, 1000));
        assertFalse(PayChannelHelper.isAmountSupported(context, card, 200001));
    }

    @Test
    public void limitedChannelPaysOnlyWithinItsQuota() throws Exception {
        PayChannel limited = channel("{PayCode:'YiBaoCashCardPay',Limited:true,QuotaLeft:3000}");
        assertTrue(PayChannelHelper.isLimitedChannel(context, limited));
        // The quota is inclusive: with 3000 left the channel pays 3000 but not 3001, and a
        // non-zero quota is not exhausted.
        assertTrue(PayChannelHelper.isLimitedChannelAvailable(context, limited, 3000));
        assertFalse(PayChannelHelper.isLimitedChannelAvailable(context, limited, 3001));
        assertFalse(PayChannelHelper.isQuotaExhausted(context, limited));
        // -1 (absent) means no quota, 0 means used up
        assertTrue(PayChannelHelper.isLimitedChannelAvailable(context,
                channel("{PayCode:'YiBaoCashCardPay',Limited:true}"), 900000));
        assertTrue(PayChannelHelper.isQuotaExhausted(context,
                channel("{PayCode:'YiBaoCashCardPay',Limited:true,QuotaLeft:0}")));
    }
}
