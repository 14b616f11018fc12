package com.galbedex.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galbedex.cartoon.dao.base.DbOpenHelper;
import com.galbedex.cartoon.server.ComicServer;
import com.galbedex.cartoon.ui.MainActivity;
import com.galbedex.cartoon.ui.WelcomeActivity;
import com.galbedex.cartoon.util.HttpUrlKeeper;

/** Runs the app as a person starts it: the service replacement, the stored address, the launcher, MainActivity. */
public final class AppRun {

	private static ComicServer server;
	private static Application dbApp;

	private AppRun() {
	}

	/** The service replacement, started once for the test run on a free port of 127.0.0.1. */
	public static synchronized ComicServer server() {
		if (server == null) {
			try {
				server = ComicServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/** Stores the replacement's address as the app's service setting, starts the launcher and returns MainActivity. */
	public static MainActivity start() {
		forgetOldDatabase();
		HttpUrlKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), server().url());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		settle();
		idleFor(2000);
		return follow(welcome, MainActivity.class);
	}

	/** The app's database helper, on this test's database (release it with OpenHelperManager.releaseHelper()). */
	public static DbOpenHelper db() {
		forgetOldDatabase();
		return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DbOpenHelper.class);
	}

	/** Drops the helper that an earlier test's activities left open on that test's own, now gone, files. */
	private static void forgetOldDatabase() {
		if (dbApp != RuntimeEnvironment.getApplication()) {
			OpenHelperManager.setHelper(null);
			dbApp = RuntimeEnvironment.getApplication();
		}
	}

	/** Takes the next activity that {@code from} started, checks its class, creates and shows it. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return next;
	}

	/** Lets the replies of the requests under way arrive and runs what they post on the main thread. */
	public static void settle() {
		for (int i = 0; i < 15; i++) {
			sleep(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits, the main thread's clock going on with the real one, until {@code done} holds (at most ten seconds). */
	public static void waitFor(Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!done.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in time");
				}
				sleep(40);
				idleFor(40);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the view shows a picture the image loader brought, no longer the grey default_icon placeholder. */
	public static boolean picture(ImageView view) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.drawable.default_icon;
	}

	/** Moves the main thread's clock on, running the delayed tasks that fall due. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
