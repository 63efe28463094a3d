/*
 * Immutable holder for the product name, exchange ratio and unit name, all set in the constructor.
 * The ratio is stored as given, with no check that it is positive.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 商品参数：商品名、兑换比例（1 元换多少游戏币）和游戏币单位名
 */
public class PayParams {

    private String productName;
    private int ratio;
    private String unitName;

    public PayParams(String productName, int ratio, String unitName) {
        this.productName = productName;
        this.ratio = ratio;
        this.unitName = unitName;
    }

    public String getProductName() {
        return productName;
    }

    public int getRatio() {
        return ratio;
    }

    public String getUnitName() {
        return unitName;
    }
}
