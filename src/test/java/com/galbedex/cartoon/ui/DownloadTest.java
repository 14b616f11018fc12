/*
 * Robolectric tests for chapter downloads. Choosing chapters on MyDownActivity stores one
 * CartoonDownload row per page. DownService then fetches those pages from the test server, and the
 * tests check each row's type, the bytes saved on disk, the download log and the text of the
 * manager screens. service() takes the service that MainActivity started and binds it, so it must
 * run after the app starts and at most once per test. stallPages swaps the static media address
 * for a socket that never answers, which keeps a fetch running long enough to pause it. stop()
 * then has to pause and join every thread the service started before the next test begins.
 */
package com.galbedex.cartoon.ui;

import static com.galbedex.cartoon.ui.DetailsRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.DownService;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.net.util.FileDownloadThread;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** Accepts connections and never answers: a page fetch from it stays under way until paused. */
	private ServerSocket stall;
	/**
	 * Holds the real media address while stallPages has replaced it, so that it can be restored.
	 */
	private String media;
	/**
	 * This stays null unless service() ran, and stop() then skips shutting the service down.
	 */
	private DownService service;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		// The database helper from an earlier test is dropped before the app starts, so the app
		// opens its own database.
		freshDatabase();
		main = AppRun.start();
		wifi();
		stall = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** Stops the downloads this test started: paused, their threads, the service's message thread and poll thread ended, the last log lines written. */
	@After
	public void stop() throws Exception {
		if (service != null) {
			// The handler a test installed is removed first, so the messages sent while pausing do
			// not reach it.
			service.setPutHandler(null);
			service.PauseAll();
		}
		stall.close(); // a page fetch still waiting on it fails now
		if (service != null) {
			// Each FileDownloadThread still alive gets up to 10 seconds to end; its page fetch
			// fails once the stall socket is closed.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof FileDownloadThread) {
					t.join(10000);
				}
			}
			// These are private fields of DownService, reached by reflection, so renaming them
			// there breaks this shutdown.
			HandlerThread messages = (HandlerThread) field("mHandlerThread").get(service);
			messages.quitSafely();
			messages.join(10000);
			field("mType").setInt(service, -1); // the poll thread's loop runs until mType is -1
			((Thread) field("mThread").get(service)).join(10000);
			AppRun.settle();
		}
	}

	private static java.lang.reflect.Field field(String name) throws Exception {
		// getDeclaredField finds only fields declared in DownService itself, not in its
		// superclasses.
		java.lang.reflect.Field f = DownService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private void stallPages(boolean on) {
		if (on) {
			media = Configuration.GET_URL_BASC_MEDIA;
			// From here on, page addresses point at the stall socket, so a fetch connects and then
			// waits.
			Configuration.GET_URL_BASC_MEDIA = "http://127.0.0.1:" + stall.getLocalPort();
		} else {
			Configuration.GET_URL_BASC_MEDIA = media;
		}
	}

	/**
	 * The wait passes once every row of comic pid has the given type; a comic with no rows passes
	 * at once.
	 */
	private static void downloadsAll(final int pid, final int type) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (CartoonDownload r : rows(pid)) {
					if (r.getType() != type) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The download service MainActivity started, bound to the screens that bind it. */
	private DownService service() {
		// getNextStartedService removes the intent it returns, so a second call in the same test
		// would find none.
		Intent started = shadowOf((android.app.Application) app()).getNextStartedService();
		assertEquals(DownService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(DownService.class, started).create().startCommand(0, 1).get();
		// Registering this binder makes the screens that bind DownService get this same instance.
		shadowOf((android.app.Application) app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), DownService.class), service.onBind(null));
		return service;
	}

	/** The download manager, opened from the More tab. */
	private DownloadActivity manager() {
		main.findViewById(R.id.tab4).performClick();
		AppRun.idleFor(500);
		main.findViewById(R.id.more_download).performClick();
		return AppRun.follow(main, DownloadActivity.class);
	}

	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void choosesChaptersAndQueuesTheirPages() throws Exception {
		CartoonDetailsActivity d = open(2, false);
		d.findViewById(R.id.head_down_btn).performClick();
		MyDownActivity m = AppRun.follow(d, MyDownActivity.class);
		TextView summary = (TextView) m.findViewById(R.id.select_num_txt);
		chapter(m, 1, 0).performClick();
		AppRun.settle();
		// The summary starts with the number of chosen chapters; selecting all chapters of comic 2
		// gives "4项,", and pressing the same button again clears the choice and disables
		// confirmation.
		assertTrue(summary.getText().toString().startsWith("1项,"));
		assertTrue(m.findViewById(R.id.sure_select_btn).isEnabled());
		m.findViewById(R.id.all_select_btn).performClick();
		AppRun.settle();
		assertTrue(summary.getText().toString().startsWith("4项,"));
		m.findViewById(R.id.all_select_btn).performClick();
		AppRun.settle();
		assertEquals("选择需下载的章节", summary.getText().toString());
		assertFalse(m.findViewById(R.id.sure_select_btn).isEnabled());

		// Two chapters are chosen, and together they produce the 6 page rows counted below.
		chapter(m, 1, 0).performClick();
		chapter(m, 0, 2).performClick();
		AppRun.settle();
		m.findViewById(R.id.sure_select_btn).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes_down_btn).performClick();
		AppRun.settle();
		List<CartoonDownload> rows = rows(2);
		assertEquals(6, rows.size());
		for (CartoonDownload r : rows) {
			assertEquals(0, r.getType());
			assertEquals(2, (int) r.getQuality());
			assertEquals("1", r.getPcText());
			assertEquals(r.getColumnId() == 203 ? "34" : "33", r.get_zj_type());
		}
		assertNotNull(FactoryManager.getHouseCartoonManager().IsCollect(2, 1, AppRun.db().getHouseCartoon()));
		assertTrue(m.isFinishing());
		assertEquals(2, (int) shadowOf(m).getResultCode());
		// The result code 2 is handed back to the details screen, which must then show its
		// cancel-collect button.
		shadowOf(d).receiveResult(m.getIntent(), 2, shadowOf(m).getResultIntent());
		assertEquals(View.VISIBLE, d.findViewById(R.id.cancalcollect_btn).getVisibility());
	}

	@Test
	public void serviceFetchesQueuedPagesInOrderAndResumesWithRange() throws Exception {
		CartoonDetailsActivity d = open(3, false);
		queue(d, new int[] {0, 1});
		DownService s = service();
		AppRun.settle();
		for (CartoonDownload r : rows(3)) {
			// Once the service has started, queued rows change from type 0 to type 1.
			assertEquals(1, r.getType());
		}
		s.RunAll();
		downloadsAll(3, 16);
		List<CartoonDownload> rows = rows(3);
		assertEquals(3, rows.size());
		for (CartoonDownload r : rows) {
			// Each saved file must match, byte for byte, the file the server gives for the row's
			// image name.
			assertArrayEquals(file(r.getImgName()), read(new java.io.FileInputStream(r.getSaveFile())));
		}
		AppRun.settle();
		String log = Environment.getExternalStorageDirectory().getPath() + "/cartoon/LogCache/";
		// The log holds one CRLF-terminated line per fetched page: 3 lines for this chapter's 3
		// pages.
		assertEquals(3, new String(read(new java.io.FileInputStream(log + "DownLog.txt")), "UTF-8").split("\r\n").length);
		assertTrue(new File(log + "HouseCartoon/3.txt").exists());
		Catalogue c = AppRun.db().getCatalogueDao().queryForEq("_pcid", 301).get(0);
		assertEquals(Integer.valueOf(16), c.getIsDownFinish());
		d = open(3, false);
		assertEquals(d.getResources().getColor(R.color.down_color), ((TextView) chapter(d, 0, 1)).getCurrentTextColor());

		// a page paused half way: its first half on disk, its position stored
		CartoonDownload r = rows.get(1);
		// half is the page length divided by 2 and rounded down; for example, 1001 bytes give a
		// half of 500. The first half is then overwritten with zeros, so bytes fetched again from
		// position 0 would show up.
		byte[] whole = file(r.getImgName());
		int half = whole.length / 2;
		RandomAccessFile f = new RandomAccessFile(r.getSaveFile(), "rw");
		f.setLength(half);
		f.seek(0);
		f.write(new byte[half]);
		f.close();
		// Type 1 together with BeginBy set to half makes the row look like a page paused at that
		// offset.
		AppRun.db().getCartoonDownloadDao().updateRaw("update CartoonDownload set Type=1, BeginBy=? where Id=?", "" + half, "" + r.getId());
		s.RunColumnID(301);
		downloadsAll(3, 16);
		byte[] got = read(new java.io.FileInputStream(r.getSaveFile()));
		// The zeros survive, and only the bytes from half onward match the server, so the fetch
		// resumed at the stored offset instead of starting over.
		assertArrayEquals(new byte[half], Arrays.copyOfRange(got, 0, half));
		assertArrayEquals(Arrays.copyOfRange(whole, half, whole.length), Arrays.copyOfRange(got, half, got.length));
		// After the fetch, BeginBy equals the whole page length.
		assertEquals(whole.length, rows(3).get(1).getBeginBy());
	}

	@Test
	public void startAllPressedWhileThePollThreadPollsFetchesEachPageOnce() throws Exception {
		queue(open(3, false), new int[] {0, 1});
		DownService s = service();
		manager().findViewById(R.id.down_Contro_Btn).performClick();
		// the screen is slow on the first news of a download begun on the main thread: the poll thread polls meanwhile
		s.setPutHandler(new Handler(Looper.getMainLooper()) {
			boolean slow = true;

			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				if (slow && Looper.myLooper() == Looper.getMainLooper()) {
					slow = false;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		});
		AppRun.settle(); // 全部开始
		downloadsAll(3, 16);
		AppRun.settle();
		String log = new String(read(new java.io.FileInputStream(Environment.getExternalStorageDirectory().getPath()
				+ "/cartoon/LogCache/DownLog.txt")), "UTF-8");
		// Exactly 3 lines, each containing one row's Id, means each of the 3 pages was fetched
		// once; a page fetched twice would add a line.
		assertEquals(3, log.split("\r\n").length);
		for (CartoonDownload r : rows(3)) {
			assertTrue(log.contains("\"Id\":" + r.getId() + ","));
		}
	}

	@Test
	public void managerStartsPausesAndDeletesAComicsDownloads() throws Exception {
		queue(open(4, false), new int[] {0, 1});
		queue(open(5, false), new int[] {0, 1});
		DownService s = service();
		final DownloadActivity a = manager();
		AppRun.settle();
		ListView list = (ListView) a.findViewById(R.id.down_List);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("迷雾森林", row(list, 0, R.id.manga_item_Title));
		assertEquals("已暂停", row(list, 0, R.id.manga_item_Update));

		// With pages stalled, comic 4 stays in "下载中" until it is paused, so the pause can be
		// checked.
		stallPages(true);
		list.getAdapter().getView(0, null, list).findViewById(R.id.manga_item_MenuBtn).performClick();
		AppRun.settle();
		assertTrue(row(list, 0, R.id.manga_item_Update).startsWith("下载中"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.manga_item_MenuBtn).performClick();
		AppRun.settle();
		assertEquals("已暂停", row(list, 0, R.id.manga_item_Update));
		stallPages(false);

		// After the stall is lifted, a tap resumes only comic 4; comic 5's rows stay at type 1
		// until Start All is pressed.
		list.getAdapter().getView(0, null, list).findViewById(R.id.manga_item_MenuBtn).performClick();
		downloadsAll(4, 16);
		for (CartoonDownload r : rows(5)) {
			assertEquals(1, r.getType());
		}
		a.findViewById(R.id.down_Contro_Btn).performClick();
		downloadsAll(5, 16);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView shown = (ListView) a.findViewById(R.id.down_List);
				// Both rows must reach "已完成(3)", meaning 3 fetched pages for each comic.
				return "已完成(3)".equals(row(shown, 0, R.id.manga_item_Update))
						&& "已完成(3)".equals(row(shown, 1, R.id.manga_item_Update));
			}
		});

		// A saved page's path is kept before deleting, to check that deleting removes the file
		// too.
		String page = rows(4).get(0).getSaveFile();
		list.getAdapter().getView(0, null, list).findViewById(R.id.manga_item_DelBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertTrue(rows(4).isEmpty());
		assertFalse(new File(page).exists());
		// Deleting comic 4 leaves only comic 5 in the manager list.
		assertEquals(1, list.getAdapter().getCount());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void chapterListStartsPausesReadsAndOpensTheComic() throws Exception {
		// Two chapters of comic 6, 3 pages each, so each chapter row starts at "0/3 暂停中".
		queue(open(6, false), new int[] {0, 0}, new int[] {0, 1});
		service();
		final DownloadActivity a = manager();
		AppRun.settle();
		ListView manager = (ListView) a.findViewById(R.id.down_List);
		manager.performItemClick(manager.getAdapter().getView(0, null, manager), 0, 0);
		DownloadListActivity l = AppRun.follow(a, DownloadListActivity.class);
		final ListView list = (ListView) l.findViewById(R.id.downlist_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("0/3 暂停中", row(list, 0, R.id.downlist_item_ProgText));

		stallPages(true);
		// Rows are looked up by this chapter label from here on, not by position.
		final String first = row(list, 0, R.id.downlist_item_Chapter);
		check(list, first, true);
		assertTrue(progress(list, first).endsWith("下载中"));
		check(list, first, false);
		assertTrue(progress(list, first).endsWith("暂停中"));
		stallPages(false);
		check(list, first, true);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "3/3 已完成".equals(progress(list, first));
			}
		});

		// Rows are ordered by Id with 3 per chapter, so index 0 is a page of the first queued
		// chapter and index 3 a page of the second; the label "1" picks the first.
		int pcid = rows(6).get(first.equals("1") ? 0 : 3).getColumnId();
		// The chapter is opened once with a network and once with no active network, and both
		// times it must open at the same chapter.
		for (boolean online : new boolean[] {true, false}) {
			if (!online) {
				network(0, 0, false);
			}
			find(list, first).findViewById(R.id.downlist_item_InfoBox).performClick();
			AppRun.settle();
			Bundle b = started(l, ReadCartoonActivity.class).getBundleExtra("bundle");
			// The catalogue entry at the bundled position must carry the pcid of the chapter that
			// was tapped.
			assertEquals(pcid, (int) ((List<Catalogue>) b.getSerializable("bean")).get(b.getInt("position")).get_pcid());
		}
		l.findViewById(R.id.downlist_Chapter).performClick();
		assertEquals(6, started(l, CartoonDetailsActivity.class).getIntExtra("proid", -1));
	}

	private static View find(ListView list, String chapter) {
		// The search walks every row in adapter order and fails with AssertionError when no row
		// has the label.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (chapter.equals(((TextView) v.findViewById(R.id.downlist_item_Chapter)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no chapter " + chapter);
	}

	private static String progress(ListView list, String chapter) {
		return ((TextView) find(list, chapter).findViewById(R.id.downlist_item_ProgText)).getText().toString();
	}

	private static void check(ListView list, String chapter, boolean on) {
		((CheckBox) find(list, chapter).findViewById(R.id.downlist_item_Btn)).setChecked(on);
		AppRun.settle();
	}
}
