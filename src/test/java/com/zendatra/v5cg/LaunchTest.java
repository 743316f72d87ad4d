/*
 * Drives LauncherActivity under Robolectric and checks which screen it starts next: the guide
 * pages on a first run, MainActivity on later runs or with a kept login, and LoginActivity once
 * App.isLogout is set. Each test goes through launch(), which requires the launcher to have
 * finished before its next started activity is read. State that carries between launches lives in
 * the guide flag saved through BaseUtil and in the static AppConfig and App fields, which tests
 * set by hand to act like a new process.
 */
package com.zendatra.v5cg;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendatra.v5cg.activity.GuidePageActivity;
import com.zendatra.v5cg.activity.LoginActivity;
import com.zendatra.v5cg.utils.BaseUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Splash, guide pages on the first run, then the main screen; a kept login; after logout the login screen. */
public class LaunchTest extends ServerTestBase {

	/**
	 * Builds and sets up the launcher, then idles 2000 ms so a delayed hand-off can run; the
	 * finishing assertion makes sure the returned activity is the one whose next start the caller
	 * inspects.
	 */
	private Activity launch() {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		idle(2000);
		assertTrue(launcher.isFinishing());
		return launcher;
	}

	@Test
	public void firstRunShowsGuideThenMainAndLaterRunsGoStraightToMain() {
		GuidePageActivity guide = started(launch(), GuidePageActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guidePage);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the three pages, where the button that enters the app lives.
		pager.setCurrentItem(2);
		guide.findViewById(R.id.tv_into_guide3).performClick();
		MainActivity main = started(guide, MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_linear_login_bar).getVisibility());
		// A second launch in the same test, with nothing cleared, must skip the guide, which shows
		// the guide choice was stored.
		started(launch(), MainActivity.class);
	}

	@Test
	public void keptLoginIsInForceAfterANewLaunch() {
		login();
		// Clearing the static login state acts like a fresh process, so the assertions below pass
		// only if the launch restores the login that login() kept.
		AppConfig.isLogin = false;
		AppConfig.userInfo = null;
		BaseUtil.saveBooleanData(RuntimeEnvironment.getApplication(), GuidePageActivity.ISGUIDE, false);
		MainActivity main = started(launch(), MainActivity.class);
		assertTrue(AppConfig.isLogin);
		assertEquals(StubServer.PHONE, AppConfig.userInfo.getUsername());
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_linear_bar).getVisibility());
	}

	@Test
	public void afterLogoutTheLoginScreenOpens() {
		App.isLogout = true;
		started(launch(), LoginActivity.class);
		// The flag is consumed by the launch.
		assertFalse(App.isLogout);
	}
}
