/*
 * Checks the identity rule of AutoLoginToken and that a token survives a round trip through an
 * Android Parcel; token() builds one from a uid, a uid type and a sign.
 */
package com.baidu.platformsdk.account.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTokenTest {

    private static AutoLoginToken token(String uid, int type, String sign) {
        AutoLoginToken t = new AutoLoginToken();
        t.setAutoLoginUid(uid);
        t.setAutoLoginUidType(type);
        t.setAutoLoginSign(sign);
        return t;
    }

    @Test
    public void sameUserMatchesUidAndTypeButNotSign() {
        // A different sign still counts as the same user, while a different type or uid does not.
        assertTrue(token("7", 1, "a").isSameUser(token("7", 1, "b")));
        assertFalse(token("7", 1, "a").isSameUser(token("7", 0, "a")));
        assertFalse(token("7", 1, "a").isSameUser(token("8", 1, "a")));
    }

    @Test
    public void survivesAParcel() {
        Parcel parcel = Parcel.obtain();
        token("42", 2, "sig").writeToParcel(parcel, 0);
        // Rewind before reading, or createFromParcel would start at the end of what was written.
        parcel.setDataPosition(0);
        AutoLoginToken back = AutoLoginToken.CREATOR.createFromParcel(parcel);
        // toString shows all three fields, so this one string checks that uid, type and sign all
        // came back.
        assertEquals("Token {uid:42, type:2, sign:sig}", back.toString());
    }
}
