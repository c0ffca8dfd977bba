/*
 * Holds server endpoint URLs, each built by appending a path to the shared host.
 */
package com.fennoto.scan.config;

public class Api {
    /**
     * This must stay above the URL fields, because static fields initialize in declaration order.
     */
    private static String host = "https://app.example/";

    public static String login = host + "api/user/weixinLogin";
    public static String check_vison = host + "api/versionApi/checkVersion";
    public static String get_user_info = host + "api/user/getUserInfo";
    public static String get_word_in_image = host + "api/ocr/picToWord";

}
