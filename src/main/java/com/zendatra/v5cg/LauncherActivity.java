/*
 * Splash screen that restores any saved login, waits DELAY milliseconds, then opens one of three
 * screens and closes itself.
 */
package com.zendatra.v5cg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zendatra.v5cg.activity.GuidePageActivity;
import com.zendatra.v5cg.activity.LoginActivity;
import com.zendatra.v5cg.utils.BaseUtil;

/**
 * 启动页：恢复保存的登录，稍候进入登录页（刚退出登录）、引导页（首次启动）或主页
 */
public class LauncherActivity extends Activity {

	private static final long DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		// Restored before the delay so the next screen already sees AppConfig's login state.
		AppConfig.restoreLogin(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Class<?> next;
				// The logout flag is cleared here, so only the first launch after logging out
				// lands on the login page.
				if (App.isLogout) {
					App.isLogout = false;
					next = LoginActivity.class;
				} else if (BaseUtil.getBooleanData(LauncherActivity.this, GuidePageActivity.ISGUIDE, true)) {
					next = GuidePageActivity.class;
				} else {
					next = MainActivity.class;
				}
				startActivity(new Intent(LauncherActivity.this, next));
				// Finishing keeps the back button from returning to the splash screen.
				finish();
			}
		}, DELAY);
	}
}
