/*
 * Covers the mine tab, a designer's personal page and the fans and following lists. Tests set data
 * straight on the stub server, with logins through token() and follows and collections through
 * server.call, and then open activities under Robolectric, waiting on grids through HomeTabTest's
 * count, pull and touch helpers. follow() and icon() read a row's follow button and the drawable
 * resource it was created from, so follow states are checked by icon id.
 */
package com.zendatra.v5cg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.zendatra.v5cg.activity.DetailActivity;
import com.zendatra.v5cg.activity.FansActivity;
import com.zendatra.v5cg.activity.PersionPageActivity;
import com.zendatra.v5cg.activity.SettingActivity;
import com.zendatra.v5cg.fragment.MineFragment;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.StubServer;

import static com.zendatra.v5cg.HomeTabTest.count;
import static com.zendatra.v5cg.HomeTabTest.pull;
import static com.zendatra.v5cg.HomeTabTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, a designer's page, fans and following with their follow toggles. */
public class MineTest extends ServerTestBase {

	/**
	 * Logs a second user in on the server alone and returns data.token, so that user can act
	 * without touching the app's session.
	 */
	private String token(String name) {
		return new JsonParser().parse(server.call("action", "login", "username", name, "password", StubServer.PASSWORD))
				.getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void mineTabShowsTheUserWorksAndCollections() {
		String me = login().getToken();
		// Following user 1 is what makes the header read 1关注.
		server.call("action", "toggleFollow", "followid", "1", "token", me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_button_mine).performClick();
		idle(100);
		View grid = MineFragment.instance.getView();
		// Both conditions are awaited because the grid and the nickname come from separate
		// answers.
		waitUntil(() -> count(grid) == 2 && text(main, R.id.fragment_mine_text_nickname).equals("小明"));
		assertEquals("0粉丝|1关注", text(main, R.id.fragment_mine_text_fans));
		assertTrue(shows(grid, "夏日海报"));
		((AdapterView<?>) ((PullToRefreshBase<?>) grid).getRefreshableView()).performItemClick(null, 1, 1);
		assertEquals("15", shadowOf(main).getNextStartedActivity().getStringExtra(DetailActivity.Detail_Tid));

		main.findViewById(R.id.fragment_mine_button_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.fragment_mine_text_fans).performClick();
		assertEquals(StubServer.UID, started(main, FansActivity.class).getIntent().getStringExtra(FansActivity.Fans_Activity_Uid));

		main.findViewById(R.id.fragment_mine_but_collection).performClick();
		waitUntil(() -> main.findViewById(R.id.ll_blank_mine).getVisibility() == View.VISIBLE);
		// Collects works 1 to 7 on the server while the blank view shows, so only a refresh can
		// bring them in.
		for (int t = 1; t <= 7; t++) server.call("action", "toggleCollect", "tid", "" + t, "token", me);
		pull(grid, true);
		waitUntil(() -> count(grid) == 7);
		assertEquals(View.GONE, main.findViewById(R.id.ll_blank_mine).getVisibility());
		// A load-more pull takes the count from 7 to 8.
		pull(grid, false);
		waitUntil(() -> count(grid) == 8);
		// Detaching and attaching rebuilds the fragment's view, and the count returns to 7.
		main.getFragmentManager().beginTransaction().detach(MineFragment.instance).attach(MineFragment.instance).commit();
		waitUntil(() -> count(grid) == 7);
	}

	@Test
	public void aTapOnTheHeaderOpensNothingAndAnswersAfterLeavingAreDropped() {
		login();
		// Clearing Picasso's singleton forces it to be built again, as in a new process.
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null); // as in a fresh process
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		left.get().findViewById(R.id.activity_main_button_mine).performClick();
		left.get().getFragmentManager().executePendingTransactions();
		// The activity is destroyed before the homepage request answers; the log entry under
		// getHomepageInfo shows the late answer was reached and dropped without a crash.
		left.pause().stop().destroy();
		waitUntil(() -> !ShadowLog.getLogsForTag("getHomepageInfo").isEmpty());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_button_mine).performClick();
		idle(100);
		View grid = MineFragment.instance.getView();
		waitUntil(() -> count(grid) == 2);
		// This touch at grid position 1 and offset 1 must open nothing.
		touch(grid, 1, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static PersionPageActivity page(String uid) {
		// Puts the uid in the intent extra; a null uid makes the page finish at once with a toast.
		return Robolectric.buildActivity(PersionPageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersionPageActivity.class).putExtra(PersionPageActivity.Persion_Page_Uid, uid)).setup().get();
	}

	@Test
	public void designerPageShowsProfileSkillsWorksAndCollections() {
		PersionPageActivity page = page("1");
		View grid = page.findViewById(R.id.layout_linear_staggeredgridview);
		waitUntil(() -> count(grid) == 3 && text(page, R.id.activity_persion_page_text_nickname).equals("林墨"));
		assertEquals("6粉丝|0关注", text(page, R.id.activity_persion_page_text_fans));
		// A touch at offset 100 on position 5 opens nothing either.
		touch(grid, 100, 5);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("画自己想看的世界", text(page, R.id.activity_persion_page_text_nature));
		ViewGroup tags = (ViewGroup) page.findViewById(R.id.goodAtView_persionPage);
		// Child 0 of the tag view is not a skill; the first skill sits at index 1.
		assertEquals("ZBrush", ((TextView) tags.getChildAt(1)).getText().toString());
		assertTrue(shows(grid, "深海巨兽") && shows(grid, "山间晨雾"));
		page.findViewById(R.id.activity_persion_page_but_collect).performClick();
		waitUntil(() -> shows(grid, "TA还没有收藏任何作品"));
		page.findViewById(R.id.activity_persion_page_text_fans).performClick();
		assertEquals("1", started(page, FansActivity.class).getIntent().getStringExtra(FansActivity.Fans_Activity_Uid));
	}

	@Test
	public void designerPageFallsBackToUsernameAndClosesWithoutUid() {
		// An empty nickname on the server makes the page show the phone number instead.
		server.call("action", "editPersonalInfo", "nickname", "", "token", login().getToken());
		PersionPageActivity page = page(StubServer.UID);
		waitUntil(() -> text(page, R.id.activity_persion_page_text_nickname).equals(StubServer.PHONE));
		assertTrue(page(null).isFinishing());
		assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
	}

	private static FansActivity fans(String uid) {
		FansActivity fans = Robolectric.buildActivity(FansActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra(FansActivity.Fans_Activity_Uid, uid)).setup().get();
		// Returns when the grid has rows or the blank view shows, so callers can use either
		// outcome.
		waitUntil(() -> ((GridView) fans.findViewById(R.id.activity_fans_grid)).getChildCount() > 0 || fans.findViewById(R.id.ll_blank_fans).getVisibility() == View.VISIBLE);
		return fans;
	}

	private static ImageButton follow(FansActivity fans, int row) {
		GridView grid = (GridView) fans.findViewById(R.id.activity_fans_grid);
		return (ImageButton) grid.getChildAt(row).findViewById(R.id.item_persion_but_attent);
	}

	private static int icon(ImageButton b) {
		return shadowOf(b.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void fansAndFollowingWithFollowToggles() {
		String me = login().getToken();
		// 苏晴 follows the test user, so she shows in the user's fans with the not-yet-followed icon
		// ic_attention5.
		server.call("action", "toggleFollow", "followid", StubServer.UID, "token", token("苏晴"));
		FansActivity fans = fans(StubServer.UID);
		waitUntil(() -> shows(fans.findViewById(R.id.activity_fans_grid), "苏晴"));
		assertEquals(R.drawable.ic_attention5, icon(follow(fans, 0)));
		// Following back switches the icon to ic_attention6.
		follow(fans, 0).performClick();
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_attention6, icon(follow(fans, 0)));

		// In the following list the same row uses ic_attention7, and unfollowing turns it back to
		// ic_attention5.
		fans.findViewById(R.id.activity_fans_but_attention).performClick();
		waitUntil(() -> icon(follow(fans, 0)) == R.drawable.ic_attention7);
		follow(fans, 0).performClick();
		waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_attention5, icon(follow(fans, 0)));
		fans.findViewById(R.id.activity_fans_but_fans).performClick();
		// Waits for the loading dialog to close so row 0 is the fans list again before its head
		// image is tapped.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		((View) follow(fans, 0).getParent()).findViewById(R.id.item_persion_image_head).performClick();
		assertEquals("2", started(fans, PersionPageActivity.class).getIntent().getStringExtra(PersionPageActivity.Persion_Page_Uid));
	}

	@Test
	public void blankListsAndRefusedFollows() {
		FansActivity fans = fans("1");
		// Logged out, the follow button refuses at once, so no wait is needed for the toast.
		follow(fans, 0).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		fans.findViewById(R.id.activity_fans_but_attention).performClick();
		waitUntil(() -> fans.findViewById(R.id.ll_blank_fans).getVisibility() == View.VISIBLE);
		assertTrue(shows(fans.findViewById(R.id.ll_blank_fans), "关注设计师牛人，发现更多精彩"));
		// The test user follows user 7, so the user's own fans list stays blank while user 7's
		// list has the user at row 0.
		server.call("action", "toggleFollow", "followid", "7", "token", login().getToken());
		assertTrue(shows(fans(StubServer.UID).findViewById(R.id.ll_blank_fans), "还没人关注您哦~"));
		// Following yourself is refused.
		follow(fans("7"), 0).performClick();
		waitUntil(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
	}
}
