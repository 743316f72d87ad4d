package com.baidu.mobstat;

/** Stand-in for Baidu mobstat's send strategy (the analytics SDK is not served; nothing is sent). */
public enum SendStrategyEnum {
	APP_START
}
