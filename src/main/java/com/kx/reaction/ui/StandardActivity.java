/*
 * Runs a game where the player taps the numbers 1 to N×N in rising order, shuffled over an
 * N-column grid, with N and the label taken from the ModelEntity extra. The start button records
 * startMillis and starts a Handler that adds 130 ms to elapsedTime per tick. Each right tap
 * vibrates, advances select and redraws the grid so that tapped numbers can be dimmed; a wrong tap
 * shows the expected number. After the last number it opens FinishActivity with the time, the
 * per-cell hand speed and the first-tap reaction, then stops the timer and shows the start layout
 * again.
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
import com.kx.reaction.entity.ModelEntity;
import com.kx.reaction.event.CloseActivityEvent;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.satusbar.StatusBarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * //数字方格页面
 */
public class StandardActivity extends BasisBaseActivity {

    private ModelEntity entity;
    private TextView time;
    private TextView modelName;
    private TextView desc;
    private GridView gv;
    private List<Integer> mData = new ArrayList<>();
    private CommonAdapter<Integer> adapter;
    /**
     * Next number to tap; numbers below it are done.
     */
    private int select = 1;
    private List<Integer> allData = new ArrayList<>();
    private View startLayout;
    private long[] pattern = {0, 100, 0};
    private Vibrator vibrator;
    private long elapsedTime = 0;
    public boolean isRun = false;
    public String descStr = "";
    private float reaction = 0;
    public long startMillis;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isRun) {
                // Time moves in 130 ms steps by tick count: ten ticks give 1.3, shown as 1.30s.
                elapsedTime = elapsedTime + 130;
            }
            descStr = elapsedTime / (float) 1000 + "";
            if (descStr.length() == 3) {
                descStr = descStr + "0";
            }
            time.setText(descStr + "s");
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 130);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_standard);
        EventBus.getDefault().register(this);
        time = findViewById(R.id.tv_standard_time);
        StatusBarUtil.setStatusBarHeight(time);
        desc = findViewById(R.id.tv_standard_desc);
        startLayout = findViewById(R.id.ll_standard_startLayout);
        modelName = findViewById(R.id.tv_standard_modelName);
        gv = findViewById(R.id.gv_standard);
        entity = (ModelEntity) getIntent().getSerializableExtra("Data");
        // An id containing 标准 is shown alone; any other id gets the size added, e.g. number 5 adds
        // 5X5.
        if (entity.id.contains("标准")) {
            modelName.setText(entity.id);
        } else {
            modelName.setText(entity.id + entity.number + "X" + entity.number);
        }
        gv.setNumColumns(entity.number);
        // entity.number is both the column count and the side length, so 4 gives 16 numbers.
        int total = entity.number * entity.number;
        for (int i = 1; i <= total; i++) {
            allData.add(i);
        }

        Random random = new Random();
        while (allData.size() > 0) {
            if (allData.size() == 1) {
                mData.add(allData.remove(0));
            } else {
                mData.add(allData.remove(random.nextInt(allData.size())));
            }
        }
        adapter = new CommonAdapter<Integer>(this, mData, R.layout.activity_standard_item) {
            @Override
            public void convert(ViewHolder holder, Integer integer, int position) {
                TextView content = holder.getView(R.id.tv_standard_item_number);
                content.setText(String.valueOf(integer));
                // Tapped numbers, those below select, are dimmed only when isShow is set;
                // otherwise the colour is left as the item sets it.
                if (entity.isShow) {
                    if (integer < select) {
                        content.setTextColor(getResources().getColor(R.color.color_33000000));
                    } else {
                        content.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                    }
                }
            }
        };
        gv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        gv.setOnItemClickListener((parent, v, position, id) -> {
            // The Integer from mData is unboxed against the int select, so values compare by
            // number.
            if (mData.get(position) == select) {
                if (select == 1) {
                    reaction = BigDecimal.valueOf(((float) (System.currentTimeMillis() - startMillis)) / 1000).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                }
                if (vibrator == null) {
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                }
                vibrator.vibrate(pattern, -1);
                desc.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                // The last number is number×number, e.g. 16 in a 4×4 grid.
                if (select >= entity.number * entity.number) {
                    Intent intent = new Intent(getApplicationContext(), FinishActivity.class);
                    intent.putExtra("Data", entity);
                    intent.putExtra("time", (float) elapsedTime / 1000);
                    // elapsedTime / mData.size() is long division done before the float divide,
                    // e.g. 13,000 ms over 16 cells gives 812, then 0.812s.
                    intent.putExtra("handSpeed", elapsedTime / mData.size() / 1000.0F);
                    intent.putExtra("reaction", reaction);
                    startActivity(intent);
                    // Set to 0 because the line after this block adds 1, so the next game starts
                    // at 1.
                    select = 0;
                    isRun = false;
                    // Ticks are removed because the start button posts a new one; leaving these
                    // would run two loops.
                    handler.removeMessages(1);
                    handler.removeMessages(0);
                    elapsedTime = 0;
                    time.setText("0.00s");

                    startLayout.setVisibility(View.VISIBLE);
                    gv.setVisibility(View.GONE);
                }
                select = select + 1;
            } else {
                // A wrong tap shows the expected number as a hint and adds no penalty.
                desc.setVisibility(View.VISIBLE);
                desc.setText(String.valueOf(select));
            }
        });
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
        // Ticks are dropped and handler is nulled, so handleMessage stops re-posting after
        // destroy.
        handler.removeMessages(1);
        handler.removeMessages(0);
        handler = null;
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_standard_start:
                startLayout.setVisibility(View.GONE);
                gv.setVisibility(View.VISIBLE);
                // startMillis marks the start for the reaction time of the first tap.
                startMillis = System.currentTimeMillis();
                isRun = true;
                // isRun lets ticks grow elapsedTime; this first tick starts the loop that
                // handleMessage keeps going.
                handler.sendEmptyMessageDelayed(1, 130);
                break;
        }
    }
}
