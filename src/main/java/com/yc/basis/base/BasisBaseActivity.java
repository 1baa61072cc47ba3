package com.yc.basis.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.yc.basis.R;
import com.yc.basis.widget.TitleLayout;

/**
 * Every screen: initView builds it, initData fills it, and clicks of views that name this
 * activity as listener (or android:onClick="onClick") go to baseClick.
 */
public abstract class BasisBaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The layout's title bar, null where the layout has none.
     */
    protected TitleLayout titleLayout;
    private View loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleLayout = findViewById(R.id.titleLayout);
    }

    protected abstract void initView();

    protected void initData() {
    }

    public abstract void baseClick(View view);

    @Override
    public void onClick(View view) {
        baseClick(view);
    }

    /**
     * Black or white text in the status bar and the title bar.
     */
    protected void setTextBlack(boolean black) {
        getWindow().getDecorView().setSystemUiVisibility(black ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        if (titleLayout != null) {
            titleLayout.setTextColor(black ? Color.BLACK : Color.WHITE);
        }
    }

    /**
     * Covers the screen with a spinner that takes every touch until removeLoadLayout.
     */
    public void showLoadLayout() {
        if (loadLayout == null) {
            FrameLayout layout = new FrameLayout(this);
            layout.setBackgroundColor(0x33000000);
            layout.setClickable(true);
            layout.addView(new ProgressBar(this), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(layout, -1, -1);
            loadLayout = layout;
        }
    }

    public void removeLoadLayout() {
        if (loadLayout != null) {
            ((ViewGroup) loadLayout.getParent()).removeView(loadLayout);
            loadLayout = null;
        }
    }
}
