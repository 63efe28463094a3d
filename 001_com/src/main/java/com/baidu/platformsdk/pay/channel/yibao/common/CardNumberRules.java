/*
 * Holds three arrays of allowed lengths for card number, valid date and CVV. The no-argument
 * constructor leaves all three empty. The other constructor stores the given arrays as they are,
 * so a null argument makes its getter return null.
 */
package com.baidu.platformsdk.pay.channel.yibao.common;

/**
 * 一个银行卡渠道的输入规则：卡号、有效期和 CVV 允许的长度。空数组表示不限长度。
 */
public class CardNumberRules {

    private int[] cardNumberLengths = new int[0];
    private int[] validDateLengths = new int[0];
    private int[] verifyCodeLengths = new int[0];

    public CardNumberRules() {
    }

    public CardNumberRules(int[] cardNumberLengths, int[] validDateLengths, int[] verifyCodeLengths) {
        this.cardNumberLengths = cardNumberLengths;
        this.validDateLengths = validDateLengths;
        this.verifyCodeLengths = verifyCodeLengths;
    }

    /**
     * Returns the same array as cardNumberLength.
     */
    public int[] getCardNumberLengths() {
        return cardNumberLengths;
    }

    public int[] cardNumberLength() {
        return cardNumberLengths;
    }

    public int[] validDateLength() {
        return validDateLengths;
    }

    public int[] verifyCodeLength() {
        return verifyCodeLengths;
    }
}
