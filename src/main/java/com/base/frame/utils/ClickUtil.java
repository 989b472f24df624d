/*
 * Reports whether this call comes within the given milliseconds of the previous call, and every
 * call records its own time.
 */
package com.base.frame.utils;

public class ClickUtil {

    private static long lastClickTime = -1;

    public static boolean isFastClick(long millis) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < millis) {
            lastClickTime = time;
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
