/*
 * Tests the home tab, which shows works from the categories a logged-in user chose, either in a
 * staggered grid or in a list, plus its blank state and the category chooser. Pages are loaded by
 * dragging the pull-to-refresh views with synthetic touch events, and failures are produced with
 * gatewayFails and network(false) from the base class. Categories are picked either in
 * AttentionTypeActivity or directly on the server with selectCate.
 */
package com.zendatra.v5cg;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zendatra.v5cg.activity.AttentionTypeActivity;
import com.zendatra.v5cg.activity.DetailActivity;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's works of the chosen categories (list or grid), its blank state, choosing categories. */
public class HomeTabTest extends ServerTestBase {

	/** Drags a pull-to-refresh view by touch; an upward drag first scrolls its list to the end. */
	static void pull(View v, boolean down) {
		// A downward drag is done once; an upward one three times, so the list first scrolls to
		// its end and a later drag starts loading more.
		for (int n = down ? 1 : 3; n > 0; n--) {
			long t = SystemClock.uptimeMillis();
			// Each drag starts at the view's centre and moves 40 px per step over 15 steps, 600 px
			// in all, up or down.
			float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = down ? 40 : -40;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 15; i++)
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + d * i, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + d * 15, 0));
		}
		idle(500);
	}

	/** A finger's tap at (x, y) in the view, its window in focus as on a phone. */
	static void touch(View v, float x, float y) {
		// The window is given focus first, and the test waits before tapping, so the view handles
		// the tap as it would on a phone.
		Shadow.<ShadowViewRootImpl>extract(v.getViewRootImpl()).callWindowFocusChanged(true);
		idle(50);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	static int count(View pull) {
		// Counts the items in the adapter view inside a pull-to-refresh view.
		return ((AdapterView<?>) ((PullToRefreshBase<?>) pull).getRefreshableView()).getCount();
	}

	private MainActivity homeTab() {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_button_main).performClick();
		// With no category chosen yet, loading the home tab ends with the toast saying there is no
		// more data, which marks the load as finished.
		waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		return main;
	}

	private AttentionTypeActivity categories(MainActivity main) {
		main.findViewById(R.id.fragment_home_but_add).performClick();
		AttentionTypeActivity types = started(main, AttentionTypeActivity.class);
		// The chooser is ready once all six category cells are laid out.
		waitUntil(() -> ((GridView) types.findViewById(R.id.activity_attention_type_gride)).getChildCount() == 6);
		return types;
	}

	private static void tap(AdapterView<?> grid, int... positions) {
		for (int i : positions) grid.performItemClick(grid.getChildAt(i), i, i);
	}

	@Test
	public void chosenCategoriesFillTheHomeTabAsGridOrList() {
		MainActivity main = homeTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_blank_home).getVisibility());
		AttentionTypeActivity types = categories(main);
		GridView cells = (GridView) types.findViewById(R.id.activity_attention_type_gride);
		tap(cells, 0, 1, 2);
		idle(100);
		// The third tapped cell shows the selected circle icon.
		assertEquals(R.drawable.green_circle_select, shadowOf(((ImageView) cells.getChildAt(2).findViewById(R.id.item_type_image)).getDrawable()).getCreatedFromResId());
		tapText(types, "确定");
		waitUntil(types::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		View grid = main.findViewById(R.id.fragment_home_staggered), list = main.findViewById(R.id.fragment_home_list);
		// The first pull down loads 6 works and hides the blank view; one pull up brings the total
		// to 9, and the next only toasts that there is no more data.
		pull(grid, true);
		waitUntil(() -> count(grid) == 6);
		assertEquals(View.GONE, main.findViewById(R.id.rl_blank_home).getVisibility());
		pull(grid, false);
		waitUntil(() -> count(grid) == 9);
		pull(grid, false);
		waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(9, count(grid));
		AdapterView<?> rows = (AdapterView<?>) ((PullToRefreshBase<?>) list).getRefreshableView();
		Set<String> tids = new TreeSet<>();
		for (int i = 0; i < 9; i++) tids.add(((Cate) rows.getItemAtPosition(i)).getTid());
		// TreeSet sorts the tids as strings, which is why "13" comes before "2".
		assertEquals("[1, 13, 14, 15, 2, 3, 7, 8, 9]", tids.toString());

		// The change button swaps the grid for the list and back; the wait lets the list lay out
		// before a row is tapped.
		main.findViewById(R.id.fragment_home_but_change).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		idle(500);
		tap(rows, 1);
		assertEquals(((Cate) rows.getItemAtPosition(1)).getTid(),
				shadowOf(main).getNextStartedActivity().getStringExtra(DetailActivity.Detail_Tid));
		main.findViewById(R.id.fragment_home_but_change).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void aFailedPullUpIsAskedAgainAndAFailedPullDownEmptiesTheGrid() throws IOException {
		// Chooses categories 1, 2 and 3 on the server directly, so the home tab loads works
		// without the chooser.
		server.call("action", "selectCate", "cates", "1,2,3", "token", login().getToken());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_button_main).performClick();
		idle(100);
		View grid = main.findViewById(R.id.fragment_home_staggered);
		waitUntil(() -> count(grid) == 6);
		// A failing gateway and then a lost network each make the pull-up toast a failure; once
		// the network is back the same pull-up loads the second page, reaching 9 works.
		gatewayFails();
		pull(grid, false);
		waitUntil(() -> "获取内容失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		network(false);
		pull(grid, false);
		waitUntil(() -> "获取内容失败".equals(ShadowToast.getTextOfLatestToast()));
		network(true);
		pull(grid, false);
		waitUntil(() -> count(grid) == 9);
		network(false);
		ShadowToast.reset();
		pull(grid, true); // the first drag brings the grid back to its top
		pull(grid, true);
		waitUntil(() -> "获取内容失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed pull-down empties the grid instead of keeping the old works.
		assertEquals(0, count(grid));
	}

	@Test
	public void noCategoryChosenIsRefused() {
		AttentionTypeActivity types = categories(homeTab());
		// Tapping cell 4 twice selects it and then clears it, so confirming has no category to
		// save and the chooser stays open.
		tap((GridView) types.findViewById(R.id.activity_attention_type_gride), 4, 4);
		tapText(types, "确定");
		assertEquals("您没有选择类型", ShadowToast.getTextOfLatestToast());
		assertFalse(types.isFinishing());
	}
}
