/*
 * Runs a reaction game on a shuffled grid of the digits 1 to 9: after a random pause a Chinese
 * numeral appears, and the player taps the matching digit. A Handler ticks every 10 ms and grows
 * elapsedTime while isRun is set. next() schedules each prompt and arms the timer. A right tap
 * stops the timer, adds the round to allTime, and either schedules the next prompt or, after max
 * rounds, opens FinishActivity and resets. The start button begins a series, and a
 * CloseActivityEvent with closeCode finishes the screen.
 */
package com.kx.reaction.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kx.reaction.R;
import com.kx.reaction.entity.NumberEntity;
import com.kx.reaction.event.CloseActivityEvent;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * //查找数字页面
 */
public class NumberActivity extends BasisBaseActivity {

    private TextView number;
    private TextView time;
    private TextView start;
    private GridView gv;
    private List<NumberEntity> mData = new ArrayList<>();
    private List<NumberEntity> allData = new ArrayList<>();
    private CommonAdapter<NumberEntity> adapter;
    /**
     * count is the number of finished rounds in the series, shown as count/max in the title, e.g.
     * 2/5.
     */
    private int count = 0, max = 5;
    /**
     * No wait, 100 ms of vibration, no gap; it plays once because repeat is -1.
     */
    private long[] pattern = {0, 100, 0};
    private Vibrator vibrator;
    /**
     * Grid position of the last prompt; -1 lets the first pick be any cell.
     */
    private int index = -1;
    /**
     * elapsedTime is the current round in ms, counted from ticks; allTime sums the rounds of a
     * series.
     */
    private long elapsedTime = 0, allTime = 0;
    public boolean isRun = false;
    public String desc = "";
    private Random random;
    /**
     * Digit to tap, or null between prompts so that taps then match nothing.
     */
    private String select;
    private float reaction = 0;
    private View layout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isRun) {
                // Counted per tick rather than by the clock, so each message adds exactly 10 ms
                // however late it runs.
                elapsedTime = elapsedTime + 10;
                desc = elapsedTime / (float) 1000 + "";
                // A string like 0.5 gets a zero appended to read 0.50; 1.25 already has four
                // characters and is left as it is.
                if (desc.length() == 3) {
                    desc = desc + "0";
                }
                time.setText(desc + "s");
            }
            // Re-posts itself without end; onDestroy sets handler to null, which ends the loop.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 10);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_number);
        EventBus.getDefault().register(this);
        number = findViewById(R.id.tv_number_shuzi);
        time = findViewById(R.id.tv_number_time);
        start = findViewById(R.id.tv_number_start);
        gv = findViewById(R.id.gv_number);
        layout = findViewById(R.id.ll_number_layout);
        start.setOnClickListener(this);

        allData.add(new NumberEntity("1", "一"));
        allData.add(new NumberEntity("2", "二"));
        allData.add(new NumberEntity("3", "三"));
        allData.add(new NumberEntity("4", "四"));
        allData.add(new NumberEntity("5", "五"));
        allData.add(new NumberEntity("6", "六"));
        allData.add(new NumberEntity("7", "七"));
        allData.add(new NumberEntity("8", "八"));
        allData.add(new NumberEntity("9", "九"));

        Random random = new Random();
        // Moves the cells into mData in random order.
        while (allData.size() > 0) {
            // Once a single entry remains it is moved in the same pass, so with these nine entries
            // nextInt never draws from a list of one.
            mData.add(allData.remove(random.nextInt(allData.size())));
            if (allData.size() == 1) {
                mData.add(allData.remove(0));
            }
        }
        adapter = new CommonAdapter<NumberEntity>(this, mData, R.layout.activity_standard_item) {
            @Override
            public void convert(ViewHolder holder, NumberEntity numberEntity, int position) {
                TextView content = holder.getView(R.id.tv_standard_item_number);
                content.setText(numberEntity.number);
                content.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            }
        };
        gv.setAdapter(adapter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        handler.sendEmptyMessage(1);
        gv.setOnItemClickListener((parent, v, position, id) -> {
            if (mData.get(position).number.equals(select)) {
                if (vibrator == null) {
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                }
                vibrator.vibrate(pattern, -1);
                number.setText("");
                select = null;
                allTime = allTime + elapsedTime;
                count++;
                isRun = false;
                // Reaction comes from the wall clock and from the first round only, e.g. 1234 ms
                // since startMillis gives 1.23.
                if (count == 1) {
                    reaction = BigDecimal.valueOf(((float) (System.currentTimeMillis() - startMillis)) / 1000).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                }
                setRight();
                if (count == max) {
                    Intent intent = new Intent(getApplicationContext(), FinishActivity.class);
                    intent.putExtra("type", "number");
                    // Average per round in seconds, e.g. 4000 ms total / 5 / 1000 = 0.8. Both time
                    // and handSpeed get this value.
                    intent.putExtra("time", BigDecimal.valueOf(((float) allTime) / max / 1000 ).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue());
                    intent.putExtra("handSpeed", BigDecimal.valueOf(((float) allTime) / max / 1000 ).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue());
                    intent.putExtra("reaction", reaction);
                    startActivity(intent);
                    // Resets the series so the start button begins a fresh one if the player
                    // returns here.
                    count = 0;
                    allTime = 0;
                    elapsedTime = 0;
                    time.setText("0.00s");
                    layout.setVisibility(View.GONE);
                    start.setVisibility(View.VISIBLE);
                } else {
                    next();
                }
            }
        });
        random = new Random();
        setRight();
    }

    private void setRight() {
        titleLayout.setTvRight(count + "/" + max, getResources().getColor(R.color.color_FFFFFF), R.drawable.bg_main_50dp);
    }

    public long startMillis;

    private void next() {
        titleLayout.setTvRight(count + "/" + max, getResources().getColor(R.color.color_FFFFFF), R.drawable.bg_main_50dp);
        gv.postDelayed(() -> {
            int nextInt = random.nextInt(mData.size());
            // Redraws until the cell differs from the last prompt, so one digit never comes twice
            // in a row; this needs more than one cell.
            while (nextInt == index) {
                nextInt = random.nextInt(mData.size());
            }
            index = nextInt;
            select = mData.get(nextInt).number;
            number.setText(mData.get(index).name);
            elapsedTime = 0;
            isRun = true;
            // Set as the prompt appears, so reaction counts from the moment the numeral is shown.
            startMillis = System.currentTimeMillis();
        }, random.nextInt(1500) + 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {
        if (CloseActivityEvent.closeCode.equals(event.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isRun = false;
        // Pending ticks are dropped before handler is nulled, so handleMessage neither runs nor
        // re-posts after destroy.
        handler.removeMessages(1);
        handler.removeMessages(0);
        handler = null;
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_number_start:
                layout.setVisibility(View.VISIBLE);
                start.setVisibility(View.GONE);
                next();
                break;
        }
    }
}
