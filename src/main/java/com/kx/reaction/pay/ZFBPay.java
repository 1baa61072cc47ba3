/*
 * Runs an Alipay payment on a background thread and reports the outcome on EventBus. startAlipay
 * stores the activity and order string in static fields, and payRunnable reads them on a new
 * thread to call payV2, which blocks. The result map goes to mHandler as a message, and the
 * handler turns it into a success or failure PayEntity event.
 */
package com.kx.reaction.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.Toaster;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZFBPay {
    /**
     * These statics are shared between startAlipay and payRunnable; they are written just before
     * the thread starts.
     */
    private static Activity myActivity;
    private static String orderInfo = "";
    private static final int SDK_PAY_FLAG = 1001;

    public static void startAlipay(Activity activity, String orderInfo) {
        myActivity = activity;
        ZFBPay.orderInfo = orderInfo;
        new Thread(payRunnable).start();
    }

    private static Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(myActivity);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            MyLog.e("result  " + result.toString());
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The result comes back through the handler, so the event post and the toast happen on
            // the handler's looper and not on the payment thread.
            mHandler.sendMessage(msg);
        }
    };


    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /*                    对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。*/
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventBus.getDefault().post(new PayEntity("支付成功"));
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toaster.toast("支付失败");
                        // Any status other than the success code, including a cancel, posts the
                        // same failure event.
                        EventBus.getDefault().post(new PayEntity("支付失败"));
                    }
                    break;
                }
            }
        }
    };
}
