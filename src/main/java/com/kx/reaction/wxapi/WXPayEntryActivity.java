/*
 * Receives WeChat payment results. onCreate and onNewIntent hand the launching intent to the
 * IWXAPI built with BasisInfo.getWxId, which calls back onResp. Success is broadcast as a
 * PayEntity on the default EventBus for subscribers elsewhere, while failure and cancellation show
 * a toast. Every response then closes the activity without animation.
 */
package com.kx.reaction.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, BasisInfo.getWxId(), true);
		api.registerApp(BasisInfo.getWxId());
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery before the SDK parses it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				EventBus.getDefault().post(new PayEntity("支付成功"));
				break;
			case BaseResp.ErrCode.ERR_COMM:
				Toaster.toast("支付失败");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toaster.toast("取消支付");
				// Error codes other than these three show nothing but still close the activity.
				break;
		}
		finish();
		overridePendingTransition(0, 0);
	}
}
