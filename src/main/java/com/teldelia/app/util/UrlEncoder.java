/*
 * Encodes text in application/x-www-form-urlencoded form with java.net.URLEncoder, so "a b&c"
 * becomes "a+b%26c". Null or empty input returns an empty string. An unsupported charset name
 * falls back to the platform-default encode.
 */
package com.teldelia.app.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    /**
     * 把标识符转换为可用的URL地址格式
     */
    public static String encodeUrl(String identify) {
        String encodeUrl = "";
        if (TextUtils.isEmpty(identify)) {
            return encodeUrl;
        }
        encodeUrl = URLEncoder.encode(identify);
        return encodeUrl;
    }

    /**
     * 把标识符转换为可用的URL地址格式
     */
    public static String encodeUrlWithCharset(String identify, String encoding) {
        String encodeUrl = "";
        if (TextUtils.isEmpty(identify)) {
            return encodeUrl;
        }
        try {
            encodeUrl = URLEncoder.encode(identify, encoding);
        } catch (UnsupportedEncodingException e) {
            encodeUrl = encodeUrl(identify);
        }
        return encodeUrl;
    }
}
