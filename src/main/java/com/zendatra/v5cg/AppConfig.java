/*
 * Keeps the logged-in user in two static fields and mirrors it as JSON in a private
 * SharedPreferences file. login and exitLogin update memory and disk together. restoreLogin,
 * called at app start, refills the statics from disk.
 */
package com.zendatra.v5cg;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zendatra.v5cg.bean.UserInfo;

/**
 * 登录状态；登录的用户存在 SharedPreferences 里，下次启动时恢复
 */
public class AppConfig {

	private static final String PREFS = "v5cg_user";
	private static final String KEY_USER = "userInfo";
	public static boolean isLogin = false;
	public static UserInfo userInfo;

	public static void login(Context context, UserInfo info) {
		userInfo = info;
		isLogin = true;
		// commit writes synchronously, so the saved user is on disk before login returns.
		prefs(context).edit().putString(KEY_USER, new Gson().toJson(info)).commit();
	}

	public static void exitLogin(Context context) {
		userInfo = null;
		isLogin = false;
		prefs(context).edit().remove(KEY_USER).commit();
	}

	/**
	 * 恢复上次保存的登录
	 */
	public static void restoreLogin(Context context) {
		String json = prefs(context).getString(KEY_USER, null);
		// With nothing saved, the static state is left as it is.
		if (json != null) {
			userInfo = new Gson().fromJson(json, UserInfo.class);
			isLogin = true;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
