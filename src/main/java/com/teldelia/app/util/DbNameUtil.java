/*
 * Builds a per-user database file name, so uid "42" gives "wc_42.db".
 */
package com.teldelia.app.util;

/**
 * 数据库名字工具类
 */
public class DbNameUtil {


    /**
     * 获得用户对应数据库文件名字
     */
    public static String getDbFileName(String uid) {
        return String.format("wc_%s.db", uid);
    }

}
