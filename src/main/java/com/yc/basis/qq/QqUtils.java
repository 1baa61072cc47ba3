package com.yc.basis.qq;

import android.app.Activity;

import com.yc.basis.utils.Toaster;

/**
 * Stand-in for QQ sign-in: no QQ SDK is served here, so login says so and logs nobody in.
 */
public class QqUtils {
    private static final QqUtils instance = new QqUtils();

    public static QqUtils getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Toaster.toast("QQ登录暂不可用");
    }
}
