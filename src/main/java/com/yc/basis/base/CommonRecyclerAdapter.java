/*
 * Backs a RecyclerView with a list, inflating layoutId for each holder and passing each bound item
 * to convert; item clicks go to one optional listener.
 */
package com.yc.basis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter that inflates layoutId for each item and lets convert fill it.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context mContext;
    protected List<T> mData;
    private final int layoutId;
    /**
     * Read at click time, so it can be set or replaced after holders exist; while it is null,
     * clicks are ignored.
     */
    private OnItemClickListener listener;

    public CommonRecyclerAdapter(Context mContext, List<T> mData, int layoutId) {
        this.mContext = mContext;
        this.mData = mData;
        this.layoutId = layoutId;
    }

    public abstract void convert(RecyclerViewHolder holder, T data, int position);

    public void setRecyclerOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
        // Attached once per holder. The position is looked up when the item is clicked rather than
        // captured here, so it follows moves; it is RecyclerView.NO_POSITION while the item is
        // being removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
