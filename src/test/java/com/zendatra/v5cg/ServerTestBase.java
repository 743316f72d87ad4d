package com.zendatra.v5cg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.UserInfo;
import com.zendatra.v5cg.model.DC;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.StubServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh stand-in backend that DC.IP points at, and starts logged out. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected StubServer server;
	private HttpServer gateway;

	@Before
	public void startServer() {
		server = StubServer.start();
		DC.getInstance().IP = server.url();
		AppConfig.isLogin = false;
		AppConfig.userInfo = null;
		App.isLogout = false;
	}

	@After
	public void stopServer() {
		server.stop();
		if (gateway != null) gateway.stop(0);
		ImageLoader.getInstance().destroy();
	}

	/** Points the app at a gateway that answers every request with HTTP 502; {@code DC.getInstance().IP = server.url()} points it back. */
	protected void gatewayFails() throws IOException {
		if (gateway == null) {
			gateway = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			gateway.createContext("/", x -> {
				x.sendResponseHeaders(502, -1);
				x.close();
			});
			gateway.start();
		}
		DC.getInstance().IP = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
	}

	/** Takes the network down (each request is refused) or brings it back. */
	protected void network(boolean up) {
		DC.getInstance().IP = up ? server.url() : "http://127.0.0.1:1/";
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void waitUntil(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			idle(50);
		}
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Shows the activity that {@code from} started, which must be of {@code type}. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in as the server's seeded user, through DC and kept as LoginActivity keeps it. */
	protected UserInfo login() {
		final UserInfo[] user = new UserInfo[1];
		DC.getInstance().login(StubServer.PHONE, StubServer.PASSWORD, "111", "111", "", "", "", "", new Callback<BaseBean<Object>>() {
			@Override
			public void onResponse(Call<BaseBean<Object>> call, Response<BaseBean<Object>> response) {
				user[0] = new Gson().fromJson(new Gson().toJson(response.body().getData()), UserInfo.class);
				user[0].setPassword(StubServer.PASSWORD);
				AppConfig.login(RuntimeEnvironment.getApplication(), user[0]);
			}

			@Override
			public void onFailure(Call<BaseBean<Object>> call, Throwable t) {
				throw new AssertionError(t);
			}
		});
		waitUntil(() -> user[0] != null);
		return user[0];
	}

	/** Whether a visible TextView under the root shows this text. */
	public static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return false;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
		return false;
	}

	/** Taps the shown clickable text view showing exactly this text. */
	public static void tapText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (((TextView) v).getText().toString().equals(text) && v.isShown() && v.isClickable()) {
				v.performClick();
				return;
			}
		throw new AssertionError("no " + text);
	}
}
