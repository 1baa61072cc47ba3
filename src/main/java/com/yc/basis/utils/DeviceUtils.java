/*
 * Rounds dp times screen density: 10 dp at density 2.75 gives 28 px.
 */
package com.yc.basis.utils;

import com.yc.basis.entrance.MyApplication;

public class DeviceUtils {
    public static int dip2px(float dp) {
        return (int) (dp * MyApplication.context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
