/*
 * Static string helpers: a blank check over any number of strings, the last segment of a
 * slash-separated path, and a formatter that turns a long count of hundredths into a two-decimal
 * string.
 */
package com.base.frame.utils;

import java.text.DecimalFormat;

public class StringUtil {

    public static boolean isEmpty(String... strs) {
        if (strs != null) {
            for (String str : strs) {
                // Returns true as soon as one argument is null or whitespace-only; a call with no
                // arguments gets an empty array and returns false.
                if (str == null || str.trim().length() == 0) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 获取文件名称
     *
     * @param path
     * @return
     */
    public static String getFileName(String path) {
        int separatorIndex = path.lastIndexOf("/");
        // A path with no slash is returned whole, and a trailing slash yields an empty name, so
        // "a/b/" gives "".
        return (separatorIndex < 0) ? path : path.substring(separatorIndex + 1, path.length());
    }


    /**
     * 转换钱
     */
    public static String getMonFormat(long mon) {
        DecimalFormat df = new DecimalFormat("##.00");
        String monFormat = df.format((mon + 0.0) / 100.0);
        // The "##.00" pattern drops the zero before the point, so 5 formats as ".05" and becomes
        // "0.05", while 12345 gives "123.45".
        if (monFormat.startsWith(".")) {
            monFormat = "0" + monFormat;
        }
        return monFormat;
    }
}
