package com.yc.basis.utils;

import android.util.Log;

public class MyLog {
    private static boolean show = true;

    /**
     * Silences every later log call, as release builds do.
     */
    public static void close() {
        show = false;
    }

    public static void e(String msg) {
        if (show) {
            Log.e("MyLog", msg);
        }
    }
}
