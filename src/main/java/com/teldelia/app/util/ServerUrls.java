/*
 * The game server URLs come from JVM system properties and fall back to built-in defaults when a
 * property is unset. The help URL is fixed and cannot be overridden.
 */
package com.teldelia.app.util;

public class ServerUrls {

    public static String getKgameUrl() {
        return System.getProperty("kline.kgame.url", "http://kgame.app.example/");
    }

    public static String getXgameUrl() {
        return System.getProperty("kline.xgame.url", "http://xgame.app.example/");
    }

    public static String getIgameUrl() {
        return System.getProperty("kline.igame.url", "http://igame.app.example/");
    }

    public static String getHelpUrl() {
        return "http://app.example/help";
    }
}
