/*
 * Process-wide SDK settings and session state held in static fields of a class that cannot be
 * instantiated. Some values are compile-time constants, while domain, URLs, orientation, window
 * size and user and session data are mutable and shared by whatever code reads them. reset
 * restores domain and orientation to defaults, nulls the user fields, then calls clearSession to
 * empty the session code and secret. The session fields and cloudPhoneLogin are volatile, so a
 * write on one thread is seen by reads on others.
 */
package com.baidu.platformsdk.protocol;

import com.baidu.platformsdk.BDPlatformSetting;

import java.util.Locale;

public final class SdkConfig2
{
    /**
     * As a static final constant, false is inlined at compile time into the code that reads it.
     */
    public static final boolean      logEnabled    = false;
    
    public static final String       sdkVersion    = "4.4.4";
    public static final int          errorCode     = 0;
    public static final Locale       locale        = Locale.US;
    
    public static boolean            debugEnabled  = false;
    
    public static BDPlatformSetting.Domain domain        = BDPlatformSetting.Domain.DOMAIN_ONLINE;
    
    public static String             actionUrl     = "http://act.u.gamesdk.example/useraction/call";
    public static final String       hostPort      = "";
    public static final String       urlSchema     = "";
    public static final String       pathPrefix    = "";
    
    /**
     * Both start as "" and clearSession returns them to "" as well, not to null.
     */
    public static volatile String        sessionCode = "";
    public static volatile String        sessionSecret = "";
    
    public static String             biLogUrl = "http://state.gamesdk.example/bilog";
    
    public static int                orientation = 0;
    
    /** cached sdk window height in px (the shorter screen side); 0 = not computed yet */
    public static int                windowHeight = 0;
    /** cached sdk window width in px (the preferred width); 0 = not computed yet */
    public static int                windowWidth = 0;
    
    public static String             sessionId  = null;
    public static String             userName   = null;
    public static String             accessToken  = null;
    
    public static String             extraParams = "";
    
    public static final String       debugUrlExt   = "";
        
    public static int                debugFlag2;
    public static int                sandboxFlag2;
    
    private SdkConfig2()
    {
    }
    
    /**
     * Leaves debugEnabled, actionUrl, biLogUrl, the cached window size, extraParams, the two flags
     * and cloudPhoneLogin untouched.
     */
    public static void reset()
    {
        domain = BDPlatformSetting.Domain.DOMAIN_ONLINE;
        orientation = 0;
        
        sessionId = null;
        userName = null;
        accessToken = null;
        clearSession();
    }
    
    public static void clearSession()
    {
        sessionCode = "";
        sessionSecret = "";
    }
    
    public static void setSessionCode(String sessionCode)
    {
        SdkConfig2.sessionCode = sessionCode;
    }
    
    public static void clearSessionSecret(boolean force)
    {
        if (force)
        {
            SdkConfig2.sessionSecret = "";
        }
        else
        {
            SdkConfig2.sessionSecret = "";
        }
    }
    
    /** true while the login goes the cloud-phone way (set from the host, cleared when it fails) */
    public static volatile boolean  cloudPhoneLogin = false;
    
    public static void setCloudPhoneLogin(final boolean enabled)
    {
        cloudPhoneLogin = enabled;
    }
}
