/*
 * Checks the launcher's lookup of the service address and the main screen's tabs under
 * Robolectric. The lookup tests clear the stored address, start the welcome screen and wait until
 * a local ComicServer's address is stored in shared preferences. The clock is then advanced before
 * main is followed. The tab tests rely on the database opened before each test. After every test
 * the helper is released and any started server is stopped.
 */
package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.StartApp;
import com.galbedex.cartoon.dao.base.DbOpenHelper;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.server.ComicServer;
import com.galbedex.cartoon.util.HttpUrlKeeper;

/** The launcher's service lookup and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ComicServer lookupHost;
	private DbOpenHelper db;

	@Before
	public void openDb() {
		// The database is opened before each test so startTabComesFromTheStoredSetting can insert
		// its row before main starts.
		db = AppRun.db();
	}

	@After
	public void stopLookupHost() {
		OpenHelperManager.releaseHelper();
		// Only the lookup tests start a server; for the others the field stays null.
		if (lookupHost != null) {
			lookupHost.stop();
		}
	}

	@Test
	public void firstRunLooksTheServiceUpStoresItAndOpensMain() throws Exception {
		lookupHost = ComicServer.start(80);
		HttpUrlKeeper.clear(app);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.waitFor(() -> lookupHost.url().equals(HttpUrlKeeper.readSharedPreferences(app)));
		// The address found is also set as the app's public prefix.
		assertEquals(lookupHost.url(), Configuration.PUBLIC_PREFIX);
		// Main is expected only after the clock moves 2000 ms.
		AppRun.idleFor(2000);
		AppRun.follow(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void failedLookupOffersRetryThatOpensMainOnceTheServiceAnswers() throws Exception {
		// No server is running here, so the lookup fails and the retry alert appears.
		HttpUrlKeeper.clear(app);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络延迟，请尝试重新连接！", shadowOf(retry).getMessage().toString());
		AppRun.idleFor(2000);
		// After the same 2000 ms, main has still not been opened while the lookup has failed.
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// The server starts only now, so it is the retry's lookup that gets the answer.
		lookupHost = ComicServer.start(80);
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> lookupHost.url().equals(HttpUrlKeeper.readSharedPreferences(app)));
		AppRun.idleFor(2000);
		AppRun.follow(welcome, MainActivity.class);
	}

	@Test
	public void eachTabOpensWithItsFirstPageFilled() {
		MainActivity main = AppRun.start();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		int[] radios = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4 };
		// One text per tab, in tab order, that shows once that tab's first page is filled.
		String[] shows = { "还没有收藏漫画哦！", "星海少年", "热血", "0" };
		for (int i = 0; i < radios.length; i++) {
			main.findViewById(radios[i]).performClick();
			AppRun.idleFor(500);
			final String expected = shows[i];
			// Texts are gathered again on each poll, so the wait ends once the page has loaded.
			AppRun.waitFor(() -> texts(main).contains(expected));
			assertEquals(i, host.getCurrentTab());
		}
	}

	@Test
	public void startTabComesFromTheStoredSetting() throws Exception {
		SystemInfo info = new SystemInfo();
		info.setMaintab_show(2);
		// Stored before start, so main opens on tab 2 with the third radio button checked.
		FactoryManager.getSystemInfoDao().insertInto(db.getSystemInfoDao(), info);

		MainActivity main = AppRun.start();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(2, host.getCurrentTab());
		RadioGroup radio = (RadioGroup) main.findViewById(R.id.main_radio);
		assertEquals(R.id.tab3, radio.getCheckedRadioButtonId());
		((RadioButton) main.findViewById(R.id.tab2)).performClick();
		assertEquals(1, host.getCurrentTab());
	}

	private static List<String> texts(MainActivity main) {
		List<String> out = new ArrayList<String>();
		// StartApp gathers the texts found under main's content into the list.
		StartApp.texts(StartApp.content(main), out);
		return out;
	}
}
