package com.dalvovio.memorymaniac;

public class GlobalData {
    public static final String http_url = "http://game-server.example";
    // The system property game.server (for example http://127.0.0.1:8080) points the app at
    // another server.
    public static final String https_url = System.getProperty("game.server", "https://game-server.example");

    /**
     * Each path starts with '/' so it joins directly after either base URL above.
     */
    public static final String user_reg = "/user_login";
    public static final String get_word = "/get_word";
    public static final String done_word = "/done_word";
}
