/*
 * Declares integer codes as interface constants, each holding the number in its own name. The
 * numbering skips 41, 43 to 48, 53 and 54, so the set is not a contiguous range.
 */
package com.baidu.platformsdk.analytics;

public interface ActionCodes {

    int code19 = 19;

    int code20 = 20;

    int code21 = 21;

    int code22 = 22;

    int code23 = 23;

    int code24 = 24;

    int code25 = 25;

    int code26 = 26;

    int code27 = 27;

    int code28 = 28;

    int code29 = 29;

    int code30 = 30;

    int code31 = 31;

    int code32 = 32;

    int code33 = 33;

    int code34 = 34;

    int code35 = 35;

    int code36 = 36;

    int code37 = 37;

    int code38 = 38;

    int code39 = 39;

    int code40 = 40;

    int code42 = 42;

    int code49 = 49;

    int code50 = 50;

    int code51 = 51;

    int code52 = 52;

    int code55 = 55;

    int code56 = 56;

    int code57 = 57;

    int code58 = 58;

}
