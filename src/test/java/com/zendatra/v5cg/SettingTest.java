/*
 * Drives the settings screen and the pages it opens under Robolectric. Each test runs against the
 * per-test server that ServerTestBase starts and checks screen text, toasts, started intents,
 * dialogs and what the server kept. The local tap helper clicks a view and then idles the main
 * looper, so work the click posted has run before the next assertion. Steps that wait on the
 * network use waitUntil. started() both asserts the next started intent and launches it, consuming
 * that intent, so taps and started() calls must follow each other in order.
 */
package com.zendatra.v5cg;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zendatra.v5cg.activity.AboutUsActivity;
import com.zendatra.v5cg.activity.FeedBackActivity;
import com.zendatra.v5cg.activity.LoginActivity;
import com.zendatra.v5cg.activity.PushActivity;
import com.zendatra.v5cg.activity.QuestionActivity;
import com.zendatra.v5cg.activity.SecretActivity;
import com.zendatra.v5cg.activity.SelectPictureActivity;
import com.zendatra.v5cg.activity.SettingActivity;
import com.zendatra.v5cg.dialog.ShareDialog;
import com.zendatra.v5cg.model.DC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, feedback and about us; logout. */
public class SettingTest extends ServerTestBase {

	/**
	 * Builds a new SettingActivity through setup (create, start, resume) on each call, so its
	 * views and click listeners are in place before a test touches them.
	 */
	private static SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Gives the handlers the click posted to the main looper 50 ms of looper time, so toasts
		// and label updates can be asserted right after the tap.
		idle(50);
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws IOException {
		// The file is written before settings() because the size label is read straight after
		// setup; these 30000 bytes are expected to read 0.03M.
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write(new byte[30000]);
		}
		SettingActivity s = settings();
		TextView size = (TextView) s.findViewById(R.id.tv_cacheSize_setting);
		assertEquals("0.03M", size.getText().toString());
		tap(s, R.id.rl_cleanCache_setting);
		assertEquals("0M", size.getText().toString());
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// Clearing must delete the file itself, not only reset the label to 0M.
		assertFalse(junk.exists());
	}

	@Test
	public void buttonsOpenTheirPagesAndTheStore() {
		SettingActivity s = settings();
		// The two arrays pair by index; the law button and the about button both expect
		// AboutUsActivity.
		int[] ids = {R.id.btn_push_setting, R.id.btn_question_setting, R.id.btn_secret_setting, R.id.btn_law_setting, R.id.btn_about_setting};
		Class<?>[] pages = {PushActivity.class, QuestionActivity.class, SecretActivity.class, AboutUsActivity.class, AboutUsActivity.class};
		for (int i = 0; i < ids.length; i++) {
			tap(s, ids[i]);
			// started() consumes the intent this tap produced, so the next pass reads only the
			// next button's start.
			started(s, pages[i].asSubclass(Activity.class));
		}
		tap(s, R.id.btn_grade_setting);
		// The grade button starts a view intent on a market URI rather than an app activity, so
		// the intent is read raw instead of through started().
		Intent store = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zendatra.v5cg", store.getDataString());
		tap(s, R.id.btn_share_setting);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void feedbackRefusesEmptyAndSendsContentContactAndPictures() throws IOException {
		// An 8x8 PNG in a temp folder, served through ProfileEditTest.Gallery registered as the
		// MediaStore provider, gives the picture picker one entry to select.
		File picture = new File(Files.createTempDirectory("gallery").toFile(), "shot");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ProfileEditTest.Gallery.paths = new String[]{picture.getPath()};
		Robolectric.setupContentProvider(ProfileEditTest.Gallery.class, MediaStore.AUTHORITY);
		// A fixed device id, so the imei field of the kept feedback can be compared at the end.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		login();
		SettingActivity s = settings();
		tap(s, R.id.btn_feedback_setting);
		FeedBackActivity feedback = started(s, FeedBackActivity.class);
		// The first submit has empty content and must give the empty-content toast.
		tap(feedback, R.id.btn_submit);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) feedback.findViewById(R.id.gridview);
		grid.getChildAt(0).findViewById(R.id.imageview).performClick();
		// peek leaves the intent queued, so started() below can still take it. The request intent
		// is kept here so the result can be handed back against it.
		Intent pick = shadowOf(feedback).peekNextStartedActivityForResult().intent;
		SelectPictureActivity picker = started(feedback, SelectPictureActivity.class);
		GridView pictures = (GridView) picker.findViewById(R.id.activity_select_picture_grid);
		pictures.getChildAt(0).performClick();
		tapText(picker, "确定");
		// The two activities were built separately, so the picker's result code and intent are
		// passed back to the feedback page by hand; afterwards its grid adapter must hold 2 items.
		shadowOf(feedback).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount());

		((TextView) feedback.findViewById(R.id.text_msg)).setText("希望增加夜间模式");
		((TextView) feedback.findViewById(R.id.text_phone)).setText("13900139000");
		// The first real send goes to a gateway that answers 502 and must end in the failure
		// toast. IP is then pointed back at the server for the second send.
		gatewayFails();
		tap(feedback, R.id.btn_submit);
		waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		DC.getInstance().IP = server.url();
		tap(feedback, R.id.btn_submit);
		// The success dialog is closed with its negative button, and that must finish the feedback
		// page.
		MainScreenTest.press(MainScreenTest.dialog("提交成功"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(feedback.isFinishing());
		Map<String, String> sent = server.lastFeedback();
		assertEquals("希望增加夜间模式", sent.get("content"));
		assertEquals("13900139000", sent.get("contact"));
		assertEquals("860000000000001", sent.get("imei"));
		// files holds the comma-separated names the server gave to the uploaded parts, so one name
		// means the single picked picture was sent.
		assertEquals(1, sent.get("files").split(",").length);
	}

	@Test
	public void aboutUsCopiesRowsAndChecksForUpdates() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
		// Tapping the row must put the value shown in that row on the clipboard and toast the
		// copied message.
		tap(about, R.id.lly_weibo);
		ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(((TextView) about.findViewById(R.id.weibo_value)).getText().toString(), clip.getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());

		tap(about, R.id.lly_version);
		// The server starts with latest 1.0 and answers status 2 when the sent version is not
		// older, which the page shows as the up-to-date toast.
		waitUntil(() -> "耶！已是最新版本。".equals(ShadowToast.getTextOfLatestToast()));
		server.setLatestVersion("1.2", false);
		tap(about, R.id.lly_version);
		// 1.2 is offered as not forced, so the new-version dialog must keep its negative button
		// visible.
		assertEquals(View.VISIBLE, MainScreenTest.dialog("发现新版本").getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void logoutDropsTheKeptLoginAndOpensTheLoginScreen() {
		login();
		// MainActivity is built first so the test can check that logout finishes it together with
		// settings.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingActivity s = settings();
		tapText(s, "退出登录");
		assertTrue(main.isFinishing() && s.isFinishing());
		Activity launcher = started(s, LauncherActivity.class);
		// Logout restarts at LauncherActivity. The 2 s of looper time let the launcher do its own
		// next start before the kept login and that start are checked.
		idle(2000);
		assertFalse(AppConfig.isLogin);
		assertNull(AppConfig.userInfo);
		assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
