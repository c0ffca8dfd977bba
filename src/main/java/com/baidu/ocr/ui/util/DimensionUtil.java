/*
 * Screen size and dp conversion from Resources.getSystem(), so no Context is needed.
 */
package com.baidu.ocr.ui.util;

import android.content.res.Resources;

/**
 * 屏幕尺寸工具类
 */
public class DimensionUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        // Adds 0.5 before truncating, which rounds: 10dp at a density of 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
