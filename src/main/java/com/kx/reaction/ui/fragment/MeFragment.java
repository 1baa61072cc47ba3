/*
 * Supplies the app's version of the base "me" screen. setUser and setVipText refresh the header
 * and VIP row from values in SPUtils. login opens LoginDialog only when no session exists, and
 * startVipActivity opens VipActivity. Login state is checked two ways: an empty token in setUser
 * and SPUtils.isLogin in login.
 */
package com.kx.reaction.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.kx.reaction.R;
import com.kx.reaction.dialog.LoginDialog;
import com.kx.reaction.ui.MainActivity;
import com.kx.reaction.ui.VipActivity;
import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;

public class MeFragment extends MeBasisFragment {

    @Override
    protected void setUser() {
        vivo();
        // An empty stored token counts as logged out, so the default picture and logged-out labels
        // are shown and no User is read.
        if (DataUtils.isEmpty(SPUtils.getToken())) {
            userPhoto.setImageResource(R.drawable.user_default);
            userName.setText("未登录");
            login.setText("登录");
        } else {
            User user = SPUtils.getUser();
            GlideUtil.userPhoto(user.photo, userPhoto);
            userName.setText(user.name);
            login.setText("退出登录");
        }
    }

    @Override
    protected void setVipText() {
        if (SPUtils.isVip()) {
            vipKg.setSelected(SPUtils.getAd());
            long time = SPUtils.getUser().time;
            // A stored time of 1000 or less is treated as having no expiry, so only the plain
            // label is shown.
            if (time > 1000) {
                vip.setText("会员中心      到期时间:" + DataUtils.timeToData(time, "yyyy-MM-dd"));
            } else {
                vip.setText("会员中心");
            }
        } else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
        TextView linkTv = (TextView) findViewById(R.id.linkTv);
        Linkify.addLinks(linkTv, Linkify.ALL);
    }

    @Override
    protected void login() {
        if (!SPUtils.isLogin()) {
            new LoginDialog(getActivity()).myShow();
        }
    }

    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }

    @Override
    public void baseClick(View view) {
        // The base click handling runs first, and then the host is closed; the cast requires that
        // this fragment is only ever attached to MainActivity.
        super.baseClick(view);

        ((MainActivity) getActivity()).close();
    }
}
