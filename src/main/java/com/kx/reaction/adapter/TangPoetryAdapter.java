/*
 * Binds each TangPoetryEntity to a recycler row showing title, author and text, plus a badge on
 * every row except the first.
 */
package com.kx.reaction.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.reaction.R;
import com.kx.reaction.entity.TangPoetryEntity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

public class TangPoetryAdapter extends CommonRecyclerAdapter<TangPoetryEntity> {

    public TangPoetryAdapter(Context mContext, List<TangPoetryEntity> mData) {
        super(mContext, mData, R.layout.activity_tang_poetry_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, TangPoetryEntity data, int position) {
        TextView tv_tang_poetry_item_title = holder.getView(R.id.tv_tang_poetry_item_title);
        TextView tv_tang_poetry_item_name = holder.getView(R.id.tv_tang_poetry_item_name);
        TextView tv_tang_poetry_item_value = holder.getView(R.id.tv_tang_poetry_item_value);
        ImageView iv_tang_poetry_item_vip = holder.getView(R.id.iv_tang_poetry_item_vip);
        tv_tang_poetry_item_title.setText(data.title);
        // The regex matches the literal bracketed dynasty tag followed by a space and swaps it for
        // a dash, so an author string starting with that tag shows as a dash and then the name.
        tv_tang_poetry_item_name.setText(data.name.replaceAll("\\[唐\\] ","——"));
        tv_tang_poetry_item_value.setText(data.value);
        // Position 0 hides the badge and every later row shows it.
        if (position > 0) {
            iv_tang_poetry_item_vip.setVisibility(View.VISIBLE);
        } else {
            iv_tang_poetry_item_vip.setVisibility(View.GONE);
        }
    }

}
