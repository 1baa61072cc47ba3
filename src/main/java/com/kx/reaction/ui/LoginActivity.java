/*
 * Logs a user in with a phone number and an SMS code, gated by an agreement line. initView builds
 * the agreement sentence from the app name and two link texts, and initData turns those texts into
 * coloured, underline-free links and sets the agreement icon. Sending a code calls HttpData.sms
 * and, on success, starts a 60-second countdown that locks the send button. Logging in checks the
 * inputs and the agreement flag, calls HttpData.mobileLogin and closes the screen on success.
 * SPUtils holds the agreement flag that both the icon and the login check read.
 */
package com.kx.reaction.ui;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kx.reaction.R;
import com.kx.reaction.http.response.HttpData;
import com.kx.reaction.util.DrawableUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

/**
 * //登录注册页面
 */
public class LoginActivity extends BasisBaseActivity {

    private EditText phone, yzm;
    private CountDownTimer timer;//倒计时
    private TextView send, xy;
    /**
     * value is built in initView and searched for desc and desc2 in initData, so both texts must
     * stay inside it.
     */
    private String desc = "用户协议", desc2 = "隐私政策", value;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        send = findViewById(R.id.tv_login_send);
        xy = findViewById(R.id.tv_login_xy);
        value = "我已阅读并同意" + getString(R.string.app_name) + desc + "与" + desc2;
        send.setOnClickListener(this);
        xy.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        int one = value.indexOf(desc);
        int two = value.indexOf(desc2);
        SpannableString spannableString = new SpannableString(value);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The whole xy view is disabled for 200 ms while the link opens its page; xy's own
                // click is what toggles agreement in baseClick.
                xy.setEnabled(false);
                BasisInfo.startXY();
                xy.postDelayed(() -> xy.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 去除掉下划线
                ds.setUnderlineText(false);
            }

        }, one, one + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                xy.setEnabled(false);
                BasisInfo.startZC();
                xy.postDelayed(() -> xy.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 去除掉下划线
                ds.setUnderlineText(false);
            }

        }, two, two + desc2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour spans use the same ranges as the click spans, so only the two link texts take
        // the main colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), one, one + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), two, two + desc2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        xy.setText(spannableString);
        xy.setHighlightColor(getResources().getColor(R.color.color_00000000));
        // Without this movement method the ClickableSpans would not receive taps.
        xy.setMovementMethod(LinkMovementMethod.getInstance());
        // The stored flag is cleared each time the screen loads its data, so agreement must be
        // ticked again on every visit.
        SPUtils.setAgree(false);
        if (SPUtils.getAgree()) {
            DrawableUtils.drawableLeft(xy, R.drawable.login_y);
        } else {
            DrawableUtils.drawableLeft(xy, R.drawable.login_n);
        }
    }

    private void time() {
        // Sixty seconds in one-second steps. onTick shows whole seconds left by integer division,
        // so 59,400 ms shows as 59S.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Send stays disabled until onFinish, so no second code can be requested during
                // the countdown.
                send.setEnabled(false);
                send.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                send.setEnabled(true);
                send.setText("获取");
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // timer is null until a code has been sent. Cancelling it stops ticks from touching send
        // after destroy.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_send:
                // Only the length is checked, so any 11 characters pass.
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                showLoadLayout();
                HttpData.sms(phone.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object object) {
                        // The countdown starts only once the request has succeeded. On error just
                        // the loading layer is removed, and send stays usable.
                        time();
                        Toaster.toast("发送成功");
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_dl:
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                // The code must be exactly 6 characters, and agreement must be set, before any
                // login request goes out.
                if (yzm.getText().toString().length() != 6) {
                    Toaster.toast("请输入正确的验证码");
                    return;
                }
                if (!SPUtils.getAgree()) {
                    Toaster.toast("请先阅读和同意协议");
                    return;
                }
                showLoadLayout();
                HttpData.mobileLogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object object) {
                        Toaster.toast("登录成功");
                        finish();
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_xy:
                if (SPUtils.getAgree()) {
                    DrawableUtils.drawableLeft(xy, R.drawable.login_n);
                    SPUtils.setAgree(false);
                } else {
                    DrawableUtils.drawableLeft(xy, R.drawable.login_y);
                    SPUtils.setAgree(true);
                }
                break;
        }
    }
}
