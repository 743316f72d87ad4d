package com.umeng.socialize;

/** Stand-in for the Umeng share SDK's PlatformConfig (the SDK is not served and no share client exists here): keys are not used. */
public class PlatformConfig {
	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
