/*
 * Fills empty AccessToken parameters in urls with the token held in SdkConfig2, scanning the url
 * once and copying it piece by piece.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.protocol.SdkConfig2;

/**
 * Puts the logged-in user's access token into the sdk's web page urls.
 */
public class AccessTokenUtils {

    private static final String PARAM = "AccessToken=";

    protected AccessTokenUtils() {
    }

    /**
     * Fills every empty {@code AccessToken=} parameter with the current access token:
     * "a?AccessToken=&b=1" becomes "a?AccessToken=TOKEN&b=1". Urls without an empty parameter, and
     * all urls while no user is logged in, are returned unchanged.
     */
    public static String replaceAccessToken(Context context, String url) {
        // Read once, so every replacement in one url uses the same token even if the field changes
        // meanwhile.
        String token = SdkConfig2.accessToken;
        if (url == null || token == null || token.length() == 0) {
            return url;
        }
        // The capacity allows for one token insertion; further insertions grow the builder as
        // usual.
        StringBuilder sb = new StringBuilder(url.length() + token.length());
        int from = 0;
        int at;
        while ((at = url.indexOf(PARAM, from)) >= 0) {
            int end = at + PARAM.length();
            // Copies everything up to and including the '=' of this match.
            sb.append(url, from, end);
            // The value counts as empty only when the parameter ends the url or is followed
            // directly by '&' or '#'. Text such as "AccessToken=abc" is copied unchanged by the
            // later steps.
            if (end == url.length() || url.charAt(end) == '&' || url.charAt(end) == '#') {
                sb.append(token);
            }
            // Scanning resumes after the '=', so an inserted token is never rescanned.
            from = end;
        }
        sb.append(url.substring(from));
        return sb.toString();
    }
}
