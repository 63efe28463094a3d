package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account name shown to the user hides the middle of a phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class BDPlatformPassportTest {

    @Test
    public void phoneNumbersAreMaskedOtherNamesAreNot() {
        BDPlatformPassport passport = new BDPlatformPassport();
        passport.setAccountName("13871234400");
        // "13871234400" has 11 digits; the first four stay, digits five to eight become four
        // asterisks, and the last three stay, giving "1387****400".
        assertEquals("1387****400", passport.getObfuscatedAccountName());

        // With one digit fewer the name is not masked, so the masking depends on the length.
        passport.setAccountName("1387123440");
        assertEquals("1387123440", passport.getObfuscatedAccountName());
        passport.setAccountName("player@163.com");
        assertEquals("player@163.com", passport.getObfuscatedAccountName());
    }
}
