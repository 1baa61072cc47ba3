/*
 * Caches one item's child views by id and stores itself as the item view's tag, which
 * CommonAdapter reads back when a row is recycled.
 */
package com.yc.basis.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds an item's views once and keeps them.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // An id that is not found caches null, so it is searched again on each call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
