/*
 * Receives WeChat payment results: the launching intent goes to the WeChat API, which calls
 * onResp, where a tip reports the outcome before the activity closes.
 */
package com.garvinor.doutu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garvinor.doutu.R;
import com.garvinor.doutu.utils.TipsUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付成功或者是取消支付的异步回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this activity as the handler routes the parsed request or response to onReq or
		// onResp.
		WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id)).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				TipsUtil.showInf(this, "支付成功");
			} else if (resp.errCode == -1) {
				TipsUtil.showInf(this, "支付失败");
			} else if (resp.errCode == -2) {
				TipsUtil.showInf(this, "取消支付");
			}
		}
		// Runs for every response, including other types and unmatched error codes.
		finish();
	}
}
