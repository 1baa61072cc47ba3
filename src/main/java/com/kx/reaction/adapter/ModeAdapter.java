/*
 * Binds each ModelEntity in the mode grid to its cell, filling a badge, a size label and a
 * best-time label. The cell layout is given to the base adapter in the constructor, and convert
 * fills one cell per call.
 */
package com.kx.reaction.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.reaction.R;
import com.kx.reaction.entity.ModelEntity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;

import java.util.List;

public class ModeAdapter extends CommonAdapter<ModelEntity> {
    public ModeAdapter(Context mContext, List<ModelEntity> mData) {
        super(mContext, mData, R.layout.activity_child_mode_item);
    }

    @Override
    public void convert(ViewHolder holder, ModelEntity data, int position) {
        ImageView iv_child_mode_vip = holder.getView(R.id.iv_child_mode_vip);
        TextView tv_child_mode_name = holder.getView(R.id.tv_child_mode_name);
        TextView tv_child_mode_time = holder.getView(R.id.tv_child_mode_time);
        // Only the first cell hides the badge, which matches the grid click handler letting
        // position 0 through without login or VIP checks.
        if (position > 0) {
            iv_child_mode_vip.setVisibility(View.VISIBLE);
        } else {
            iv_child_mode_vip.setVisibility(View.GONE);
        }

        // The label repeats the grid size, so number 4 reads "4X4".
        tv_child_mode_name.setText(data.number + "X" + data.number);



        // A time of zero or below means no best time is stored, because ModelEntity.time stays 0
        // unless a saved record was parsed.
        if (data.time <= 0) {
            tv_child_mode_time.setText("最优:无");
        } else {
            tv_child_mode_time.setText("最优:" + data.time + "s");
        }


    }
}
