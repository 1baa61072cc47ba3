/*
 * Robolectric tests for the drawer in MainActivity as a guest, as a VIP after login and after
 * logout, and for WalleChannelReader against small APK files built here. Login and VIP come from
 * TestSupport and its stub. The channel test points the application's sourceDir at each new file
 * in turn.
 */
package com.kx.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.kx.reaction.dialog.LoginDialog;
import com.kx.reaction.ui.MainActivity;
import com.kx.reaction.util.BuildConfigUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.channel.WalleChannelReader;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeDrawerTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerShowsTheGuestThenTheVipWhoLogsOut() {
        // The controller is kept so that pause and resume can refresh the drawer after login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        DrawerLayout drawer = main.findViewById(R.id.dl_main);
        main.findViewById(R.id.iv_main_wd).performClick();
        TestSupport.frames(main);
        assertEquals("未登录", text(main, R.id.tv_me_name));
        assertEquals("会员中心", text(main, R.id.tv_me_vip));
        TextView links = main.findViewById(R.id.linkTv);
        // The guest's link text holds a single URLSpan.
        assertEquals(1, ((Spanned) links.getText()).getSpans(0, links.length(), URLSpan.class).length);
        main.findViewById(R.id.tv_me_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        TestSupport.frames(main);
        // Tapping login closes the drawer while the dialog shows.
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        long due = System.currentTimeMillis() + 86_400_000L;
        TestSupport.stub().setVip("13200132000", "1", due);
        TestSupport.login("13200132000");
        controller.pause().resume();
        assertEquals("用户2000", text(main, R.id.tv_me_name));
        assertEquals("退出登录", text(main, R.id.tv_me_login));
        // due / 1000 * 1000 drops the milliseconds, e.g. 1_234_567 becomes 1_234_000, before the
        // date is formatted.
        assertEquals("会员中心      到期时间:" + DataUtils.timeToData(due / 1000 * 1000, "yyyy-MM-dd"), text(main, R.id.tv_me_vip));
        View adSwitch = main.findViewById(R.id.iv_me_vipKg);
        assertFalse(adSwitch.isSelected());
        // The ad switch writes the ad flag and shows it as selected.
        adSwitch.performClick();
        assertTrue(SPUtils.getAd());
        assertTrue(adSwitch.isSelected());
        main.findViewById(R.id.tv_me_vip).performClick();
        assertEquals(".ui.VipActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());

        // The login button now logs out, and the drawer switches back to the guest view at once.
        main.findViewById(R.id.tv_me_login).performClick();
        assertFalse(SPUtils.isLogin());
        assertEquals("未登录", text(main, R.id.tv_me_name));
        assertFalse(adSwitch.isSelected());
    }

    /**
     * An APK's tail as Walle leaves it: entries, the signing block (a signature pair, then the
     * channel pair when there is one), the central directory (empty here) and its end record.
     */
    private static File apk(String channel) throws IOException {
        // 512 bytes leave room for the largest block built here.
        ByteBuffer out = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        // 16 zero bytes come before the block, so it does not start at offset 0.
        out.put(new byte[16]);
        byte[] value = ("{\"channel\":\"" + channel + "\"}").getBytes(StandardCharsets.UTF_8);
        // The size leaves out its own first 8 bytes: 16 for the signature pair, 12 plus the value
        // for the channel pair, and 24 for the trailing size and magic; "huawei" gives a 20-byte
        // value, so 16 + 32 + 24 = 72.
        long size = 16 + (channel == null ? 0 : 12 + value.length) + 24;
        // The length 8 covers the 4-byte id and the 4-byte value of the signature pair.
        out.putLong(size).putLong(8).putInt(0x7109871a).putInt(0);
        if (channel != null) {
            out.putLong(4 + value.length).putInt(0x71777777).put(value);
        }
        out.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory starts right after the block and is empty, so the end record sits
        // at this offset.
        int centralDirectory = out.position();
        // A 22-byte end record with the central directory offset at byte 16, where readValue reads
        // it, and a comment length of 0.
        out.putInt(0x06054b50).putLong(0).putInt(0).putInt(centralDirectory).putShort((short) 0);
        File file = File.createTempFile("app", ".apk");
        Files.write(file.toPath(), java.util.Arrays.copyOf(out.array(), out.position()));
        return file;
    }

    @Test
    public void channelComesFromTheApkSigningBlock() throws IOException {
        // Before sourceDir is replaced, no channel is found.
        assertNull(WalleChannelReader.getChannel(MyApp.context));
        MyApp.context.getApplicationInfo().sourceDir = apk(null).getPath();
        // A signing block without the channel pair yields null.
        assertNull(WalleChannelReader.getChannel(MyApp.context));

        MyApp.context.getApplicationInfo().sourceDir = apk("huawei").getPath();
        assertEquals("huawei", WalleChannelReader.getChannel(MyApp.context));
        // The Huawei build hides its entries only before BuildConfig.time, long past.
        assertFalse(BuildConfigUtils.isHuaWei());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the huawei channel, both entries stay visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_main_1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_me_vip).getVisibility());

        MyApp.context.getApplicationInfo().sourceDir = apk("vivo").getPath();
        assertFalse(BuildConfigUtils.isVivo());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the vivo channel, the VIP entry is hidden even though isVivo() returned false.
        assertEquals(View.GONE, main.findViewById(R.id.tv_me_vip).getVisibility());
    }
}
