/*
 * Robolectric tests that drive the account screens against a stub backend. They cover registering
 * with an SMS code, logging in or browsing without logging in, resetting a forgotten password, and
 * logging a web page in by scanning a QR code. Each scenario starts from a fresh MainActivity,
 * taps through with performClick or tapText, and picks up launched screens with started. Network
 * results are awaited with waitUntil. Outcomes are read from toasts, from which of the main
 * screen's two bars is visible, from AppConfig's login state, and from what server recorded, such
 * as captchas and web-login users.
 */
package com.zendatra.v5cg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zendatra.v5cg.Zxing.CaptureActivity;
import com.zendatra.v5cg.activity.ForgetActivity;
import com.zendatra.v5cg.activity.LoginActivity;
import com.zendatra.v5cg.activity.RegistActivity;
import com.zendatra.v5cg.activity.ResetActivity;
import com.zendatra.v5cg.activity.ScanLoginActivity;
import com.zendatra.v5cg.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, login, forgotten password, QR web login. */
public class AccountTest extends ServerTestBase {
	private static final String NEW_PHONE = "13900139000";

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The toast record is reset first, so a matching toast from an earlier step cannot satisfy the
	 * wait.
	 */
	private static void toastAfter(Runnable action, String text) {
		ShadowToast.reset();
		action.run();
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * setup() runs the whole create, start and resume sequence, so views and fragments exist when
	 * the caller looks them up.
	 */
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The login screen is reached the way a user would reach it, through the main screen's login
	 * button.
	 */
	private LoginActivity loginScreen() {
		MainActivity main = main();
		main.findViewById(R.id.activity_main_linear_button_login).performClick();
		return started(main, LoginActivity.class);
	}

	private static void signIn(LoginActivity login, String phone, String password) {
		type(login, R.id.activity_login_edit_username, phone);
		type(login, R.id.activity_login_edit_password, password);
		tapText(login, "登录");
	}

	/**
	 * Exactly one of the two bars must be visible: the tab bar when logged in, the login bar when
	 * not.
	 */
	private static void assertTabBar(MainActivity main, boolean loggedIn) {
		assertEquals(loggedIn, main.findViewById(R.id.activity_main_linear_bar).getVisibility() == View.VISIBLE);
		assertEquals(!loggedIn, main.findViewById(R.id.activity_main_linear_login_bar).getVisibility() == View.VISIBLE);
	}

	/**
	 * Waits until the stub has recorded a captcha for the phone, so the code request has reached
	 * the server before a caller reads the code.
	 */
	private RegistActivity askCode(String phone) {
		MainActivity main = main();
		main.findViewById(R.id.activity_main_linear_button_regist).performClick();
		RegistActivity regist = started(main, RegistActivity.class);
		type(regist, R.id.activity_regist_edit_phone, phone);
		regist.findViewById(R.id.activity_regist_but_vcode).performClick();
		waitUntil(() -> server.lastCaptcha(phone) != null);
		return regist;
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensTheMainScreen() {
		RegistActivity regist = askCode(NEW_PHONE);
		// The protocol link opens a web screen that must show the user agreement, and registration
		// then continues on the same screen.
		regist.findViewById(R.id.tv_protocol_regist).performClick();
		assertTrue(shows(started(regist, WebViewActivity.class).getWindow().getDecorView(), "用户协议"));
		type(regist, R.id.activity_regist_edit_captcha, server.lastCaptcha(NEW_PHONE));
		type(regist, R.id.activity_regist_edit_password, "abcdef");
		tapText(regist, "注册");
		// On success the register screen finishes and starts MainActivity. That screen's tab bar
		// and the stored username show the new user is logged in.
		waitUntil(regist::isFinishing);
		assertTabBar(started(regist, MainActivity.class), true);
		assertEquals(NEW_PHONE, AppConfig.userInfo.getUsername());
	}

	@Test
	public void registerChecksThePhoneCountsDownAndShowsTheServersReason() {
		RegistActivity regist = askCode(NEW_PHONE);
		TextView button = (TextView) regist.findViewById(R.id.activity_regist_but_vcode);
		// The countdown label starts from 60 seconds. 59 is also accepted because one tick may
		// pass before the check.
		waitUntil(() -> button.getText().toString().endsWith("秒后重试"));
		assertTrue(button.getText().toString().startsWith("60") || button.getText().toString().startsWith("59"));
		String code = server.lastCaptcha(NEW_PHONE);
		// A second tap during the countdown must not ask for a new code. After half a second of
		// real time, the stored captcha is still the first one.
		button.performClick();
		long later = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > later);
		assertEquals(code, server.lastCaptcha(NEW_PHONE));
		// Idling 60 seconds runs the countdown out, and the button gets its first label back.
		idle(60000);
		assertEquals("获取验证码", button.getText().toString());
		type(regist, R.id.activity_regist_edit_phone, "");
		toastAfter(() -> tapText(regist, "注册"), "电话号码不能为空");
		// Ten digits fail the local phone-number check, which answers with a toast when the code
		// button is tapped.
		type(regist, R.id.activity_regist_edit_phone, "1390013900");
		toastAfter(() -> button.performClick(), "请输入正确的手机号码");
		type(regist, R.id.activity_regist_edit_phone, NEW_PHONE);
		type(regist, R.id.activity_regist_edit_password, "abcdef");
		// Picks a code that cannot equal the real one: 111111 if the server sent 000000, otherwise
		// 000000.
		type(regist, R.id.activity_regist_edit_captcha, code.equals("000000") ? "111111" : "000000");
		toastAfter(() -> tapText(regist, "注册"), "验证码错误");
		// The server's wrong-code reply leaves the app logged out.
		assertFalse(AppConfig.isLogin);
	}

	@Test
	public void loginKeepsTheUserAndBrowsingWithoutLoginShowsTheLoginBar() {
		LoginActivity login = loginScreen();
		// Choosing to browse without logging in finishes the login screen and brings up the main
		// screen with its login bar.
		tapText(login, "先随便看看");
		assertTrue(login.isFinishing());
		assertTabBar(started(login, MainActivity.class), false);
		login = loginScreen();
		signIn(login, StubServer.PHONE, StubServer.PASSWORD);
		waitUntil(login::isFinishing);
		assertTabBar(started(login, MainActivity.class), true);
		// After login the stored user carries the stub's uid and the password that was typed.
		assertEquals(StubServer.UID, AppConfig.userInfo.getUid());
		assertEquals(StubServer.PASSWORD, AppConfig.userInfo.getPassword());
	}

	@Test
	public void loginKeepsAUserWhoseNicknameHasASpace() {
		// Logs in directly against the server to get a token, then gives the user a nickname
		// containing a space. The app's own login afterwards must still fill AppConfig with that
		// user's uid.
		String token = new JsonParser().parse(server.call("action", "login", "username", StubServer.PHONE, "password", StubServer.PASSWORD))
				.getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
		server.call("action", "editPersonalInfo", "token", token, "nickname", "Xiao Ming");
		LoginActivity login = loginScreen();
		signIn(login, StubServer.PHONE, StubServer.PASSWORD);
		waitUntil(login::isFinishing);
		assertEquals(StubServer.UID, AppConfig.userInfo.getUid());
	}

	@Test
	public void loginRefusesEmptyFieldsBeforeAnyRequestAndShowsTheServersReason() {
		LoginActivity login = loginScreen();
		// The latest dialog is remembered before the empty-field attempts. The assertSame below
		// then shows that neither attempt opened a new dialog.
		Dialog shown = ShadowDialog.getLatestDialog();
		signIn(login, "", StubServer.PASSWORD);
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		signIn(login, StubServer.PHONE, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowDialog.getLatestDialog());
		// A wrong password gets the server's reason as a toast, and the screen stays open with the
		// app logged out.
		toastAfter(() -> signIn(login, StubServer.PHONE, "654321"), "密码错误");
		assertFalse(login.isFinishing() || AppConfig.isLogin);
	}

	/**
	 * Opens the forgotten-password screen from login, enters the stub's phone, and waits until the
	 * server has issued a code for it.
	 */
	private ForgetActivity forgetScreen() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.btn_forget_login).performClick();
		ForgetActivity forget = started(login, ForgetActivity.class);
		type(forget, R.id.et_phoneNO_forget, StubServer.PHONE);
		forget.findViewById(R.id.tv_getCode_forget).performClick();
		waitUntil(() -> server.lastCaptcha(StubServer.PHONE) != null);
		return forget;
	}

	@Test
	public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
		ForgetActivity forget = forgetScreen();
		type(forget, R.id.et_code_forget, server.lastCaptcha(StubServer.PHONE));
		forget.findViewById(R.id.tv_next_forget).performClick();
		// Passing the code step finishes the forget screen and opens the reset screen for the same
		// user.
		waitUntil(forget::isFinishing);
		ResetActivity reset = started(forget, ResetActivity.class);
		type(reset, R.id.et_psw_reset, "newpass");
		type(reset, R.id.et_pswAgain_reset, "newpass");
		toastAfter(() -> reset.findViewById(R.id.tv_submit_reset).performClick(), "密码修改成功");
		assertTrue(reset.isFinishing());
		LoginActivity login = loginScreen();
		// After the reset, the old password is refused with the server's reason, and only the new
		// one logs in.
		toastAfter(() -> signIn(login, StubServer.PHONE, StubServer.PASSWORD), "密码错误");
		signIn(login, StubServer.PHONE, "newpass");
		waitUntil(login::isFinishing);
		assertTrue(AppConfig.isLogin);
	}

	@Test
	public void forgottenPasswordChecksTheCodeAndTheNewPassword() {
		ForgetActivity forget = forgetScreen();
		View next = forget.findViewById(R.id.tv_next_forget);
		// Five digits fail the local check, with no server answer involved. A wrong six-digit code
		// then gets the server's rejection.
		type(forget, R.id.et_code_forget, "12345");
		toastAfter(next::performClick, "请输入正确的验证码");
		String code = server.lastCaptcha(StubServer.PHONE);
		type(forget, R.id.et_code_forget, code.equals("000000") ? "111111" : "000000");
		toastAfter(next::performClick, "验证码错误");
		assertFalse(forget.isFinishing());
		// The reset screen is built directly with the USERNAME extra, so its local checks can be
		// run without passing the code step again.
		Intent intent = new Intent().putExtra(ResetActivity.USERNAME, StubServer.PHONE);
		ResetActivity reset = Robolectric.buildActivity(ResetActivity.class, intent).setup().get();
		// Each row holds the password, the repeated password and the expected toast: both empty, a
		// mismatch, and five characters against the six-character minimum.
		for (String[] c : Arrays.asList(new String[]{"", "", "请输入密码"}, new String[]{"abcdef", "abcdeg", "两次密码输入不一致"},
				new String[]{"abcde", "abcde", "密码长度不能少于6位"})) {
			type(reset, R.id.et_psw_reset, c[0]);
			type(reset, R.id.et_pswAgain_reset, c[1]);
			toastAfter(() -> reset.findViewById(R.id.tv_submit_reset).performClick(), c[2]);
		}
		assertFalse(reset.isFinishing());
	}

	/** Logged in, taps the home tab's scan button and shows the camera a QR code of this text. */
	private MainActivity scan(String text) throws Exception {
		// The scan button sits on the home tab, so that tab is shown and its fragment transaction
		// run before the button is looked up.
		login();
		MainActivity main = main();
		main.findViewById(R.id.activity_main_button_main).performClick();
		main.getFragmentManager().executePendingTransactions();
		main.findViewById(R.id.iv_scan_home).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.mo_scanner_preview_view)).getFakeSurfaceHolder();
		// Each registered surface callback is told the surface exists, which is what lets the
		// capture screen open the camera and start the preview checked next.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
		// The camera is read by reflection from the capture screen's field named camera.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		// A 640x480 YUV 4:2:0 preview frame has 640*480 = 307200 luma bytes followed by half as
		// many chroma bytes, 460800 in all. Filling it with 128 makes the chroma neutral.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// Only the luma plane is written. The 400x400 code sits at x 120 to 519 and y 40 to 439,
		// which centres it (120 + 400 + 120 = 640, 40 + 400 + 40 = 480). Dark modules become 0 and
		// everything else 255.
		for (int y = 0; y < 480; y++)
			for (int x = 0; x < 640; x++)
				frame[y * 640 + x] = (byte) (x >= 120 && x < 520 && y >= 40 && y < 440 && qr.get(x - 120, y - 40) ? 0 : 255);
		// Delivering the frame lets the capture screen decode it and finish with a result.
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		// The capture result is handed back to the main screen as the answer to the request that
		// started it, so the main screen reacts to the scanned text.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		return main;
	}

	@Test
	public void scanningTheWebLoginCodeLogsThatPageIn() throws Exception {
		// The stub supplies the web-login URL and can later tell which uid confirmed it.
		String url = server.webLoginUrl();
		ScanLoginActivity scanLogin = started(scan(url), ScanLoginActivity.class);
		// Confirming on the scan-login screen finishes it with a success toast, and the stub
		// records the logged-in user's uid for that URL.
		scanLogin.findViewById(R.id.btn_login_scanLogin).performClick();
		waitUntil(scanLogin::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(StubServer.UID, server.webLoginUser(url));
	}

	@Test
	public void aCodeNotNamingTheAppIsShownAsAToast() throws Exception {
		// Text that does not name the app is only shown as a toast. No screen is started.
		MainActivity main = scan("http://example.com/hello");
		assertEquals("http://example.com/hello", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
