package com.kx.reaction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.time.Duration;

/**
 * What the tests share: Robolectric draws no frames by itself, so animations are driven here.
 */
public class TestSupport {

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
}
