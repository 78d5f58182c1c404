/*
 * Debounces clicks: a call within 1000 ms of the last accepted one returns true and leaves that
 * time unchanged, so rapid taps never extend the window.
 */
package com.fenneto.out.meatprobe.utils;

public class ClickUtils {
    private static long lastClickTime;
    private final static int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * 是否过快点击
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
