package com.kx.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.kx.reaction.dialog.LoginDialog;
import com.kx.reaction.pay.ZFBPay;
import com.kx.reaction.ui.VipActivity;
import com.kx.reaction.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * TestSupport.stub returns the server already running if there is one, so every test instance
     * shares this object and its maps.
     */
    private final StubServer stub = TestSupport.stub();
    private PayEntity payEvent;
    private ActivityController<VipActivity> controller;

    /**
     * Keeps the last PayEntity posted while this test is registered; a test that expects no event
     * checks that this is still null.
     */
    @Subscribe
    public void onPay(PayEntity event) {
        payEvent = event;
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        // Tests that never call openVip leave controller null, so the null check is needed.
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * The plan list arrives on OkHttp's threads, so waitFor runs the main looper until the adapter
     * holds the three plans that the stub's vip-list returns.
     */
    private VipActivity openVip() {
        controller = Robolectric.buildActivity(VipActivity.class).setup();
        GridView plans = controller.get().findViewById(R.id.gv_vip);
        TestSupport.waitFor(() -> plans.getAdapter().getCount() == 3);
        return controller.get();
    }

    @Test
    public void plansAreShownAndTheSelectedOneIsOrderedThroughWeChat() {
        // A WeChat app that takes the SDK's pay request.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature(new byte[] {1})};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        shadowOf(MyApp.context.getPackageManager()).installPackage(weChat);
        // Logging in before the screen opens lets the activity load this user instead of asking a
        // guest to log in.
        TestSupport.login("13700137000");

        VipActivity vip = openVip();
        TextView time = vip.findViewById(R.id.tv_vip_time);
        // A phone with no setVip call has no due time in the stub, so the user comes back with
        // is_vip 0.
        assertEquals("未开通会员", time.getText().toString());
        GridView plans = vip.findViewById(R.id.gv_vip);
        // Position 1 is the stub's second plan, id 2 at 45.00, which the item shows as ¥45.00 and
        // marks selected while position 0 is not.
        plans.performItemClick(null, 1, 1);
        View item = plans.getAdapter().getView(1, null, plans);
        assertEquals("季度会员", ((TextView) item.findViewById(R.id.tv_vip_item_name)).getText().toString());
        assertEquals("¥45.00", ((TextView) item.findViewById(R.id.tv_vip_item_wx)).getText().toString());
        assertTrue(item.findViewById(R.id.ll_vip_item).isSelected());
        assertFalse(plans.getAdapter().getView(0, null, plans).findViewById(R.id.ll_vip_item).isSelected());

        vip.findViewById(R.id.tv_vip_wx).performClick();
        ViewGroup content = vip.findViewById(android.R.id.content);
        TestSupport.waitFor(() -> content.getChildCount() == 1);
        Intent payReq = shadowOf(vip).getNextStartedActivity();
        assertEquals("com.tencent.mm", payReq.getComponent().getPackageName());
        assertTrue(payReq.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        // The stub's md5 writes each of the 16 digest bytes as %02X, giving exactly 32 uppercase
        // hex characters.
        assertTrue(payReq.getStringExtra("_wxapi_payreq_sign").matches("[0-9A-F]{32}"));
        assertEquals("Sign=WXPay", payReq.getStringExtra("_wxapi_payreq_packagevalue"));
        // Placing the order alone must not make the user a VIP; in the stub only setVip does that.
        assertFalse(SPUtils.isVip());

        // WeChat answers paid; the user is refreshed from the server, which now says VIP.
        stub.setVip("13700137000", "2", System.currentTimeMillis() + 86_400_000L);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // The refresh after a successful reply runs over HTTP, so the test waits for the saved VIP
        // flag before it reads the expiry text.
        TestSupport.waitFor(SPUtils::isVip);
        assertTrue(time.getText().toString().startsWith("到期时间:"));
    }

    @Test
    public void payRepliesOfWeChatAndAlipay() throws Exception {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = -1;
        entry.onResp(resp);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        resp.errCode = -2;
        entry.onResp(resp);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // Neither the failed nor the cancelled reply posted a PayEntity; they only showed toasts.
        assertEquals(null, payEvent);

        // Alipay's SDK runs for real on the server's order and, with no Alipay here, fails.
        TestSupport.login("13600136000");
        VipActivity vip = openVip();
        vip.findViewById(R.id.tv_vip_zfb).performClick();
        TestSupport.waitFor(() -> payEvent != null);
        assertEquals("支付失败", payEvent.msg);

        // A 9000 reply, as Alipay would send it, is a payment made.
        Field field = ZFBPay.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Message paid = Message.obtain(null, 1001, Collections.singletonMap("resultStatus", "9000"));
        ((Handler) field.get(null)).handleMessage(paid);
        assertEquals("支付成功", payEvent.msg);
    }

    @Test
    public void guestIsAskedToLogInAndThenShown() {
        VipActivity vip = openVip();
        // Without a login, opening the screen shows a LoginDialog straight away.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        vip.findViewById(R.id.tv_vip_wx).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Pressing WeChat pay as a guest shows the dialog again, and the content view still holds
        // a single child.
        assertEquals(1, ((ViewGroup) vip.findViewById(android.R.id.content)).getChildCount());

        // Logging in from that dialog draws the user on the open screen.
        TestSupport.login("13100131000");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The new phone has no VIP record on the server, so the screen shows the non-member text.
        assertEquals("未开通会员", ((TextView) vip.findViewById(R.id.tv_vip_time)).getText().toString());
    }
}
