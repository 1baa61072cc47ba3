/*
 * Adapts OkHttp's callback to the server's envelope. Network failures, error codes and unparsable
 * bodies all end in failure, and every answer runs on the main thread, so handlers may touch
 * views.
 */
package com.yc.basis.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's envelope {"code": 200, "msg": "...", "data": ...} and answers on the main
 * thread: success with data as text, or failure with the code and message.
 */
public abstract class BaseCallbackString implements Callback {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public abstract void success(String response) throws JSONException;

    public abstract void failure(String code, String msg);

    @Override
    public void onFailure(Call call, IOException e) {
        main.post(() -> failure("-1", "网络连接失败"));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read here on OkHttp's thread, because reading the body does network I/O and the body can
        // be read only once.
        String body = response.body().string();
        main.post(() -> {
            try {
                JSONObject object = new JSONObject(body);
                if (object.optInt("code") == 200) {
                    success(object.optString("data"));
                } else {
                    // Example: {"code":401,"msg":"x"} gives failure("401", "x"); a body with no
                    // code reads as 0 and fails with an empty code.
                    failure(object.optString("code"), object.optString("msg"));
                }
            } catch (JSONException e) {
                failure(String.valueOf(response.code()), "数据错误");
            }
        });
    }
}
