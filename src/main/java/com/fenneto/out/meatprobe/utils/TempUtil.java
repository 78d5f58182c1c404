/*
 * Converts between Celsius and Fahrenheit.
 */
package com.fenneto.out.meatprobe.utils;

/**
 * 温度换算，结果保留一位小数
 */
public class TempUtil {

    public static float cToF(float c) {
        // For example, 36.6 °C gives 97.88, times 10 is 978.8, which rounds to 979, giving 97.9.
        return Math.round((c * 9 / 5 + 32) * 10) / 10f;
    }

    public static float fToC(float f) {
        return Math.round((f - 32) * 5 / 9 * 10) / 10f;
    }
}
