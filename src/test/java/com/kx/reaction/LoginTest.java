/*
 * Robolectric tests for login: the options in LoginDialog, the phone-code flow in LoginActivity
 * against StubServer, and the order in which input is refused. The phone-login test registers this
 * instance on EventBus so that onLogin captures the LoginEventEntity posted after a successful
 * login, and unregister runs after every test. After each step that goes to the server, the tests
 * call TestSupport.waitFor with a condition.
 */
package com.kx.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kx.reaction.dialog.LoginDialog;
import com.kx.reaction.http.response.HttpData;
import com.kx.reaction.ui.LoginActivity;
import com.kx.reaction.ui.MainActivity;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.SPUtils;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * code(phone) supplies the code the stub expects for that number.
     */
    private final StubServer stub = TestSupport.stub();
    private LoginEventEntity loginEvent;

    @Subscribe
    public void onLogin(LoginEventEntity event) {
        loginEvent = event;
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void loginDialogOffersQqWeChatPhoneAndCancel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the locked number game while logged out shows the login dialog.
        main.findViewById(R.id.tv_main_6).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        dialog.findViewById(R.id.iv_login_qq).performClick();
        assertEquals("QQ登录暂不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // Each button closes the dialog, so it is opened again before each choice.
        LoginDialog.login(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_login_wx).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        LoginDialog.login(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_login_sj).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LoginDialog.login(main);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling leaves nobody logged in.
        assertFalse(SPUtils.isLogin());
    }

    @Test
    public void phoneLoginSendsTheCodeCountsDownAndLogsIn() {
        EventBus.getDefault().register(this);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView send = login.findViewById(R.id.tv_login_send);
        TextView xy = login.findViewById(R.id.tv_login_xy);
        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13800138000");
        send.performClick();
        // The send button is disabled once the code request has succeeded and the countdown has
        // begun.
        TestSupport.waitFor(() -> !send.isEnabled());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // Span 0 opens the agreement page and span 1 the privacy page, both under BasisInfo.host.
        ClickableSpan[] links = ((Spanned) xy.getText()).getSpans(0, xy.length(), ClickableSpan.class);
        links[0].onClick(xy);
        assertEquals(BasisInfo.host + "agreement", shadowOf(login).getNextStartedActivity().getDataString());
        links[1].onClick(xy);
        assertEquals(BasisInfo.host + "privacy", shadowOf(login).getNextStartedActivity().getDataString());
        // Right after a link tap the agreement text is disabled, and it is enabled again within
        // 200 ms.
        assertFalse(xy.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(xy.isEnabled());

        // Tapping the text itself ticks the agreement, which login requires.
        xy.performClick();
        ((TextView) login.findViewById(R.id.et_login_yzm)).setText(stub.code("13800138000"));
        login.findViewById(R.id.tv_login_dl).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SPUtils.isLogin());
        // The new user's name is "用户" followed by the phone's last four digits: 13800138000 gives
        // 8000.
        assertEquals("用户8000", SPUtils.getUser().name);
        assertEquals("1", loginEvent.flag);

        // After 61 s the countdown is over and the button is usable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void refusesShortPhoneShortCodeNoAgreementAndWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.et_login_phone);
        TextView code = login.findViewById(R.id.et_login_yzm);
        // Ten digits are refused before any request is sent.
        phone.setText("1380013800");
        login.findViewById(R.id.tv_login_send).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13900139000");
        // Checks run in a fixed order (phone, code length, agreement, then the server), so a
        // 5-digit code is refused before the agreement is looked at.
        code.setText("12345");
        login.findViewById(R.id.tv_login_dl).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        code.setText("000000");
        login.findViewById(R.id.tv_login_dl).performClick();
        assertEquals("请先阅读和同意协议", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.tv_login_xy).performClick();
        login.findViewById(R.id.tv_login_dl).performClick();
        ViewGroup content = login.findViewById(android.R.id.content);
        // An extra view sits in the content while the request runs and is gone when it returns.
        assertEquals(2, content.getChildCount());
        TestSupport.waitFor(() -> content.getChildCount() == 1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtils.isLogin());
        assertFalse(login.isFinishing());

        // Without a listener, a refused login is only toasted.
        ShadowToast.reset();
        // A null listener is accepted, and the refusal still ends in a toast.
        HttpData.mobileLogin("13900139000", "000000", null);
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
