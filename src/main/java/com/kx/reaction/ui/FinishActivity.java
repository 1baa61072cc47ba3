/*
 * Shows the result of a finished game and updates its stored record. initView reads the extras:
 * game time, hand speed and reaction time, plus a ModelEntity, a TangPoetryEntity or a type string
 * that picks which record to use. initData compares this time with the stored best, saves it
 * through DataRecordUtils and reads the record back for today's value. Back and tv_finish_no post
 * a CloseActivityEvent, which NumberActivity and StandardActivity answer by finishing;
 * tv_finish_jx closes only this screen.
 */
package com.kx.reaction.ui;

import android.view.View;
import android.widget.TextView;

import com.kx.reaction.R;
import com.kx.reaction.entity.ModelEntity;
import com.kx.reaction.entity.TangPoetryEntity;
import com.kx.reaction.event.CloseActivityEvent;
import com.kx.reaction.util.DataRecordUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.DataUtils;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * //结束页面
 */
public class FinishActivity extends BasisBaseActivity {

    private ModelEntity entity;
    private TangPoetryEntity poetryEntity;
    private String type;
    private TextView name, time, one, ss, fy ,ls, jr;
    private float gameTime;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_finish);
        setTextBlack(false);
        name = findViewById(R.id.tv_finish_title);
        time = findViewById(R.id.tv_finish_time);
        one = findViewById(R.id.tv_finish_one);
        ss = findViewById(R.id.tv_finish_ss);
        fy = findViewById(R.id.tv_finish_fy);
        ls = findViewById(R.id.tv_finish_ls);
        jr = findViewById(R.id.tv_finish_jr);
        type = getIntent().getStringExtra("type");
        entity = (ModelEntity) getIntent().getSerializableExtra("Data");
        poetryEntity = (TangPoetryEntity) getIntent().getSerializableExtra("TangPoetryEntity");
        gameTime = getIntent().getFloatExtra("time", 0);
        // BigDecimal.valueOf widens the float to double and ROUND_HALF_DOWN keeps two places, so
        // 0.125 shows as 0.12s and 0.126 as 0.13s.
        ss.setText(String.valueOf(BigDecimal.valueOf(getIntent().getFloatExtra("handSpeed", 0)).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue()) + "s");
        fy.setText(String.valueOf(BigDecimal.valueOf(getIntent().getFloatExtra("reaction", 0)).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue()) + "s");
    }

    @Override
    protected void initData() {
        String model = "";
        if (entity != null) {
            name.setText(entity.id);
            // Read before the save, so setLs judges this game against what was stored earlier and
            // not against a record the save may already have updated.
            setLs(DataRecordUtils.getModel(entity));//计算历史最佳
            DataRecordUtils.saveModel(entity, gameTime);//保存到本地
            model = DataRecordUtils.getModel(entity);
        } else if (poetryEntity != null) {
            setLs(DataRecordUtils.getTang(poetryEntity));//计算历史最佳
            DataRecordUtils.saveTang(poetryEntity, gameTime);//保存到本地
            model = DataRecordUtils.getTang(poetryEntity);
        } else if ("number".equals(type)) {
            name.setText("查找数字");
            setLs(DataRecordUtils.getNumber());//计算历史最佳
            DataRecordUtils.saveNumber(gameTime);//保存到本地
            model = DataRecordUtils.getNumber();
        } else if ("color".equals(type)) {
            name.setText("颜色变化");
            setLs(DataRecordUtils.getColor());//计算历史最佳
            DataRecordUtils.saveColor(gameTime);//保存到本地
            model = DataRecordUtils.getColor();
        }
        // When no branch matched, model is still empty, so parsing fails into the catch and jr
        // keeps its layout text.
        try {
            JSONObject object = new JSONObject(model);
            jr.setText(String.valueOf(BigDecimal.valueOf(DataUtils.getDouble(object, "dayTime")).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue()) + "s");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown as passed in, without the two-place rounding used for the other fields.
        time.setText(gameTime + "s");
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new CloseActivityEvent(CloseActivityEvent.closeCode));
        super.onBackPressed();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish_no:
                EventBus.getDefault().post(new CloseActivityEvent(CloseActivityEvent.closeCode));
                finish();
                break;
            case R.id.tv_finish_jx:
                finish();
                break;
        }
    }

    //计算历史最佳
    private void setLs(String model) {
        // With no stored record, any finish counts as a record and the best field shows --.
        // Otherwise the message appears only when the stored Fastest exceeds this game's time, so
        // a tie leaves it as laid out. Errors are swallowed.
        try {
            if (DataUtils.isEmpty(model)) {
                one.setText("破纪录，太棒了。");
                ls.setText("--");
                return;
            }
            JSONObject object = new JSONObject(model);
            if (DataUtils.getDouble(object, "Fastest") > gameTime) {
                one.setText("破纪录，太棒了。");
            }
            ls.setText(String.valueOf(BigDecimal.valueOf(DataUtils.getDouble(object, "Fastest")).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue()) + "s");
        } catch (Exception e) {
        }
    }
}
