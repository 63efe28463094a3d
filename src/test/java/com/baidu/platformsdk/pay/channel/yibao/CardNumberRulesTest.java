/*
 * Checks PayErrorUtil.isLengthAllowed against the lengths of a CardNumberRules built with no
 * rules.
 */
package com.baidu.platformsdk.pay.channel.yibao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.pay.channel.yibao.common.CardNumberRules;
import com.baidu.platformsdk.pay.model.PayErrorUtil;

import org.junit.Test;

/**
 * The bank card input rules: a channel without rules takes any non-empty input. (Lengths the rules
 * allow or refuse: PayRestAndCardRulesJobTest, from the game's start.)
 */
public class CardNumberRulesTest {

    @Test
    public void noRulesAcceptAnyNonEmptyInput() {
        CardNumberRules none = new CardNumberRules();
        // Any length above zero passes, here 5, while a length of 0 is refused even without rules.
        assertTrue(PayErrorUtil.isLengthAllowed(5, none.getCardNumberLengths()));
        assertFalse(PayErrorUtil.isLengthAllowed(0, none.getCardNumberLengths()));
    }
}
