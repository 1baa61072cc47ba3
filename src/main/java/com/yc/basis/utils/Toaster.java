/*
 * Shows a short toast through the application context, so callers need no Activity.
 */
package com.yc.basis.utils;

import android.widget.Toast;

import com.yc.basis.entrance.MyApplication;

public class Toaster {
    public static void toast(String msg) {
        Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
    }
}
