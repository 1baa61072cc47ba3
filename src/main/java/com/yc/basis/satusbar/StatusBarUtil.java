package com.yc.basis.satusbar;

import android.view.View;

public class StatusBarUtil {
    /**
     * Pads the view's top by the status bar's height, for screens drawn under it.
     */
    public static void setStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
