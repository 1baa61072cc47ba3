/*
 * Answers feature switches from the Walle channel name and a build-time cutoff. isHuaWei and
 * isVivo are true only when the channel matches case-insensitively and isTime holds; isVip just
 * forwards to SPUtils.
 */
package com.kx.reaction.util;

import com.kx.reaction.BuildConfig;
import com.kx.reaction.MyApp;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.channel.WalleChannelReader;

public class BuildConfigUtils {
    public static boolean isHuaWei() {
        String channel = WalleChannelReader.getChannel(MyApp.context);
        boolean huawei = "huawei".equalsIgnoreCase(channel);

        return huawei && isTime();
    }

    public static boolean isVivo() {
        String channel = WalleChannelReader.getChannel(MyApp.context);
        boolean vivo = "vivo".equalsIgnoreCase(channel);
        return vivo && isTime();
    }

    public static boolean isTime() {
        // Today's date as yyyyMMdd digits is compared as an integer, so BuildConfig.time must use
        // the same form, and the check turns false from that day on.
        return DataUtils.StrToInt(DataUtils.timeToData(System.currentTimeMillis(), "yyyyMMdd")) < BuildConfig.time;
    }

    public static boolean isVip() {
        return SPUtils.isVip();
    }
}
