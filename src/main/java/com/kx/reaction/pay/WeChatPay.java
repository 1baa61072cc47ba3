/*
 * Turns a server-signed WeChat Pay order, or a login request, into a WeChat SDK request and sends
 * both through send. send checks that WeChat is installed, toasting and dropping the request if
 * not, then registers the app id and sends.
 */
package com.kx.reaction.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.Toaster;

public class WeChatPay {

    /**
     * Hands the server's order to WeChat; its answer comes back to WXPayEntryActivity.
     */
    public static void pay(Context context, WeChatPayEntity entity) {
        PayReq req = new PayReq();
        req.appId = entity.appId;
        req.partnerId = entity.partnerId;
        req.prepayId = entity.prepayId;
        req.packageValue = entity.packageValue;
        req.nonceStr = entity.nonceStr;
        req.timeStamp = entity.timeStamp;
        req.sign = entity.sign;
        send(context, req);
    }

    public static void weChatLogin(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; state comes back in the SDK's response, so the answer can
        // be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        send(context, req);
    }

    private static void send(Context context, BaseReq req) {
        // The false flag turns off the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(context, BasisInfo.getWxId(), false);
        if (!api.isWXAppInstalled()) {
            Toaster.toast("请先安装微信");
            return;
        }
        api.registerApp(BasisInfo.getWxId());
        api.sendReq(req);
    }
}
