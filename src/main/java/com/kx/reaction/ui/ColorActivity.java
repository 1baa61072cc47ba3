package com.kx.reaction.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.reaction.R;
import com.kx.reaction.event.CloseActivityEvent;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.DeviceUtils;

import java.math.BigDecimal;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Runs a colour reaction test of max taps. The start button shows the colour tile and begins the
 * first prompt. next() waits a random 1 to 2.5 s, then paints a colour that differs from the last
 * one and arms the timer. Tapping the tile while it is armed adds the ticked time to the total,
 * and the last tap opens FinishActivity with the averages and resets everything. A shared Handler
 * ticks every 10 ms to advance elapsedTime and the on-screen clock. A CloseActivityEvent with the
 * close flag finishes the screen.
 */
public class ColorActivity extends BasisBaseActivity {
    private TextView time;
    private TextView start;
    private ImageView icon;
    private View layout;
    private Random random;

    /**
     * next() chooses from these by index, so adding entries widens the random range automatically.
     */
    private int[] colors = {
            Color.parseColor("#000000"),
            Color.parseColor("#5FAEFF"),
            Color.parseColor("#AE4FFF"),
            Color.parseColor("#D38C02"),
            Color.parseColor("#AFFFCF"),
            Color.parseColor("#FFC4AF"),
            Color.parseColor("#AFD6FF"),
            Color.parseColor("#FF00C6"),
            Color.parseColor("#FFF600"),
            Color.parseColor("#00EAFF"),
            Color.parseColor("#01B439"),
            Color.parseColor("#FF5C3A")
    };

    /**
     * Taps scored in the current round; it is reset to 0 when a round ends.
     */
    private int count = 0;
    /**
     * Taps in a round; the averages at the finish divide by it.
     */
    private int max = 5;
    /**
     * Advanced in 10 ms steps by the handler, so it is a multiple of 10 and only as exact as the
     * message timing.
     */
    private long elapsedTime = 0;
    /**
     * Running sum of elapsedTime across the round's taps.
     */
    private long allTime = 0;

    /**
     * True from the moment a colour is painted until it is tapped; taps on the tile while it is
     * false are ignored.
     */
    public boolean isRun = false;
    public String desc = "";

    /**
     * Ticks every 10 ms from the start of each round until its end; elapsedTime advances only while
     * isRun is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isRun) {
                elapsedTime = elapsedTime + 10;
                desc = elapsedTime / 1000F + "";
                // Pads one-decimal values to two places, so 500 ms gives "0.5" and then "0.50".
                // Longer strings such as "1.23" pass through unchanged.
                if (desc.length() == 3) {
                    desc = desc + "0";
                }
                time.setText(desc + "s");
            }
            // onDestroy sets handler to null, which ends the self-rescheduling loop here.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 10);
            }
        }
    };

    /**
     * Wall-clock time when the current colour appeared, used only for the first tap's reaction
     * value.
     */
    public long startMillis;
    private float reaction = 0;

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.iv_color_icon:
                if (isRun) {
                    if (vibrator == null) {
                        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    }
                    // The pattern waits 0 ms, vibrates for 100 ms and waits 0 ms; -1 means it does
                    // not repeat.
                    vibrator.vibrate(pattern, -1);
                    isRun = false;
                    // elapsedTime holds the milliseconds counted since the colour appeared.
                    allTime += elapsedTime;
                    count++;
                    // The reaction value comes from the first tap alone and uses the wall clock
                    // instead of the tick count, rounded to two places.
                    if (count == 1) {
                        long gap = System.currentTimeMillis() - startMillis;
                        reaction = BigDecimal.valueOf(gap / 1000F).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    }
                    if (count == max) {
                        Intent iFinish = new Intent(getApplicationContext(), FinishActivity.class);
                        iFinish.putExtra("type", "color");
                        // The average is allTime / max in seconds, rounded half-down to two
                        // places, so 2150 ms over 5 taps gives 0.43.
                        iFinish.putExtra("time", BigDecimal.valueOf((float) allTime / max / 1000F).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue());
                        // handSpeed is computed the same way as time, so both extras carry the
                        // same number.
                        iFinish.putExtra("handSpeed", BigDecimal.valueOf((float) allTime / max / 1000F).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue());
                        iFinish.putExtra("reaction", reaction);
                        startActivity(iFinish);

                        count = 0;
                        allTime = 0;
                        isRun = false;

                        // Removing the pending tick stops the loop until the start button sends a
                        // new one.
                        handler.removeMessages(1);
                        handler.removeMessages(0);
                        elapsedTime = 0;
                        time.setText("0.00s");

                        layout.setVisibility(View.GONE);
                        start.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A tap before the last one schedules the next colour, and isRun stays false
                    // during the wait so early taps do not count.
                    next();
                }
                break;
            case R.id.tv_color_start:
                layout.setVisibility(View.VISIBLE);
                start.setVisibility(View.GONE);
                // The check keeps a second tick chain from starting. Two chains would each add 10
                // ms per tick and double the clock's speed.
                if (!handler.hasMessages(1)) handler.sendEmptyMessage(1);
                next();
                break;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_color);
        EventBus.getDefault().register(this);

        time = findViewById(R.id.tv_color_time);
        start = findViewById(R.id.tv_color_start);
        icon = findViewById(R.id.iv_color_icon);
        layout = findViewById(R.id.ll_color_layout);

        random = new Random();
        icon.setOnClickListener(this);
        start.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DeviceUtils.dip2px(10));
        drawable.setColor(Color.parseColor("#AAAAAA"));
        drawable.setSize(DeviceUtils.dip2px(335), DeviceUtils.dip2px(335));
        icon.setImageDrawable(drawable);

        // Starts the 10 ms tick loop; the end of a round stops it and the start button restarts it.
        handler.sendEmptyMessage(1);
    }

    private int index = -1;

    @SuppressLint("NewApi")
    private void next() {
        // The counter shows taps done so far, so the first prompt reads "0/5".
        String title = count + "/" + max;
        titleLayout.setTvRight(title, getResources().getColor(R.color.color_FFFFFF), getResources().getColor(R.color.color_tm));
        // The delay is 1000 to 2499 ms, so the user cannot predict when the colour will change.
        icon.postDelayed(() -> {
            int i = random.nextInt(colors.length);
            // This redraw loop means the same colour never appears twice in a row, which needs at
            // least two colours.
            while (i == index) {
                i = random.nextInt(colors.length);
            }
            index = i;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(DeviceUtils.dip2px(10));
            drawable.setColor(colors[index]);
            drawable.setSize(DeviceUtils.dip2px(335), DeviceUtils.dip2px(335));
            icon.setImageDrawable(drawable);

            // Resetting here and not on tap means elapsedTime measures only the time since this
            // colour appeared.
            elapsedTime = 0;
            isRun = true;
            startMillis = System.currentTimeMillis();
        }, random.nextInt(1500) + 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isRun = false;
        handler.removeMessages(1);
        handler.removeMessages(0);
        // Setting handler to null makes any tick already in progress stop rescheduling instead of
        // looping after destruction.
        handler = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {
        // Only the close flag finishes the screen; any other flag, continueCode included, is
        // ignored here.
        if (CloseActivityEvent.closeCode.equals(event.flag)) {
            finish();
        }
    }

    /**
     * Looked up lazily on the first valid tap and reused after that.
     */
    private Vibrator vibrator;
    private long[] pattern = new long[]{0, 100, 0};
}
