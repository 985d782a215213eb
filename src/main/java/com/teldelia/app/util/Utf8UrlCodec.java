/*
 * URL-encodes or decodes with UTF-8 through UrlEncoder and UrlDecoder, keeping their empty-input
 * handling.
 */
package com.teldelia.app.util;

public class Utf8UrlCodec {

    public static String encodeUtf8(String url) {
        return UrlEncoder.encodeUrlWithCharset(url, "UTF-8");
    }

    public static String decodeUtf8(String url) {
        return UrlDecoder.decodeUrlWithCharset(url, "UTF-8");
    }
}
