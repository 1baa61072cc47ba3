/*
 * Runs a tap-in-order game on one poem passed in as the "data" extra. initView strips punctuation
 * and line breaks from the poem and splits it into characters. dataString keeps them in reading
 * order as the target sequence, and mData holds a shuffled copy for the grid. Tapping start shows
 * the grid and starts a 130 ms handler tick that adds to elapsedTime while isRun is set. Each
 * correct tap in order vibrates and advances select. After the last one, FinishActivity gets the
 * total time, time per character and first-tap reaction, and the screen resets for another round.
 */
package com.kx.reaction.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.kx.reaction.R;
import com.kx.reaction.entity.TangPoetryEntity;
import com.kx.reaction.event.CloseActivityEvent;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.utils.DataUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartTangActivity extends BasisBaseActivity {
    private TextView topic;
    private TextView name;
    private TextView value;
    private TextView time;
    private TextView next;
    private TextView start;
    private TextView desc;
    private GridView gv;
    private CommonAdapter<String> adapter;
    private List<String> mData = new ArrayList<>();
    private List<String> allData = new ArrayList<>();
    private String[] dataString;
    private int select = 0;
    private TangPoetryEntity entity;
    private Vibrator vibrator;
    private long[] pattern = new long[]{
            0, 100, 0
    };
    private long elapsedTime = 0;
    public boolean isRun = false;
    public String descStr = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tang_start);
        setTextBlack(false);
        EventBus.getDefault().register(this);
        topic = findViewById(R.id.tv_tang_start_topic);
        name = findViewById(R.id.tv_tang_start_name);
        value = findViewById(R.id.tv_tang_start_value);
        time = findViewById(R.id.tv_tang_start_time);
        next = findViewById(R.id.tv_tang_start_next);
        start = findViewById(R.id.tv_tang_start_start);
        desc = findViewById(R.id.tv_tang_start_desc);
        gv = findViewById(R.id.gv_tang_start);
        entity = (TangPoetryEntity) getIntent().getSerializableExtra("data");
        // The length counts punctuation and line breaks, so a poem of 28 or more raw characters
        // gets six columns and any shorter poem gets five.
        if (entity.value.length() >= 28) {
            gv.setNumColumns(6);
        } else {
            gv.setNumColumns(5);
        }

        topic.setText(entity.title);
        name.setText(entity.name);
        value.setText(entity.value);

        // The character class removes the full-width comma and full-width period, newlines and the
        // '|' character. Only the poem's own characters are left.
        String str = entity.value.replaceAll("[，|\\\n|。]", "");
        // Splitting on the empty string gives one piece per UTF-16 unit; the isEmpty filter below
        // drops any empty piece the split may produce.
        String[] strs = str.split("");
        for (int i = 0; i < strs.length; i++) {
            if (!DataUtils.isEmpty(strs[i]))
                allData.add(strs[i]);
        }
        // This copy keeps reading order and is the sequence taps are checked against. allData is
        // emptied by the shuffle below.
        dataString = new String[allData.size()];
        for (int i = 0; i < allData.size(); i++) {
            dataString[i] = allData.get(i);
        }
        Random random = new Random();
        // Removes a random element each pass. For example, [a,b,c] with nextInt(3)=1 takes b, then
        // [a,c] with nextInt(2)=0 takes a, then c is left, giving [b,a,c].
        while (allData.size() > 0) {
            if (allData.size() == 1) {
                mData.add(allData.remove(0));
            } else
                mData.add(allData.remove(random.nextInt(allData.size())));
        }
        // Reads dataString[0], so the poem must leave at least one character after stripping.
        setNext();

        adapter = new CommonAdapter<String>(this, mData, R.layout.activity_standard_item) {
            @Override
            public void convert(ViewHolder holder, String character, final int position) {
                TextView content = holder.getView(R.id.tv_standard_item_number);
                content.setText(character);
            }
        };
        gv.setAdapter(adapter);
    }


    /**
     * Seconds from pressing start to the first correct tap, rounded to two decimals.
     */
    private float reaction = 0.0f;

    private void setNext() {
        next.setText("下一个：" + dataString[select]);
    }

    @Override
    public void baseClick(View view) {
        if (view.getId() == R.id.tv_tang_start_start) {
            start.setVisibility(View.GONE);
            gv.setVisibility(View.VISIBLE);
            // This is the baseline for the reaction time. elapsedTime is counted separately by
            // handler ticks.
            startMillis = System.currentTimeMillis();
            isRun = true;
            // The first tick comes 130 ms later, and each tick then posts the next one.
            handler.sendEmptyMessageDelayed(1, 130);
        }
    }

    public long startMillis;

    @Override
    protected void initData() {
        gv.setOnItemClickListener((parent, view, position, id) -> {
            // The check compares characters, not positions, so when a character repeats in the
            // poem any grid cell holding it counts.
            if (mData.get(position).equals(dataString[select])) {
                if (select == 0)
                    reaction = BigDecimal.valueOf((float) (System.currentTimeMillis() - startMillis) / 1000).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                if (vibrator == null)
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // With repeat set to -1 the pattern plays once: no delay, then a 100 ms vibration.
                vibrator.vibrate(pattern, -1);
                // Hides the hint that a previous wrong tap may have shown.
                desc.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                select++;
                // select has moved past the last target character, so the round is complete.
                if (select >= dataString.length) {
                    select = 0;
                    isRun = false;
                    // Removing pending ticks stops the timer loop, because each tick only re-posts
                    // itself from handleMessage.
                    handler.removeMessages(1);
                    handler.removeMessages(0);
                    Intent intent = new Intent(getApplicationContext(), FinishActivity.class);
                    intent.putExtra("TangPoetryEntity", entity);
                    // elapsedTime only grows in 130 ms steps, so the total is always a multiple of
                    // 0.13 s.
                    intent.putExtra("time", elapsedTime / 1000.0f);
                    // elapsedTime / mData.size() is integer division in milliseconds. For example,
                    // 2610 ms over 20 characters gives 130 ms, then 0.13 s.
                    intent.putExtra("handSpeed", (elapsedTime / mData.size() / 1000.0f));
                    intent.putExtra("reaction", reaction);
                    startActivity(intent);
                    // These resets run after startActivity, so the next round starts from zero
                    // with the start button shown again.
                    elapsedTime = 0;
                    time.setText("0.00s");
                    start.setVisibility(View.VISIBLE);
                    gv.setVisibility(View.GONE);
                } else {
                    setNext();
                }
            } else {
                // A wrong tap shows the expected character as a hint and leaves select unchanged.
                desc.setVisibility(View.VISIBLE);
                desc.setText(dataString[select]);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {
        // Only events carrying the matching close flag finish this screen.
        if (CloseActivityEvent.closeCode.equals(event.flag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Setting handler to null after removing messages means a tick already running will not
        // post another, because handleMessage checks for null.
        isRun = false;
        handler.removeMessages(1);
        handler.removeMessages(0);
        handler = null;
    }

   

    /**
     * Created during field initialisation without a Looper argument, so it runs on the main
     * thread's looper. It keeps updating the text every tick even when isRun is false.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isRun) {
                elapsedTime = elapsedTime + 130;
            }
            // The value is shown in seconds and padded only when the string has three characters.
            // For example, 300 ms gives "0.3", which becomes "0.30", while 390 ms gives "0.39"
            // unchanged.
            descStr = "" + (float) elapsedTime / 1000;
            if (descStr.length() == 3) {
                descStr = descStr + "0";
            }
            time.setText(descStr + "s");
            if (handler != null)
                handler.sendEmptyMessageDelayed(1, 130);
        }
    };
}
