package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's BaseResp (not served here). */
public class BaseResp {
	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
