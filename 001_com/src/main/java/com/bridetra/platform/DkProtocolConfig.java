package com.bridetra.platform;

import com.bridetra.platform.util.DkNoProguard;

/**
 * Float-view function codes: begin is 0x2710 (10000) and end is 0x2774 (10100), and the function
 * and reserved codes (10001, 10002) lie between them.
 */
public class DkProtocolConfig implements DkNoProguard {
    /**
     * Floatview 开始
     */
    public static final int FLOATVIEW_FUNCTION_BEGIN = 0x00002710;
    /**
     * 跳转 悬浮窗
     */
    public static final int FUNCTION_FLOATVIEW = 0x00002711;
    /**
     * Floatview 结束
     */
    public static final int FLOATVIEW_FUNCTION_END = 0x00002774;
    public static final int FUNCTION_RESERVED_FLOATVIEW = 0x00002712;

}
