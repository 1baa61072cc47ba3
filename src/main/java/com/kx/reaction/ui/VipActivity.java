/*
 * Shows VIP packages and the user's membership state on top of BasisVipActivity, which supplies
 * mData, adapter, index, payType, typeListener and the pay-option views set here. typeListener
 * routes the payment response to WeChat or Alipay and clears the loading layout in every branch.
 * The grid shows one cell per package with a price for each enabled pay type, highlights the cell
 * at index, and calls setIndex when a cell is tapped. initData either asks for login or shows the
 * stored user's membership time and then shows it again after a server refresh. A login event
 * reloads the user after success and refreshes the time text in either case.
 */
package com.kx.reaction.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.reaction.R;
import com.kx.reaction.dialog.LoginDialog;
import com.kx.reaction.pay.WeChatPay;
import com.kx.reaction.pay.ZFBPay;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasisVipActivity {
    private TextView vipName;
    private TextView time;
    private GridView gv;
    private User user;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        // Every callback, including error, calls removeLoadLayout, so the loading overlay is
        // cleared however the order request ends.
        typeListener = new HttpVip.PayTypeListener() {
            @Override
            public void weChat(WeChatPayEntity entity) {
                WeChatPay.pay(VipActivity.this, entity);
                removeLoadLayout();
            }

            @Override
            public void aliPay(String msg) {
                ZFBPay.startAlipay(VipActivity.this, msg);
                removeLoadLayout();
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };

        vipName = findViewById(R.id.tv_vip_name);
        time = findViewById(R.id.tv_vip_time);
        zfbZf = findViewById(R.id.tv_vip_zfb);
        wxZf = findViewById(R.id.tv_vip_wx);
        wxZfLayout = findViewById(R.id.fl_vip_wx);
        zfbZfLayout = findViewById(R.id.fl_vip_zfb);


        gv = findViewById(R.id.gv_vip);
        adapter = new CommonAdapter<VipEntity>(this, mData, R.layout.activity_vip_item) {
            @Override
            public void convert(ViewHolder holder, final VipEntity entity, final int position) {
                View item = holder.getView(R.id.ll_vip_item);
                TextView name = holder.getView(R.id.tv_vip_item_name);
                TextView zfb = holder.getView(R.id.tv_vip_item_zfb);
                TextView wx = holder.getView(R.id.tv_vip_item_wx);
                ImageView tj = holder.getView(R.id.iv_vip_tj);

                // Only the cell at the base class's index is marked selected. setIndex below
                // changes which cell that is.
                item.setSelected(position == index);
                name.setText(entity.name);
                zfb.setText(DataUtils.getYuan() + entity.zfbMoney);
                wx.setText(DataUtils.getYuan() + entity.wxMoney);
                // Each price is shown only if payType enables that payment method, so a cell can
                // show one price, both or neither.
                wx.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfb.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);

                // The current plan's name is set while the matching package cell is being bound.
                // It appears only once that cell is drawn, and not at all before login, while user
                // is null.
                if (user != null && !DataUtils.isEmpty(user.vipId) && user.vipId.equals(entity.id)) {
                    vipName.setText(entity.name);
                }

                // The recommendation icon is hidden for every package.
                tj.setVisibility(View.GONE);
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            setIndex(position);
        });
    }


    @Override
    public void baseClick(View view) {

    }

    @Override
    protected void initData() {
        // The base class's initData runs first, before the login check.
        super.initData();
        if (!SPUtils.isLogin()) {
            new LoginDialog(this).myShow();
        } else {
            user = SPUtils.getUser();
            // Shows the stored user right away. The success callback ignores its argument and
            // re-reads the stored user before updating the text again.
            setTimeText(user, time);
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object object) {
                    user = SPUtils.getUser();
                    setTimeText(user, time);
                }

                @Override
                public void error(String msg) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity event) {
        // Only the flag "1" counts as success. Any other flag keeps the previous user, which may
        // be null.
        if ("1".equals(event.flag)) {
            Toaster.toast("登录成功");
            user = SPUtils.getUser();
        } else {
            Toaster.toast("登录失败");
        }
        // The time text is redrawn after both success and failure, so it always reflects the
        // current value of user.
        setTimeText(user, time);
    }


    @Override
    protected void login() {
        new LoginDialog(this).myShow();
    }
}
