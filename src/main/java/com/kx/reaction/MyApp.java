/*
 * Keeps the application instance in a static field for app-wide use, then starts the shared base
 * library and turns off its logging.
 */
package com.kx.reaction;

import android.app.Application;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.utils.MyLog;

public class MyApp extends Application {
    public static Application context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        MyApplication.init(this);
        MyLog.close();
    }
}
