/*
 * Fetches the current user's profile from the user endpoint using the stored token. It maps the
 * server's fields onto a User, saves it through SPUtils, and only then hands it to the listener.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.User;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCommon {

    /**
     * Refreshes the logged-in user from the server by token and saves it.
     */
    public static void getUserInfo(BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        body.add("token", SPUtils.getToken());
        OkhttpManager.getInstance().post(BasisInfo.host + "user", body.build(), new BaseCallbackString() {
            @Override
            public void success(String response) throws JSONException {
                JSONObject obj = new JSONObject(response);
                User user = new User();
                user.id = DataUtils.getString(obj, "id");
                user.name = DataUtils.getString(obj, "username");
                user.photo = DataUtils.getString(obj, "avatar");
                // Only an is_vip of 1 counts; a missing field or any other value means not VIP.
                user.isVip = DataUtils.getInt(obj, "is_vip") == 1;
                user.vipId = DataUtils.getString(obj, "level_id");
                user.timeText = DataUtils.getString(obj, "vip_due_time_text");
                // The server sends seconds and User.time holds milliseconds, so 1700000000 becomes
                // 1700000000000.
                user.time = DataUtils.getLong(obj, "vip_due_time") * 1000;
                // Saved before the listener runs, so its handler already reads the new user from
                // storage.
                SPUtils.saveUser(user);
                listener.success(user);
            }

            @Override
            public void failure(String code, String msg) {
                listener.error(msg);
            }
        });
    }
}
