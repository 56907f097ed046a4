/*
 * Holds changeable public static application IDs for three external services.
 */
package com.cyteren.tchy.utils;

public class KeyConstants {
    public static String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
    public static String WX_APPID = "YOUR_WX_APP_ID";
    public static String MEIQIA_ID = "YOUR_MEIQIA_APP_KEY";
}
