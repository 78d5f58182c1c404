/*
 * Holds app-wide constants and mutable static state: cache keys, warning-mode names, temperature
 * limits, and the picker value lists that the static block fills when the class loads. Static
 * fields initialize in declaration order. The Celsius limits are converted from the Fahrenheit
 * ones through TempUtil.fToC, so they are set before the static block reads them. The public
 * static settings, maps and list are shared by every caller and have no synchronization.
 */
package com.fenneto.out.meatprobe.utils;

import com.fenneto.out.meatprobe.bean.v2.MeatBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseUtil {
    /**
     * 华氏度温度标识
     */
    public static final String TEMP_F = "℉";
    /**
     * 摄氏度温度标识
     */
    public static final String TEMP_C = "℃";
    public static final String TEMP_COMMON = "°";
    /**
     * 当前温度单位
     */
    public static String tempUnit = TEMP_C;
    /**
     * 当前报警方式
     */
    public static String warnWay = BaseUtil.WARN_WAY_SHOCK;
    /**
     * 数据过期时间
     */
    public static final int DATA_EXPIRE_TIME = 2;

    public static MeatBean defaultPresetsBean;
    /**
     * 第一次使用APP
     */
    public static final String CACHE_KEY_FIRST = "first";

    /**
     * 温度单位设置
     */
    public static final String CACHE_KEY_TEMP_UNIT = "temp_unit";
    /**
     * 提示警告方式设置
     */
    public static final String CACHE_KEY_WARN_WAY = "warn_way";
    /**
     * 震动
     */
    public static final String WARN_WAY_SHOCK = "shock";
    /**
     * 铃声
     */
    public static final String WARN_WAY_RING = "ring";
    /**
     * 震动+铃声
     */
    public static final String WARN_WAY_SHOCK_RING = "shock_ring";
    /**
     * 最大探针数量
     */
    public static final int MAX_PROBE_COUNT = 4;
    /**
     * 默认计时器小时
     */
    public static final int TIME_DEFAULT_HOUR = 0;
    /**
     * 默认计时器分钟
     */
    public static final int TIME_DEFAULT_MINUTE = 30;
    /**
     * 烤网默认报警温度F 约170度 = 338℉
     */
    public static final float GRILL_WARN_TEMP_DEFAULT_F = 338;
    /**
     * 烤网默认报警温度C 约170度
     */
    public static final float GRILL_WARN_TEMP_DEFAULT_C = TempUtil.fToC(GRILL_WARN_TEMP_DEFAULT_F);
    /**
     * 烤网报警温度最高高 约370度 = 700℉
     */
    public static final float GRILL_WARN_TEMP_MAX_F = 700;
    /**
     * 烤网报警温度最高高 约370度
     */
    public static final float GRILL_WARN_TEMP_MAX_C = TempUtil.fToC(GRILL_WARN_TEMP_MAX_F);
    /**
     * 肉质报警温度最高 约107度 = 225℉
     */
    public static final float MEAT_WARN_TEMP_MAX_F = 225;
    /**
     * 肉质报警温度最高 约107度
     */
    public static final float MEAT_WARN_TEMP_MAX_C = TempUtil.fToC(MEAT_WARN_TEMP_MAX_F);

    public static Map<Integer, MeatBean> meatMap = new HashMap<>();

    public static Map<Integer, List<MeatBean>> meatListMap = new HashMap<>();

    public static  List<MeatBean> meatList = new ArrayList<>();

    public static boolean isScan = false;

    public static String bleSearchServiceUuidString = "00001010-0000-1000-8000-00805F9B34FB";



    /**
     * The static block fills hour picker values 0–2 and minute values 0–59 once; the references
     * are final but the lists stay mutable.
     */
    public static final List<Integer> hoursItems = new ArrayList<>();
    public static final List<Integer> minuteItems = new ArrayList<>();
    public static List<Float> grillTempCItems = new ArrayList<>();
    public static List<Float> grillTempFItems = new ArrayList<>();
    public static List<Float> meatTempCItems = new ArrayList<>();
    public static List<Float> meatTempFItems = new ArrayList<>();

    /**
     * 获取各种依赖数据
     */
    static{
        for (int i = 0; i < 3; i++) {
            hoursItems.add(i);
        }
        for (int i = 0; i < 60; i++) {
            minuteItems.add(i);
        }

        // The int counter is compared with a float limit, so each Celsius list runs from 0 up to
        // the largest whole degree not above the converted maximum.
        for (int i = 0; i <= GRILL_WARN_TEMP_MAX_C; i++) {
            grillTempCItems.add((float) i);
        }
        // The Fahrenheit lists start at 32, the freezing point, to line up with 0 in the Celsius
        // lists. 32..700 yields 669 grill entries and 32..225 yields 194 meat entries.
        for (int i = 32; i <= GRILL_WARN_TEMP_MAX_F; i++) {
            grillTempFItems.add((float) i);
        }

        for (int i = 0; i <= MEAT_WARN_TEMP_MAX_C; i++) {
            meatTempCItems.add((float) i);
        }
        for (int i = 32; i <= MEAT_WARN_TEMP_MAX_F; i++) {
            meatTempFItems.add((float) i);
        }
    }
}
