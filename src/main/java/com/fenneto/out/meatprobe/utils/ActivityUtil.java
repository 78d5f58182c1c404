/*
 * Static helpers that ask ActivityManager and PackageManager about this app's own process and
 * package.
 */
package com.fenneto.out.meatprobe.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class ActivityUtil {

    /**
     * 应用进程不在前台（没有可见的界面）时返回 true
     */
    public static boolean isRunBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list, or no process named after the package, falls through to true. When
        // the platform reports nothing, the app counts as in the background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Only the first process whose name equals the package name decides the
                    // result. Any importance other than IMPORTANCE_FOREGROUND, IMPORTANCE_CACHED
                    // for example, gives true.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * 版本名称，取自清单的 versionName
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
