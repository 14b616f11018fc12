/*
 * Drives the settings screen through its UI under Robolectric and checks each choice against the
 * stored SystemInfo row, the files on the simulated card, and the toasts and dialogs shown. The
 * static helpers are also called from other tests. settings reaches the screen through the More
 * tab. tap clicks a row and lets queued work settle. summary reads a row's subtitle from a freshly
 * built row view. Tests that need no stored settings delete the SystemInfo row before the screen
 * opens, and the scan tests write their log files first.
 */
package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.json.ToJsonUtil;
import com.galbedex.cartoon.util.SDCardUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/** Settings, opened from the More tab: start tab, mobile data, download folder, image cache, scanning for downloads. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void ownDatabase() {
		// ORMLite keeps its helper, on the last test's database, in a static.
		OpenHelperManager.setHelper(null);
	}

	/**
	 * Releases the helper this test took, pairing with the setHelper(null) done before each test.
	 */
	@After
	public void closeDb() {
		OpenHelperManager.releaseHelper();
	}

	/**
	 * Reaches the screen as a user would: main on the More tab, a click on the settings entry,
	 * then the SettingActivity that AppRun.follow gives for that start.
	 */
	static SettingActivity settings() {
		MainActivity main = MoreTest.moreTab();
		main.findViewById(R.id.more_setting).performClick();
		return AppRun.follow(main, SettingActivity.class);
	}

	static void tap(ListView list, int row) {
		// The row view is built from the adapter and position and id are both the row index, so a
		// listener reading either one gets the same row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Settling here lets the caller's checks run after the click's queued work, such as a
		// dialog being shown or a value being saved.
		AppRun.settle();
	}

	static SystemInfo info() throws Exception {
		// Reads the row again on every call, so a check made after a tap sees what that tap saved.
		return FactoryManager.getSystemInfoManager().GetInfo(AppRun.db().getSystemInfoDao());
	}

	static String summary(ListView list, int row) {
		// The view is built at call time, so the subtitle reflects the data the adapter holds now,
		// not what the list drew earlier.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.setpro_txt)).getText().toString();
	}

	static void waitForToast(final String text) {
		// Polls until the latest toast has exactly this text; the download-folder test waits for
		// two different texts in a row for this reason.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void chooseStart(SettingActivity s, int row) {
		ListView routine = (ListView) s.findViewById(R.id.routine_view);
		// Row 1 of the routine list opens the start-tab dialog, which only exists after tap has
		// settled; the second tap picks a row in that dialog's list.
		tap(routine, 1);
		ListView starts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.set_start_list);
		tap(starts, row);
	}

	@Test
	public void theChosenStartTabIsSavedAndOpensAtTheNextStart() throws Exception {
		SettingActivity s = settings();
		ListView routine = (ListView) s.findViewById(R.id.routine_view);
		// Before any choice, row 1's subtitle names the default start tab.
		assertEquals("漫画推荐", summary(routine, 1));
		tap(routine, 0);
		// Row 0 of the same list opens the reading settings screen; this is checked on the way and
		// saves nothing.
		MoreTest.started(s, ReadSetExActivity.class);

		// Dialog row 1 stores maintab_show 0, and the next test shows row 0 storing 1, so dialog
		// rows and tab indexes are swapped.
		chooseStart(s, 1);
		assertEquals("我的收藏", summary(routine, 1));
		assertEquals(0, info().getMaintab_show());
		// A new main screen reads the stored value to choose its first tab, here tab 0.
		MainActivity again = AppRun.start();
		assertEquals(0, ((TabHost) again.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void withNoStoredSettingsTheChoiceIsStillSaved() throws Exception {
		MainActivity main = MoreTest.moreTab();
		// With the row deleted the screen opens with no stored settings, so saving the choice has
		// to create a row that info can read back.
		AppRun.db().getSystemInfoDao().delete(info());
		main.findViewById(R.id.more_setting).performClick();
		SettingActivity s = AppRun.follow(main, SettingActivity.class);
		chooseStart(s, 0);
		assertEquals(1, info().getMaintab_show());
	}

	@Test
	public void mobileDataTurnsOffAndOn() throws Exception {
		SettingActivity s = settings();
		ListView net = (ListView) s.findViewById(R.id.netlist_view);
		// The toggle starts checked; the first tap stores is_use_net 1 and unchecks it, the second
		// stores 0, so a stored 1 means mobile data is off.
		assertTrue(((ToggleButton) net.getAdapter().getView(0, null, net).findViewById(R.id.set_select_btn)).isChecked());
		tap(net, 0);
		assertEquals("已关闭移动网络", ShadowToast.getTextOfLatestToast());
		assertEquals(1, info().getIs_use_net());
		assertFalse(((ToggleButton) net.getAdapter().getView(0, null, net).findViewById(R.id.set_select_btn)).isChecked());
		tap(net, 0);
		assertEquals("已打开移动网络", ShadowToast.getTextOfLatestToast());
		assertEquals(0, info().getIs_use_net());
	}

	@Test
	public void theDownloadFolderMustBeOnTheCardAndAChangeOffersToMoveTheFiles() throws Exception {
		// The card must be reported mounted so that SDCardUtil gives a card path for the dialog
		// and the checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity s = settings();
		ListView down = (ListView) s.findViewById(R.id.downlist_view);
		// The dialog's field starts at the card path, and both the rejected and the accepted path
		// below are built from it.
		String sd = SDCardUtil.getInstance().getSDCardPath();

		tap(down, 0);
		EditText edit = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.downpath_edit);
		assertEquals(sd, edit.getText().toString());
		// A path off the card is answered with the failure toast.
		edit.setText("/data/comics");
		ShadowDialog.getLatestDialog().findViewById(R.id.path_yes_btn).performClick();
		waitForToast("创建目录失败！");

		tap(down, 0);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.downpath_edit)).setText(sd + "/comics/");
		ShadowDialog.getLatestDialog().findViewById(R.id.path_yes_btn).performClick();
		waitForToast("修改下载路径成功！");
		// The move question appears after the success toast, so the queue is settled again before
		// it is read.
		AppRun.settle();
		// The saved folder is the typed prefix with cartoon/DownloadCache/ appended, and the
		// prefix is stored without its trailing slash: typing /sdcard/comics/ gives
		// /sdcard/comics/cartoon/DownloadCache/ and prefix /sdcard/comics.
		String path = sd + "/comics/cartoon/DownloadCache/";
		assertEquals(path, info().getDownpath());
		assertEquals(sd + "/comics", info().getPrefixpath());
		// Saving also creates the new folder on disk.
		assertTrue(new File(path).isDirectory());
		assertEquals(path, summary(down, 0));
		assertEquals("下载目录已修改，是否将已下载的漫画移到新目录？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withNoStoredSettingsAFolderChangeMovesTheDownloadsFromTheDefaultFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = MoreTest.moreTab();
		AppRun.db().getSystemInfoDao().delete(info());
		main.findViewById(R.id.more_setting).performClick();
		SettingActivity s = AppRun.follow(main, SettingActivity.class);
		String sd = SDCardUtil.getInstance().getSDCardPath();
		// This file is in the default folder, which the screen uses when no row is stored;
		// answering yes must move it under the new prefix.
		write(sd + "/cartoon/DownloadCache/3/page", "x");

		tap((ListView) s.findViewById(R.id.downlist_view), 0);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.downpath_edit)).setText(sd + "/comics");
		ShadowDialog.getLatestDialog().findViewById(R.id.path_yes_btn).performClick();
		waitForToast("修改下载路径成功！");
		AppRun.settle();
		// The move has not finished when the click returns, so the test waits for its completion
		// toast before checking the file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("移动完成！");
		assertTrue(new File(sd + "/comics/cartoon/DownloadCache/3/page").isFile());
	}

	@Test
	public void clearingTheImageCacheReportsSuccess() {
		SettingActivity s = settings();
		// Row 1 of the download list clears the image cache after its confirm button.
		tap((ListView) s.findViewById(R.id.downlist_view), 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.clear_yes_btn).performClick();
		waitForToast("清除缓存成功！");
	}

	@Test
	public void scanningRestoresLoggedDownloadsToTheShelfAndTheDownloadList() throws Exception {
		// The logs must exist before the screen opens and the scan starts.
		HouseCartoon hc = writeScanLogs();
		SettingActivity s = settings();
		// The scan runs on the stored download folder, so that folder is created first.
		new File(info().getDownpath()).mkdirs();
		// Row 2 starts the scan; the wait takes the first dialog that has a content view, so
		// dialogs shown while the scan runs are skipped.
		tap((ListView) s.findViewById(R.id.downlist_view), 2);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.findViewById(R.id.content) != null;
			}
		});
		// One comic comes from the HouseCartoon log file, and two chapters from the two lines of
		// DownLog.txt.
		assertEquals("扫描完成，发现1本已下载的漫画\n共2个章节",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
		assertTrue(FactoryManager.getHouseCartoonDao().JudgeIsExit(AppRun.db().getHouseCartoon(), hc));
		// Both logged chapters are stored under pId 3, matching the comic written by
		// writeScanLogs.
		assertEquals(2, AppRun.db().getCartoonDownloadDao().queryForEq("pId", 3).size());
	}

	@Test
	public void aScanLeftBeforeItEndsShowsNoResultOnTheClosedScreen() throws Exception {
		writeScanLogs();
		SettingActivity s = settings();
		new File(info().getDownpath()).mkdirs();
		ListView down = (ListView) s.findViewById(R.id.downlist_view);
		// Clicked directly rather than through tap, so nothing settles between starting the scan
		// and leaving the screen.
		down.performItemClick(down.getAdapter().getView(2, null, down), 2, 2);
		ShadowDialog.getLatestDialog().cancel();
		s.onBackPressed();
		// The test waits on the database, not the screen, because the scan keeps running after
		// back and still writes both chapters.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AppRun.db().getCartoonDownloadDao().queryForEq("pId", 3).size() == 2;
			}
		});
		AppRun.settle();
		assertTrue(s.isFinishing());
		// The latest dialog has no content view, so no result dialog was opened after the screen
		// was left.
		assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.content));
	}

	private static HouseCartoon writeScanLogs() throws Exception {
		// Logs sit under cartoon/LogCache/ on the card: one JSON file per shelf comic named by its
		// pid, and DownLog.txt with one JSON CartoonDownload per line.
		String logs = SDCardUtil.getInstance().getSDCardPath() + "/cartoon/LogCache/";
		HouseCartoon hc = new HouseCartoon();
		hc.setPid(3);
		hc.setScpid(3);
		hc.setTypeId(1);
		hc.setProName("青柠之夏");
		write(logs + "HouseCartoon/3.txt", new ToJsonUtil().toJson(hc));
		StringBuilder lines = new StringBuilder();
		for (int chapter = 1; chapter <= 2; chapter++) {
			CartoonDownload d = new CartoonDownload();
			d.setpId(3);
			d.setColumnId(30 + chapter);
			d.setType(16);
			d.setProName("青柠之夏");
			// Each chapter gets its own zip path and column id: chapter 1 gives column 31 and
			// 3_1.zip, chapter 2 gives column 32 and 3_2.zip.
			d.setSaveFile(SDCardUtil.getInstance().getAppPath() + "DownloadCache/3_" + chapter + ".zip");
			// Lines end with CR LF, one JSON record each.
			lines.append(new ToJsonUtil().toJson(d)).append("\r\n");
		}
		write(logs + "DownLog.txt", lines.toString());
		return hc;
	}

	private static void write(String path, String text) throws Exception {
		// Missing parent folders are created, so any log or download path can be written on an
		// empty card.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		// The text is written as UTF-8, since the JSON holds Chinese names.
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
