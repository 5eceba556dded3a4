package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK (not served here): hands the intent's "type" and "errCode" to the handler; unpaid (-2) without one. */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return (intent, handler) -> {
			handler.onResp(new BaseResp(intent.getIntExtra("type", 0), intent.getIntExtra("errCode", -2)));
			return true;
		};
	}
}
