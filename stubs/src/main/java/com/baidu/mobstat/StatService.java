package com.baidu.mobstat;

import android.content.Context;

/** Stand-in for Baidu mobstat's StatService (the analytics SDK is not served): records nothing, sends nothing. */
public class StatService {
	public static void setAppChannel(String channel) {
	}

	public static void setDebugOn(boolean on) {
	}

	public static void start(Context context) {
	}

	public static void setOn(Context context, int flags) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
	}

	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd(Context context, String page) {
	}
}
