/*
 * Drives the app's More tab through Robolectric: each test starts the app with AppRun.start(),
 * clicks tab4, then checks which screen each row starts, the version-check dialog and toasts, the
 * feedback screens talking to the server, and the Back-to-exit path. Rows a test needs, such as
 * downloads, are written to the database before moreTab() so the tab reads them when it first
 * shows. The static helpers logIn and post are also used by PushTest. Every test resets ORMLite's
 * static helper before it runs and releases it after, so each one works on its own database.
 */
package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.DownService;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/** The More tab from the app's start: its rows, the update check, feedback, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Runs before every test, so the first AppRun.db() or screen of this test builds a fresh
	 * helper.
	 */
	@Before
	public void ownDatabase() {
		// ORMLite keeps its helper, on the last test's database, in a static.
		OpenHelperManager.setHelper(null);
	}

	@After
	public void closeDb() {
		// Gives back this test's use of the shared helper; ORMLite closes the helper when its use
		// count falls to zero.
		OpenHelperManager.releaseHelper();
	}


	/**
	 * Clicking tab4 alone would leave the switch half done, so AppRun.idleFor(500) lets the tab
	 * fill its views before any caller reads them.
	 */
	static MainActivity moreTab() {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.tab4).performClick();
		AppRun.idleFor(500);
		return main;
	}

	static void started(Activity from, Class<?> cls) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so calls made right
		// after each click check the launches one by one and in order; a click that started
		// nothing fails the assertNotNull.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	static void installed(String versionName) {
		Context app = RuntimeEnvironment.getApplication();
		// Sets the version name on Robolectric's record for the app's own package. Call it before
		// moreTab(), so that the check at start compares against this version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
	}

	static String latestDialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no AlertDialog was shown or the latest one was dismissed. The "" +
		// turns the CharSequence title into a String, and a null title becomes the text "null".
		return d == null || !d.isShowing() ? null : "" + shadowOf(d).getTitle();
	}

	/** Stores user {@code key} as the login screen does with the service's answer. */
	static UserSystem logIn(String key) throws Exception {
		// The raw reply body of GetUserIsExist goes straight to getUserSystem together with the
		// user DAO, so the stored user is whatever the server answers for this key.
		return FactoryManager.getUserSystemManager().getUserSystem(AppRun.db().getUserSystemDao(),
				post("prowebservice.asmx/GetUserIsExist", "sourcekey=" + key));
	}

	static String post(String method, String form) throws Exception {
		// The URL is the server base plus "/comic/" plus the method, for example
		// "/comic/prowebservice.asmx/GetUserIsExist".
		HttpURLConnection con = (HttpURLConnection) new URL(AppRun.server().url() + "/comic/" + method).openConnection();
		// setDoOutput(true) makes HttpURLConnection send the form as a POST body.
		con.setDoOutput(true);
		con.getOutputStream().write(form.getBytes("UTF-8"));
		// Splitting on \A, the start of input, makes the whole body a single token. An empty body
		// has no token and gives "". A reply with an error status throws from getInputStream
		// instead.
		Scanner in = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	/**
	 * Stores one downloaded chapter (pid, columnId) with type 16 and a zip path under
	 * /sdcard/cartoon, as a finished download row the tabs can read.
	 */
	private static void download(int pid, int columnId) throws Exception {
		CartoonDownload d = new CartoonDownload();
		d.setpId(pid);
		d.setColumnId(columnId);
		d.setType(16);
		d.setSaveFile("/sdcard/cartoon/" + pid + "_" + columnId + ".zip");
		AppRun.db().getCartoonDownloadDao().create(d);
	}

	@Test
	public void rowsOpenAccountDownloadsSettingsAndFeedbackWithTheDownloadCount() throws Exception {
		// Three chapters across comics 5 and 7, so the badge below must read 2: it counts comics,
		// not chapters.
		download(5, 1);
		download(5, 2);
		download(7, 3);
		MainActivity main = moreTab();
		assertEquals("2", ((TextView) main.findViewById(R.id.more_download_Size)).getText().toString());
		main.findViewById(R.id.more_user).performClick();
		started(main, UserLoginActivity.class);
		main.findViewById(R.id.more_download).performClick();
		started(main, DownloadActivity.class);
		main.findViewById(R.id.more_setting).performClick();
		started(main, SettingActivity.class);
		main.findViewById(R.id.more_feedback).performClick();
		started(main, FeedbackActivity.class);

		// Logged in, the tab shown again opens the profile instead.
		logIn("device-0001");
		// Leaving for tab1 and coming back makes the More tab show again, and that is when it
		// reads the new login.
		main.findViewById(R.id.tab1).performClick();
		main.findViewById(R.id.tab4).performClick();
		AppRun.idleFor(500);
		main.findViewById(R.id.more_user).performClick();
		started(main, UserInfoActivity.class);
	}

	@Test
	public void aNewerVersionShowsTheUpgradeAtStartAndFromCheckForUpdates() {
		// The assertion further down expects "1.0" in the message, so the server offers 1.0 and
		// 0.9 is older.
		installed("0.9");
		MainActivity main = moreTab();
		assertEquals("发现新版本", latestDialogTitle());
		// Dismissing it makes latestDialogTitle() return null until the click shows a new dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		main.findViewById(R.id.more_update).performClick();
		// Lets the check's network reply come back before the dialog is looked for.
		AppRun.settle();
		assertEquals("发现新版本", latestDialogTitle());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.0"));
	}

	@Test
	public void theSameVersionIsUpToDateAndNoNetworkCannotCheck() {
		// No installed() call here, so the app keeps its own version name, which the test takes to
		// be the server's.
		MainActivity main = moreTab();
		assertEquals(null, latestDialogTitle());
		main.findViewById(R.id.more_update).performClick();
		AppRun.settle();
		assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, latestDialogTitle());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app has no connection to check with, and only a toast
		// appears.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.more_update).performClick();
		AppRun.settle();
		assertEquals("网络不可用，无法检查更新！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackListsTheServiceCategoriesAndSendsOne() {
		MainActivity main = moreTab();
		main.findViewById(R.id.more_feedback).performClick();
		FeedbackActivity categories = AppRun.follow(main, FeedbackActivity.class);
		AppRun.settle();
		assertEquals("意见反馈", ((TextView) categories.findViewById(R.id.Title)).getText().toString());
		LinearLayout lay = (LinearLayout) categories.findViewById(R.id.lay);
		// The four rows come from the server's category list, which AppRun.settle() waited for.
		assertEquals(4, lay.getChildCount());
		// The third row (index 2) must send putID 4, so the id comes from the server's data and
		// not from the row's position.
		LinearLayout row = (LinearLayout) lay.getChildAt(2).findViewById(R.id.view_FeedBack_Lin);
		assertEquals("功能改进", ((TextView) row.findViewById(R.id.view_FeedBack_Text)).getText().toString());
		row.performClick();
		// Uses peek, not get, so that AppRun.follow below can still take the same intent.
		Intent intent = shadowOf(categories).peekNextStartedActivity();
		assertEquals(4, intent.getIntExtra("putID", 0));

		final FeedbackListActivity send = AppRun.follow(categories, FeedbackListActivity.class);
		assertEquals("功能改进", ((TextView) send.findViewById(R.id.feeback_list_title)).getText().toString());
		((EditText) send.findViewById(R.id.feeback_list_Content)).setText("希望能调节翻页速度");
		((EditText) send.findViewById(R.id.feeback_list_QQ)).setText("12345");
		send.findViewById(R.id.OKBtn).performClick();
		// Sending happens in the background; the screen finishes only after a successful reply, so
		// this waits for that before reading the toast.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return send.isFinishing();
			}
		});
		assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackLeftBeforeItsCategoriesCome() {
		MainActivity main = moreTab();
		main.findViewById(R.id.more_feedback).performClick();
		// Built here rather than with AppRun.follow so the test keeps the controller and can
		// destroy the screen itself.
		ActivityController<FeedbackActivity> categories = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		categories.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(categories.get().isFinishing());
		// The screen is destroyed before the categories reply arrives. The test passes only if
		// that late reply, delivered by settle(), throws nothing.
		categories.pause().stop().destroy();
		AppRun.settle(); // the categories come to the closed screen
	}

	@Test
	public void anEmptyFeedbackIsRefusedAndTheScreenStays() {
		MainActivity main = moreTab();
		main.findViewById(R.id.more_feedback).performClick();
		FeedbackActivity categories = AppRun.follow(main, FeedbackActivity.class);
		AppRun.settle();
		((LinearLayout) categories.findViewById(R.id.lay)).getChildAt(0).findViewById(R.id.view_FeedBack_Lin).performClick();
		FeedbackListActivity send = AppRun.follow(categories, FeedbackListActivity.class);
		// Content and contact fields are left empty, so the submit must fail with a toast and
		// leave the screen open.
		send.findViewById(R.id.OKBtn).performClick();
		AppRun.settle();
		assertEquals("信息提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
	}

	@Test
	public void backAsksThenStopsTheDownloadServiceAndCloses() {
		MainActivity main = moreTab();
		// The app starts DownService at start-up, and this takes that start off the queue.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownService.class.getName(), service.getComponent().getClassName());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.exit_toast), shadowOf(ask).getMessage().toString());
		assertFalse(main.isFinishing());

		// NoExit makes the app's System.exit throw SecurityException instead of ending the test
		// JVM. The finally block puts the previous manager back even when another exception
		// escapes.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work posted by the positive click: stopping the service, finishing, then
			// exiting.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException exit) {
			// System.exit(0), the last step, is stopped here.
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(DownService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	/** Lets everything through except leaving the JVM. */
	static class NoExit extends SecurityManager {
		/**
		 * An empty body allows every other permission check, so only leaving the JVM is refused.
		 */
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}
}
