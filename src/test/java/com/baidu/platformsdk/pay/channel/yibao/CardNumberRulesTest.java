package com.baidu.platformsdk.pay.channel.yibao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.pay.channel.yibao.common.CardNumberRules;
import com.baidu.platformsdk.pay.channel.yibao.listener.CardRules;
import com.baidu.platformsdk.pay.model.PayErrorUtil;
import com.baidu.platformsdk.pay.model.PayValidator;

import org.junit.Test;

/**
 * The bank card input rules: a card number, valid date or CVV passes only with one of the lengths
 * its channel allows; a channel without rules takes any non-empty input.
 */
public class CardNumberRulesTest {

    @Test
    public void cashCardNumberMustHaveAnAllowedLength() {
        CardNumberRules rules = new CardNumberRules(new int[]{16, 19}, new int[0], new int[0]);
        assertTrue(PayErrorUtil.isLengthAllowed("6222021234567890".length(), rules.getCardNumberLengths()));
        assertTrue(PayErrorUtil.isLengthAllowed("6222021234567890123".length(), rules.getCardNumberLengths()));
        assertFalse(PayErrorUtil.isLengthAllowed("62220212345678901".length(), rules.getCardNumberLengths()));
    }

    @Test
    public void creditCardChecksNumberDateAndCvv() {
        CardRules rules = new CardRules(new int[]{16}, new int[]{4}, new int[]{3});
        assertTrue(PayValidator.isLengthValid("1225".length(), rules.validDateLength()));
        assertFalse(PayValidator.isLengthValid("12/25".length(), rules.validDateLength()));
        assertFalse(PayValidator.isLengthValid("1234".length(), rules.verifyCodeLength()));
        assertTrue(PayValidator.isLengthValid("4111111111111111".length(), rules.cardNumberLength()));
    }

    @Test
    public void noRulesAcceptAnyNonEmptyInput() {
        CardNumberRules none = new CardNumberRules();
        assertTrue(PayErrorUtil.isLengthAllowed(5, none.getCardNumberLengths()));
        assertFalse(PayErrorUtil.isLengthAllowed(0, none.getCardNumberLengths()));
    }
}
