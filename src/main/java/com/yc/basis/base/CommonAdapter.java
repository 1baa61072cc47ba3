/*
 * Backs a ListView with a list of items, one layoutId row each. getView inflates a row only when
 * none is recycled, and convert gets that row's cached ViewHolder plus the item to fill it.
 */
package com.yc.basis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter that inflates layoutId for each item and lets convert fill it.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;
    private final int layoutId;

    public CommonAdapter(Context mContext, List<T> mData, int layoutId) {
        this.mContext = mContext;
        this.mData = mData;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T data, int position);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag. Only a fresh row is inflated,
        // and constructing a ViewHolder stores it in the tag that the convert call below reads.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            new ViewHolder(convertView);
        }
        convert((ViewHolder) convertView.getTag(), getItem(position), position);
        return convertView;
    }
}
