package com.teldelia.app.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class StringUtil {

    /**
     * Returns <code>true</code> if the string is <code>null</code> or the same as the string "null"
     * or if its size is zero.<br>
     * <br>
     * <b>Easy way to use:</b><br>
     * StringUtil.isEmptyOrNull(null) = true<br>
     * StringUtil.isEmptyOrNull("null") = true<br>
     * StringUtil.isEmptyOrNull("abc") = false
     *
     * @param string The string which is to be tested.
     * @return <code>true</code> if the string is <code>null</code> or the same as the string "null"
     * or if its size is zero
     */
    public static boolean isEmptyOrNull(final String string) {
        // Only the exact lowercase "null" counts. " " and "NULL" do not.
        return TextUtils.isEmpty(string) || "null".equals(string);
    }

    public static boolean isBlank(final String string) {
        // Whitespace-only input counts as blank, but "null" does not.
        return string == null || string.trim().length() == 0;
    }

    /**
     * Returns the longest entry that is neither empty nor "null". The first one wins a tie, and an
     * empty list gives "".
     */
    public static String findLongest(ArrayList<String> strings) {
        int maxLen = 0;
        String result = "";
        for (String str : strings) {
            if (!isEmptyOrNull(str)) {
                int len = str.length();
                if (len > maxLen) {
                    maxLen = len;
                    result = str;
                }
            }
        }
        return result;
    }

}
