package com.yc.basis.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yc.basis.R;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.channel.WalleChannelReader;

/**
 * The user's page: photo, name, login or logout, the VIP entry and the ad switch; the subclass
 * draws them, and they are redrawn each time the page comes back.
 */
public abstract class MeBasisFragment extends Fragment implements View.OnClickListener {
    protected ImageView userPhoto;
    protected TextView userName, login, vip;
    protected ImageView vipKg;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_me, container, false);
        userPhoto = root.findViewById(R.id.iv_me_photo);
        userName = root.findViewById(R.id.tv_me_name);
        login = root.findViewById(R.id.tv_me_login);
        vip = root.findViewById(R.id.tv_me_vip);
        vipKg = root.findViewById(R.id.iv_me_vipKg);
        login.setOnClickListener(this);
        vip.setOnClickListener(this);
        vipKg.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUser();
        setVipText();
    }

    protected View findViewById(int id) {
        return root.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        baseClick(view);
    }

    public void baseClick(View view) {
        if (view == login) {
            if (SPUtils.isLogin()) {
                SPUtils.clearUser();
                setUser();
                setVipText();
            } else {
                login();
            }
        } else if (view == vip) {
            startVipActivity();
        } else if (view == vipKg) {
            // Only a VIP may switch the ads off; anybody else is offered VIP.
            if (SPUtils.isVip()) {
                SPUtils.setAd(!SPUtils.getAd());
                setVipText();
            } else {
                startVipActivity();
            }
        }
    }

    /**
     * Hides the VIP entry on the vivo channel.
     */
    protected void vivo() {
        if ("vivo".equalsIgnoreCase(WalleChannelReader.getChannel(getContext()))) {
            vip.setVisibility(View.GONE);
        }
    }

    protected abstract void setUser();

    protected abstract void setVipText();

    protected abstract void login();

    protected abstract void startVipActivity();
}
