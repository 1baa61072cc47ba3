package com.yc.basis.ui;

import androidx.drawerlayout.widget.DrawerLayout;

import com.yc.basis.base.BasisBaseActivity;

/**
 * A home screen with a side drawer, which the subclass sets in initView.
 */
public abstract class TabMainActivity extends BasisBaseActivity {
    protected DrawerLayout drawerLayout;

    public void close() {
        drawerLayout.closeDrawers();
    }
}
