/*
 * Creates one shared JSONBuilder and one JSONParser on first use and hands them out. The accessors
 * are synchronized, so concurrent first calls still create only one instance of each.
 */
package com.bridetra.platform.json;

/**
 * unionsdk 报文的构造器与解析器（各一个）
 */
public class JSONManager {

    private static JSONBuilder jsonBuilder;

    private static JSONParser jsonParser;

    private JSONManager() {
    }

    /**
     * Forces both objects to exist now instead of on first use.
     */
    public static synchronized void initJsonMgr() {
        getJsonBuilder();
        getJsonParser();
    }

    public static synchronized JSONBuilder getJsonBuilder() {
        if (jsonBuilder == null) {
            jsonBuilder = new JSONBuilder();
        }
        return jsonBuilder;
    }

    public static synchronized JSONParser getJsonParser() {
        if (jsonParser == null) {
            jsonParser = new JSONParser();
        }
        return jsonParser;
    }
}
