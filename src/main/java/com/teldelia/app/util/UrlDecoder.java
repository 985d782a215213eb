/*
 * Decodes URL-encoded text with java.net.URLDecoder, so "a%20b+c" becomes "a b c". Null or empty
 * input gives an empty string. An unsupported charset name falls back to the one-argument decode,
 * which uses the platform default charset.
 */
package com.teldelia.app.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecoder {

    /**
     * 把编码后的URL解码为正常的标识符
     */
    public static String decodeUrl(String url) {
        String decodeUrl = "";
        if (TextUtils.isEmpty(url)) {
            return decodeUrl;
        }
        // This URLDecoder.decode overload is deprecated and decodes with the platform default
        // charset.
        decodeUrl = URLDecoder.decode(url);
        return decodeUrl;
    }

    /**
     * 把编码后的URL解码为正常的标识符
     */
    public static String decodeUrlWithCharset(String url, String encoding) {
        String decodeUrl = "";
        if (TextUtils.isEmpty(url)) {
            return decodeUrl;
        }
        try {
            decodeUrl = URLDecoder.decode(url, encoding);
        } catch (UnsupportedEncodingException e) {
            decodeUrl = decodeUrl(url);
        }
        return decodeUrl;
    }
    
    /**
     * 把编码后的URL解码为正常的标识符
     */
    public static String decodeUrlUtf8(String url) {
    	return decodeUrlWithCharset(url, "UTF-8");
    }
}
