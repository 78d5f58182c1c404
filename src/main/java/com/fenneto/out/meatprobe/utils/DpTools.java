/*
 * Pixel helpers: the size of the default display, and a dp-to-px conversion.
 */
package com.fenneto.out.meatprobe.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

public class DpTools {

    /**
     * 屏幕尺寸（像素）
     */
    public static Point getDisplayPoint(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds the result. For example, 10.3 dp at density 2.0
        // gives 20.6 + 0.5 = 21.1, which becomes 21 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
