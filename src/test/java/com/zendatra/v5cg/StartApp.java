/*
 * Chains screens from the launcher: each intent the current activity starts is built into a new
 * activity, until none starts within 5 s. On the guide pager the loop pages through it and leaves
 * by the last page's button. It then idles until the visible text stops changing, prints that
 * text, and renders the decor view to a PNG sized by the Config qualifier. The class does not
 * extend ServerTestBase, so it starts the server, sets DC.IP itself and keeps its own idle and
 * text helpers.
 */
package com.zendatra.v5cg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendatra.v5cg.activity.GuidePageActivity;
import com.zendatra.v5cg.model.DC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -q test -Dtest=StartApp): the app under Robolectric against the stand-in
 * backend (backend.StubServer). Launches LauncherActivity, follows the screens it opens (through the
 * guide pages on a first run), prints the last screen's texts and writes its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		// Set before any activity is built, so every request in the run reaches this server.
		DC.getInstance().IP = server.url();
		System.out.println("stand-in backend at " + server.url());
		Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		System.out.println("-> " + activity.getClass().getSimpleName());
		Intent next;
		while ((next = nextStarted(activity)) != null) {
			// The next class is loaded by name from the intent's component and built with that
			// same intent, so its extras reach the new activity.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("-> " + activity.getClass().getSimpleName());
			if (activity instanceof GuidePageActivity) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_guidePage);
				// Shows pages 0 to 2 with 300 ms of looper time each, then taps the enter button
				// that sits on the last page.
				for (int i = 0; i < 3; i++) {
					pager.setCurrentItem(i);
					idle(300);
				}
				activity.findViewById(R.id.tv_into_guide3).performClick();
			}
		}
		// Network answers and images come on other threads: idle until the screen's texts stay the same.
		String last = "";
		// Stops after 8 idles of 200 ms in a row with unchanged text, about 1.6 s of looper time,
		// or after 20 s of wall time, whichever comes first.
		for (long end = System.currentTimeMillis() + 20000, same = 0; same < 8 && System.currentTimeMillis() < end; ) {
			idle(200);
			String now = String.join("\n", texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
			same = now.equals(last) ? same + 1 : 0;
			last = now;
		}
		System.out.println("== " + activity.getClass().getSimpleName() + "\n" + last);
		View root = activity.getWindow().getDecorView();
		// The decor view's width and height come from the w411dp-h891dp qualifier, laid out by
		// setup and the idling above.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/start_" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file.getAbsolutePath());
		server.stop();
	}

	/** The activity this one starts within 5 s, or null. */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		// Polls in 100 ms looper steps, so a start the activity posts with a delay under 5 s is
		// still caught.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
			idle(100);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) return next;
		}
		return null;
	}

	private static void idle(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// The real sleep gives threads outside the main looper, such as network callbacks, time to
		// post their results.
		Thread.sleep(25);
	}

	private static List<String> texts(View view, List<String> out) {
		// Views that are invisible or gone are skipped with their whole subtree, and empty texts
		// are left out, so blank views do not change the snapshot.
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}
}
