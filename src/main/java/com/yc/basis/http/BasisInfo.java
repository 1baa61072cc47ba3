package com.yc.basis.http;

import android.content.Intent;
import android.net.Uri;

import com.yc.basis.entrance.MyApplication;

public class BasisInfo {
    /**
     * The app's server; the reaction.server setting points it elsewhere.
     */
    public static final String host = System.getProperty("reaction.server", "https://service.example/api/v1/");

    /**
     * The app's id at the WeChat open platform, set by reaction.wxAppId.
     */
    public static String getWxId() {
        return System.getProperty("reaction.wxAppId", "wx_app_id");
    }

    /**
     * Opens the user agreement.
     */
    public static void startXY() {
        open(host + "agreement");
    }

    /**
     * Opens the privacy policy.
     */
    public static void startZC() {
        open(host + "privacy");
    }

    private static void open(String url) {
        MyApplication.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
