/*
 * Makes the two VIP requests. The plan list fills the caller's own list and PayTypeEntity in
 * place. The order request builds either a WeChat order or an Alipay order string, depending on
 * the chosen channel. Both parse on the main thread through BaseCallbackString, so listeners can
 * update views directly.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.PayTypeEntity;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpVip {

    /**
     * Receives the order: weChat or aliPay on success, or error after the server's message has
     * been toasted.
     */
    public interface PayTypeListener {
        void weChat(WeChatPayEntity entity);

        void aliPay(String orderInfo);

        void error();
    }

    /**
     * Loads the plans into list and the switched-on channels into payType.
     */
    public static void getVipList(PayTypeEntity payType, List<VipEntity> list, BaseHttpListener listener) {
        // Sends an empty form, without a token.
        OkhttpManager.getInstance().post(BasisInfo.host + "vip-list", new HttpBody().build(), new BaseCallbackString() {
            @Override
            public void success(String response) throws JSONException {
                JSONObject object = new JSONObject(response);
                // The flags are written before the list is parsed, so they change even when a
                // response without a list makes getJSONArray throw and the call ends in failure.
                payType.isWxPay = DataUtils.getInt(object, "wx_pay") == 1;
                payType.isZfbPay = DataUtils.getInt(object, "zfb_pay") == 1;
                JSONArray array = object.getJSONArray("list");
                // Cleared only after the array is found, so a response without it keeps the old
                // plans; the list is refilled in place, not replaced.
                list.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    VipEntity entity = new VipEntity();
                    entity.id = DataUtils.getString(obj, "id");
                    entity.name = DataUtils.getString(obj, "name");
                    entity.zfbMoney = DataUtils.getString(obj, "zfb_money");
                    entity.wxMoney = DataUtils.getString(obj, "wx_money");
                    list.add(entity);
                }
                listener.success(list);
            }

            @Override
            public void failure(String code, String msg) {
                listener.error(msg);
            }
        });
    }

    /**
     * Orders a plan; payType is "wx" or "zfb", and the server's order goes to the listener.
     */
    public static void pay(String vipId, String payType, PayTypeListener listener) {
        HttpBody body = new HttpBody();
        body.add("token", SPUtils.getToken());
        body.add("vip_id", vipId);
        body.add("pay_type", payType);
        OkhttpManager.getInstance().post(BasisInfo.host + "order", body.build(), new BaseCallbackString() {
            @Override
            public void success(String response) throws JSONException {
                JSONObject obj = new JSONObject(response);
                // Any type other than "wx" is read as Alipay.
                if ("wx".equals(payType)) {
                    WeChatPayEntity entity = new WeChatPayEntity();
                    entity.appId = DataUtils.getString(obj, "appid");
                    entity.partnerId = DataUtils.getString(obj, "partnerid");
                    entity.prepayId = DataUtils.getString(obj, "prepayid");
                    entity.packageValue = DataUtils.getString(obj, "package");
                    entity.nonceStr = DataUtils.getString(obj, "noncestr");
                    entity.timeStamp = DataUtils.getString(obj, "timestamp");
                    entity.sign = DataUtils.getString(obj, "sign");
                    // Every field is a string; an absent one becomes an empty string through
                    // DataUtils.getString.
                    listener.weChat(entity);
                } else {
                    listener.aliPay(DataUtils.getString(obj, "order_info"));
                }
            }

            @Override
            public void failure(String code, String msg) {
                // The message is toasted here, so PayTypeListener.error takes no argument.
                Toaster.toast(msg);
                listener.error();
            }
        });
    }
}
