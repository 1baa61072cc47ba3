package com.kx.reaction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.kx.reaction.http.response.HttpData;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.SPUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * What the tests share: the stand-in server, waiting for its replies on the main looper, frames for
 * animations (Robolectric draws none by itself) and a phone login.
 */
public class TestSupport {

    public static StubServer stub() {
        try {
            return StubServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the main looper until condition holds, for replies that come from OkHttp's threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Draws the activity's frames for a second, so that scroll animations (the drawer's) run.
     */
    public static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    /**
     * Logs mobile in through the app's own calls, with the code that the stand-in sent.
     */
    public static void login(String mobile) {
        BaseHttpListener ignore = new BaseHttpListener() {
            @Override
            public void success(Object object) {
            }

            @Override
            public void error(String msg) {
            }
        };
        StubServer stub = stub();
        String token = SPUtils.getToken();
        HttpData.sms(mobile, ignore);
        waitFor(() -> stub.code(mobile) != null);
        HttpData.mobileLogin(mobile, stub.code(mobile), ignore);
        waitFor(() -> !SPUtils.getToken().equals(token));
    }
}
