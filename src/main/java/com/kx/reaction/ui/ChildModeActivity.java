/*
 * Shows seven modes, grid sizes 3 to 9, each with its best time, and opens a round in
 * StandardActivity for the tapped mode. The type extra chooses the child set or the classic set.
 * Each mode's stored JSON record fills its time, and a ModeAdapter shows the list in a GridView.
 * initData depends on gv and type that initView sets. Its click listener lets the first mode
 * through freely but sends the others through login and VIP checks first.
 */
package com.kx.reaction.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.kx.reaction.R;
import com.kx.reaction.adapter.ModeAdapter;
import com.kx.reaction.dialog.LoginDialog;
import com.kx.reaction.entity.ModelEntity;
import com.kx.reaction.util.BuildConfigUtils;
import com.kx.reaction.util.DataRecordUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildModeActivity extends BasisBaseActivity {
    private GridView gv;
    private List<ModelEntity> mData = new ArrayList<>();
    private ModeAdapter adapter;
    /**
     * 1 selects child modes; any other value selects classic modes, and only 2 also changes the
     * title.
     */
    private int type = 1;

    @Override
    public void baseClick(View v) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_child_mode);
        setTextBlack(false);
        // A missing extra falls back to 1, the child set.
        type = getIntent().getIntExtra("type", 1);
        TextView tv_child_mode_desc = findViewById(R.id.tv_child_mode_desc);
        // Both branches build the same sizes 3 to 9 and differ only in the id label and the isShow
        // flag, which the record lookup may use to tell the two sets apart.
        if (type == 1) {
            mData.add(new ModelEntity("儿童", 3, true));
            mData.add(new ModelEntity("儿童", 4, true));
            mData.add(new ModelEntity("儿童", 5, true));
            mData.add(new ModelEntity("儿童", 6, true));
            mData.add(new ModelEntity("儿童", 7, true));
            mData.add(new ModelEntity("儿童", 8, true));
            mData.add(new ModelEntity("儿童", 9, true));
        } else {
            tv_child_mode_desc.setText("规则：从小到大点击数字，时间越少，注意力越集中");
            mData.add(new ModelEntity("经典", 3, false));
            mData.add(new ModelEntity("经典", 4, false));
            mData.add(new ModelEntity("经典", 5, false));
            mData.add(new ModelEntity("经典", 6, false));
            mData.add(new ModelEntity("经典", 7, false));
            mData.add(new ModelEntity("经典", 8, false));
            mData.add(new ModelEntity("经典", 9, false));
        }

        // A mode with no stored record keeps time 0, which ModeAdapter shows as no best time.
        for (int i = 0; i < mData.size(); i++) {
            ModelEntity data = mData.get(i);
            String modelData = DataRecordUtils.getModel(data);
            if (!DataUtils.isEmpty(modelData)) {
                try {
                    JSONObject jsonObject = new JSONObject(modelData);
                    // Fastest is rounded to two places with half-down, so 12.345 becomes 12.34 and
                    // 12.346 becomes 12.35. A parse failure only prints the stack trace and leaves
                    // time at 0.
                    data.time = BigDecimal.valueOf(DataUtils.getDouble(jsonObject, "Fastest")).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        gv = findViewById(R.id.gv_child_mode);
        adapter = new ModeAdapter(this, mData);
        gv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        if (type == 2) {
            titleLayout.setTitleText("经典模式");
        }

        gv.setOnItemClickListener((parent, view, position, id) -> {
            // The checks run in a fixed order: login first, then VIP. A logged-out user gets the
            // login dialog and never sees the VIP prompt.
            if (position > 0) {
                if (!SPUtils.isLogin()) {
                    new LoginDialog(this).myShow();
                    return;
                }
                if (!BuildConfigUtils.isVip()) {
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~");
                    dialog.setOk("前往开通");
                    dialog.setBaseDialogListener(new BaseDialogListener() {
                        @Override
                        public void ok(Object object) {
                            // Tapping OK opens the VIP page, and the round does not start.
                            startActivity(new Intent(getApplicationContext(), VipActivity.class));
                        }
                    });
                    dialog.myShow();
                    return;
                }
            }

            Intent iStandard = new Intent(getApplicationContext(), StandardActivity.class);
            // The whole ModelEntity, best time included, goes under the key "Data". This relies on
            // it being Serializable.
            iStandard.putExtra("Data", mData.get(position));
            startActivity(iStandard);
        });
    }

}
