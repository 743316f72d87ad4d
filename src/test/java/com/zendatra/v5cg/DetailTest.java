/*
 * Tests the work detail screen, its comment screen, the picture browser and the links inside the
 * content against the test server, by driving real activities and reading their views and shadows.
 * The WebView's page script is imitated by sending "webapp:<id><endtag><result>" addresses to the
 * WebView's client, where the ids are read from the HTML or script the activity last gave the
 * WebView. Results between activities are handed back by hand with receiveResult, and the
 * ShareAction answer is reset after each test so a share fails unless a test opts in.
 */
package com.zendatra.v5cg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.zendatra.v5cg.activity.CommentActivity;
import com.zendatra.v5cg.activity.DetailActivity;
import com.zendatra.v5cg.activity.PersionPageActivity;
import com.zendatra.v5cg.activity.PictureBrowsingActivity;
import com.zendatra.v5cg.activity.RecommendActivity;
import com.zendatra.v5cg.activity.WebViewActivity;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.pulltorefre.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work detail, comments, picture browsing, links in the content. */
public class DetailTest extends ServerTestBase {

	@After
	public void resetShare() {
		// Puts the shared share answer back to ERROR, because it is static and a test that set
		// RESULT would otherwise make later shares succeed.
		ShareAction.answer = ShareAction.Answer.ERROR;
	}

	/** Robolectric's ImageDecoder shadow lacks SDK 35's file form, which MediaStore.insertImage takes. */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FileImageDecoder extends ShadowImageDecoder {
		/**
		 * Runs in place of the native decoder when it is given a file descriptor, so
		 * MediaStore.insertImage can decode the saved file under Robolectric.
		 */
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
			// Wraps the descriptor in a stream and passes it to the shadow's stream form, with a
			// 4096-byte array for it to read into.
			return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], source);
		}
	}

	/** The detail as every list starts it, once the work and its comments have come. */
	private DetailActivity open(String tid, int comments) {
		DetailActivity d = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra(DetailActivity.Detail_Tid, tid)).setup().get();
		// Waits for both the title and the full first page of comments, so open("1", 6) returns
		// only once six comment rows are in the adapter.
		waitUntil(() -> text(d, R.id.activity_works_detail_text_title).length() > 0 && list(d).getAdapter().getCount() == comments);
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a) {
		// CommentActivity and DetailActivity keep their comment lists under different ids, so the
		// id is chosen by the activity's type.
		return (ListView) a.findViewById(a instanceof CommentActivity ? R.id.activity_comment_list : R.id.activity_works_detail_comment_list);
	}

	private static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Takes the next started intent off the shadow's queue and fails unless it targets the given
	 * class, so each call consumes one started activity.
	 */
	private static Intent next(Activity from, Class<?> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The page's part: the "webapp:" address its script navigates to, through the WebView's client. */
	private static void page(WebView w, int id, String result) {
		// For id 3 and result "x" the client is given "webapp:3<endtag>x", which is the form the
		// activity's client parses.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "webapp:" + id + "<endtag>" + result);
	}

	/** The callback id in the last script (or page) given to the WebView. */
	private static int id(String script) {
		// Only the first match counts, so the script or page must carry the wanted callback id
		// before any other.
		Matcher m = Pattern.compile("webapp:(\\d+)<endtag>").matcher(script);
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	/** Sends the page's ready event; gives the id of the link script, installed right after the image one. */
	private static int ready(WebView w) {
		// The ready callback's id is in the HTML loaded as data; once it is answered, the activity
		// loads its link script, and that script's id is read from the last loaded URL.
		page(w, id(shadowOf(w).getLastLoadData().data), "");
		return id(shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void detailShowsTheWorkAndTogglesPraiseCollectAndFollow() {
		String token = login().getToken();
		DetailActivity d = open("1", 6);
		View root = d.getWindow().getDecorView();
		// Formats with the JVM's default time zone, as the screen does, so the expected date holds
		// in any zone the test runs in.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1704153600000L));
		for (String s : new String[]{"山间晨雾", "林墨", "原画", date, "共8条评论"})
			assertTrue(s, shows(root, s));
		assertEquals("14", text(d, R.id.activity_works_detail_text_good));
		assertEquals("8", text(d, R.id.activity_works_detail_text_comment));
		// Only a lower bound is checked, so any view count from 88 upward passes.
		assertTrue(Integer.parseInt(text(d, R.id.activity_works_detail_text_eye)) >= 88);
		WebView w = (WebView) d.findViewById(R.id.activity_works_detail_webview_content);
		assertTrue(shadowOf(w).getLastLoadData().data.contains("山间晨雾：一幅原画作品"));
		RecyclerView others = (RecyclerView) d.findViewById(R.id.activity_works_detail_linear_recommend);
		// Waits until exactly one recommended work is bound, then taps its image, which must open
		// another detail for tid "8".
		waitUntil(() -> others.getChildCount() == 1);
		others.getChildAt(0).findViewById(R.id.item_recommend_image).performClick();
		assertEquals("8", next(d, DetailActivity.class).getStringExtra(DetailActivity.Detail_Tid));

		Button praise = (Button) d.findViewById(R.id.activity_works_detail_but_praise);
		praise.performClick();
		toast("已赞");
		// 0xff4095fb is the colour of an action that is on; 0xff626f7e, checked after undoing, is
		// the colour when it is off.
		assertEquals(0xff4095fb, praise.getCurrentTextColor());
		assertEquals(R.drawable.ic_03praise3, shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId());
		Button collect = (Button) d.findViewById(R.id.activity_works_detail_but_collection);
		collect.performClick();
		toast("收藏成功");
		assertEquals(0xff4095fb, collect.getCurrentTextColor());
		ImageButton follow = (ImageButton) d.findViewById(R.id.activity_works_detail_but_add_attent);
		follow.performClick();
		toast("关注成功");
		assertEquals(R.drawable.ic_attention4, shadowOf(follow.getDrawable()).getCreatedFromResId());
		// Reads the thread back from the server with the same token to prove the praise count rose
		// from 14 to 15 and that the follow, collect and praise flags were stored.
		String kept = server.call("action", "getThreadDetail", "tid", "1", "token", token);
		for (String s : new String[]{"\"recommend_add\":\"15\"", "\"followed\":\"1\"", "\"collected\":\"1\"", "\"praised\":\"1\""})
			assertTrue(s, kept.contains(s));
		// A second tap on praise undoes it, with its own toast and the off colour.
		praise.performClick();
		toast("已取消赞");
		assertEquals(0xff626f7e, praise.getCurrentTextColor());
	}

	@Test
	public void loggedOutEachActionAsksToLogIn() {
		DetailActivity d = open("1", 6);
		for (int id : new int[]{R.id.activity_works_detail_but_praise, R.id.activity_works_detail_but_collection,
				R.id.activity_works_detail_but_add_attent, R.id.activity_works_detail_but_comments}) {
			// Clearing the toast first makes each button prove its own login request, not one left
			// by the previous button.
			ShadowToast.reset();
			d.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		// None of the four buttons, including the comments one, may start a screen while logged
		// out.
		assertNull(shadowOf(d).getNextStartedActivity());
		// No work has tid "99" on the server, so opening it must toast that the work does not
		// exist.
		Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra(DetailActivity.Detail_Tid, "99")).setup();
		toast("作品不存在");
	}

	@Test
	public void aFailingServerOrAMissingWorkChangesNothing() throws IOException {
		login();
		DetailActivity d = open("1", 6);
		Button praise = (Button) d.findViewById(R.id.activity_works_detail_but_praise);
		Button collect = (Button) d.findViewById(R.id.activity_works_detail_but_collection);
		// While the gateway fails, the praise tap is only observed through a log under the
		// "doPraise" tag, so the test waits on that log rather than a toast.
		gatewayFails();
		praise.performClick();
		waitUntil(() -> !ShadowLog.getLogsForTag("doPraise").isEmpty());
		collect.performClick();
		toast("失败");
		// Both buttons keep the off colour, so a failed request leaves the screen's state
		// unchanged.
		assertEquals(0xff626f7e, praise.getCurrentTextColor());
		assertEquals(0xff626f7e, collect.getCurrentTextColor());

		// Points the client's IP back at the test server so the next detail loads from it again.
		DC.getInstance().IP = server.url();
		DetailActivity gone = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra(DetailActivity.Detail_Tid, "99")).setup().get();
		toast("作品不存在");
		// With the work missing, the author area, follow and comments taps must start nothing, and
		// collect repeats the missing-work toast.
		for (int id : new int[]{R.id.ll_person_detail, R.id.activity_works_detail_but_add_attent, R.id.activity_works_detail_but_comments})
			gone.findViewById(id).performClick();
		assertNull(shadowOf(gone).getNextStartedActivity());
		ShadowToast.reset();
		gone.findViewById(R.id.activity_works_detail_but_collection).performClick();
		toast("作品不存在");
	}

	@Test
	public void pullUpLoadsMoreCommentsAndTheRowsAndButtonsOpenTheirScreens() {
		DetailActivity d = open("1", 6);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) d.findViewById(R.id.layout_detail_pulltorefresh);
		ScrollView scroll = pull.getRefreshableView();
		// Scrolls to the bottom first, because the pull-up to load more comments only starts when
		// the content is already at its end.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 400, moves up in steps of 20 to y 0 and lifts there, a drag
		// long enough to start the load.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 380; y >= 0; y -= 20)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
		// The second page adds two comments, taking the list from 6 to 8 rows.
		waitUntil(() -> list(d).getAdapter().getCount() == 8);

		d.findViewById(R.id.ll_person_detail).performClick();
		assertEquals("1", next(d, PersionPageActivity.class).getStringExtra(PersionPageActivity.Persion_Page_Uid));
		d.findViewById(R.id.activity_works_detail_but_more).performClick();
		next(d, RecommendActivity.class);

		// The share dialog is opened twice: with the default ERROR answer the share toasts
		// failure, and after switching to RESULT it toasts success.
		d.findViewById(R.id.layout_detail_but_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_share).performClick();
		toast("分享失败");
		ShareAction.answer = ShareAction.Answer.RESULT;
		d.findViewById(R.id.layout_detail_but_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq_share).performClick();
		toast("分享成功");
	}

	@Test
	public void aPostedCommentComesBackToTheDetailAndAnEmptyOneIsRefused() {
		login();
		DetailActivity d = open("1", 6);
		d.findViewById(R.id.activity_works_detail_but_comments).performClick();
		// The comment screen loads the same six comments as the detail did.
		CommentActivity c = started(d, CommentActivity.class);
		waitUntil(() -> list(c).getAdapter().getCount() == 6);
		// Builds the first row directly from the adapter and taps its nickname, which opens that
		// commenter's page for uid "3".
		list(c).getAdapter().getView(0, null, list(c)).findViewById(R.id.tv_comment_nickname).performClick();
		assertEquals("3", next(c, PersionPageActivity.class).getStringExtra(PersionPageActivity.Persion_Page_Uid));

		// With the edit box empty, sending is refused with a toast and the screen stays open.
		c.findViewById(R.id.activity_comment_button).performClick();
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.activity_comment_edit)).setText("构图很有想法");
		c.findViewById(R.id.activity_comment_button).performClick();
		waitUntil(c::isFinishing);
		assertEquals(99, shadowOf(c).getResultCode());
		// Robolectric does not route results between activities, so the comment screen's result
		// code 99 and its intent are handed to the detail by hand.
		shadowOf(d).receiveResult(c.getIntent(), 99, shadowOf(c).getResultIntent());
		// After the reload, the list still holds six rows but now shows the new comment.
		waitUntil(() -> list(d).getAdapter().getCount() == 6 && shows(d.getWindow().getDecorView(), "构图很有想法"));
		assertTrue(server.call("action", "getCommentsByThreadId", "tid", "1").contains("构图很有想法"));
	}

	@Test
	public void linksInTheContentOpenTheWebPageUntilTheDetailClosesAndAFailedImageIsNotKept() {
		// The controller is kept so the detail can be paused, stopped and destroyed later in the
		// test.
		ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra(DetailActivity.Detail_Tid, "1")).setup();
		DetailActivity d = c.get();
		waitUntil(() -> text(d, R.id.activity_works_detail_text_title).length() > 0);
		WebView w = (WebView) d.findViewById(R.id.activity_works_detail_webview_content);
		int link = ready(w);
		// An absolute address is passed on to the web page screen unchanged.
		page(w, link, server.url() + "page/w1");
		assertEquals(server.url() + "page/w1", next(d, WebViewActivity.class).getStringExtra(WebViewActivity.URL_KEY));
		page(w, link, "/page/w1");
		assertEquals("http://www.app.example/page/w1", next(d, WebViewActivity.class).getStringExtra(WebViewActivity.URL_KEY));

		String missing = server.url() + "img/none_small.png";
		// Even for an image the server lacks, the client still answers with a PNG response, and
		// nothing is written to the image loader's disk cache for that address.
		assertEquals("image/png", shadowOf(w).getWebViewClient().shouldInterceptRequest(w, missing).getMimeType());
		assertFalse(ImageLoader.getInstance().getDiskCache().get(missing).exists());
		// Once the detail is destroyed, a link sent by the page must start no screen.
		c.pause().stop().destroy();
		page(w, link, server.url() + "page/w1");
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	@Config(shadows = FileImageDecoder.class)
	public void aTappedImageOpensThePictureBrowser() {
		DetailActivity d = open("1", 6);
		WebView w = (WebView) d.findViewById(R.id.activity_works_detail_webview_content);
		// The image-tap script is installed just before the link script, so its callback id is one
		// less than the link id.
		int image = ready(w) - 1;
		// An empty image address is refused with a toast and no screen.
		page(w, image, "");
		assertEquals("图片地址获取失败", ShadowToast.getTextOfLatestToast());
		String img = server.url() + "img/";
		page(w, image, img + "c1_small.png");
		// The tapped image makes the activity run another script whose id is read from the last
		// loaded URL; its answer is every image in the content, joined by ";".
		page(w, id(shadowOf(w).getLastLoadedUrl()), img + "w1_small.png;" + img + "c1_small.png");
		PictureBrowsingActivity p = started(d, PictureBrowsingActivity.class);
		// The tapped c1 image is second of the two, so the browser opens on "2 / 2".
		assertEquals("2 / 2", text(p, R.id.lb_page));
		ViewPager pager = (ViewPager) p.findViewById(R.id.view_pager);
		pager.setCurrentItem(0);
		assertEquals("1 / 2", text(p, R.id.lb_page));

		// Tapping the original button loads the full picture: for w1_small.png that is w1.png,
		// which must then be in the disk cache, and the button hides.
		View original = p.findViewById(R.id.btn_orgin_pic);
		assertEquals(View.VISIBLE, original.getVisibility());
		original.performClick();
		waitUntil(() -> original.getVisibility() == View.GONE);
		assertTrue(ImageLoader.getInstance().getDiskCache().get(img + "w1.png").exists());

		ImageView photo = (ImageView) pager.getChildAt(0);
		waitUntil(() -> photo.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		// A press held for 1000 ms counts as a long press and opens the sheet of image actions.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		idle(1000);
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 200, 0));
		AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
		ShadowContentResolver gallery = shadowOf(p.getContentResolver());
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// The next inserted image gets id 1, and that image's URI is tied to an in-memory stream,
		// so the bytes MediaStore writes end up in "saved".
		gallery.setNextDatabaseIdForInserts(1);
		gallery.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
		shadowOf(sheet).clickOnItem(0);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(saved.size() > 0);

		t = SystemClock.uptimeMillis();
		// A 50 ms tap is a short tap, and after the wait it closes the browser.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 200, 0));
		idle(1000);
		assertTrue(p.isFinishing());
	}

	@Test
	public void anOriginalThatCannotBeLoadedSaysSo() {
		// The same missing image is both the current one and the whole list, so the browser has a
		// single page.
		String img = server.url() + "img/none_small.png";
		PictureBrowsingActivity p = Robolectric.buildActivity(PictureBrowsingActivity.class,
				new Intent().putExtra("currentImage", img).putExtra("allImageSrc", img)).setup().get();
		assertEquals("1 / 1", text(p, R.id.lb_page));
		p.findViewById(R.id.btn_orgin_pic).performClick();
		// Loading the original of a missing image toasts that the download failed and leaves the
		// button visible.
		toast("下载失败");
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_orgin_pic).getVisibility());
	}
}
