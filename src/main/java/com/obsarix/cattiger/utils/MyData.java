/*
 * Holds app-wide settings as mutable public static fields, so a value changed at runtime is seen
 * by every later reader.
 */
package com.obsarix.cattiger.utils;

public class MyData {

    // APP_KEY友盟

    public static String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    public static String UMENG_APP_SECRET = "YOUR_UMENG_APP_SECRET";

    public static String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";




    // APP_KEY腾讯
    public static String UMENG_QQ_APPKEY = "YOUR_QQ_APPKEY";
    // APPID腾讯
    public static String UMENG_QQ_APPID = "YOUR_QQ_APPID";

    // APPID新浪
    public static String UMENG_SINA_APPID = "YOUR_SINA_APPID";

    // APPKEY新浪
    public static String UMENG_SINA_APPKEY = "YOUR_SINA_APPKEY";
    // APPID微信
    public static String UMENG_WX_APPID = "YOUR_WX_APPID";
    // APPKEY微信
    public static String UMENG_WX_APPKEY = "YOUR_WX_APPKEY";

    public static int height = 435;

    public static int ATTENTION_EXPERT_NUM = 11;

    public static String CAT_ID = "0";

    /**
     * MyWebClient compares an expert link's id with this value to open the super computer page
     * instead of the ordinary expert page.
     */
    public static String SUPER_COMPUTER_ID = "106";

}
