package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK's platform names (the SDK is not served). */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
