/*
 * Robolectric tests of the browsing screens against the stub server: the main screen's works
 * section, recommended works, the persons section and PersionActivity, search with its history,
 * and the banner and two-column falls widgets. Expected contents come from asking the server
 * directly. works() parses one getAllThread page, and the results are compared by tids with the
 * lists the screens fill, which field() reads by reflection. Paging is driven by calling
 * onPullUpToRefresh on a screen, pull-down by pull(). Failures are brought about with
 * gatewayFails() and network(false), and their results are checked through toasts and log tags.
 */
package com.zendatra.v5cg;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendatra.v5cg.activity.DetailActivity;
import com.zendatra.v5cg.activity.LoginActivity;
import com.zendatra.v5cg.activity.PersionActivity;
import com.zendatra.v5cg.activity.PersionPageActivity;
import com.zendatra.v5cg.activity.RecommendActivity;
import com.zendatra.v5cg.activity.SearchActivity;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.bean.Designer2;
import com.zendatra.v5cg.fragment.PersionFragment;
import com.zendatra.v5cg.fragment.WorksFragment;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;
import com.zendatra.v5cg.widget.BannerView;
import com.zendatra.v5cg.widget.StaggeredGridView;
import com.zendatra.v5cg.widget.VerticalFallsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.zendatra.v5cg.FindTest.field;
import static com.zendatra.v5cg.FindTest.opened;
import static com.zendatra.v5cg.FindTest.pull;
import static com.zendatra.v5cg.FindTest.tids;
import static com.zendatra.v5cg.FindTest.toggles;
import static com.zendatra.v5cg.HomeTabTest.count;
import static com.zendatra.v5cg.HomeTabTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Works section, persons section and PersionActivity, search, recommended works, widgets. */
public class BrowseTest extends ServerTestBase {

	/**
	 * Asks the server for one page of works in the given order and parses it into
	 * BaseBean<List<Cate>>. The result is used as the expected list.
	 */
	private List<Cate> works(String order, int page) {
		BaseBean<List<Cate>> answer = new Gson().fromJson(server.call("action", "getAllThread", "order", order, "pageNo", "" + page),
				new TypeToken<BaseBean<List<Cate>>>() {}.getType());
		return answer.getData();
	}

	/** Taps each order button and checks that the first page comes again in the server's order for it. */
	private void orders(View root, List<Cate> datas, int... buttons) {
		// The four server orders match the caller's buttons index by index, so buttons[i] must
		// select orders[i].
		String[] orders = {"views", "recommend_add", "replies", "dateline"};
		Set<String> firsts = new HashSet<>();
		for (int i = 0; i < 4; i++) {
			root.findViewById(buttons[i]).performClick();
			String want = tids(works(orders[i], 1));
			// After each button tap, the screen's list must come to equal page one in that order.
			waitUntil(() -> tids(datas).equals(want));
			firsts.add(datas.get(0).getTid());
		}
		// Four different first tids show that each button really reordered the list rather than
		// reloading the same one.
		assertEquals(4, firsts.size());
	}

	/** Pulls up through the listener until the end: 15 works, then the end toast. */
	private void pagesToTheEnd(PullToRefreshBase.OnRefreshListener<?> screen, List<?> datas, int all, String end) {
		// Each pull-up has to add items before the next one is sent. Once all have come, one more
		// pull-up must bring the end toast and add nothing.
		while (datas.size() < all) {
			int size = datas.size();
			screen.onPullUpToRefresh(null);
			waitUntil(() -> datas.size() > size);
		}
		screen.onPullUpToRefresh(null);
		waitUntil(() -> end.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all, datas.size());
	}

	@Test
	public void worksSectionReloadsInEachOrderAndPagesToTheEnd() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Section 4 is the works section. Idling lets the fragment attach before its fields are
		// read.
		main.showFragment(4);
		idle(100);
		WorksFragment works = field(main, "worksFragment");
		List<Cate> datas = field(works, "datas");
		// The section first loads page one in dateline order.
		waitUntil(() -> tids(datas).equals(tids(works("dateline", 1))));
		orders(works.getView(), datas, R.id.fragment_works_but_flow, R.id.fragment_works_but_parse, R.id.fragment_works_but_comment, R.id.fragment_works_but_normal);
		// The dateline button was pressed last in the loop, so it stays selected.
		assertTrue(works.getView().findViewById(R.id.fragment_works_but_normal).isSelected());
		pagesToTheEnd(works, datas, 15, "没有更多数据了");
		((android.widget.AdapterView<?>) field(works, "staggeredGridView")).performItemClick(null, 1, 1);
		// Grid position 1 opens the first work, because position 0 is the header.
		assertEquals(datas.get(0).getTid(), opened(main, DetailActivity.class, DetailActivity.Detail_Tid));
		// Scrolled past the header, a finger on the first cell on screen opens that cell's work.
		View grid = field(works, "pullToRefreshStaggeredGridView");
		StaggeredGridView cells = field(works, "staggeredGridView");
		// The pull moves the grid past its header, as the next assertion checks.
		HomeTabTest.pull(grid, false);
		assertTrue(cells.getFirstVisiblePosition() > 0);
		View cell = cells.getChildAt(0);
		int[] at = new int[2], in = new int[2];
		cell.getLocationInWindow(at);
		grid.getLocationInWindow(in);
		// The first cell may reach above the grid's top. The lower of the two tops is averaged
		// with the cell's bottom, which keeps the touch in the cell's visible part. Example: a
		// cell at window y -20, 200 high, in a grid at y 100 gives top 100 and (100 - 20 + 200) /
		// 2 - 100 = 40 in grid coordinates.
		int top = Math.max(at[1], in[1]);
		touch(grid, at[0] - in[0] + cell.getWidth() / 2f, (top + at[1] + cell.getHeight()) / 2f - in[1]);
		// (the etsy grid's first visible position leaves its header out, so it indexes datas)
		assertEquals(datas.get(cells.getFirstVisiblePosition()).getTid(), opened(main, DetailActivity.class, DetailActivity.Detail_Tid));
	}

	@Test
	public void worksSectionKeepsItsPagesThroughFailuresAndARebuild() throws IOException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// goWorksFragment opens the same section as showFragment(4) does.
		main.goWorksFragment();
		idle(100);
		WorksFragment works = field(main, "worksFragment");
		List<Cate> datas = field(works, "datas");
		String first = tids(works("dateline", 1));
		waitUntil(() -> tids(datas).equals(first));
		View grid = field(works, "pullToRefreshStaggeredGridView");
		touch(grid, 10, 43); // the header, below the order buttons
		// No activity was started, so a touch on the header is not taken as a tap on a work.
		assertNull(shadowOf(main).getNextStartedActivity());
		// Two kinds of failure in turn, a failing gateway and then no network, each show the same
		// toast and add nothing. The third pull-up then brings page two right after page one.
		gatewayFails();
		works.onPullUpToRefresh(null);
		waitUntil(() -> "获取资源失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		network(false);
		works.onPullUpToRefresh(null);
		waitUntil(() -> "获取资源失败".equals(ShadowToast.getTextOfLatestToast()));
		network(true);
		works.onPullUpToRefresh(null);
		waitUntil(() -> tids(datas).equals(first + tids(works("dateline", 2))));

		// Detaching and attaching again rebuilds the fragment's view. datas is then read again in
		// case the rebuild replaced the list, and it must still start with page one.
		main.getFragmentManager().beginTransaction().detach(works).attach(works).commit();
		idle(100);
		List<Cate> again = field(works, "datas");
		waitUntil(() -> tids(again).startsWith(first));
		network(false);
		ShadowToast.reset();
		// A pull-down refresh that fails for lack of network clears the loaded works.
		pull((PullToRefreshBase<?>) grid, true);
		waitUntil(() -> "获取资源失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count(grid)); // the header alone
	}

	@Test
	public void recommendedWorksReloadInEachOrderAndPullDownOnlyFromTheTop() {
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		List<Cate> datas = field(recommend, "datas");
		waitUntil(() -> tids(datas).equals(tids(works("dateline", 1))));
		orders(recommend.getWindow().getDecorView(), datas, R.id.activity_recommend_but_flow, R.id.activity_recommend_but_parse,
				R.id.activity_recommend_but_comment, R.id.activity_recommend_but_normal);
		// Page two in dateline order is appended, because the last order button pressed was
		// dateline.
		recommend.onPullUpToRefresh(null);
		waitUntil(() -> tids(datas).equals(tids(works("dateline", 1)) + tids(works("dateline", 2))));
		StaggeredGridView grid = field(recommend, "staggeredGridView");
		((android.widget.BaseAdapter) field(recommend, "adapter")).notifyDataSetChanged();
		// Selecting row 6 puts a later row at the top with its top edge at 0, so the grid is
		// scrolled but looks as if it were at the top.
		grid.setSelection(6);
		idle(100);
		assertTrue(grid.getFirstVisiblePosition() > 0 && grid.getChildAt(0).getTop() == 0);
		// A pull-down from there must not reload: the twelve items of pages one and two stay.
		pull(field(recommend, "pullToRefreshStaggeredGridView"), true);
		idle(500);
		assertEquals(12, datas.size());
	}

	/** The main screen's persons section, once its first 6 designers have come. */
	private PersionFragment personsSection() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Section 5 is the persons section, whose first page holds six designers.
		main.showFragment(5);
		idle(100);
		PersionFragment persons = field(main, "persionFragment");
		waitUntil(() -> ((List<?>) field(persons, "datas")).size() == 6);
		return persons;
	}

	@Test
	public void personsSectionFollowsPagesAndOpensADesigner() {
		login();
		PersionFragment persons = personsSection();
		List<Designer2> datas = field(persons, "datas");
		GridView grid = field(persons, "grideView");
		idle(100);
		// Designers are laid out in two columns.
		assertEquals(2, grid.getNumColumns());
		View row = grid.getChildAt(0), follow = row.findViewById(R.id.item_persion_but_attent);
		assertTrue(shows(row, "林墨") && shows(row, "粉丝6"));
		// The follow button must switch between the two attention drawables, which needs the login
		// done above.
		toggles(follow, R.drawable.ic_attention5, R.drawable.ic_attention6);
		// A tap on the row and a tap on the name both open the page of the designer with uid 1.
		grid.performItemClick(row, 0, 0);
		assertEquals("1", opened(persons.getActivity(), PersionPageActivity.class, PersionPageActivity.Persion_Page_Uid));
		row.findViewById(R.id.item_persion_text_name).performClick();
		assertEquals("1", opened(persons.getActivity(), PersionPageActivity.class, PersionPageActivity.Persion_Page_Uid));
		// Seven designers in all, then the persons end toast.
		pagesToTheEnd(persons, datas, 7, "没有更多人物了");
	}

	/** A pull-up that fails at the gateway, then one the server answers: the page that failed comes. */
	private void pullUpAfterAFailure(PullToRefreshBase.OnRefreshListener<?> screen, List<?> datas, int first, String failed) throws IOException {
		waitUntil(() -> datas.size() == first);
		gatewayFails();
		screen.onPullUpToRefresh(null);
		waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		// With IP set back to server.url(), the next pull-up must bring the page that failed
		// rather than skip it.
		DC.getInstance().IP = server.url();
		screen.onPullUpToRefresh(null);
		waitUntil(() -> datas.size() > first);
	}

	@Test
	public void aPageThatFailedToLoadComesWithTheNextPullUp() throws IOException {
		PersionActivity persons = Robolectric.buildActivity(PersionActivity.class).setup().get();
		List<Designer2> designers = field(persons, "datas");
		pullUpAfterAFailure(persons, designers, 6, "获取资源失败");
		// Six designers plus the retried page make eight.
		assertEquals(8, designers.size());
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		List<Cate> datas = field(recommend, "datas");
		pullUpAfterAFailure(recommend, datas, 6, "搜索失败");
		// Recommended works must be exactly pages one and two, so the failed page was neither lost
		// nor added twice.
		assertEquals(tids(works("dateline", 1)) + tids(works("dateline", 2)), tids(datas));
	}

	@Test
	public void personsSectionAsksAFailedPageAgainAndAFailedPullDownEmptiesTheGrid() throws IOException {
		PersionFragment persons = personsSection();
		List<Designer2> datas = field(persons, "datas");
		gatewayFails();
		persons.onPullUpToRefresh(null);
		waitUntil(() -> "获取资源失败".equals(ShadowToast.getTextOfLatestToast()));
		// Without network the fragment logs under the getDesgnerList tag. Clearing the log first
		// means the wait sees only this attempt.
		network(false);
		ShadowLog.clear();
		persons.onPullUpToRefresh(null);
		waitUntil(() -> !ShadowLog.getLogsForTag("getDesgnerList").isEmpty());
		network(true);
		persons.onPullUpToRefresh(null);
		// Eight designers mean the page that failed twice came on the third pull-up.
		waitUntil(() -> datas.size() == 8);
		network(false);
		ShadowLog.clear();
		pull(field(persons, "pullToRefreshGridView"), true);
		waitUntil(() -> !ShadowLog.getLogsForTag("getDesgnerList").isEmpty());
		// The failed pull-down leaves the grid with no items.
		assertEquals(0, ((GridView) field(persons, "grideView")).getCount());
	}

	@Test
	public void personsScreenShowsTheLoginBarOnlyWhenLoggedOut() {
		PersionActivity persons = Robolectric.buildActivity(PersionActivity.class).setup().get();
		List<Designer2> datas = field(persons, "datas");
		waitUntil(() -> datas.size() == 6);
		// While logged out, the login bar is visible.
		assertEquals(View.VISIBLE, persons.findViewById(R.id.activity_persion_linear_login_bar).getVisibility());
		pagesToTheEnd(persons, datas, 8, "没有更多人物了");
		// A pull-down reloads only page one, so after the scroll the list goes back from eight
		// designers to six.
		pull(field(persons, "pullToRefreshGridView"), true);
		((GridView) field(persons, "grideView")).scrollListBy(300);
		waitUntil(() -> datas.size() == 6);
		// The login bar's button opens LoginActivity. After a login, a new PersionActivity hides
		// the bar.
		persons.findViewById(R.id.activity_persion_linear_button_login).performClick();
		opened(persons, LoginActivity.class, null);
		login();
		persons = Robolectric.buildActivity(PersionActivity.class).setup().get();
		assertEquals(View.GONE, persons.findViewById(R.id.activity_persion_linear_login_bar).getVisibility());
	}

	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void searchRefusesAnEmptyKeyFindsTitlesPagesAndKeepsHistory() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		List<Cate> datas = field(search, "datas");
		EditText key = (EditText) search.findViewById(R.id.activity_search_edit);
		// An empty key shows a toast at once, and the list stays empty.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		key.setText("城");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The key matches one title only.
		waitUntil(() -> datas.size() == 1);
		assertEquals("古城夜色", datas.get(0).getSubject());
		idle(100);
		// A further pull finds nothing more, so the no-result toast shows and the single match
		// stays.
		pull(field(search, "pullToRefreshStaggeredGridView"), false);
		waitUntil(() -> "呜呜！没找到结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, datas.size());
		((android.widget.AdapterView<?>) field(search, "staggeredGridView")).performItemClick(null, 0, 0);
		// The single match opens the detail screen for tid 3.
		assertEquals("3", opened(search, DetailActivity.class, DetailActivity.Detail_Tid));
		key.setText("谷");
		// The search button gives the same result as the keyboard action.
		tapText(search, "搜索");
		waitUntil(() -> datas.size() == 1 && datas.get(0).getSubject().equals("龙之谷"));
		key.setText("没有这个");
		ShadowToast.reset();
		tapText(search, "搜索");
		waitUntil(() -> "呜呜！没找到结果".equals(ShadowToast.getTextOfLatestToast()));
		// A search with no match clears the earlier result.
		assertEquals(0, datas.size());
		ListView history = (ListView) search.findViewById(R.id.lv_search);
		// Deleting the first history row leaves four rows, and the row now first shows the
		// following entry.
		history.getChildAt(0).findViewById(R.id.tv_del_searchList_item).performClick();
		idle(100);
		assertEquals(4, history.getAdapter().getCount());
		assertTrue(shows(history.getChildAt(0), "第一项1"));
	}

	@Test
	public void bannerShowsItsImagesWithADotEachAndSlidesWhileShownAndFallsSplitWorksIntoTwoColumns() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BannerView banner = new BannerView(activity);
		VerticalFallsView falls = new VerticalFallsView(activity);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(banner);
		content.addView(falls);
		activity.setContentView(content);
		// Three image URLs must give three pages and three dots.
		banner.addImages(Arrays.asList(server.url() + "img/w1.png", server.url() + "img/w2.png", server.url() + "img/w3.png"));
		ViewPager pager = (ViewPager) banner.findViewById(R.id.view_banner_viewpager_picture);
		ViewGroup dots = (ViewGroup) banner.findViewById(R.id.view_banner_viewpagerlayout);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		waitUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		// Selecting page 2 gives its dot the focused colour.
		pager.setCurrentItem(2);
		assertEquals(0xff4095FB, ((ColorDrawable) dots.getChildAt(2).getBackground()).getColor());
		// Auto-show with a 100 ms interval must move the pager from page 2 to page 1.
		banner.startAutoShow(100);
		waitUntil(() -> pager.getCurrentItem() == 1);
		// Once the banner is removed from the window it stops sliding: fifty idles of 10 ms leave
		// the page unchanged.
		content.removeView(banner);
		idle(50);
		int shown = pager.getCurrentItem();
		for (int i = 0; i < 50; i++) idle(10);
		assertEquals(shown, pager.getCurrentItem());
		// Five works are split alternately between the columns: left gets items 0, 2 and 4, right
		// gets 1 and 3.
		falls.setCates(works("dateline", 1).subList(0, 5));
		falls.notifyDataSetChanged();
		int[] tapped = {-1};
		falls.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
		idle(100);
		ListView left = (ListView) falls.findViewById(R.id.view_vertical_falls_list_left), right = (ListView) falls.findViewById(R.id.view_vertical_falls_list_right);
		assertEquals(3, left.getAdapter().getCount());
		assertEquals(2, right.getAdapter().getCount());
		assertTrue(shows(right.getChildAt(0), works("dateline", 1).get(1).getSubject()));
		// Right row 1 maps back to overall position 2 * 1 + 1 = 3.
		right.performItemClick(right.getChildAt(1), 1, 1);
		assertEquals(3, tapped[0]);
		// A sixth work, overall position 5, goes to the right column, and the falls count covers
		// both columns.
		falls.setCates(works("dateline", 1).subList(5, 6));
		falls.notifyDataSetChanged();
		idle(100);
		assertEquals(6, falls.getCount());
		assertEquals(3, right.getAdapter().getCount());
		// Right row 2 maps back to overall position 2 * 2 + 1 = 5.
		right.performItemClick(right.getChildAt(2), 2, 2);
		assertEquals(5, tapped[0]);
	}
}
