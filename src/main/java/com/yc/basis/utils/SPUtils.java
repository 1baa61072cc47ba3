/*
 * Keeps login and settings state in one private SharedPreferences file named "basis", opened
 * through the static application context. A user counts as logged in only through the saved token,
 * while the user's profile is kept as a single JSON string that getUser rebuilds field by field.
 * isVip combines the token check, the stored VIP flag and the stored expiry time. Writes use
 * apply, so a following read in the same process already sees the new value.
 */
package com.yc.basis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yc.basis.entity.User;
import com.yc.basis.entrance.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SPUtils {

    /**
     * Opened again on every call rather than cached, so MyApplication.context must be set before
     * any method here runs.
     */
    private static SharedPreferences sp() {
        return MyApplication.context.getSharedPreferences("basis", Context.MODE_PRIVATE);
    }

    public static void saveToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    /**
     * Only the token decides login: saveUser without saveToken still reads as logged out.
     */
    public static boolean isLogin() {
        return !DataUtils.isEmpty(getToken());
    }

    public static void saveUserId(String id) {
        sp().edit().putString("userId", id).apply();
    }

    public static void saveUser(User user) {
        JSONObject object = new JSONObject();
        try {
            // If a put fails, the fields put before it are still saved, because the write comes
            // after the catch.
            object.put("id", user.id).put("name", user.name).put("photo", user.photo).put("isVip", user.isVip)
                    .put("vipId", user.vipId).put("timeText", user.timeText).put("time", user.time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sp().edit().putString("user", object.toString()).apply();
    }

    /**
     * The saved user, or an empty one when nobody is logged in.
     */
    public static User getUser() {
        User user = new User();
        try {
            // With nothing stored, the "{}" default parses to an empty object; optBoolean then
            // gives false for isVip.
            JSONObject object = new JSONObject(sp().getString("user", "{}"));
            user.id = DataUtils.getString(object, "id");
            user.name = DataUtils.getString(object, "name");
            user.photo = DataUtils.getString(object, "photo");
            user.isVip = object.optBoolean("isVip");
            user.vipId = DataUtils.getString(object, "vipId");
            user.timeText = DataUtils.getString(object, "timeText");
            user.time = DataUtils.getLong(object, "time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Logs out: the token, the user and the user id are removed.
     */
    public static void clearUser() {
        // The ad and agree flags are kept across logout.
        sp().edit().remove("token").remove("user").remove("userId").apply();
    }

    /**
     * VIP only while logged in, flagged VIP and before the expiry.
     */
    public static boolean isVip() {
        User user = getUser();
        // Time is compared with System.currentTimeMillis, so the stored expiry must be in
        // milliseconds; a time of now + 86_400_000 keeps VIP for one day.
        return isLogin() && user.isVip && user.time > System.currentTimeMillis();
    }

    public static boolean getAd() {
        return sp().getBoolean("ad", false);
    }

    public static void setAd(boolean ad) {
        sp().edit().putBoolean("ad", ad).apply();
    }

    public static boolean getAgree() {
        return sp().getBoolean("agree", false);
    }

    public static void setAgree(boolean agree) {
        sp().edit().putBoolean("agree", agree).apply();
    }
}
