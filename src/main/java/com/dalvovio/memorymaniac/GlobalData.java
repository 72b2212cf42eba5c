package com.dalvovio.memorymaniac;

public class GlobalData {
    public static final String http_url = "http://game-server.example";
    public static final String https_url = "https://game-server.example";

    /**
     * Each path starts with '/' so it joins directly after either base URL above.
     */
    public static final String user_reg = "/user_login";
    public static final String get_word = "/get_word";
    public static final String done_word = "/done_word";
}
