package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's BaseReq (not served here). */
public abstract class BaseReq {
}
