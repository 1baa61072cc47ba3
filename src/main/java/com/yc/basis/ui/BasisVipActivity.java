/*
 * Runs a VIP purchase screen. initData wires the two pay buttons and loads plans into mData, pay
 * orders the plan at index after checking login, and a successful payment event refreshes the user
 * and redraws the expiry text. The subclass must assign the views, the adapter and typeListener in
 * initView, which BasisBaseActivity runs before initData.
 */
package com.yc.basis.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.PayTypeEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The VIP screen's work: the subclass sets the views, the adapter over mData and typeListener in
 * initView; this loads the plans, orders the selected one and refreshes the user once paid.
 */
public abstract class BasisVipActivity extends BasisBaseActivity {
    /**
     * Passed to HttpVip.pay, which calls it with the server's order or on error.
     */
    protected HttpVip.PayTypeListener typeListener;
    protected TextView zfbZf, wxZf;
    protected View wxZfLayout, zfbZfLayout;
    /**
     * HttpVip.getVipList refills this same list, so an adapter built over it shows the new plans
     * after notifyDataSetChanged.
     */
    protected List<VipEntity> mData = new ArrayList<>();
    protected CommonAdapter<VipEntity> adapter;
    protected PayTypeEntity payType = new PayTypeEntity();
    /**
     * The selected plan.
     */
    protected int index = 0;
    /**
     * Remembered by setTimeText so that a payment event can redraw it; null until then.
     */
    private TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so initView and initData have already run.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // These views are used here, so initView must already have assigned them.
        wxZf.setOnClickListener(v -> pay("wx"));
        zfbZf.setOnClickListener(v -> pay("zfb"));
        HttpVip.getVipList(payType, mData, new BaseHttpListener() {
            @Override
            public void success(Object object) {
                // On error, the layouts keep the visibility they had.
                wxZfLayout.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfbZfLayout.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                Toaster.toast(msg);
            }
        });
    }

    protected void setIndex(int index) {
        this.index = index;
        adapter.notifyDataSetChanged();
    }

    private void pay(String type) {
        if (!SPUtils.isLogin()) {
            login();
            return;
        }
        // No plans are loaded yet, so there is nothing to order.
        if (mData.isEmpty()) {
            return;
        }
        showLoadLayout();
        // For example, index 1 and type "zfb" order the second plan by Alipay; the spinner stays
        // until removeLoadLayout is called.
        HttpVip.pay(mData.get(index).id, type, typeListener);
    }

    /**
     * Shows the user's VIP expiry in textView, which later refreshes redraw.
     */
    protected void setTimeText(User user, TextView textView) {
        timeView = textView;
        // An expired VIP, whose time is already past, shows as not a member.
        if (user != null && user.isVip && user.time > System.currentTimeMillis()) {
            textView.setText("到期时间:" + DataUtils.timeToData(user.time));
        } else {
            textView.setText("未开通会员");
        }
    }

    protected abstract void login();

    /**
     * Delivered on the main thread; only the exact success text triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEntity entity) {
        if ("支付成功".equals(entity.msg)) {
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object object) {
                    if (timeView != null) {
                        setTimeText((User) object, timeView);
                    }
                }

                @Override
                public void error(String msg) {
                    Toaster.toast(msg);
                }
            });
        }
    }
}
