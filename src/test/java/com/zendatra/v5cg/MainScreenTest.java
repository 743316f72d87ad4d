/*
 * Exercises MainActivity: the login bar versus the tab bar, tab switching with fragment
 * visibility, the quit prompt, the system message list, the version check with its download
 * outcomes, and the rating prompt. Dialogs are located by title prefix among Robolectric's shown
 * dialogs through find and dialog, and press clicks a button and then idles. The stub server sets
 * the latest version and follow data, and several tests start MainActivity more than once because
 * the behavior depends on the number of starts.
 */
package com.zendatra.v5cg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zendatra.v5cg.activity.LoginActivity;
import com.zendatra.v5cg.activity.MessageActivity;
import com.zendatra.v5cg.activity.RegistActivity;
import com.zendatra.v5cg.bean.Message;
import com.zendatra.v5cg.fragment.FindFragment;
import com.zendatra.v5cg.fragment.HomeFragment;
import com.zendatra.v5cg.fragment.MessageFragment;
import com.zendatra.v5cg.fragment.MineFragment;
import com.zendatra.v5cg.fragment.WorksFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tabs and bars, messages, update check, rating prompt. */
public class MainScreenTest extends ServerTestBase {

	private static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(1000);
		return main;
	}

	/** The showing AlertDialog whose title starts so, or null. */
	static AlertDialog find(String title) {
		// Returns the first match in shown order; String.valueOf turns a null title into "null"
		// instead of throwing, and prefix matching lets "发现新版本" match any version.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith(title))
				return (AlertDialog) d;
		return null;
	}

	static AlertDialog dialog(String title) {
		// waitUntil returns nothing, so the dialog is looked up again once it is known to be
		// there.
		waitUntil(() -> find(title) != null);
		return find(title);
	}

	static void press(AlertDialog dialog, int which) {
		// which is a DialogInterface.BUTTON_* constant; the idle lets work posted by the click
		// handler run.
		dialog.getButton(which).performClick();
		idle(50);
	}

	/** Taps a tab: its button alone is highlighted and its fragment alone shows. */
	private static void tab(MainActivity main, int button, Class<?> type) {
		main.findViewById(button).performClick();
		idle(100);
		// Each child of the tab bar must be selected exactly when its id is the tapped one, so
		// exactly one button is highlighted.
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.activity_main_linear_bar);
		for (int i = 0; i < bar.getChildCount(); i++)
			assertEquals(bar.getChildAt(i).getId() == button, bar.getChildAt(i).isSelected());
		for (Fragment f : main.getFragmentManager().getFragments())
			assertEquals(f.getClass() == type, f.isVisible());
		// Without this, a type with no fragment would pass the loop above with every fragment
		// hidden.
		assertTrue(main.getFragmentManager().getFragments().stream().anyMatch(f -> f.getClass() == type));
	}

	@Test
	public void barsTabsAndBackToQuit() {
		// The controller is kept so the activity can be paused and resumed after logging in.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_linear_login_bar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.activity_main_linear_bar).getVisibility());
		main.findViewById(R.id.activity_main_linear_button_login).performClick();
		// getNextStartedActivity removes the intent it returns, so the next check sees only the
		// register screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.activity_main_linear_button_regist).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		login();
		// The resume is what makes the screen swap the login bar for the tab bar.
		c.pause().resume();
		assertEquals(View.GONE, main.findViewById(R.id.activity_main_linear_login_bar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_linear_bar).getVisibility());
		// The find tab is the one selected after login, before any tab is tapped.
		assertTrue(main.findViewById(R.id.activity_main_button_find).isSelected());
		tab(main, R.id.activity_main_button_main, HomeFragment.class);
		tab(main, R.id.activity_main_button_message, MessageFragment.class);
		tab(main, R.id.activity_main_button_find, FindFragment.class);
		tab(main, R.id.activity_main_button_mine, MineFragment.class);
		// After goWorksFragment the find button shows WorksFragment instead of FindFragment.
		main.goWorksFragment();
		tab(main, R.id.activity_main_button_main, HomeFragment.class);
		tab(main, R.id.activity_main_button_find, WorksFragment.class);
		main.goFindFragment();
		tab(main, R.id.activity_main_button_message, MessageFragment.class);

		main.onBackPressed();
		// Cancelling keeps the activity running; only the positive button finishes it.
		press(dialog("退出提示"), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		AlertDialog quit = dialog("退出提示");
		assertEquals("确定退出?", shadowOf(quit).getMessage().toString());
		press(quit, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	private static ListView messages(MainActivity main) {
		// Expects the message tab to be showing, since the system row lives in MessageFragment; it
		// then waits until MessageActivity's list has rows.
		main.findViewById(R.id.fragment_message_relative_sys).performClick();
		MessageActivity list = started(main, MessageActivity.class);
		ListView view = (ListView) list.findViewById(R.id.activity_message_listview);
		waitUntil(() -> view.getAdapter().getCount() > 0);
		return view;
	}

	@Test
	public void messagesTabListsTheUsersMessages() {
		login();
		MainActivity main = main();
		tab(main, R.id.activity_main_button_message, MessageFragment.class);
		ListView list = messages(main);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("欢迎加入", ((Message) list.getAdapter().getItem(0)).getTitle());

		// Logs in as the designer straight on the server and follows the test user, which adds a
		// new-follower message at the top of the list.
		JsonObject designer = new Gson().fromJson(server.call("action", "login", "username", "林墨", "password", StubServer.PASSWORD), JsonObject.class);
		server.call("action", "toggleFollow", "token", designer.getAsJsonObject("data").get("token").getAsString(), "followid", StubServer.UID);
		list = messages(main);
		assertEquals(2, list.getAdapter().getCount());
		// Inflates row 0 fresh so its texts can be searched.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(shows(row, "新粉丝") && shows(row, "林墨 关注了你"));
	}

	@Test
	public void newerVersionAsksAndTheDownloadFailingTheSignatureCheckIsDeleted() {
		// The second argument marks the update as forced; false keeps the cancel button visible.
		server.setLatestVersion("1.1", false);
		MainActivity main = main();
		AlertDialog ask = dialog("发现新版本 v1.1");
		assertTrue(shadowOf(ask).getMessage().toString().contains("更新内容"));
		assertEquals(View.VISIBLE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		waitUntil(() -> !progress.isShowing());
		// The download is expected at external storage under the package name plus ".apk"; it must
		// be deleted and the mismatch logged under the downloadApk tag.
		File apk = new File(Environment.getExternalStorageDirectory(), main.getPackageName() + ".apk");
		waitUntil(() -> !apk.exists() && ShadowLog.getLogsForTag("downloadApk").stream().anyMatch(l -> l.msg.contains("apk signature mismatch")));
		idle(500);
		// No install screen may start for the rejected file.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aDownloadThatIsGoneOrUnreachableSaysSo() {
		server.setLatestVersion("1.1", false);
		main();
		AlertDialog ask = dialog("发现新版本 v1.1");
		// Raising the version after the dialog shows means the 1.1 file the dialog points to is no
		// longer served, and the download ends with the 找不到文件 toast.
		server.setLatestVersion("1.2", false);
		press(ask, DialogInterface.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> "找不到文件".equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing());
		main();
		ask = dialog("发现新版本 v1.2");
		// With the server stopped the download cannot connect, and an error dialog titled 提示
		// follows.
		server.stop();
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("下载失败", shadowOf(dialog("提示")).getMessage().toString());
	}

	@Test
	public void forcedUpdateHasNoCancelAndTheLatestShowsNothing() {
		server.setLatestVersion("2.0", true);
		main();
		AlertDialog ask = dialog("发现新版本 v2.0");
		assertEquals(View.GONE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(ask).isCancelable());
		// Clears the shown dialogs so find only sees dialogs from the next start.
		ShadowDialog.reset();
		server.setLatestVersion("1.0", true);
		MainActivity m = main();
		// Waits for the find fragment's data through reflection so startup requests have answered;
		// otherwise the null check could pass just because the version answer had not arrived yet.
		waitUntil(() -> ((List<?>) FindTest.field(FindTest.field(m, "findFragment"), "datas")).size() > 0);
		assertNull(find("发现新版本"));
	}

	@Test
	public void ratingIsAskedOnceOnTheThirdStart() {
		// Two starts show nothing; the third asks for a rating, and a fourth start no longer asks.
		main();
		main();
		MainActivity third = main();
		press(dialog("给个好评"), DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(third).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zendatra.v5cg", store.getDataString());
		main();
		assertNull(find("给个好评"));
	}
}
