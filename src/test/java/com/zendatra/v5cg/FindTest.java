/*
 * Tests the main screen's find tab, the chooser that switches between the find, works and people
 * sections, and DataService adding measured works to that tab. The find fragment's private lists
 * (datas, banners, showPageList) are read by reflection and compared with answers the test fetches
 * straight from the server, reduced to comma-joined tid strings. The section chooser is a separate
 * activity whose result is handed back to MainActivity by hand.
 */
package com.zendatra.v5cg;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendatra.v5cg.activity.DataService;
import com.zendatra.v5cg.activity.DetailActivity;
import com.zendatra.v5cg.activity.PersionActivity;
import com.zendatra.v5cg.activity.PersionPageActivity;
import com.zendatra.v5cg.activity.SearchActivity;
import com.zendatra.v5cg.activity.WebViewActivity;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.bean.CateList;
import com.zendatra.v5cg.dialog.ChooseFindDialogActivity;
import com.zendatra.v5cg.fragment.FindFragment;
import com.zendatra.v5cg.fragment.PersionFragment;
import com.zendatra.v5cg.fragment.WorksFragment;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.zendatra.v5cg.HomeTabTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's section chooser, the find tab, DataService feeding the find tab. */
public class FindTest extends ServerTestBase {

	/**
	 * Reads a private field by reflection; the type is taken from the caller's target, so a wrong
	 * type fails with a cast error where the value is used.
	 */
	static <T> T field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	static int resId(View image) {
		// Gives the drawable resource an image view's picture was made from, which shows which
		// icon a button currently has.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** Pulls a laid-out refresh view down (or up) with the finger as a person does. */
	static void pull(PullToRefreshBase<?> view, boolean down) {
		// A pull down moves the finger from y 100 to 400; a pull up moves it from 500 to 100, all
		// with event times of zero.
		int[] ys = down ? new int[]{100, 200, 300, 400} : new int[]{500, 400, 300, 200, 100};
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, ys[0], 0));
		for (int i = 1; i < ys.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, ys[i], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, ys[ys.length - 1], 0));
	}

	private MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FindFragment find = field(main, "findFragment");
		// The tab counts as loaded only when works, banners and the designer "苏晴" have all
		// arrived.
		waitUntil(() -> ((List<?>) field(find, "datas")).size() > 0 && ((List<?>) field(find, "banners")).size() > 0 && shows(find.getView(), "苏晴"));
		return main;
	}

	/** Taps the title, picks {@code choice} in the chooser (checking which one is marked) and hands the result back. */
	private void choose(MainActivity main, String from, int title, String marked, String choice) {
		((android.app.Fragment) field(main, from)).getView().findViewById(title).performClick();
		// The request is peeked without being removed, so started() can still take the chooser
		// from the queue while the request intent stays available for returning the result.
		Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
		ChooseFindDialogActivity chooser = started(main, ChooseFindDialogActivity.class);
		ListView list = (ListView) chooser.findViewById(R.id.lv_chooseDialog);
		// Gives the chooser's list time to lay out its rows before they are read.
		idle(100);
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals(shows(list.getChildAt(i), marked), list.getChildAt(i).findViewById(R.id.iv_icon_choosefind_item).getVisibility() == View.VISIBLE);
		for (int i = 0; i < list.getChildCount(); i++)
			if (shows(list.getChildAt(i), choice)) list.performItemClick(list.getChildAt(i), i, i);
		assertTrue(chooser.isFinishing());
		// Robolectric does not deliver results between activities, so the chooser's result code
		// and intent are handed to MainActivity by hand.
		shadowOf(main).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		idle(100);
	}

	private static boolean showing(MainActivity main, String fragment) {
		return ((android.app.Fragment) field(main, fragment)).isVisible();
	}

	@Test
	public void findTabShowsBannerDesignersAndWorksAndTheChooserSwitchesSections() {
		MainActivity main = main();
		View root = main.findViewById(R.id.activity_main_frame_content);
		assertTrue(shows(root, "林墨") && shows(root, "6粉丝") && shows(root, "Maya") && shows(root, "苏晴") && shows(root, "Photoshop"));
		// The banner indicator row holds three children, one for each of the three banner pages.
		assertEquals(3, ((ViewGroup) root.findViewById(R.id.viewGroup)).getChildCount());
		choose(main, "findFragment", R.id.ll_find_title, "发现", "作品");
		assertTrue(showing(main, "worksFragment") && main.findViewById(R.id.activity_main_button_find).isSelected());
		choose(main, "worksFragment", R.id.ll_find_title, "作品", "人物");
		assertTrue(showing(main, "persionFragment") && main.findViewById(R.id.activity_main_button_find).isSelected());
		choose(main, "persionFragment", R.id.ll_title_persionFragment, "人物", "发现");
		assertTrue(showing(main, "findFragment"));
		assertTrue(((WorksFragment) field(main, "worksFragment")).isHidden() && ((PersionFragment) field(main, "persionFragment")).isHidden());
		FindFragment find = field(main, "findFragment");
		// Detaching and reattaching the find fragment rebuilds its view, which must be filled
		// again, the designer name showing once more.
		main.getFragmentManager().beginTransaction().detach(find).attach(find).commit();
		main.getFragmentManager().executePendingTransactions();
		waitUntil(() -> shows(find.getView(), "苏晴"));
	}

	/** The works the server gives for an action's page, by tid. */
	private String tids(String action, Object page) {
		// Fetches a page of works straight from the server and reduces it to its tids, to compare
		// with what the tab shows.
		BaseBean<CateList> answer = new Gson().fromJson(server.call("action", action, "pageNo", "" + page), new TypeToken<BaseBean<CateList>>() {}.getType());
		return tids(answer.getData().getList());
	}

	static String tids(List<Cate> cates) {
		StringBuilder b = new StringBuilder();
		// Each tid is followed by a comma, so tids "4" and "9" give "4,9,".
		for (Cate c : cates) b.append(c.getTid()).append(',');
		return b.toString();
	}

	/** The activity {@code from} started: its class must be {@code type}; gives its extra {@code key}. */
	static String opened(Activity from, Class<?> type, String key) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// A null key only checks the started class and returns null.
		return key == null ? null : intent.getStringExtra(key);
	}

	@Test
	public void hotListPagesAtRandomUntilTheEndAndPullDownStartsOver() {
		MainActivity main = main();
		FindFragment find = field(main, "findFragment");
		List<Cate> datas = field(find, "datas");
		List<Integer> pages = field(find, "showPageList");
		// The first page shown is whichever page number the fragment recorded first in
		// showPageList.
		assertEquals(tids("getDigestThread", pages.get(0)), tids(datas));
		find.getView().findViewById(R.id.fragment_find_but_hot).performClick();
		waitUntil(() -> datas.size() > 0);
		assertEquals(tids("getHotThread", pages.get(0)), tids(datas));
		// Each pull-up appends the next recorded page, so the list must end with that page's tids.
		for (int n = 2; n <= 3; n++) {
			find.onPullUpToRefresh(null);
			int size = datas.size();
			waitUntil(() -> datas.size() > size);
			assertTrue(tids(datas).endsWith(tids("getHotThread", pages.get(n - 1))));
		}
		// Three pages make 15 works; a fourth pull-up only toasts that there is no more data.
		assertEquals(15, datas.size());
		find.onPullUpToRefresh(null);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// Pulling down empties the list at once, then reloads one fresh page and resets the
		// recorded pages to one entry.
		pull(field(find, "pullToRefreshStaggeredGridView"), true);
		assertEquals(0, datas.size());
		waitUntil(() -> datas.size() > 0);
		assertEquals(1, pages.size());
		assertEquals(tids("getHotThread", pages.get(0)), tids(datas));
	}

	@Test
	public void bannersDesignersAndLinksOpenTheirScreens() {
		MainActivity main = main();
		FindFragment find = field(main, "findFragment");
		ViewGroup pager = (ViewGroup) find.getView().findViewById(R.id.adv_pager);
		((android.support.v4.view.ViewPager) pager).setCurrentItem(1);
		idle(100);
		assertEquals(3, pager.getChildCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			page.performClick();
			String tag = (String) page.getTag();
			// The banner tagged with b1.png opens the topic web page with its title; every other
			// banner opens the detail whose tid matches the "img/w<tid>.png" in its tag.
			if (tag.endsWith("b1.png")) {
				assertEquals("设计专题", shadowOf(main).peekNextStartedActivity().getStringExtra(WebViewActivity.TITLE_KEY));
				assertEquals(server.url() + "page/topic", opened(main, WebViewActivity.class, WebViewActivity.URL_KEY));
			} else assertTrue(tag.endsWith("img/w" + opened(main, DetailActivity.class, DetailActivity.Detail_Tid) + ".png"));
		}
		View v = find.getView();
		v.findViewById(R.id.fragment_find_image_head1).performClick();
		assertEquals("1", opened(main, PersionPageActivity.class, PersionPageActivity.Persion_Page_Uid));
		v.findViewById(R.id.fragment_find_text_nicknameg2).performClick();
		assertEquals("2", opened(main, PersionPageActivity.class, PersionPageActivity.Persion_Page_Uid));
		v.findViewById(R.id.fragment_find_text_more).performClick();
		opened(main, PersionActivity.class, null);
		v.findViewById(R.id.fragment_find_but_search).performClick();
		opened(main, SearchActivity.class, null);
		android.widget.AdapterView<?> grid = field(find, "staggeredGridView");
		// Grid position 2 maps to the second work, datas index 1, so positions run one ahead of
		// the list.
		grid.performItemClick(null, 2, 2);
		assertEquals(((List<Cate>) field(find, "datas")).get(1).getTid(), opened(main, DetailActivity.class, DetailActivity.Detail_Tid));
		v.findViewById(R.id.fragment_find_but_attention1).performClick();
		// Following while logged out only asks to log in.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// A tap on the header area below the banner must start no screen.
		touch(field(find, "pullToRefreshStaggeredGridView"), 10, 165); // the header, below the banner
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void followTogglesTheRecommendedDesigner() {
		login();
		View v = ((FindFragment) field(main(), "findFragment")).getView(), follow = v.findViewById(R.id.fragment_find_but_attention2);
		toggles(follow, R.drawable.ic_attention, R.drawable.ic_attention2);
	}

	@Test
	public void followBeforeTheDesignersCameDoesNothing() {
		login();
		// With the network off, the designers never arrive; the test waits for the logged failed
		// load before tapping follow, which must leave the off icon in place.
		network(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View follow = ((FindFragment) field(main, "findFragment")).getView().findViewById(R.id.fragment_find_but_attention1);
		waitUntil(() -> !ShadowLog.getLogsForTag("getDigestThread").isEmpty());
		follow.performClick();
		assertEquals(R.drawable.ic_attention, resId(follow));
	}

	/** A follow button: tapped it follows (toast and icon), tapped again it unfollows. */
	static void toggles(View follow, int off, int on) {
		assertEquals(off, resId(follow));
		follow.performClick();
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(on, resId(follow));
		follow.performClick();
		waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(off, resId(follow));
	}

	@Test
	public void dataServiceMeasuresTheImagesAndTheFindTabShowsTheWorks() {
		MainActivity main = main();
		List<Cate> datas = field(field(main, "findFragment"), "datas");
		BaseBean<List<Cate>> answer = new Gson().fromJson(server.call("action", "getAllThread", "pageNo", "1"), new TypeToken<BaseBean<List<Cate>>>() {}.getType());
		// startService only queues the intent; building the IntentService from that intent and
		// calling handleIntent runs the work synchronously.
		DataService.startService(main, answer.getData());
		int before = datas.size();
		Robolectric.buildIntentService(DataService.class, shadowOf(main).getNextStartedService()).create().handleIntent();
		// The six works of page 1 are appended after those already shown, and the first new one is
		// measured as 300 wide.
		assertEquals(before + 6, datas.size());
		assertTrue(tids(datas).endsWith(tids(answer.getData())));
		assertEquals(300, (int) field(datas.get(before), "width"));
	}
}
