/*
 * Tests the "My comics" tab, which has a favourites page (typeId 1) and a history page (typeId 0),
 * both read from HouseCartoon rows. Each test writes its rows with save(), or marks a user with
 * logIn(), then starts the app and shows the tab through openMyComics(). It checks row texts and
 * new badges, the row menu dialog and the screens it starts, removal both locally and in the
 * server's list from GetShouChangList, the update check at start, and how the page header follows
 * the pager. db and houseDao come from AppRun.db() before every test and are shared by the
 * helpers. The removal test puts the server's favourite back, because the server keeps state
 * across tests.
 */
package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.StartApp;
import com.galbedex.cartoon.dao.base.DbOpenHelper;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

/** Tab 0: the favourites shelf and the reading history, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MyComicsTest {

	/**
	 * Used for string and colour resources in the assertions.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private DbOpenHelper db;
	private Dao<HouseCartoon, Integer> houseDao;

	@Before
	public void openDb() throws Exception {
		// Taken before every test so save() and shelf() write and read the same database the app
		// opens.
		db = AppRun.db();
		houseDao = db.getHouseCartoon();
	}

	@After
	public void closeDb() {
		// Releases the helper taken in openDb(); ORMLite closes it once its use count reaches
		// zero.
		OpenHelperManager.releaseHelper();
	}

	@Test
	public void shelfShowsCountSyncTimeAndRowsWithProgressAndBadge() throws Exception {
		// uid 1 is logged in so the shelf shows the time of its last sync with the server.
		logIn(1);
		save(1, 1, "星海少年", "林一", "2024-05-20 10:00:00", "2", 0);
		save(1, 2, "猫咪料理店", "苏小糖", "2024-04-28 09:30:00", null, 1);
		MainActivity main = openMyComics();

		assertEquals("已收藏2本漫画", text(main, R.id.house_count_txt));
		// Only the prefix is checked, because the sync time is the moment the test runs.
		assertTrue(text(main, R.id.tb_time_txt).startsWith("最后同步 : 20"));
		ListView list = (ListView) main.findViewById(R.id.my_Fav_List);
		assertEquals(2, list.getChildCount());
		// newest added first
		View first = list.getChildAt(0);
		// The row saved second comes first. isNew 1 shows the badge, a null read-to shows the
		// unread text, and lastUpdateZJ "3" gives the third-chapter text.
		assertEquals("猫咪料理店 | 苏小糖 | 未看 | 更新到第3话", rowText(first));
		assertEquals(View.VISIBLE, first.findViewById(R.id.manga_item_tip).getVisibility());
		View second = list.getChildAt(1);
		// readTo "2" shows the chapter-2 progress text, and isNew 0 hides the badge.
		assertEquals("星海少年 | 林一 | 看到第2话 | 更新到第3话", rowText(second));
		assertEquals(View.GONE, second.findViewById(R.id.manga_item_tip).getVisibility());
	}

	@Test
	public void openingAFavouriteStartsItsScreensAndClearsTheBadge() throws Exception {
		save(1, 2, "猫咪料理店", "苏小糖", "2024-04-28 09:30:00", null, 1);
		MainActivity main = openMyComics();
		ListView list = (ListView) main.findViewById(R.id.my_Fav_List);

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(CartoonDetailsActivity.class.getName(), details.getComponent().getClassName());
		// Each launching screen gets the comic under its own extra name: proid here, pid for
		// reviews, PID for downloads.
		assertEquals(2, details.getIntExtra("proid", 0));
		assertTrue(details.getBooleanExtra("isFromMyCartooon", false));
		// The badge flag is cleared in the database at once, before the list redraws.
		assertEquals(0, shelf(1).get(0).getIsNew().intValue());
		// The list redraws only after the posted work runs, so the hidden badge is checked after
		// settle().
		AppRun.settle();
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.manga_item_tip).getVisibility());

		longPress(list, 0);
		// A long press opens the menu dialog, not the details screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		pick(ShadowDialog.getLatestDialog(), 1);
		Intent review = shadowOf(main).getNextStartedActivity();
		assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("猫咪料理店", review.getStringExtra("proName"));
		assertEquals(2, review.getIntExtra("pid", 0));
		menu(list, 2);
		Intent downloads = shadowOf(main).getNextStartedActivity();
		assertEquals(DownloadListActivity.class.getName(), downloads.getComponent().getClassName());
		assertEquals(2, downloads.getIntExtra("PID", 0));
		assertEquals("猫咪料理店", downloads.getStringExtra("ProName"));
		menu(list, 3);
		Intent marks = shadowOf(main).getNextStartedActivity();
		assertEquals(CartoonMarkActivity.class.getName(), marks.getComponent().getClassName());
		assertEquals("猫咪料理店", marks.getStringExtra("name"));
	}

	@Test
	public void removingAFavouriteDropsItHereAndOnTheService() throws Exception {
		logIn(1);
		save(1, 1, "星海少年", "林一", "2024-05-20 10:00:00", "2", 0);
		MainActivity main = openMyComics();
		// Only the local database got the row from save(), so the server's list for uid 1 already
		// holds this comic.
		assertTrue(serviceShelf(1).contains("星海少年"));
		ListView list = (ListView) main.findViewById(R.id.my_Fav_List);

		// The row's menu button opens the same dialog that a long press opens, with the comic's
		// name as its title.
		list.getChildAt(0).findViewById(R.id.manga_item_MenuBtn).performClick();
		AppRun.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("星海少年", ((TextView) dialog.findViewById(R.id.proname_txt)).getText().toString());
		pick(dialog, 4);
		AppRun.settle();

		// GetAllHouse returns null, not an empty list, once no favourite is left.
		assertNull(shelf(1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_Fav_Text).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// The server drops the comic in the background, so this polls until its list no longer
		// names it.
		AppRun.waitFor(() -> !serviceShelf(1).contains("星海少年"));
		// the replacement is shared by the run: put the favourite back
		FactoryManager.getHouseCartoonManager().ShouChangComic(1, 1, 102, 101, 2, new AsyncHttpResponseHandler());
		// Waits for the re-add to land so the next test finds the server list as this one did.
		AppRun.waitFor(() -> serviceShelf(1).contains("星海少年"));
	}

	@Test
	public void newChaptersAtStartMarkTheShelfAndHistory() throws Exception {
		// maintab_show 0 makes the app open on this tab at start, so no tab click is needed.
		startOnMyComics();
		save(1, 1, "星海少年", "林一", "2024-01-01 00:00:00", "2", 0);
		save(0, 4, "迷雾森林", "陈默", "2024-01-01 00:00:00", "1", 0);
		MainActivity main = AppRun.start();
		ListView list = (ListView) main.findViewById(R.id.my_Fav_List);
		// The update check at start runs against the server, so this waits until the favourite
		// shows its badge.
		AppRun.waitFor(() -> list.getChildCount() == 1
				&& list.getChildAt(0).findViewById(R.id.manga_item_tip).getVisibility() == View.VISIBLE);
		assertEquals("星海少年 | 林一 | 看到第2话 | 更新到第3话", rowText(list.getChildAt(0)));
		ListView his = (ListView) main.findViewById(R.id.my_His_List);
		AppRun.waitFor(() -> his.getChildCount() == 1
				&& his.getChildAt(0).findViewById(R.id.manga_item_tip).getVisibility() == View.VISIBLE);
		// After the check, the stored update time is the server's one and no longer the one save()
		// wrote.
		assertEquals("2024-05-20 10:00:00", shelf(1).get(0).getUpdateTimeStr());
	}

	@Test
	public void historyShowsProgressOpensDeletesAndClearsAfterConfirming() throws Exception {
		save(0, 4, "迷雾森林", "陈默", "2024-05-19 08:00:00", "1", 0);
		save(0, 5, "机甲学园", "林一", "2024-05-10 12:00:00", "2", 0);
		MainActivity main = openMyComics();
		// Tapping the history header moves the pager to page 1.
		main.findViewById(R.id.my_history_txt).performClick();
		AppRun.idleFor(500);
		ListView list = (ListView) main.findViewById(R.id.my_His_List);
		AppRun.waitFor(() -> list.getChildCount() == 2);
		// The pid 5 comic, saved last, comes first even though its update time is older.
		assertEquals("机甲学园 | 林一 | 看到第2话 | 更新到第3话", rowText(list.getChildAt(0)));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(5, details.getIntExtra("proid", 0));

		longPress(list, 0);
		// Entry 2 deletes only the pressed row, so one history row stays.
		pick(ShadowDialog.getLatestDialog(), 2);
		AppRun.settle();
		assertEquals(1, shelf(0).size());
		assertEquals("迷雾森林", shelf(0).get(0).getProName());

		longPress(list, 0);
		// Entry 1 clears the whole history, but only after the confirm dialog is accepted.
		pick(ShadowDialog.getLatestDialog(), 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dele_all), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertNull(shelf(0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_His_Text).getVisibility());
	}

	@Test
	public void headerTapAndSwipeSwitchPagesAndTheHeaderKeepsThePage() throws Exception {
		MainActivity main = openMyComics();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPagers);
		// The yellow text colour marks the header of the page shown.
		int yellow = app.getResources().getColor(R.color.txt_yell);

		main.findViewById(R.id.my_history_txt).performClick();
		AppRun.idleFor(500);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(yellow, ((TextView) main.findViewById(R.id.my_history_txt)).getCurrentTextColor());

		// Swiping, done here with setCurrentItem, moves the header colour as a tap does.
		pager.setCurrentItem(0);
		AppRun.idleFor(500);
		assertEquals(yellow, ((TextView) main.findViewById(R.id.my_collect_txt)).getCurrentTextColor());

		pager.setCurrentItem(1);
		main.findViewById(R.id.tab2).performClick();
		main.findViewById(R.id.tab1).performClick();
		AppRun.idleFor(500);
		// The pager is looked up again after the tab switch and must still be on page 1.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vPagers)).getCurrentItem());
		assertEquals(yellow, ((TextView) main.findViewById(R.id.my_history_txt)).getCurrentTextColor());
	}

	// ------------------------------------------------------------------ helpers

	private MainActivity openMyComics() {
		// settle() after the 500 ms lets the shelf's loading work finish, so callers can read the
		// lists at once.
		MainActivity main = AppRun.start();
		main.findViewById(R.id.tab1).performClick();
		AppRun.idleFor(500);
		AppRun.settle();
		return main;
	}

	private void startOnMyComics() throws Exception {
		SystemInfo info = new SystemInfo();
		info.setMaintab_show(0);
		// The SystemInfo row exists before AppRun.start(), which is when the app reads which tab
		// to open.
		FactoryManager.getSystemInfoDao().insertInto(db.getSystemInfoDao(), info);
	}

	private void logIn(int uid) throws Exception {
		// The user is stored only locally; its source key is the one MoreTest.logIn sends to the
		// server.
		UserSystem user = new UserSystem();
		user.setUid(uid);
		user.setUserName("漫友小明");
		user.setSource("localhost");
		user.setSourcekey("device-0001");
		FactoryManager.getUserSystemManager().addToUser(db.getUserSystemDao(), user);
	}

	/** A shelf row (typeId 1 favourite, 0 history) for one of the replacement's comics, last chapter 2. */
	private void save(int typeId, int pid, String name, String author, String updateTime, String readTo, int isNew)
			throws Exception {
		// scpid equals pid. lastUpdateZJ "3" is the newest chapter shown. A null readTo means the
		// comic has not been read.
		HouseCartoon hc = new HouseCartoon();
		hc.setTypeId(typeId);
		hc.setPid(pid);
		hc.setScpid(pid);
		hc.setProName(name);
		hc.setProAuthor(author);
		hc.setProImg("/cover/" + pid + ".png");
		hc.setIsComplete(0);
		hc.setUpdateTimeStr(updateTime);
		hc.setLastUpdateZJ("3");
		hc.setSczjtype("33");
		hc.setScread_pcName(readTo);
		hc.setScread_zjtype("33");
		hc.setIsNew(isNew);
		FactoryManager.getHouseCartoonDao().insertInto(houseDao, hc);
	}

	private List<HouseCartoon> shelf(int typeId) throws Exception {
		// Returns null when no row of this type exists.
		return FactoryManager.getHouseCartoonManager().GetAllHouse(typeId, houseDao);
	}

	/** The user's favourites as the replacement lists them. */
	private String serviceShelf(int uid) {
		// The callback fills the one-slot array, and waitFor polls it. Only onSuccess sets it, so
		// nothing here handles a failed request.
		final String[] reply = new String[1];
		FactoryManager.getHouseCartoonManager().GetShouChangList(-1, 0, uid,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						reply[0] = content;
					}
				});
		AppRun.waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Opens a row's menu with a long press and picks an entry. */
	private void menu(ListView list, int entry) {
		// Always opens the menu of the first row.
		longPress(list, 0);
		pick(ShadowDialog.getLatestDialog(), entry);
	}

	/** Presses a row for longer than the long-press time, then lifts the finger. */
	private void longPress(ListView list, int row) {
		View child = list.getChildAt(row);
		// A point 20 px inside the row's top-left corner, so the touch lands on that row.
		float x = child.getLeft() + 20, y = child.getTop() + 20;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Waiting past the system long-press timeout lets the list's delayed long-press callback
		// fire while the finger is still down.
		AppRun.idleFor(ViewConfiguration.getLongPressTimeout() + 300);
		// The UP event keeps the DOWN time as its down time so both belong to one gesture; the
		// last idleFor lets the dialog show.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idleFor(300);
	}

	private void pick(Dialog dialog, int entry) {
		AdapterView<?> entries = (AdapterView<?>) dialog.findViewById(R.id.operate_list);
		// getView builds the entry's view from the adapter, so this works even when the dialog's
		// list has no laid-out children; the entry is passed as both position and id.
		entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static String rowText(View row) {
		List<String> texts = new ArrayList<String>();
		StartApp.texts(row, texts);
		// List.remove(Object) drops only the first "操作", the menu button's text, so the fields
		// left are joined with " | ".
		texts.remove("操作");
		return String.join(" | ", texts);
	}
}
