/*
 * Wraps two form POSTs, sending an SMS code and signing in by phone, through OkhttpManager, with
 * results reported back to a BaseHttpListener. A successful login saves the token. When the reply
 * has a client object, it also builds and saves a User and then announces the login on EventBus.
 * Failures of either call show the server message as a toast.
 */
package com.kx.reaction.http.response;

import com.kx.reaction.http.Url;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpData {

    /**
     * 短信
     *
     * @param mobile
     * @param listener
     */
    public static void sms(String mobile, BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        body.add("mobile", mobile);
        OkhttpManager.getInstance().post(Url.sms, body.build(), new BaseCallbackString() {
            @Override
            public void success(String response) throws JSONException {
                // The reply body is ignored, and listener must not be null here because no check
                // guards this call or the one below.
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }


    /**
     * 手机登录
     *
     * @param mobile
     * @param code
     */
    public static void mobileLogin(String mobile, String code, BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        body.add("mobile", mobile);
        body.add("code", code);
        OkhttpManager.getInstance().post(Url.mobileLogin, body.build(), new BaseCallbackString() {
            @Override
            public void success(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                String access_token = DataUtils.getString(jsonObject, "access_token");
                // The token is saved before the client object is checked, so it is kept even when
                // the reply has no user data.
                SPUtils.saveToken(access_token);

                if (DataUtils.isObject(jsonObject, "client")) {
                    JSONObject obj = jsonObject.getJSONObject("client");
                    User user = new User();
                    user.name = DataUtils.getString(obj, "username");
                    user.photo = DataUtils.getString(obj, "avatar");
                    user.id = DataUtils.getString(obj, "id");
                    // Only an is_vip value of exactly 1 counts as VIP. Any other value, or a
                    // missing one, takes the else branch, which clears the VIP fields.
                    user.isVip = DataUtils.getInt(obj, "is_vip") == 1;
                    if (user.isVip) {
                        user.vipId = DataUtils.getString(obj, "level_id");
                        user.timeText = DataUtils.getString(obj, "vip_due_time_text");
                        // The due time arrives in seconds and is stored in milliseconds, so 60
                        // becomes 60000.
                        user.time = DataUtils.getLong(obj, "vip_due_time") * 1000;
                    } else {
                        user.vipId = "";
                        user.timeText = "";
                        user.time = 0;
                    }
                    SPUtils.saveUser(user);
                    SPUtils.saveUserId(DataUtils.getString(obj, "id"));

                    // The event is posted only after the user and id are saved, so subscribers
                    // read the new user.
                    EventBus.getDefault().post(new LoginEventEntity("1"));
                }
                // The listener gets the token even when no client object came back.
                if (listener != null)
                    listener.success(access_token);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                if (listener != null)
                    listener.error("");
            }
        });
    }


}
