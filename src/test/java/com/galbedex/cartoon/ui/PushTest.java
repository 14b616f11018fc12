/*
 * Sends push-service broadcasts through the Robolectric application, the way the push service
 * delivers them to the app's receiver. One test checks a notification click: MainActivity is
 * started again, switches to tab 0, and refreshes the favourite's new flag. The other checks a
 * bind reply: it is forwarded to DownService, which stores the push user and channel ids locally
 * and on the server. Like MoreTest, each test resets ORMLite's static helper before it runs and
 * releases it after.
 */
package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.DownService;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/** Baidu push broadcasts, as the push service sends them to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void ownDatabase() {
		// ORMLite keeps its helper, on the last test's database, in a static.
		OpenHelperManager.setHelper(null);
	}

	@After
	public void closeDb() {
		OpenHelperManager.releaseHelper();
	}

	private static HouseCartoon favourite() throws Exception {
		// The first stored row with pid 1; with no such row, get(0) throws.
		return AppRun.db().getHouseCartoon().queryForEq("pid", 1).get(0);
	}

	@Test
	public void aNotificationClickOpensMyComicsAndRefreshesTheShelf() throws Exception {
		HouseCartoon hc = new HouseCartoon();
		hc.setTypeId(1);
		hc.setPid(1);
		hc.setScpid(1);
		hc.setProName("星海少年");
		hc.setUpdateTimeStr("2020-01-01 00:00:00");
		hc.setIsNew(0);
		AppRun.db().getHouseCartoon().create(hc);
		MainActivity main = AppRun.start();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Without a saved tab choice the app opens on tab 1, not on "My comics".
		assertEquals(1, tabs.getCurrentTab());
		hc = favourite();
		// The update check at start compared the stored time with the server's and marked the
		// favourite new.
		assertEquals(1, (int) hc.getIsNew());
		// The flag and time are reset so that the wait at the end can only pass through the
		// refresh that follows the click.
		hc.setIsNew(0);
		hc.setUpdateTimeStr("2020-01-01 00:00:00");
		AppRun.db().getHouseCartoon().update(hc);

		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("extra_extra_custom_content", "{\"type_act\":\"my_catroon\"}"));
		AppRun.settle();
		Intent click = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
		// The receiver starts the activity from a non-activity context, which needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((click.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// MainActivity is singleTask: the running one gets the intent.
		new Instrumentation().callActivityOnNewIntent(main, click);
		assertEquals(0, tabs.getCurrentTab());
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return favourite().getIsNew() == 1;
			}
		});
	}

	@Test
	public void aBindReplyReachesTheDownloadServiceWhichSavesNewPushIds() throws Exception {
		MoreTest.logIn("device-0001");
		AppRun.start();
		// A new user id on every run, so the server check cannot pass on a value an earlier run
		// left there.
		final String user = "u" + System.nanoTime();
		String reply = "{\"response_params\":{\"channel_id\":\"c-7\",\"user_id\":\"" + user + "\"}}";
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
				.putExtra("method", "method_bind").putExtra("error_msg", 0).putExtra("content", reply.getBytes("UTF-8")));
		AppRun.settle();
		Intent bind;
		// Skips other started services, such as the one started at app start, until the forwarded
		// RESPONSE intent comes up.
		do {
			bind = shadowOf(app).getNextStartedService();
		} while (!"bccsclient.action.RESPONSE".equals(bind.getAction()));
		assertEquals(DownService.class.getName(), bind.getComponent().getClassName());
		// Robolectric only records the start, so the service is built here and given the intent
		// through startCommand.
		Robolectric.buildService(DownService.class, bind).create().startCommand(0, 1);

		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return user.equals(FactoryManager.getUserSystemManager().getUser(AppRun.db().getUserSystemDao()).getPush_userid());
			}
		});
		// The server must hold the same ids that were stored locally.
		String onService = MoreTest.post("prowebservice.asmx/GetUserIsExist", "sourcekey=device-0001");
		assertTrue(onService, onService.contains("\"push_userid\":\"" + user + "\""));
		assertTrue(onService, onService.contains("\"push_channel_id\":\"c-7\""));
	}
}
